/*
 * Exports the default registry over RMI and reaches it through a Naming lookup, checking that the
 * client holds stub classes. It registers one in-memory source and one JDBC-backed source, which
 * needs a reachable database at URL. It then runs the same sequence of inserts, reads, updates,
 * selects, key listings and deletes through each remote source, comparing results with the local
 * source object. A transaction on the JDBC source checks that pending changes are visible only
 * under their transaction id until commit.
 */
package org.syretix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.syretix.jdbcimpl.JDBCTransactionalDataSource_Stub;
import org.syretix.metadata.DataSourceMetadata;
import org.syretix.predicates.Predicates;
import org.syretix.transaction.TransactionalDataSource;
import org.syretix.transaction.UnknownTransactionException;

public class RemoteTest {

	static final String URL = "jdbc:mysql://127.0.0.1/OREO";

	@Test
	void clientCallsSourcesThroughTheShippedStubs(@TempDir File dir) throws Exception {
		DataRegistryImpl registry = DataRegistryImpl.getDefaultRegistry();
		// RemoteNote names no PRIMARY_KEY, so ID, its first field, is the key.
		registry.registerRecordType(RecordTest.type("<RECORD NAME=\"RemoteNote\" TABLE=\"REMOTE_NOTE\">"
			+ "<STRING NAME=\"ID\" MAX_LENGTH=\"16\"/><STRING NAME=\"TEXT\" MAX_LENGTH=\"40\"/></RECORD>"));
		Properties mem = new Properties();
		mem.setProperty("NAME", "remote-mem");
		mem.setProperty("DATA_PATH", dir.getPath());
		registry.registerDataSource(new DataSourceMetadata("remote-mem",
			"org.syretix.standalone.InMemoryDataSource", mem));
		Connection db = DriverManager.getConnection(URL, "exampleuser", "PASSWORD_PLACEHOLDER");
		// Dropping the table lets the source recreate it through CREATE_TABLES_IF_NECESSARY, so
		// rows from earlier runs do not skew the counts.
		db.createStatement().executeUpdate("DROP TABLE IF EXISTS REMOTE_NOTE");
		Properties jdbc = new Properties();
		jdbc.setProperty("NAME", "remote-jdbc");
		jdbc.setProperty("JDBC_DRIVER_CLASS", "com.mysql.jdbc.Driver");
		jdbc.setProperty("JDBC_URL", URL);
		jdbc.setProperty("USER", "exampleuser");
		jdbc.setProperty("PASSWORD", "PASSWORD_PLACEHOLDER");
		jdbc.setProperty("CREATE_TABLES_IF_NECESSARY", "RemoteNote");
		jdbc.setProperty("DEFAULT_RECORD_TYPE", "RemoteNote");
		registry.registerDataSource(new DataSourceMetadata("remote-jdbc",
			"org.syretix.jdbcimpl.JDBCTransactionalDataSource", jdbc));

		// Binding port 0 yields a free port, which is closed at once so the RMI registry can
		// listen on it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		LocateRegistry.createRegistry(port).rebind("syretix", registry);
		DataRegistry remote = (DataRegistry)Naming.lookup("rmi://127.0.0.1:" + port + "/syretix");
		assertTrue(remote instanceof DataRegistryImpl_Stub);
		assertTrue(remote.getDataSource("remote-mem") instanceof AbstractDataSource_Stub);
		assertTrue(remote.getDataSource("remote-jdbc") instanceof JDBCTransactionalDataSource_Stub);

		String[] names = {"remote-mem", "remote-jdbc"};
		for (int i = 0; i < names.length; i++) {
			SyreTixSource local = registry.getDataSource(names[i]);
			SyreTixSource source = remote.getDataSource(names[i]);
			assertEquals(names[i], source.getName());
			// Only TEXT is set, and the key is read from the record insert returns.
			Record rec = remote.getExemplar("RemoteNote");
			rec.set("TEXT", "first");
			Record inserted = source.insert(rec);
			Object key = inserted.getPrimaryKey();
			// The local object must see what the remote insert stored.
			assertEquals(local.get("RemoteNote", key), inserted);
			Record other = remote.getExemplar("RemoteNote");
			other.set("ID", "other");
			other.set("TEXT", "second");
			source.insert(other);
			assertEquals(inserted, source.get("RemoteNote", key));
			assertEquals(inserted, source.get(key));
			Record copy = inserted.getMutableCopy();
			copy.set("TEXT", "changed");
			assertEquals("changed", source.update(inserted, copy).get("TEXT"));
			List found = source.select(Predicates.getEqualityPredicate("RemoteNote", "TEXT", "changed"));
			assertEquals(local.select(Predicates.getEqualityPredicate("RemoteNote", "TEXT", "changed")), found);
			assertEquals(1, found.size());
			// A select with no predicate returns both inserted records.
			assertEquals(2, source.select(null, null).size());
			// Key lists are compared as sets, so their order does not matter.
			assertEquals(new HashSet(local.keys("RemoteNote")), new HashSet(source.keys("RemoteNote")));
			assertEquals(new HashSet(local.keys()), new HashSet(source.keys()));
			assertEquals(local.lookup("other"), source.lookup("other"));
			assertEquals("other", source.delete("RemoteNote", "other").getPrimaryKey());
			assertNull(source.get("RemoteNote", "other"));
			// Clearing the cache at the end of each round keeps the two sources from affecting
			// each other's later reads.
			source.wipeCache();
		}

		TransactionalDataSource tds = (TransactionalDataSource)remote.getDataSource("remote-jdbc");
		// The returned id ties later calls to this transaction.
		String id = tds.newTransaction();
		Record rec = remote.getExemplar("RemoteNote");
		rec.set("ID", "in-txn");
		rec.set("TEXT", "pending");
		tds.insert(rec, id);
		assertEquals("pending", tds.get("RemoteNote", "in-txn", id).get("TEXT"));
		assertNotNull(tds.getTransaction(id).getRecord("RemoteNote", "in-txn"));
		assertEquals(1, tds.select(Predicates.getEqualityPredicate("RemoteNote", "TEXT", "pending"), null, id).size());
		// Without the id, the pending insert is invisible until commit.
		assertNull(tds.get("RemoteNote", "in-txn"));
		tds.commit(id);
		assertEquals("pending", tds.get("RemoteNote", "in-txn").get("TEXT"));
		// Once committed, the id is no longer known to the source.
		assertThrows(UnknownTransactionException.class, () -> tds.commit(id));
		// The direct connection served only to drop the table.
		db.close();
	}
}
