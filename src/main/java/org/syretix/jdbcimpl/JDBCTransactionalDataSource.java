package org.syretix.jdbcimpl;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.syretix.DataEvent;
import org.syretix.DataException;
import org.syretix.MissingRecordException;
import org.syretix.Record;
import org.syretix.RecordComparator;
import org.syretix.RecordFilter;
import org.syretix.predicates.TypeFilter;
import org.syretix.standalone.AntiRecord;
import org.syretix.transaction.Transaction;
import org.syretix.transaction.TransactionScreener;
import org.syretix.transaction.TransactionVetoException;
import org.syretix.transaction.TransactionalDataSource;
import org.syretix.transaction.UnknownTransactionException;
import org.syretix.util.Assert;

/**
 * A JDBCBackedRecordSet whose changes may also be grouped in transactions.
 * Each transaction has a connection of its own, outside the pool, in manual
 * commit mode where the database allows it; the shared cache and the
 * listeners learn of its changes only at commit.
 */
public class JDBCTransactionalDataSource extends JDBCBackedRecordSet
    implements TransactionalDataSource {
    //~ Instance fields ======================================================

    // the open transactions, by id
    private Map transactions;

    // the number of transactions opened so far, which makes each id new
    private int transactionNumber;

    //~ Methods ==============================================================

    public synchronized String newTransaction() throws IOException {
        // A database that cannot leave autocommit keeps the connection in it, and the transaction
        // then replays its changes at commit.
        JDBCConnection conn = new JDBCConnection(jdbcURL, userID, password, false);
        String id = new StringBuffer("txn").append(++transactionNumber).toString();
        transactions.put(id, new JDBCTransaction(this, id, conn));

        return id;
    }

    public Transaction getTransaction(String txnId) throws IOException {
        return lookupTransaction(txnId);
    }

    public void insert(Record rec, String txnId) throws IOException {
        JDBCTransaction txn = lookupTransaction(txnId);
        Object key = rec.getPrimaryKey();

        // A missing key, null or empty, is generated as the plain insert does.
        if ((key == null) || "".equals(key)) {
            rec.setPrimaryKey(uniqueKey(rec));
        }

        freeze(rec);
        txn.insert(rec);
    }

    public void update(Record oldVersion, Record newVersion, String txnId)
        throws IOException {
        JDBCTransaction txn = lookupTransaction(txnId);
        freeze(newVersion);
        txn.update(oldVersion, newVersion);
    }

    public void delete(String recordType, Object primaryKey, String txnId)
        throws IOException {
        JDBCTransaction txn = lookupTransaction(txnId);
        // The record the transaction sees is the one deleted, so a record inserted in the same
        // transaction can be deleted too.
        Record rec = get(recordType, primaryKey, txnId);

        if (rec == null) {
            throw new MissingRecordException(
                new StringBuffer("No record with primary key ").append(primaryKey).toString());
        }

        txn.delete(rec);
    }

    public Record get(String recordType, Object primaryKey, String txnId)
        throws IOException {
        JDBCTransaction txn = lookupTransaction(txnId);

        if (recordType == null) {
            recordType = defaultRecordType;
        }

        // The transaction's own changes come first; an AntiRecord means it deleted the record.
        Record rec = txn.getRecord(recordType, primaryKey);

        if (rec instanceof AntiRecord) {
            return null;
        }

        if (rec != null) {
            return rec;
        }

        return get(recordType, primaryKey);
    }

    public List select(RecordFilter filter, RecordComparator sorter,
        String txnId) throws IOException {
        JDBCTransaction txn = lookupTransaction(txnId);

        if (filter == null) {
            Assert.hasContent(defaultRecordType);
            filter = new TypeFilter(defaultRecordType);
        }

        String type = filter.recType();

        if (type == null) {
            type = defaultRecordType;
        }

        List result = null;

        // The transaction's connection sees its uncommitted changes. The records are frozen, as
        // the plain select does, but not cached, since others must not see them yet.
        try {
            result = txn.getConnection().selectRecords(type, filter, sorter,
                    doubleQuoteLiteral);
        } catch (SQLException se) {
            throw new DataException(null, se);
        }

        for (Iterator it = result.iterator(); it.hasNext();) {
            freeze((Record) it.next());
        }

        return result;
    }

    /**
     * Every listener that is a TransactionScreener sees the transaction
     * first; a veto rolls it back and ends it. Otherwise its changes are
     * committed, brought into the cache in order, and handed to the listeners
     * as one event.
     */
    public synchronized void commit(String txnId) throws IOException {
        JDBCTransaction txn = lookupTransaction(txnId);

        try {
            Iterator it = ((List) listeners.clone()).iterator();

            while (it.hasNext()) {
                Object listener = it.next();

                if (listener instanceof TransactionScreener) {
                    ((TransactionScreener) listener).screenTransaction(txn);
                }
            }
        } catch (TransactionVetoException tve) {
            try {
                txn.rollback();
            } finally {
                endTransaction(txn);
            }

            throw tve;
        }

        txn.commit();

        try {
            // Each change is brought into the cache as the plain insert, update and delete do.
            for (Iterator events = txn.events(); events.hasNext();) {
                DataEvent event = (DataEvent) events.next();

                switch (event.type) {
                case 1: // insert
                    cacheRec(event.newRecord);

                    break;

                case 2: // delete
                    markStale(event.oldRecord);
                    uncacheRec(event.oldRecord);

                    break;

                case 3: // update
                    markStale(event.oldRecord);
                    uncacheRec(event.oldRecord);
                    cacheRec(event.newRecord);

                    break;
                }
            }

            fireDataEvent(txn);
        } finally {
            endTransaction(txn);
        }
    }

    public void rollback(String txnId) throws IOException {
        JDBCTransaction txn = lookupTransaction(txnId);

        try {
            txn.rollback();
        } finally {
            endTransaction(txn);
        }
    }

    public void abortTransaction(String txnId) throws IOException {
        JDBCTransaction txn = lookupTransaction(txnId);
        // abort closes the transaction's connection.
        txn.abort();
        transactions.remove(txnId);
    }

    /**
     * returns the open transaction of a given id.
     *
     * @throws UnknownTransactionException if no open transaction has that id.
     */
    private final JDBCTransaction lookupTransaction(String txnId)
        throws UnknownTransactionException {
        JDBCTransaction txn = (JDBCTransaction) transactions.get(txnId);

        if (txn == null) {
            throw new UnknownTransactionException(
                new StringBuffer("No open transaction with id ").append(txnId).toString());
        }

        return txn;
    }

    /**
     * closes the connection of a transaction and forgets its id.
     */
    private final void endTransaction(JDBCTransaction txn) {
        transactions.remove(txn.id);
        txn.getConnection().close();
    }

    public JDBCTransactionalDataSource() throws IOException {
        super();
        transactions = Collections.synchronizedMap(new HashMap());
    }
}

/* EOF */
