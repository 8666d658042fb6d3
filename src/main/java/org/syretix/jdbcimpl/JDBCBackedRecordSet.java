/*
 * Stores records in a JDBC database and keeps recently used ones in an in-memory cache keyed by
 * type and primary key. The constructor sets defaults, and init must run before any other call
 * because it sets the URL, account and limits that the lazily created ConnectionPool uses. Each
 * write borrows a pooled connection, releases it in a finally block, updates the cache and fires a
 * DataEvent. A time limit or a full cache wipes the cache and marks its records stale, and when
 * concurrent-update checking is on, update rejects a stale old record. Types whose every row is
 * cached let select and keys skip the database.
 */
package org.syretix.jdbcimpl;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

import org.syretix.AbstractDataSource;
import org.syretix.DataEvent;
import org.syretix.DataException;
import org.syretix.DataRegistryImpl;
import org.syretix.FieldDescriptor;
import org.syretix.MissingRecordException;
import org.syretix.ModifiedRecordException;
import org.syretix.Record;
import org.syretix.RecordComparator;
import org.syretix.RecordDescriptor;
import org.syretix.RecordFilter;
import org.syretix.predicates.SQLQueryUtil;
import org.syretix.predicates.TypeFilter;
import org.syretix.util.Assert;
import org.syretix.util.Logger;
import org.syretix.util.Util;

public class JDBCBackedRecordSet extends AbstractDataSource {

    /**
     * Zero or less turns caching off, because cacheRec then stores nothing and select's threshold
     * of maxCacheSize / 2 is never met.
     */
    protected int maxCacheSize;

    protected int minConnections;
    protected int maxConnections;

    /**
     * Held in milliseconds. Zero or less means the cache never expires by age.
     */
    private long cacheRefreshFrequency;
    private long lastCacheWipe;

    /**
     * Types whose every row is in the cache. Cleared on each wipe, since the new cache starts
     * empty.
     */
    private List completelyCachedTypes;

    private Random rnd;

    /**
     * Keys have the form "type:primaryKey", for example "Person:42".
     */
    private Map cache;

    protected ConnectionPool pool;

    protected String userID;
    protected String password;
    /**
     * When set, update refuses an old record that has been marked stale.
     */
    protected boolean checkConcurrentUpdate;
    protected String driverClassName;
    protected String jdbcURL;
    protected String defaultRecordType;
    protected boolean doubleQuoteLiteral;

    public void init(Properties props) throws IOException {
        super.init(props);
        // Events stay off while the settings are read and tables are created, and are turned back
        // on at the end.
        setFireEvents(false);

        driverClassName = props.getProperty("JDBC_DRIVER_CLASS");
        jdbcURL = props.getProperty("JDBC_URL");
        defaultRecordType = props.getProperty("DEFAULT_RECORD_TYPE");

        final String cacheSizeString = props.getProperty("MAX_CACHE_SIZE");

        String dq = props.getProperty("DOUBLE_QUOTE_LITERAL");

        userID = props.getProperty("USER");
        password = props.getProperty("PASSWORD");

        doubleQuoteLiteral = Util.isAffirmative(dq);

        final String cacheRefreshFrequencyString =
            props.getProperty("CACHE_REFRESH_FREQUENCY");

        try {
            Class.forName(driverClassName);

            String minConn = props.getProperty("CONNECTION_POOL_MINIMUM");
            String maxConn = props.getProperty("CONNECTION_POOL_MAXIMUM");

            // Properties that are absent leave the defaults set by initDefaults, 4 and 20.
            if (minConn != null)
                minConnections = Integer.parseInt(minConn);

            if (maxConn != null)
                maxConnections = Integer.parseInt(maxConn);

            if (Util.hasContent(cacheSizeString)) {
                maxCacheSize = Integer.parseInt(cacheSizeString);
            }

            if (Util.hasContent(cacheRefreshFrequencyString)) {
                // The property is given in seconds, so "60" becomes 60000 ms.
                cacheRefreshFrequency =
                    1000L * Integer.parseInt(cacheRefreshFrequencyString);
            }
        }
        catch (Exception e) {
            Logger.logException(e, Logger.LOG_ERROR);
            // Any failure here, including a bad driver class or a non-numeric setting, is logged
            // and then handed to Assert.rethrow.
            Assert.rethrow(e);
        }

        String recNames = props.getProperty("CREATE_TABLES_IF_NECESSARY");

        if (recNames != null) {
            try {
                // Record type names may be separated by spaces, commas, tabs or line breaks, so
                // "Person, Order" yields Person and Order.
                StringTokenizer st = new StringTokenizer(recNames, " ,\n\r\t");
                Connection conn;
                // A direct connection is opened here because the pool is not created until the
                // first call to getConnection.
                if (userID != null)
                    conn = DriverManager.getConnection(jdbcURL, userID, password);
                else
                    conn = DriverManager.getConnection(jdbcURL);

                try {
                    List existingTables = SQLUtil.getTableNames(conn);

                    while (st.hasMoreTokens()) {
                        String recName = st.nextToken();
                        RecordDescriptor metadata =
                            DataRegistryImpl.getDefaultRegistry().getMetadata(recName);
                        String tableName = metadata.getTableName();
                        // The lower-cased table name is looked up in the names returned by
                        // getTableNames, and a table is created only when it is not found there.
                        if (!existingTables.contains(tableName.toLowerCase())) {
                            SQLUtil.createTable(conn, metadata);
                        }
                    }
                }
                finally {
                    conn.close();
                }
            } catch (SQLException e) {
                Logger.logException(e, Logger.LOG_ERROR);
                Assert.rethrow(e);
            }
        }

        String checkConcurrent = props.getProperty("CHECK_CONCURRENT_UPDATE");

        checkConcurrentUpdate = Util.isAffirmative(checkConcurrent);

        lastCacheWipe = System.currentTimeMillis();

        setFireEvents(true);
    }

    /**
     * The cache and the record are changed only after the deletion succeeds. A failed deletion
     * leaves both as they were.
     */
    public synchronized Record delete(Record rec) throws IOException {
        JDBCConnection conn = null;

        try {
            conn = getConnection();
            conn.performDeletion(rec);
        }
        catch (SQLException se) {
            Logger.logException(se);
            throw new DataException(rec, se);
        }
        finally {
            if (conn != null)
                conn.release();
        }

        // The deleted record is marked stale, so a later concurrent-checked update that uses it as
        // the old record is rejected.
        markStale(rec);
        uncacheRec(rec);

        fireDataEvent(new DataEvent(
            this, 2, null, rec));

        return rec;
    }

    public synchronized Record delete(String type, Object key) throws IOException {
        Record rec = get(type, key);
        // Signals the missing record with an exception rather than returning null.
        if (rec == null)
            throw new MissingRecordException(
                new StringBuffer("No record with primary key ").append(key).toString());

        return delete(rec);
    }

    public synchronized Record insert(Record rec) throws IOException {
        Object key = rec.getPrimaryKey();
        // An empty-string key counts as no key, so a fresh key is generated for it.
        if ("".equals(key)) {
            key = null;
        }

        if (key == null) {
            rec.setPrimaryKey(uniqueKey(rec));
        }

        // Freezing happens before the write, so the record that is stored and cached is the frozen
        // one.
        freeze(rec);

        JDBCConnection conn = null;

        try {
            conn = getConnection();
            conn.performInsertion(rec);
        }
        catch (SQLException se) {
            Logger.logException(se, Logger.LOG_ERROR);
            throw new DataException(rec, se);
        }
        finally {
            if (conn != null)
                conn.release();
        }

        cacheRec(rec);

        DataEvent de = new DataEvent(
            this, 1, rec, null);

        fireDataEvent(de);

        return rec;
    }

    public synchronized Record update(Record oldRec, Record newRec) throws IOException {
        Assert.asert(!newRec.isImmutable(),
            "Expecting a mutable record.");

        Assert.asert(oldRec.isImmutable(),
            "You can only update a record that is already initialized.");

        Assert.asert(!newRec.isStale(),
            "This record is stale. You cannot add it to the data source.");

        if (checkConcurrentUpdate) {

            // A stale old record was replaced, deleted or wiped from the cache after the caller
            // read it. The current version is fetched and attached to the exception so the caller
            // can retry against it.
            if (oldRec.isStale()) {
                // this will always be fresh
                Record currentRec = get(oldRec.getType(), oldRec.getPrimaryKey());
                throw new ModifiedRecordException(currentRec,
                    "attempt to update a version that is not current");
            }
        }

        Object primaryKey = newRec.getPrimaryKey();

        // The update can't change the primary key; the old record and the new one must share it.
        Assert.asert(oldRec.getPrimaryKey().equals(primaryKey));

        // The new record is validated and frozen before the write, as insert does, so an invalid
        // record never reaches the database. If the write fails, the cache and the old record
        // keep their previous state.
        freeze(newRec);

        JDBCConnection conn = null;

        try {
            conn = getConnection();
            conn.performUpdate(newRec);
        }
        catch (SQLException se) {
            Logger.logException(se, Logger.LOG_ERROR);
            throw new DataException(newRec, se);
        }
        finally {
            if (conn != null)
                conn.release();
        }

        // The old record is marked stale and dropped, then the new one is cached under the same
        // key.
        markStale(oldRec);

        uncacheRec(oldRec);

        cacheRec(newRec);

        fireDataEvent(new DataEvent(
            this, 3, newRec, oldRec));

        return newRec;
    }

    public List keys(String type) throws IOException {
        // Both null and empty type fall back to the default type.
        if (!Util.hasContent(type)) {
            type = defaultRecordType;
        }

        // The cache holds every row of a completely cached type, and is used while it is fresh, as
        // in select. Keys are rebuilt by stripping the "type:" prefix, so "Person:42" gives "42".
        // Keys come back as Strings.
        if (completelyCachedTypes.contains(type) && isCacheFresh()) {
            synchronized (cache) {
                ArrayList result = new ArrayList();
                String start = new StringBuffer().append(type).append(':').toString();
                int len = start.length();
                Iterator it = cache.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String)it.next();
                    if (key.startsWith(start)) {
                        result.add(key.substring(len));
                    }
                }
                return result;
            }
        }

        JDBCConnection conn = null;

        try {
            conn = getConnection();
            return conn.getPrimaryKeys(type);
        }
        catch (SQLException se) {
            throw new DataException(null, se);
        }
        finally {
            if (conn != null)
                conn.release();
        }
    }

    /**
     * A null type falls back to the default type. An empty string is not replaced here, unlike in
     * keys.
     */
    public Record get(String type, Object key) throws IOException {
        if (type == null) {
            type = defaultRecordType;
        }

        // getFromCache also wipes an expired cache, which clears completelyCachedTypes, so the
        // check below then reads from the database.
        Record result = getFromCache(type, key);
        if (result != null)
            return result;

        // For a completely cached type, a cache miss means no such row exists, so the database is
        // not queried.
        if (!completelyCachedTypes.contains(type)) {
            JDBCConnection conn = null;

            try {
                conn = getConnection();
                result = conn.retrieveValues(type, key);
            }
            catch (SQLException se) {
                throw new DataException(result, se);
            }
            finally {
                if (conn != null)
                    conn.release();
            }

            // Only records read from the database are frozen and cached here.
            if (result != null) {
                freeze(result);
                cacheRec(result);
            }

        }

        // When the string key finds nothing, normalizeKey is tried. A different result is looked
        // up through get again, and an unchanged one ends the search.
        if (result == null && key instanceof String) {
            Object normkey = normalizeKey(type, (String)key);
            if (!normkey.equals(key)) {
                result = get(type, normkey);
            }
        }

        return result;
    }

    Record getFromCache(String type, Object key) {

        // An expired cache is wiped at read time, so every cached record is marked stale and the
        // lookup misses.
        if (!isCacheFresh()) {
            wipeCache();
            return null;
        }

        return (Record) cache.get(
            new StringBuffer()
                .append(type)
                .append(':')
                .append(key)
                .toString());
    }

    private final boolean isCacheFresh() {

        if (cacheRefreshFrequency <= 0)
            return true;

        return System.currentTimeMillis() - lastCacheWipe < cacheRefreshFrequency;
    }

    Record cacheRec(Record rec) {

        if (maxCacheSize <= 0)
            return rec;

        // A full or expired cache is emptied completely rather than trimmed, so a size of 100
        // holds up to 100 entries before the next wipe.
        if (cache.size() >= maxCacheSize || !isCacheFresh()) {
            wipeCache();
        }

        String lookupKey = new StringBuffer()
            .append(rec.getType())
            .append(':')
            .append(rec.getPrimaryKey())
            .toString();

        Record oldRec = (Record) cache.get(lookupKey);
        // When an equal record is already cached, the older instance is returned, and callers such
        // as select swap it into their results. A differing older instance is marked stale before
        // it is replaced.
        if (oldRec != null) {
            // if the recs are the same, return the older one
            if (oldRec.equals(rec)) {
                return oldRec;
            }
            markStale(oldRec);
        }

        cache.put(lookupKey, rec);

        return rec;
    }

    void uncacheRec(Record rec) {
        cache.remove(new StringBuffer()
            .append(rec.getType())
            .append(':')
            .append(rec.getPrimaryKey())
            .toString()
        );
    }

    public synchronized void wipeCache() {

        Map oldCache = cache;

        // A new map is swapped in before the old records are marked, so those records are no
        // longer found by any cache lookup.
        cache = Collections.synchronizedMap(new HashMap());

        // Now mark all of the old records stale, so that if somebody
        // tries to update one of those records, they will get
        // an exception
        Iterator it = oldCache.values().iterator();
        while (it.hasNext()) {
            Record rec = (Record)it.next();
            markStale(rec);
        }

        completelyCachedTypes.clear();

        // Resetting the timestamp starts a new freshness period.
        lastCacheWipe = System.currentTimeMillis();
    }

    public List select(RecordFilter filter, RecordComparator comparator)
            throws IOException {

        // A null filter means every record of the default type, and with no default type the call
        // fails.
        if (filter == null) {
            if (defaultRecordType == null)
                throw new RuntimeException("attempt to call select method with a null argument, but no " +
                    "DEFAULT_RECORD_TYPE was defined.");
            filter = new TypeFilter(defaultRecordType);
        }

        String type = filter.recType();
        if (type == null) {
            type = defaultRecordType;
        }

        Assert.hasContent(type);

        List result = null;

        // Serving from cache calls keys and then get for each key, and both read the same cache
        // under its lock.
        if (completelyCachedTypes.contains(type) && isCacheFresh()) {
            result = new ArrayList();
            synchronized (cache) {
                Iterator it = keys(type).iterator();
                while (it.hasNext()) {
                    Record rec = get(type, it.next());
                    if (filter.accept(rec)) {
                        result.add(rec);
                    }
                }
            }
            if (comparator != null) {
                Collections.sort(result, comparator);
            }
            return result;
        }

        JDBCConnection conn = null;

        try {
            conn = getConnection();
            result = conn.selectRecords(type, filter, comparator, doubleQuoteLiteral);
        }
        catch (SQLException se) {
           throw new DataException(null, se);
        }
        finally {
            if (conn != null)
                conn.release();
        }

        int listSize = result.size();

        // Records are cached only when the result is under half the cache size. With maxCacheSize
        // 100, 49 rows are cached but 50 are not, and a maxCacheSize of 0 caches none.
        boolean cacheRecs =
            (listSize < (maxCacheSize / 2));

        String where = SQLQueryUtil.where(filter.sqlEquivalent());

        // A type is marked complete only when the filter's SQL had no WHERE clause, which means
        // every row of the type was fetched and kept; a filter without SQL may have dropped rows.
        if (cacheRecs && where != null && !Util.hasContent(where)) {
            completelyCachedTypes.add(type);
        }

        for (int i = 0; i < listSize; i++) {

            Record rec = (Record)result.get(i);

            // Each record is frozen whether or not it is cached.
            freeze(rec);

            if (cacheRecs) {
                // cacheRec may return an equal record that was cached earlier, so the list holds
                // the shared instance.
                result.set(i, cacheRec(rec));
            }
        }

        return result;
    }

    protected JDBCConnection getConnection() throws DataException {

        JDBCConnection conn = null;

        try {

            // lock on the class so that the pool is created only once
            synchronized (ConnectionPool.class) {
                if (pool == null) {
                    // The pool is created on the first call and waits when busy, so callers block
                    // at the maximum instead of failing.
                    pool = new ConnectionPool(jdbcURL, userID, password,
                        minConnections, maxConnections, /* wait if busy = */ true );
                    Logger.log(pool.getPoolInfo(), Logger.LOG_DEBUG);
                }
                conn = pool.getConnection();
            }

        }
        catch (SQLException sqle) {
            // On failure the error is logged and passed on to the caller as its cause.
            Logger.logException(sqle, Logger.LOG_ERROR);
            throw new DataException(null, sqle);
        }

        return conn;
    }

    /**
     * Draws random non-negative ints until get finds no record of this type under one. The value
     * stays an Integer when the primary key field's Java type is Integer, and otherwise becomes
     * its string form, such as "12345".
     */
    protected Object uniqueKey(Record rec) throws IOException {
        FieldDescriptor fd = rec.getMetadata().getPrimaryKeyField();

        boolean sameType = false;
        Object next;

        do {
            int nextInt = Math.abs(rnd.nextInt());
            next = new Integer(nextInt);
            Class javaType = fd.getJavaType();

            if (javaType == Integer.class)
                sameType = true;

            if (sameType == false)
                next = next.toString();
        } while (get(rec.getType(), next) != null);

        return next;
    }

    private void initDefaults() {
        minConnections = 4;
        maxConnections = 20;
        // The list and the map are synchronized wrappers because keys, get and select reach them
        // outside the synchronized methods.
        completelyCachedTypes = Collections.synchronizedList(new ArrayList());
        rnd = new Random();
        cache = Collections.synchronizedMap(new HashMap());
    }

    public void close() throws IOException {
        if (pool != null) {
            // Closes both free and handed-out connections held by the pool.
            pool.closeAllConnections();
        }
    }

    public JDBCBackedRecordSet() throws IOException {
        super();
        // Defaults must exist before init, because init reads limits over them and the cache
        // methods need the collections.
        initDefaults();
    }
}

/* EOF */
