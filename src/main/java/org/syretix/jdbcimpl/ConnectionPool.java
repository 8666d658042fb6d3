package org.syretix.jdbcimpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Stack;

/**
 * Hands out JDBCConnection wrappers for one URL and account. Free connections sit on
 * availableConnections and handed-out ones on busyConnections, and the total of both stacks is
 * held to maxConnections when a new connection is needed.
 */
public class ConnectionPool {
    private int minConnections;
    private int maxConnections;
    private int threadsWaiting;
    private boolean waitIfBusy;
    private Stack availableConnections;
    private Stack busyConnections;

    protected String jdbcURL;
    protected String userID;
    protected String password;

    /**
     * Because the method is synchronized, wait() gives up the pool monitor, so release() can run
     * while callers are blocked here.
     */
    public synchronized JDBCConnection getConnection() throws SQLException {

        JDBCConnection conn = getFirstAvailableOpenConnection();

        if (conn == null) {
            // No available open connections

            if ((availableConnections.size() + busyConnections.size()) >=
                maxConnections) {
                // All connections are busy

                if (waitIfBusy) {
                    while (conn == null) {
                        try {
                            threadsWaiting++;
                            wait();
                        }
                        catch (InterruptedException ie) {
                            // An interrupted caller stops waiting, keeps its interrupt status and
                            // gets no connection.
                            threadsWaiting--;
                            Thread.currentThread().interrupt();
                            throw new SQLException(
                                "interrupted while waiting for a connection.", ie);
                        }
                        // Waking does not guarantee a free connection, because notifyAll wakes
                        // every waiter. Each one searches again and waits again if it finds
                        // nothing.
                        conn = getFirstAvailableOpenConnection();
                        threadsWaiting--;
                    }
                }
                else {
                    throw new SQLException("maximum connections reached.");
                }
            }
            else {
                // We can create another connection
                conn = makeNewConnection(); // may throw SQLException...
            }
        }

        // Every connection handed out, taken or new, counts as busy until released.
        busyConnections.push(conn);
        return conn;
    }

    public synchronized void release(JDBCConnection connection) {
        busyConnections.removeElement(connection);
        availableConnections.push(connection);

        // With nobody waiting, free connections are closed until only minConnections remain. For
        // example, with min 4 and 6 free, two are closed.
        if (threadsWaiting <= 0) {
            // Close the surplus connections
            while (availableConnections.size() > minConnections) {
                JDBCConnection conn = (JDBCConnection)availableConnections.pop();
                conn.close();
            }
        }
        else
            notifyAll();
    }

    /**
     * Pops until it finds an open connection. Any closed ones it pops are dropped from the pool.
     * Returns null once the stack is empty.
     */
    private final JDBCConnection getFirstAvailableOpenConnection() {
        JDBCConnection conn;
        do {
            if (availableConnections.isEmpty()) {
                return null;
            }
            else {
                conn = (JDBCConnection)availableConnections.pop();
            }
        } while (conn.isClosed());

        return conn;
    }

    protected JDBCConnection makeNewConnection() throws SQLException {
        Connection conn;

        // A null userID selects the URL-only overload, for URLs that carry their own credentials.
        if (userID != null) {
            conn = DriverManager.getConnection(jdbcURL, userID, password);
        }
        else {
            conn = DriverManager.getConnection(jdbcURL);
        }

        return new JDBCConnection(conn, this);
    }

    public synchronized void closeAllConnections() {
        while (!availableConnections.isEmpty())
            ((JDBCConnection)availableConnections.pop()).close();

        while (!busyConnections.isEmpty())
            ((JDBCConnection)busyConnections.pop()).close();

        // Fresh stacks leave the pool empty but usable. Later calls open new connections.
        availableConnections = new Stack();
        busyConnections  = new Stack();
    }

    public synchronized String getPoolInfo() {
        return new StringBuffer("Pool: ")
            .append(jdbcURL)
            .append("\n  -available = ")
            .append(availableConnections.size())
            .append("\n  -busy      = ")
            .append(busyConnections.size())
            .toString();
    }

    private final void initStacks() {
        availableConnections = new Stack();
        busyConnections = new Stack();
    }

    /**
     * Constructor. This creates a connection pool.
     * @param jdbcURL The JDBC URL to be used by the connection
     * @param userID the user's ID.
     * @param password the user's password.
     * @param minConnections the minimum number of connection managed by this pool
     * @param maxConnections the maxium number of connection managed by this pool
     * @param waitIfBusy if true, the getConnection method will wait for a connection to be returned.
     * @throws SQLException if failed to connect successfully
     */
    public ConnectionPool(
            String jdbcURL, String userID, String password,
            int minConnections, int maxConnections, boolean waitIfBusy
            ) throws SQLException {

        initStacks();

        this.minConnections = minConnections;
        this.maxConnections = maxConnections;
        this.waitIfBusy = waitIfBusy;

        this.jdbcURL = jdbcURL;
        this.userID = userID;
        this.password = password;

        // This caps only the number of connections opened below. The minConnections field keeps
        // the value that was passed in.
        if (minConnections > maxConnections) {
            minConnections = maxConnections;
        }

        for (int i = 0; i < minConnections; i++) {
            availableConnections.push(makeNewConnection());
        }
    }
}

/* EOF */
