package org.syretix.standalone;

import org.syretix.DefaultRecord;
import org.syretix.Record;

/**
 * Stands for a deleted record: it holds the type and the primary key of the record, and no other
 * value.
 */
public class AntiRecord extends DefaultRecord {

    public AntiRecord(Record rec) {
        setMetadata(rec.getMetadata());
        setPrimaryKey(rec.getPrimaryKey());
    }

}
