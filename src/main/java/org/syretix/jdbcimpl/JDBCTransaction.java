package org.syretix.jdbcimpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.syretix.DataEvent;
import org.syretix.DataException;
import org.syretix.Record;
import org.syretix.transaction.Transaction;
import org.syretix.transaction.TransactionAbortedException;
import org.syretix.transaction.TransactionException;
import org.syretix.transaction.TransactionalDataSource;
import org.syretix.util.Assert;
import org.syretix.util.Logger;

/**
 * A transaction on a JDBC connection. If the connection is in manual commit
 * mode, changes are applied immediately and committed by the connection;
 * otherwise they are recorded and replayed on the connection at commit time.
 */
class JDBCTransaction extends Transaction {
    //~ Instance fields ======================================================

    //the jdbc connection underlying this transaction
    private transient JDBCConnection conn;

    //~ Methods ==============================================================

    /**
     * performs record insertion
     *
     * @param rec a record to be inserted into the jdbc source.
     */
    synchronized void insert(Record rec)
        throws DataException {
        // Every operation refuses to run once the transaction has been aborted.
        checkAborted();

        try {
            // In manual-commit mode the insertion reaches the database now, inside the
            // connection's open transaction; in autocommit mode it is only recorded here and
            // replayed by commit().
            if (!conn.autocommits()) {
                conn.performInsertion(rec);
            }
        } catch (SQLException e) {
            // A SQL failure is thrown before the event is recorded, so a failed change is never
            // replayed at commit.
            throw new DataException(rec, e);
        }

        // 1 = insert
        addDataEvent(new DataEvent(getSource(), 1, rec, null));
    }

    /**
     * performs record update
     *
     * @param oldRec a record equal to the current state of the record to be
     *        updated.
     * @param newRec an immutable record representing the new state of the
     *        record to be updated.
     */
    synchronized void update(Record oldRec, Record newRec)
        throws DataException {
        checkAborted();

        try {
            // The event keeps oldRec as well, so unplayEvent can write it back if a replay has to
            // be undone.
            if (!conn.autocommits()) {
                conn.performUpdate(newRec);
            }
        } catch (SQLException e) {
            throw new DataException(newRec, e);
        }

        // 3 = update
        addDataEvent(new DataEvent(getSource(), 3, newRec,
                oldRec));
    }

    /**
     * performs record deletion
     *
     * @param rec a record to be deleted from the jdbc source.
     */
    synchronized void delete(Record rec)
        throws DataException {
        checkAborted();

        try {
            // Delete events carry the record as oldRecord with no new record; unplayEvent
            // reinserts it.
            if (!conn.autocommits()) {
                conn.performDeletion(rec);
            }
        } catch (SQLException e) {
            throw new DataException(rec, e);
        }

        // 2 = delete
        addDataEvent(new DataEvent(getSource(), 2, null, rec));
    }

    /**
     * commits a transaction.
     *
     */
    synchronized void commit()
        throws DataException {
        checkAborted();

        // Manual-commit mode commits what was already written; autocommit mode replays the
        // recorded events, each statement committed on its own.
        if (!conn.autocommits()) {
            conn.commit();
        } else {
            manualCommit();
        }
    }

    /**
     * rolls back a transaction.
     *
     */
    synchronized void rollback()
        throws DataException {
        checkAborted();

        // In autocommit mode nothing reached the database before commit, so only the transaction's
        // own state needs clearing.
        if (!conn.autocommits()) {
            conn.rollback();
        }

        clear();
    }

    /**
     * aborts this transaction and closes the underlying connection.
     *
     */
    public synchronized void abort() {
        // The connection is closed, not released to its pool.
        super.abort();
        conn.close();
    }

    /**
     * returns the jdbc connection underlying this transaction.
     */
    JDBCConnection getConnection() {
        return conn;
    }

    /**
     * throws a TransactionAbortedException if this transaction has been
     * aborted.
     *
     */
    void checkAborted()
        throws TransactionAbortedException {
        if (isAborted()) {
            throw new TransactionAbortedException(this,
                "transaction has been aborted.");
        }
    }

    /**
     * if possible, commits the events in this transaction. if not possible,
     * rolls-back the changes and throws a transaction exception.
     *
     */
    private final void manualCommit()
        throws DataException {
        //a list of events which have already been played
        ArrayList playedEvents = new ArrayList();
        // An event joins playedEvents only after playEvent succeeds, so the failing event itself
        // is never undone.
        Iterator events = events();

        try {
            //play all the record events; if any fails, undo the played ones,
            //abort and throw an exception.
            while (events.hasNext()) {
                DataEvent event = (DataEvent) events.next();
                playEvent(event);
                playedEvents.add(event);
            }
        } catch (SQLException e) {
            Logger.logException(e, Logger.LOG_INFO);
            Logger.log("Hit SQL exception during commit", Logger.LOG_INFO);

            //undo the events already played, most recent first, before the
            //connection is closed by abort()
            try {
                while (!playedEvents.isEmpty()) {
                    // Undone newest first: if A and B were played and C fails, B is undone, then
                    // A.
                    DataEvent event = (DataEvent) playedEvents.remove(playedEvents.size() -
                            1);

                    try {
                        unplayEvent(event);
                    } catch (SQLException se) {
                        Logger.logException(se, Logger.LOG_ERROR);
                        Logger.log(
                            "Error undoing partial transaction after SQL error. Database is very possibly in an invalid state!",
                            Logger.LOG_ERROR);
                        // A failed undo stops the remaining undos; the finally block still aborts.
                        Assert.rethrow(se);
                    }
                }
            } finally {
                // Abort runs only after the undo loop, since it closes the connection the undo
                // needs.
                abort();
            }

            // Reached only when every undo succeeded.
            throw new TransactionException(this, "error committing transaction");
        }
    }

    /**
     * plays an event on the underlying connection. does not perform any
     * transaction state transitions or exception handling.
     *
     * @param event the event to replay.
     */
    void playEvent(DataEvent event)
        throws SQLException, DataException {
        // Type codes must match those given by insert, delete and update: 1 insert, 2 delete, 3
        // update.
        switch (event.type) {
        case 1: // insert
            conn.performInsertion(event.newRecord);

            break;

        case 2: // delete
            conn.performDeletion(event.oldRecord);

            break;

        case 3: // update
            conn.performUpdate(event.newRecord);

            break;

        default:
            Assert.asert(false,
                "only know how to handle insert, update, and delete");
        }
    }

    /**
     * removes the effect of an event on the underlying connection. does not
     * perform any transaction state transitions or exception handling.
     *
     * @param event the event whose changes should be undone.
     */
    void unplayEvent(DataEvent event)
        throws SQLException, DataException {
        // Each case applies the inverse: an insert is undone by deleting the new record, a delete
        // by reinserting the old one, an update by writing the old record back.
        switch (event.type) {
        case 1: // insert
            conn.performDeletion(event.newRecord);

            break;

        case 2: // delete
            conn.performInsertion(event.oldRecord);

            break;

        case 3: // update
            conn.performUpdate(event.oldRecord);

            break;

        default:
            Assert.asert(false,
                "only know how to handle insert, update, and delete");
        }
    }

    /**
     * constructs an instance of a JDBCTransaction with the given source,
     * connection, and id.
     *
     * @param tds the transactional data source anticipated to host this
     *        transaction.
     * @param id the String id associated with this transaction
     * @param conn the jdbc connection underlying this transaction.
     */
    public JDBCTransaction(TransactionalDataSource tds, String id,
        JDBCConnection conn) {
        super(tds, id);
        this.conn = conn;
    }
}
