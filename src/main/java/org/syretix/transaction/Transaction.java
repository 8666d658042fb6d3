/*
 * Groups a series of DataEvents, including nested Transactions, into one event tied to a
 * TransactionalDataSource and an id. Events are appended in order; getRecord scans them newest
 * first to find what the transaction last did to a given record. Adding or clearing events
 * refreshes a last-used timestamp in milliseconds, and abort only sets a flag for callers to
 * check.
 */
package org.syretix.transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.syretix.DataEvent;
import org.syretix.Record;
import org.syretix.standalone.AntiRecord;

public class Transaction extends DataEvent {
    public final String id;
    private ArrayList subEvents;
    private long lastUsed;
    private boolean aborted;

    public void addDataEvent(DataEvent evt) {
        subEvents.add(evt);
        touch();
    }

    public Iterator events() {
        // Iterates a copy, so events added while a caller iterates do not disturb it.
        List l=(List)subEvents.clone();
        return l.iterator();
    }

    /**
     * Returns the newest inserted or updated version of the record, an AntiRecord if its newest
     * matching event is a deletion, or null if this transaction never touched it.
     */
    public Record getRecord(String recordType, Object pkey) {
        if (subEvents.isEmpty()) return null;
        //now, we have to go through them,
        // and return the last update event which matched the key,
        // OR the antirecord that matches a deleted one.
        Record result=null;
        // Reverses a copy, so subEvents keeps its original order.
        ArrayList l=(ArrayList)subEvents.clone();
        Collections.reverse(l);
        for (Iterator it=l.iterator(); it.hasNext(); ) {
            DataEvent evt=(DataEvent)it.next();
            if (evt instanceof Transaction) {
                // A nested transaction decides only if it knows the record; otherwise the scan
                // moves on to older events.
                result=((Transaction)evt).getRecord(recordType, pkey);
                if (result!=null) break;
            } else {
                Record r;
                switch (evt.type) {
                    case 1: // inserted
                    case 3: // updated
                        r=evt.newRecord;
                        if (r.getType().equals(recordType) && r.getPrimaryKey().equals(pkey)) {
                            result=r;
                        }
                        break;
                    case 2: // deleted
                        r=evt.oldRecord;
                        if (r.getType().equals(recordType) && r.getPrimaryKey().equals(pkey)) {
                            result=new AntiRecord(r);
                        }
                }//switch
                if (result!=null) {
                    break;
                }
            }
        }//for
        return result;
    }

    public void abort() {
        aborted=true;
    }

    public boolean isAborted() {
        return this.aborted;
    }

    public void clear() {
        subEvents.clear();
        touch();
    }

    public long lastUsed() {
        return lastUsed;
    }

    public void touch() {
        lastUsed=System.currentTimeMillis();
    }

    private final void initFields() {
        subEvents=new ArrayList();
        lastUsed=System.currentTimeMillis();
    }

    public Transaction(TransactionalDataSource source, String id) {
        super(source);
        initFields();
        this.id=id;
    }

}//class
