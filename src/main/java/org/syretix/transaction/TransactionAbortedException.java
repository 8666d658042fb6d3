package org.syretix.transaction;

/**
 * Carries the transaction that was aborted, through TransactionException.
 */
public class TransactionAbortedException extends TransactionException {
    public TransactionAbortedException(Transaction txn, String msg) {
        super(txn, msg);
    }
}
