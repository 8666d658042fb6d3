/*
 * Checks PooledConnection against a live database. A connection answers a prepared query, recycle
 * keeps it valid and terminate makes it invalid. isValid depends on the configured test query: a
 * query that fails makes it false, and leaving the query out makes construction throw. The props
 * helper builds the driver, URL and optional test-query properties.
 */
package org.syretix.pool.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.syretix.pool.ResourceException;

/**
 * Needs the local MariaDB of stubs/mariadb.sh (database OREO, table TEST_USERS).
 */
public class PooledConnectionTest {

	static final String URL = "jdbc:mysql://127.0.0.1/OREO?user=exampleuser&password=PASSWORD_PLACEHOLDER";

	static Properties props(String url, String test) {
		Properties props = new Properties();
		props.setProperty(PooledConnection.JDBC_DRIVER_PROPERTY, "org.gjt.mm.mysql.Driver");
		props.setProperty(PooledConnection.JDBC_URL_PROPERTY, url);
		// A null test query is not set at all, which is the case that makes the constructor throw.
		if(test != null) {
			props.setProperty(PooledConnection.JDBC_TEST_PROPERTY, test);
		}
		return props;
	}

	@Test
	public void connectionQueriesStaysValidWhenRecycledAndFailsAfterTerminate() throws Exception {
		// The test query uses existing columns, so isValid passes.
		PooledConnection conn = new PooledConnection(props(URL, "select test_user_id from TEST_USERS where test_user_id=0"));
		assertTrue(conn.isValid());
		PreparedStatement pStmt = conn.prepareStatement("select last_name from TEST_USERS where test_user_id=?");
		pStmt.setInt(1, 1);
		ResultSet results = pStmt.executeQuery();
		assertTrue(results.next());
		assertEquals("Adams", results.getString("last_name"));
		pStmt.close();
		conn.recycle();
		assertTrue(conn.isValid());
		conn.terminate();
		assertFalse(conn.isValid());
	}

	@Test
	public void failingTestQueryMissingTestQueryAndRefusedLogin() throws Exception {
		PooledConnection conn = new PooledConnection(props(URL, "select no_such_column from TEST_USERS"));
		// The test query names a column that does not exist, so isValid is false even though the
		// connection opened.
		assertFalse(conn.isValid());
		conn.terminate();
		// Without a test query the constructor throws ResourceException.
		assertThrows(ResourceException.class, () -> new PooledConnection(props(URL, null)));
		// The URL as it was before the ';' slip was mended: the login is refused.
		assertThrows(ResourceException.class, () -> new PooledConnection(
				props(URL.replace('&', ';'), "select 1")));
	}

}
