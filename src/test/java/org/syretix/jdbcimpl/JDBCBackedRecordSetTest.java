/*
 * Runs a JDBC-backed record store against a live database and checks the store against what the
 * table actually holds. Each test first uses setUp to register a record type from an XML
 * description, drop its table and build the source's properties; init then creates the table
 * again. The sql and rows helpers open connections of their own, outside the store's pool, so the
 * rows they read are the committed table contents. The tests cover storing and reading records,
 * releasing connections after failures, and the pool's maximum in both refusing and waiting modes.
 */
package org.syretix.jdbcimpl;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.syretix.DataException;
import org.syretix.DataRegistryImpl;
import org.syretix.DefaultRecord;
import org.syretix.MissingDataException;
import org.syretix.ModifiedRecordException;
import org.syretix.Record;
import org.syretix.RecordComparator;
import org.syretix.RecordTest;
import org.syretix.predicates.ClassConstraint;
import org.syretix.predicates.Predicate;
import org.syretix.predicates.Predicates;
import org.syretix.predicates.TypeFilter;
import org.syretix.standalone.AntiRecord;

/**
 * Needs the local MariaDB of stubs/mariadb.sh (database OREO, account exampleuser).
 */
public class JDBCBackedRecordSetTest {

	static final String URL = "jdbc:mysql://127.0.0.1/OREO";
	static final String USER = "exampleuser";
	static final String PASSWORD = "PASSWORD_PLACEHOLDER";

	/** Registers the type of a RECORD element, drops its table, and gives the source's properties. */
	static Properties setUp(String type, String table) throws Exception {
		// The type has a string key ID of at most 12 characters, a required NAME of at most 40,
		// and optional HOMEPAGE and ZONE fields, stored in the named table keyed by ID.
		String xml = "<RECORD NAME=\"" + type + "\" TABLE=\"" + table + "\" PRIMARY_KEY=\"ID\">"
			+ "<STRING NAME=\"ID\" MAX_LENGTH=\"12\"/><STRING NAME=\"NAME\" REQUIRED=\"true\" MAX_LENGTH=\"40\"/>"
			+ "<URL NAME=\"HOMEPAGE\"/><TIMEZONE NAME=\"ZONE\"/></RECORD>";
		DataRegistryImpl.getDefaultRegistry().registerRecordType(RecordTest.type(xml));
		// Dropping the table first means each run starts with no rows, because
		// CREATE_TABLES_IF_NECESSARY below makes init create the table again for this type.
		sql("DROP TABLE IF EXISTS " + table);
		Properties p = new Properties();
		p.setProperty("NAME", type + "Source");
		p.setProperty("JDBC_DRIVER_CLASS", "com.mysql.jdbc.Driver");
		p.setProperty("JDBC_URL", URL);
		p.setProperty("USER", USER);
		p.setProperty("PASSWORD", PASSWORD);
		// At most two connections: failedCallsGiveBackTheirConnection depends on this limit to
		// expose a connection that is not given back.
		p.setProperty("CONNECTION_POOL_MINIMUM", "1");
		p.setProperty("CONNECTION_POOL_MAXIMUM", "2");
		p.setProperty("MAX_CACHE_SIZE", "100");
		p.setProperty("CREATE_TABLES_IF_NECESSARY", type);
		// The update checks in storeAgreesWithTheDatabase depend on this setting: an update whose
		// original has already been replaced is refused with ModifiedRecordException.
		p.setProperty("CHECK_CONCURRENT_UPDATE", "true");
		p.setProperty("DEFAULT_RECORD_TYPE", type);
		return p;
	}

	static Connection connect() throws SQLException {
		return DriverManager.getConnection(URL, USER, PASSWORD);
	}

	/**
	 * Each call opens and closes its own connection and statement, so schema changes made here do
	 * not depend on the store's pool.
	 */
	static void sql(String statement) throws SQLException {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.executeUpdate(statement);
		}
	}

	/** The rows of a table as "ID=NAME" strings, in NAME order, read through a connection of its own. */
	static List rows(String table) throws SQLException {
		List result = new ArrayList();
		try (Connection c = connect(); Statement s = c.createStatement();
			 ResultSet rs = s.executeQuery("SELECT ID, NAME FROM " + table + " ORDER BY NAME")) {
			while (rs.next()) {
				result.add(rs.getString(1) + "=" + rs.getString(2));
			}
		}
		return result;
	}

	/**
	 * Builds a new record of the type from the registry exemplar; a null id leaves the key for the
	 * store to assign on insert, as the Bob case shows.
	 */
	static Record person(String type, String id, String name) throws Exception {
		Record rec = DataRegistryImpl.getDefaultRegistry().getExemplar(type);
		rec.setPrimaryKey(id);
		rec.set("NAME", name);
		return rec;
	}

	/** Orders by NAME, descending; sql is its SQL form, or null to sort in Java. */
	static RecordComparator byNameDescending(final String sql) {
		// The comparator swaps a and b to sort in descending order: comparing Ann with Bob
		// evaluates "Bob".compareTo("Ann"), which is positive, so Bob comes first.
		return new RecordComparator() {
			public int compare(Object a, Object b) {
				return ((String)((Record)b).get("NAME")).compareTo((String)((Record)a).get("NAME"));
			}
			public String sqlEquivalent() {
				return sql;
			}
		};
	}

	/**
	 * Keeps the order of the input, so a sorted select can be checked against a plain list of
	 * names.
	 */
	static List names(List recs) {
		List result = new ArrayList();
		for (int i = 0; i < recs.size(); i++) {
			result.add(((Record)recs.get(i)).get("NAME"));
		}
		return result;
	}

	@Test
	public void storeAgreesWithTheDatabase() throws Exception {
		String type = "JdbcStorePerson";
		JDBCBackedRecordSet source = new JDBCBackedRecordSet();
		source.init(setUp(type, "JT_STORE_PERSON"));
		try (Connection c = connect()) {
			// The table exists only because init created it; setUp had dropped it just before.
			assertTrue(SQLUtil.getTableNames(c).contains("jt_store_person"));
		}

		Record ann = person(type, "a1", "Ann");
		ann.set("HOMEPAGE", "http://ann.example/");
		ann.set("ZONE", TimeZone.getTimeZone("Europe/Paris"));
		source.insert(ann);
		Record bob = person(type, null, "Bob");
		bob.set("ZONE", TimeZone.getTimeZone("Asia/Tokyo"));
		source.insert(bob);
		String bobKey = (String)bob.getPrimaryKey();
		assertTrue(bobKey.length() > 0);
		// rows orders by NAME, so Ann comes before Bob whatever key Bob received.
		assertEquals(List.of("a1=Ann", bobKey + "=Bob"), rows("JT_STORE_PERSON"));

		// Clearing the cache makes get read from the database, so the equality check covers the
		// full column round trip, including the ZONE value rebuilt from its ID.
		source.wipeCache();
		Record got = source.get(type, "a1");
		assertEquals(ann, got);
		assertEquals("Europe/Paris", ((TimeZone)got.get("ZONE")).getID());

		assertEquals(List.of(bob), source.select(Predicates.getEqualityPredicate(type, "NAME", "Bob")));
		// A TIMEZONE value is compared in the column's form, the zone's ID.
		Predicate paris = Predicates.getEqualityPredicate(type, "ZONE", TimeZone.getTimeZone("Europe/Paris"));
		assertTrue(paris.sqlEquivalent().endsWith("WHERE ZONE = 'Europe/Paris'"));
		assertEquals(List.of(ann), source.select(paris));
		assertEquals(List.of(bob), source.select(paris.getComplement()));
		// A Java-only filter that drops every row must not leave the type marked as wholly cached.
		source.wipeCache();
		// ClassConstraint has no SQL form, so the store must filter in Java; AntiRecord matches
		// neither row.
		assertEquals(List.of(), source.select(new ClassConstraint(AntiRecord.class)));
		// With a null SQL form the comparator sorts in Java, and both rows must still come back
		// even though the previous select matched none.
		assertEquals(List.of("Bob", "Ann"), names(source.select(new ClassConstraint(DefaultRecord.class),
			byNameDescending(null))));
		// Here the comparator supplies ORDER BY NAME DESC, so the database can do the ordering;
		// both paths must give the same result.
		assertEquals(List.of("Bob", "Ann"), names(source.select(new TypeFilter(type),
			byNameDescending("ORDER BY NAME DESC"))));
		assertNotNull(source.get(type, bobKey));
		assertEquals(2, source.keys().size());
		assertTrue(source.keys().containsAll(List.of("a1", bobKey)));

		Record old = source.get(type, "a1");
		Record anna = old.getMutableCopy();
		anna.set("NAME", "Anna");
		Record late = old.getMutableCopy();
		late.set("NAME", "Annie");
		// After this update old is the replaced version, which is why the next update, also based
		// on old, is refused.
		source.update(old, anna);
		// old was replaced by anna, so an update based on it is refused.
		assertThrows(ModifiedRecordException.class, () -> source.update(old, late));
		Record blank = anna.getMutableCopy();
		blank.set("NAME", "");
		// NAME is required: the update is refused before the database is written.
		assertThrows(MissingDataException.class, () -> source.update(anna, blank));
		// Neither refused update reached the table, which still shows Anna.
		assertEquals(List.of("a1=Anna", bobKey + "=Bob"), rows("JT_STORE_PERSON"));

		source.delete(type, bobKey);
		assertNull(source.get(type, bobKey));
		assertEquals(List.of("a1=Anna"), rows("JT_STORE_PERSON"));
		// A JDBCConnection opened directly rather than taken from the pool; a null predicate
		// counts every row of the type.
		JDBCConnection conn = new JDBCConnection(URL, USER, PASSWORD, true);
		assertEquals(1, conn.selectCount(type, null, false));
		assertEquals(1, conn.selectCount(type, new TypeFilter(type), false));
		assertEquals(0, conn.selectCount(type, Predicates.getEqualityPredicate(type, "NAME", "Bob"), false));
		conn.close();
		// A key that matches no row leaves no statement open.
		final Connection real = connect();
		final List opened = new ArrayList();
		// The proxy passes each call on to the real connection and keeps every Statement it
		// returns, so the test can check afterwards that retrieveValues closed it.
		JDBCConnection watched = new JDBCConnection((Connection)Proxy.newProxyInstance(
			Connection.class.getClassLoader(), new Class[] {Connection.class}, (proxy, m, args) -> {
				Object result = m.invoke(real, args);
				if (result instanceof Statement)
					opened.add(result);
				return result;
			}), null);
		// bobKey was deleted, so no row matches and retrieveValues returns null; exactly one
		// statement was opened, and it must already be closed.
		assertNull(watched.retrieveValues(type, bobKey));
		assertEquals(1, opened.size());
		assertTrue(((Statement)opened.get(0)).isClosed());
		real.close();
		source.close();
		// Dropping the table keeps later runs from finding leftover rows.
		sql("DROP TABLE JT_STORE_PERSON");
	}

	@Test
	public void failedCallsGiveBackTheirConnection() throws Exception {
		String type = "JdbcFailPerson";
		JDBCBackedRecordSet source = new JDBCBackedRecordSet();
		Properties p = setUp(type, "JT_FAIL_PERSON");
		source.init(p);
		source.insert(person(type, "f1", "Fay"));
		// The pool holds two connections and waits when both are busy, so each failed call must
		// give its connection back.
		for (int i = 0; i < 3; i++) {
			// Inserting key f1 a second time breaks the primary key, so the database refuses the
			// insert. Three failures are more than the two pooled connections, so a connection
			// kept by any failed call would leave a later call waiting.
			assertThrows(DataException.class, () -> source.insert(person(type, "f1", "Again")));
			// The pool report ends with the busy count; a count of zero shows the failed call gave
			// its connection back.
			assertTrue(source.pool.getPoolInfo().endsWith("busy      = 0"));
		}
		// The failed inserts left nothing in the store's view: only the original key is listed.
		assertEquals(List.of("f1"), source.keys());
		source.wipeCache();
		assertEquals("Fay", source.get(type, "f1").get("NAME"));
		source.insert(person(type, "f2", "Gus"));
		assertEquals(List.of("f1=Fay", "f2=Gus"), rows("JT_FAIL_PERSON"));
		Record fay = source.get(type, "f1");
		Record fae = fay.getMutableCopy();
		fae.set("NAME", "Fae");
		// The table is dropped outside the source while fay is still cached, so each call below
		// fails only once it reaches the database.
		sql("DROP TABLE JT_FAIL_PERSON");
		// With its table gone, each call fails in the database and still gives its connection back.
		assertThrows(DataException.class, () -> source.update(fay, fae));
		assertTrue(source.pool.getPoolInfo().endsWith("busy      = 0"));
		assertThrows(DataException.class, () -> source.delete(fay));
		assertTrue(source.pool.getPoolInfo().endsWith("busy      = 0"));
		// Clearing the cache makes get go to the missing table instead of returning the cached
		// record.
		source.wipeCache();
		assertThrows(DataException.class, () -> source.get(type, "f1"));
		assertTrue(source.pool.getPoolInfo().endsWith("busy      = 0"));
		source.close();

		// A pool that cannot open a connection reports the database's error.
		p.setProperty("PASSWORD", "wrong");
		p.remove("CREATE_TABLES_IF_NECESSARY");
		JDBCBackedRecordSet refused = new JDBCBackedRecordSet();
		refused.init(p);
		DataException e = assertThrows(DataException.class, () -> refused.get(type, "f1"));
		assertTrue(e.getCause() instanceof SQLException);
	}

	@Test
	public void poolHoldsToItsMaximum() throws Exception {
		// A pool of a single connection whose last argument is false, so a request beyond the
		// maximum throws instead of waiting.
		ConnectionPool refusing = new ConnectionPool(URL, USER, PASSWORD, 1, 1, false);
		JDBCConnection first = refusing.getConnection();
		assertTrue(refusing.getPoolInfo().endsWith("busy      = 1"));
		assertThrows(SQLException.class, () -> refusing.getConnection());
		refusing.release(first);
		// The released connection is handed out again instead of a new one being opened.
		assertSame(first, refusing.getConnection());
		refusing.closeAllConnections();

		// A connection handed to a caller that waited for it counts as busy too.
		final ConnectionPool waiting = new ConnectionPool(URL, USER, PASSWORD, 1, 1, true);
		JDBCConnection held = waiting.getConnection();
		final JDBCConnection[] got = new JDBCConnection[1];
		// The thread blocks in getConnection because the pool's only connection is held.
		Thread t = new Thread(() -> {
			try {
				got[0] = waiting.getConnection();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		// The pause gives the thread time to start waiting before the connection is released.
		Thread.sleep(300);
		waiting.release(held);
		t.join(10000);
		assertSame(held, got[0]);
		// The released connection goes straight to the waiting thread, so the pool still counts
		// one busy connection.
		assertTrue(waiting.getPoolInfo().endsWith("busy      = 1"));
		waiting.closeAllConnections();
	}
}
