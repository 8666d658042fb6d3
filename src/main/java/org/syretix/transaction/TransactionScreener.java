/*
 * A DataListener that can reject a transaction by throwing TransactionVetoException.
 */
package org.syretix.transaction;

import org.syretix.DataListener;

public interface TransactionScreener extends DataListener {

    public void screenTransaction(Transaction txn) throws TransactionVetoException;
}
