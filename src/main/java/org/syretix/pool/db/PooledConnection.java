package org.syretix.pool.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import org.syretix.pool.Resource;
import org.syretix.pool.ResourceException;

/**
 * Resource around one java.sql.Connection, opened in initialize from the pool's creation
 * properties and closed by terminate.
 */
public class PooledConnection implements Resource {

	/**
	 * Property keys read by initialize.
	 */
	public static final String JDBC_DRIVER_PROPERTY = "jdbcDriver";
	public static final String JDBC_URL_PROPERTY = "jdbcURL";
	public static final String JDBC_TEST_PROPERTY = "jdbcTest";
	
	private Connection _connection;
	private String _testQuery;
	
	/**
	 * Loads the jdbcDriver class, then opens a connection to jdbcURL. Null props
	 * or a missing jdbcTest throw ResourceException before any connection is opened.
	 */
	public void initialize(Properties props) throws ResourceException {
		
		if(props == null) {
			throw new ResourceException("Null properties not allowed.");
		}// end of if()
		
		String driver = props.getProperty(JDBC_DRIVER_PROPERTY);
		String url = props.getProperty(JDBC_URL_PROPERTY);
		_testQuery = props.getProperty(JDBC_TEST_PROPERTY);
		
		// The query is mandatory because isValid runs it.
		if(_testQuery == null) {
			throw new ResourceException("Null test query not allowed.");
		}// end of if()
		
		try {
			Class.forName(driver);
			_connection = DriverManager.getConnection(url);
		} catch(Throwable t) {
			throw new ResourceException(t.getMessage());
		}// end-catch()
		
	}// end of initialize()
	
	public void terminate() throws ResourceException {
		try {
			_connection.close();
		} catch(Throwable t) {
			throw new ResourceException(t.getMessage());
		}// end-catch()
	}// end of terminate()
	
	/**
	 * Runs the test query. False once the connection is closed, since the query then fails, or
	 * when the query fails otherwise, so this method never throws.
	 */
	public boolean isValid() throws ResourceException {
		
		boolean answer = true;
		PreparedStatement pStmt = null;
		
		try {
			pStmt = _connection.prepareStatement(_testQuery);
			// Closing the statement in finally closes its result set too.
			pStmt.executeQuery();
		} catch(Throwable t) {
			answer = false;
		} finally {
			try {
				if(pStmt != null) {
					pStmt.close();
				}// end of if()
			} catch(Throwable t) {
				// just continue
			}// end-catch()
		}// end-finally
		
		return answer;
		
	}// end of isValid()
	
	/**
	 * Clears the warnings the last borrower left. Its statements are its own to close, and this
	 * wrapper offers no way to change the connection's settings, so nothing else carries over.
	 */
	public void recycle() throws ResourceException {
		try {
			_connection.clearWarnings();
		} catch(SQLException ex) {
			throw new ResourceException(ex.getMessage());
		}// end-catch()
	}// end of recycle()
	
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return _connection.prepareStatement(sql);
	}// end of prepareStatement()
	
	/**
	 * Throws ResourceException under the same rules as initialize.
	 */
	public PooledConnection(Properties props) throws ResourceException {
		initialize(props);
	}// end of parameterized constructor
	
}// end of class
