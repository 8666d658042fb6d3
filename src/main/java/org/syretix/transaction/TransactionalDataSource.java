/*
 * Operations on records scoped by a transaction id string: newTransaction creates an id, the
 * insert, update, delete, get and select calls take it, and commit, rollback or abortTransaction
 * end that transaction. getTransaction returns the Transaction object for an id, whose events
 * record what the transaction has done.
 */
package org.syretix.transaction;

import java.io.IOException;
import java.util.List;

import org.syretix.SyreTixSource;
import org.syretix.Record;
import org.syretix.RecordComparator;
import org.syretix.RecordFilter;

public interface TransactionalDataSource extends SyreTixSource {

    public void insert (Record rec, String txnId) throws IOException;
    public void update (Record oldVersion, Record newVersion, String txnId)
            throws IOException;
    public void delete (String recordType, Object primaryKey, String txnId)
            throws IOException;

    public Record get (String recordType, Object primaryKey, String txnId)
            throws IOException;

    public List select (RecordFilter filter, RecordComparator sorter, String txnId)
            throws IOException;

    public void commit (String txnId) throws IOException;
    public void rollback (String txnId) throws IOException;
    public void abortTransaction (String txnId) throws IOException;

    public abstract String newTransaction() throws IOException;
    public abstract Transaction getTransaction (String txnId)
            throws IOException;
}
