/*
 * Tests the transactional JDBC source: changes made under a transaction id are visible through
 * that id, but neither in the table nor to plain reads until commit. At commit a single
 * Transaction event goes to a listener that also screens commits and can veto them. The source
 * helper reuses setUp and person from JDBCBackedRecordSetTest, inserts k1 and k2, and then clears
 * the recorded events so that only events from the test itself are counted. Rollback, abort and a
 * vetoed commit must all leave the rows untouched, and each ended id must be refused like an id
 * that was never issued.
 */
package org.syretix.jdbcimpl;

import static org.junit.jupiter.api.Assertions.*;
import static org.syretix.jdbcimpl.JDBCBackedRecordSetTest.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.syretix.DataEvent;
import org.syretix.Record;
import org.syretix.transaction.Transaction;
import org.syretix.transaction.TransactionScreener;
import org.syretix.transaction.TransactionVetoException;
import org.syretix.transaction.UnknownTransactionException;

/**
 * Needs the local MariaDB of stubs/mariadb.sh (database OREO, account exampleuser).
 */
public class JDBCTransactionalDataSourceTest {

	static final String TYPE = "JdbcTxnPerson";
	static final String TABLE = "JT_TXN_PERSON";

	/** Records the events it is handed, and vetoes every transaction while veto is set. */
	static class Screener implements TransactionScreener {
		List events = new ArrayList();
		boolean veto;

		public void init(Properties p) {
		}

		public void handleEvent(DataEvent evt) {
			events.add(evt);
		}

		public void screenTransaction(Transaction txn) throws TransactionVetoException {
			if (veto) {
				throw new TransactionVetoException(txn, "vetoed");
			}
		}
	}

	static JDBCTransactionalDataSource source(Screener screener) throws Exception {
		JDBCTransactionalDataSource source = new JDBCTransactionalDataSource();
		source.init(setUp(TYPE, TABLE));
		source.addDataListener(screener);
		source.insert(person(TYPE, "k1", "One"));
		source.insert(person(TYPE, "k2", "Two"));
		// The two seeding inserts raise events of their own; clearing the list leaves the later
		// checks counting only the test's own changes.
		screener.events.clear();
		return source;
	}

	static Record renamed(Record rec, String name) {
		Record copy = rec.getMutableCopy();
		copy.set("NAME", name);
		return copy;
	}

	@Test
	public void changesAreSeenByOthersOnlyAfterCommit() throws Exception {
		Screener screener = new Screener();
		JDBCTransactionalDataSource source = source(screener);
		Record one = source.get(TYPE, "k1");
		String id = source.newTransaction();
		assertEquals(id, source.getTransaction(id).id);
		source.insert(person(TYPE, "k3", "Three"), id);
		source.update(one, renamed(one, "Uno"), id);
		source.delete(TYPE, "k2", id);

		assertEquals("Three", source.get(TYPE, "k3", id).get("NAME"));
		assertEquals("Uno", source.get(TYPE, "k1", id).get("NAME"));
		assertNull(source.get(TYPE, "k2", id));
		// Seen through the transaction, k2 is gone and k1 is renamed, so the null filter returns
		// Uno and Three, in descending name order.
		assertEquals(List.of("Uno", "Three"), names(source.select(null, byNameDescending(null), id)));
		// Nothing reaches the table before commit: it still holds the two seeded rows.
		assertEquals(List.of("k1=One", "k2=Two"), rows(TABLE));
		assertNull(source.get(TYPE, "k3"));
		assertTrue(screener.events.isEmpty());

		source.commit(id);
		// After commit the table reflects all three changes; rows sorts by NAME, so Three comes
		// before Uno.
		assertEquals(List.of("k3=Three", "k1=Uno"), rows(TABLE));
		assertEquals("Uno", source.get(TYPE, "k1").get("NAME"));
		// The committed update marks the record read before the transaction as stale.
		assertTrue(one.isStale());
		assertNull(source.get(TYPE, "k2"));
		// The whole transaction arrives as one event, and that event is the Transaction itself; it
		// carries one event for each change.
		assertEquals(1, screener.events.size());
		Transaction txn = (Transaction)screener.events.get(0);
		int[] types = new int[3];
		Iterator it = txn.events();
		for (int i = 0; i < 3; i++) {
			types[i] = ((DataEvent)it.next()).type;
		}
		// The three inner events carry these type codes in this order, and there are no others.
		assertArrayEquals(new int[] {1, 3, 2}, types);
		assertFalse(it.hasNext());
		// Commit ends the transaction, so its id is no longer known.
		assertThrows(UnknownTransactionException.class, () -> source.getTransaction(id));
		source.close();
		sql("DROP TABLE " + TABLE);
	}

	@Test
	public void rollbackAbortAndVetoLeaveTheDatabaseAsItWas() throws Exception {
		Screener screener = new Screener();
		JDBCTransactionalDataSource source = source(screener);
		List before = rows(TABLE);
		Record one = source.get(TYPE, "k1");

		String rolledBack = source.newTransaction();
		source.insert(person(TYPE, "k4", "Four"), rolledBack);
		source.delete(TYPE, "k1", rolledBack);
		source.rollback(rolledBack);

		String aborted = source.newTransaction();
		source.insert(person(TYPE, "k5", "Five"), aborted);
		source.abortTransaction(aborted);

		String vetoed = source.newTransaction();
		// A null key, so a key must be assigned inside the transaction, before the commit that
		// will be vetoed.
		source.insert(person(TYPE, null, "Six"), vetoed);
		source.update(one, renamed(one, "Eins"), vetoed);
		// The veto is switched on only now, so rollback and abort above are not screened by it;
		// the commit that follows is refused.
		screener.veto = true;
		assertThrows(TransactionVetoException.class, () -> source.commit(vetoed));

		// None of the three transactions reached the table or the listener.
		assertEquals(before, rows(TABLE));
		assertTrue(screener.events.isEmpty());
		assertEquals("One", source.get(TYPE, "k1").get("NAME"));

		// Ended transactions are forgotten, like an id never handed out.
		String[] ids = {rolledBack, aborted, vetoed, "no-such-id"};
		for (int i = 0; i < ids.length; i++) {
			final String id = ids[i];
			// Every call that takes an id is tried, including those that end a transaction, and
			// each must throw UnknownTransactionException.
			Executable[] calls = {
				() -> source.insert(person(TYPE, "k7", "Seven"), id),
				() -> source.update(one, renamed(one, "Un"), id),
				() -> source.delete(TYPE, "k2", id),
				() -> source.get(TYPE, "k2", id),
				() -> source.select(null, null, id),
				() -> source.commit(id),
				() -> source.rollback(id),
				() -> source.abortTransaction(id),
				() -> source.getTransaction(id)};
			for (int j = 0; j < calls.length; j++) {
				assertThrows(UnknownTransactionException.class, calls[j]);
			}
		}
		// The refused calls left the table unchanged.
		assertEquals(before, rows(TABLE));
		source.close();
		sql("DROP TABLE " + TABLE);
	}
}
