/*
 * Raised for a transaction id with no Transaction, so it carries null.
 */
package org.syretix.transaction;

public class UnknownTransactionException extends TransactionException {

    public UnknownTransactionException(String message) {
        super(null, message);
    }
}
