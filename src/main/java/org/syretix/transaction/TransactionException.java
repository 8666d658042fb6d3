/*
 * Base data exception that carries the Transaction it concerns, possibly null.
 */
package org.syretix.transaction;

import org.syretix.DataException;

public class TransactionException extends DataException {
    private Transaction txn;

    public Transaction getTransaction() {
        return txn;
    }

    public TransactionException(Transaction txn, String msg) {
        // Passes null as DataException's first argument, so only the transaction is recorded.
        super(null, msg);
        this.txn=txn;
    }
}
