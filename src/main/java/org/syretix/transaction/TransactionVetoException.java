/*
 * Signals that a transaction was rejected, carrying it and the reason.
 */
package org.syretix.transaction;

public class TransactionVetoException extends TransactionException {

    public TransactionVetoException(Transaction txn, String message) {
        super(txn, message);
    }

}
