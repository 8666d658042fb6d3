/*
 * Keeps every record in one in-memory map from primary key to its current version, and persists it
 * as a snapshot file plus a transaction log kept by a DefaultDataLogger. init loads the snapshot
 * (plain, or gzipped if only that exists) and then replays the log through reload, so the map ends
 * up at the last logged state. insert, update and delete change the map, freeze new records, mark
 * replaced ones stale and fire a DataEvent. fireDataEvent then checks the transaction count and,
 * once it reaches snapshotFrequency, rotates the logs and archives and writes a fresh snapshot.
 */
package org.syretix.standalone;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.syretix.AbstractDataSource;
import org.syretix.DataEvent;
import org.syretix.DataLogger;
import org.syretix.DataUtil;
import org.syretix.DuplicateRecordException;
import org.syretix.ModifiedRecordException;
import org.syretix.Record;
import org.syretix.RecordComparator;
import org.syretix.RecordFilter;
import org.syretix.util.Assert;
import org.syretix.util.AssertionFailedException;
import org.syretix.util.Logger;
import org.syretix.util.Util;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class InMemoryDataSource extends AbstractDataSource {
    static final String DEFAULT_DATA_LOGGER="org.syretix.standalone.DefaultDataLogger";

    /**
     * Primary key to current Record for all record types together, so one key cannot be used by
     * two types at once; keys() and get() filter by type afterwards.
     */
    private Map container;
    private Random random; // used for generation of primary keys

    protected DataLogger dataLogger;
    private File    snapshotFile;
    private File    snapshotGzFile;
    /**
     * Number of transactions between snapshots; 100 unless the properties set a valid number.
     */
    private int     snapshotFrequency;
    private Date    lastLogRotation;
    private boolean gzipSnapshots;
    private boolean gzipOldSnapshots; // the snapshots and transaction logs that
                                      // rotated out.

    public void init(Properties properties) throws IOException {
        super.init(properties);
        //turn off the dataevents while the data is loaded.
        setFireEvents(false);
        setUseXML(Util.isAffirmative(properties.getProperty("USE_XML")));
        initDataLogger(properties);
        //turn on the dataevents.
        setFireEvents(true);
    }

    /**
     * @param properties SNAPSHOT_FREQUENCY (or COMPACT_FREQUENCY) sets how many
     * transactions pass between snapshots.
     */
    protected void initDataLogger(Properties properties) throws IOException {
        String cfs;
        gzipSnapshots=Util.isAffirmative(properties.getProperty("GZIP_SNAPSHOTS"));
        gzipOldSnapshots=!Util.isNegative(properties.getProperty("GZIP_OLD_SNAPSHOTS"));
        cfs=properties.getProperty("SNAPSHOT_FREQUENCY");
        // COMPACT_FREQUENCY is read only when SNAPSHOT_FREQUENCY is absent; a value that is not a
        // number is logged and the current frequency kept.
        if (cfs==null) cfs=properties.getProperty("COMPACT_FREQUENCY");
        if (cfs!=null) {
            
           try {
                snapshotFrequency=Integer.parseInt(cfs);
           } 
           catch (NumberFormatException nfe) {
                Logger.log("expecting number here, got: SNAPSHOT_FREQUENCY=\""+cfs+'\"');
           }
        }
        String filename=properties.getProperty("FILENAME");
        if (filename==null) {
            filename=properties.getProperty("NAME");
            // With XML on, NAME "orders" becomes "orders.xml"; a name already ending in ".xml" in
            // any case is left alone.
            if (useXML() && !filename.toLowerCase().endsWith(".xml")) {
                filename=filename+".xml";
            }
        }
        String specifiedPath=properties.getProperty("DATA_PATH");
        File dataPath=null;

        snapshotFile=new File(filename);
        // An absolute filename sets its own data directory; a relative one needs DATA_PATH and is
        // resolved against it.
        if (snapshotFile.isAbsolute()){
            dataPath=snapshotFile.getParentFile().getAbsoluteFile();
            Assert.asert(dataPath.isDirectory(), dataPath.getAbsolutePath()+" is not a directory.");
        } else {
            Assert.hasContent(specifiedPath);
            dataPath=new File(specifiedPath);
            Assert.asert(dataPath.isDirectory(), dataPath.getAbsolutePath()+" is not a directory.");
            snapshotFile=new File(dataPath, filename);
        }
        snapshotGzFile=new File(snapshotFile.getPath() + ".gz");
        if (specifiedPath==null) {//since we failed to supply it in the properties.
            // Written back before dataLogger.init, so the logger sees the directory derived from
            // an absolute filename.
            properties.setProperty("DATA_PATH", snapshotFile.getParent());
        }
        
        dataLogger=new DefaultDataLogger(this);
        dataLogger.init(properties);

        //The snapshot
        if (!snapshotFile.exists() && !snapshotGzFile.exists()) {
            Logger.log("File: " + snapshotFile + " not found.", Logger.LOG_WARN);
            writeEmptySnapshot();
        } else {
            InputSource snapshotInput=new InputSource(snapshotFile.getAbsolutePath());
            InputStream stream=null;

            // When both files exist, the plain snapshot wins over the gzipped one.
            if (snapshotFile.exists()) {
                stream=new BufferedInputStream(new FileInputStream(snapshotFile));
            } else {
                stream=new GZIPInputStream(new FileInputStream(snapshotGzFile));
            }
            snapshotInput.setByteStream(stream);
            snapshotInput.setEncoding(defaultCharEncoding);
            try {
                reload(snapshotInput);
            } catch (SAXException se) {
                Assert.rethrow(se);
            } finally {
                stream.close();
            }
        } // else the snapshot is in place.

        //The log.
        try {
            // The log is replayed after the snapshot so that its inserts, updates and deletions
            // apply on top of the snapshot's records.
            reload(dataLogger.asInputSource());
        } catch (SAXException se) {
            Logger.logException(se, Logger.LOG_ERROR);
            Assert.rethrow(se);
        }
    }

    /**
     * Removes by the record's primary key and fires a type 2 (deleted) event with the record as
     * the old one; the record passed in is returned.
     */
    public synchronized Record delete(Record record) throws IOException {
        markStale(record);
        container.remove(record.getPrimaryKey());
        DataEvent evt=new DataEvent(this, 2, null, record);
        fireDataEvent(evt);
        return record;
    }

    /**
     * Goes through get, so the type check and the key normalization there apply; returns null when
     * nothing matched.
     */
    public synchronized Record delete(String recordType, Object pk) throws IOException {
        Record rec=get(recordType, pk);
        if (rec!=null) {
            return delete(rec);
        } else {//did not do anything.
            return null;
        }
    }

    /**
     * oldRec must be the frozen current version and newRec a mutable, never-deleted copy with the
     * same key; a stale oldRec means another update or delete already replaced it, hence
     * ModifiedRecordException.
     */
    public synchronized Record update(Record oldRec, Record newRec) throws IOException {
        Assert.asert(!newRec.isImmutable(), "Expecting a mutable record.");
        Assert.asert(!newRec.isStale(), "This record has been deleted. You cannot add it to the data source.");
        Assert.asert(oldRec.isImmutable(), "You can only update a record that is already initialized.");
        if (oldRec.isStale()) {
            throw new ModifiedRecordException(newRec, "Attempt to update a version that is not the latest one.");
        }
        Object key=newRec.getPrimaryKey();
        Assert.asert(oldRec.getPrimaryKey().equals(key));
        // If freeze throws, oldRec stays current and the map is unchanged.
        freeze(newRec);
        markStale(oldRec); //do it now that we are sure that freeze() works.
        container.put(newRec.getPrimaryKey(), newRec);
        // Type 3 (updated) event carries both versions.
        DataEvent evt=new DataEvent(this, 3, newRec, oldRec);
        fireDataEvent(evt);
        return newRec;
    }

    /**
     * If the record has no primary key, a random unused one of the
     * primary key field's JavaType is generated for it.
     */
    public synchronized Record insert(Record record) throws IOException {
        Object oldKey=record.getPrimaryKey(), key=oldKey;
        // Both a null key and an empty string count as missing; generation repeats until the key
        // is not in the map.
        if ((key==null) || ("".equals(key))) {
            Class keyClass= record.getMetadata().getPrimaryKeyField().getJavaType();
            key=randomKey(keyClass);
            //it is really unlikely that we will want to perform this more than
            // once...
            for (; container.containsKey(key); key=randomKey(keyClass));
        } else if (container.containsKey(key)) {
            throw new DuplicateRecordException(record,
                                               "The primary key "+key+" is already used.");
        }
        //now, we know we have a valid primary key.
        record.setPrimaryKey(key);
        try {
            freeze(record);
        } catch (IOException ioe) {
            // Restores the caller's key so a failed insert leaves the record as it was and the map
            // untouched.
            record.setPrimaryKey(oldKey);
            throw ioe;
        }
        container.put(key, record);
        DataEvent evt=new DataEvent(this, 1, record, null);
        fireDataEvent(evt);
        return record;
    }

    /**
     * Only these five wrapper types can get generated keys.
     */
    private final Object randomKey(Class keyClass) {
        if (keyClass==Integer.class) {
            return new Integer(Math.abs(random.nextInt()));
        }
        if (keyClass==String.class) {
            int i=Math.abs(random.nextInt());
            return Integer.toString(i, 36);
        }
        if (keyClass==Long.class) {
            return new Long(Math.abs(random.nextLong()));
        }
        if (keyClass==Float.class) {
            return new Float(Math.abs(random.nextFloat()));
        }
        if (keyClass==Double.class) {
            return new Double(Math.abs(random.nextDouble()));
        }
        throw new AssertionFailedException("Don't know how to generate a random object of "
                                           +"class: " + keyClass);
    }

    /**
     * A null filter accepts every record; without a comparator the result follows the HashMap's
     * unspecified order. The result is a new list each call.
     */
    public synchronized List select(RecordFilter filter, RecordComparator comparator)
        throws IOException {
        ArrayList result=new ArrayList();
        for (Iterator it=container.values().iterator(); it.hasNext(); ) {
            Record rec=(Record)it.next();
            if (filter!=null && !filter.accept(rec)) continue;
            result.add(rec);
        }
        result.trimToSize();
        if (comparator!=null) {
            Collections.sort(result, comparator);
        }
        return result;
    }

    public synchronized Record get(String recordType, Object key) throws IOException {
        if (key==null) return null;
        Record rec=(Record)container.get(key);
        // Only a String key that misses is retried with normalizeKey's form, and only when that
        // form differs.
        if (rec==null && (key instanceof String)) {//try normalized strings.
            Object normkey=normalizeKey(recordType, (String)key);
            //if they are two different strings, and they are still not found
            // - just return null.
            if (!key.equals(normkey)) rec=(Record)container.get(normkey);
        }
        // A record of another type under the same key counts as not found.
        if (recordType!=null && rec!=null && !recordType.equals(rec.getType())) rec=null;
        return rec;
    }

    public synchronized List keys(String recordType) throws IOException {
        Set allKeys=container.keySet();
        // A null or empty recordType returns every key of every type.
        if (!Util.hasContent(recordType)) return new ArrayList(allKeys);

        ArrayList result=new ArrayList();
        for (Iterator it=allKeys.iterator(); it.hasNext(); ) {
            Object key=it.next();
            Record rec=(Record)container.get(key);
            if ((rec!=null) && (rec.getType().equals(recordType))) {
                    result.add(key);
            }
        }
        result.trimToSize();
        return result;
    }

    /**
     * This methods performs no locking, and is thread safe only because it is
     * used during the object initialisation, before we know about the existence
     * of threads.
     */
    public void reload(Record rec) throws IOException {
        // An AntiRecord in the loaded data means the key was deleted, so it removes the entry
        // instead of storing anything.
        if (rec instanceof AntiRecord) {
            container.remove(rec.getPrimaryKey());
            return;
        }
        freeze(rec);
        // Replaces any record already under the same key, so later entries in a replay override
        // earlier ones.
        container.put(rec.getPrimaryKey(), rec);
    }

    ///////////////////////////////////////
    //        Data Events
    /////////////////////////////////////////
    protected void fireDataEvent(DataEvent evt) throws IOException {
        super.fireDataEvent(evt);
        // Order matters: logs are rotated and the existing snapshot archived before the new
        // snapshot is written, then the count restarts at zero.
        if (timeToRotate() && dataLogger!=null) {
            dataLogger.rotateLogs();
            //writeSnapshot should take care of zipping up the snapshot
            DataUtil.rotateNumberedArchives(snapshotFile, gzipOldSnapshots);

            writeSnapshot(gzipSnapshots);
            transactionCount=0;
            lastLogRotation=new Date();
        }
    }

    protected boolean timeToRotate() {
        if (!fireEvents()) return false;
        // transactionCount is inherited; this class only compares it and resets it after each
        // rotation.
        return transactionCount>=snapshotFrequency;
    }

    private final void writeEmptySnapshot() throws IOException {
        FileOutputStream fos=new FileOutputStream(snapshotFile);
        try {
            // Without XML the snapshot is a zero-byte file.
            if (useXML()) {
                fos.write("<SNAPSHOT></SNAPSHOT>\n".getBytes(defaultCharEncoding));
            }
            fos.flush();
        } finally {
            fos.close();
        }
        if (gzipSnapshots) {
            Util.gzipFile(snapshotFile);
        }
    }

    private final void writeSnapshot(boolean gzip) throws IOException {
        if (snapshotFile==null) return;

        // Writes to snapshotFile.gz when gzipping, otherwise to snapshotFile itself.
        OutputStream out=(gzip)
        ? (new GZIPOutputStream ( new FileOutputStream(snapshotGzFile)))
        : (new BufferedOutputStream( new FileOutputStream(snapshotFile)));

        try {
            writeSnapshot(out);
        } finally {
            // Closing the outermost stream closes the FileOutputStream beneath it and flushes any
            // buffer or gzip trailer.
            out.close(); //This also should make sure that the underlying
            //objects also get closed, AND that the buffers in stream
            //if we are using one, is also flushed.
        }
    }


    /**
     * Defaults that initDataLogger overrides from the properties; the map must exist before init
     * starts reloading into it.
     */
    private final void initFields() {
        container=new HashMap();
        random=new Random();
        snapshotFrequency=100;
        gzipSnapshots=false;
        gzipOldSnapshots=true;
    }

    public InMemoryDataSource() throws IOException {
        super();
        initFields();
    }


}
