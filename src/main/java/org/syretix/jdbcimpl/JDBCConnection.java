package org.syretix.jdbcimpl;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.syretix.DataException;
import org.syretix.DataRegistry;
import org.syretix.DataRegistryImpl;
import org.syretix.FieldDescriptor;
import org.syretix.MissingRecordException;
import org.syretix.Record;
import org.syretix.RecordComparator;
import org.syretix.RecordDescriptor;
import org.syretix.RecordFilter;
import org.syretix.predicates.Predicates;
import org.syretix.predicates.SQLQueryUtil;
import org.syretix.util.Assert;
import org.syretix.util.Logger;
import org.syretix.util.Util;

/**
 * A wrapper class for JDBC connections that integrates transactional behavior
 * and connection pooling.
 */
public class JDBCConnection {
    //~ Instance fields ======================================================

    protected Connection conn;
    /**
     * Null for a connection opened directly; release() then does nothing.
     */
    private ConnectionPool pool; //if pooled - it's a pooled connection else null

    //~ Methods ==============================================================

    /**
     * returns true if the underlying jdbc connection is closed or its state
     * cannot be determined.
     *
     */
    public boolean isClosed() {
        try {
            return conn.isClosed();
        } catch (Exception e) {
            // Any failure while asking counts as closed, so an unknown state is treated like a
            // dead connection.
            return true;
        }
    }

    /**
     * returns all primary keys for a given's table's primary key for a given
     * type
     *
     * @param type an identifier for a record descriptor known to the data
     *        registry.
     * @return a list of all primary keys of a given type
     */
    public List getPrimaryKeys(String type)
        throws IOException, SQLException {
        // Keys come back in the order the database returns them; an empty table gives an empty
        // list.
        List result = new ArrayList();
        DataRegistry reg = DataRegistryImpl.getDefaultRegistry();
        RecordDescriptor metadata = reg.getMetadata(type);
        String tableName = metadata.getTableName();
        FieldDescriptor primaryKeyField = metadata.getPrimaryKeyField();
        String primaryKeyName = primaryKeyField.getName();
        String query = new StringBuffer("SELECT ").append(primaryKeyName)
                                                  .append(" FROM ").append(tableName)
                                                  .toString();
        Statement stmt = conn.createStatement();

        try {
            ResultSet rs = stmt.executeQuery(query);

            while (rs.next()) {
                Object key = rs.getObject(primaryKeyName);
                key = primaryKeyField.convertFromJDBC(key);
                result.add(key);
            }
        } finally {
            stmt.close();
        }

        return result;
    }

    /**
     * closes the underlying jdbc connection
     *
     */
    public void close() {
        try {
            // Failures while closing are ignored and the reference is dropped either way, so this
            // object cannot be used again afterwards.
            conn.close();
        } catch (Exception e) {
        }

        conn = null;
    }

    /**
     * deletes a row in the table that a given record belongs to.
     *
     * @param rec a record to be deleted from the database
     */
    public void performDeletion(Record rec)
        throws SQLException, DataException {
        RecordDescriptor metadata = rec.getMetadata();
        // Only the primary key of rec selects the row; its other field values play no part.
        performDeletion(metadata, rec.getPrimaryKey());
    }

    /***
     * Performs Deletion on a table row corresponding to a type and primary key of a row
     *
     * @param type an identifier for a record descriptor known to the data
     *        registry.
     * @param key The value of the primary key of the row, you want to delete
     *@throws SQLException table exception SQL exception
     *@throws DataException Oreo Data Mapping framework exception
     */
    public void performDeletion(String type, Object key)
        throws SQLException, DataException {
        RecordDescriptor metadata = null;

        try {
            metadata = DataRegistryImpl.getDefaultRegistry().getMetadata(type);
        } catch (Exception ex) {
        }

        performDeletion(metadata, key);
    }

    /**
     * insert a row in the table that a given record belongs to.
     *
     * @param rec a record to be inserted into the database
     */
    public void performInsertion(Record rec)
        throws SQLException {
        // Only immutable records may be inserted, and the assertion is checked before any SQL is
        // prepared.
        Assert.asert(rec.isImmutable());
        RecordDescriptor metadata = rec.getMetadata();
        String query = SQLUtil.buildInsertQuery(rec);
        PreparedStatement pstmt = conn.prepareStatement(query);
        // Parameters are bound from 1 in field-descriptor order, so this order must match the
        // column order of the query from SQLUtil.buildInsertQuery.
        int index = 1;

        try {
            for (Enumeration e = metadata.getFieldDescriptors();
                    e.hasMoreElements();) {
                FieldDescriptor fd = (FieldDescriptor) e.nextElement();
                Object val = fd.convertToJDBC(rec.get(fd));

                // An empty string is stored as SQL NULL, so "" and null cannot be told apart once
                // written.
                if ("".equals(val)) {
                    val = null;
                }

                if (val == null) {
                    // Types.NULL is passed as the type code for every null, whatever the column
                    // type.
                    pstmt.setNull(index++, Types.NULL);
                } else {
                    pstmt.setObject(index++, val);
                }
            }

            int count = pstmt.executeUpdate();
            // Exactly one affected row is required; zero rows or several rows both fail the
            // assertion.
            Assert.asert(count == 1, "We were supposed to have inserted a row here.");
        } finally {
            pstmt.close();
        }
    }

    /**
     * update a row in the table that a given record belongs to.
     *
     * @param rec a record to be updated in the database
     */
    public void performUpdate(Record rec)
        throws SQLException, DataException {
        String query = SQLUtil.buildUpdateQuery(rec);
        PreparedStatement pstmt = conn.prepareStatement(query);
        // Each non-key field fills a SET placeholder in descriptor order and the key is bound last
        // for the WHERE clause. With four fields, one of them the key, indices 1 to 3 take values
        // and index 4 takes the key.
        int index = 1;
        RecordDescriptor metadata = rec.getMetadata();
        FieldDescriptor primaryKeyField = metadata.getPrimaryKeyField();

        try {
            for (Enumeration e = metadata.getFieldDescriptors();
                    e.hasMoreElements();) {
                FieldDescriptor fd = (FieldDescriptor) e.nextElement();

                // Identity comparison, so the descriptor must hand back the same FieldDescriptor
                // instance from both calls.
                if (fd == primaryKeyField) {
                    continue;
                }

                Object val = fd.convertToJDBC(rec.get(fd));

                // Same rule as insertion: an empty string is written as NULL.
                if ("".equals(val)) {
                    val = null;
                }

                if (val == null) {
                    pstmt.setNull(index++, Types.NULL);
                } else {
                    pstmt.setObject(index++, val);
                }
            }

            pstmt.setObject(index, rec.getPrimaryKey());

            int count = pstmt.executeUpdate();

            // A missing row is reported as MissingRecordException, so the assertion below only
            // catches more than one updated row.
            if (count == 0) {
                throw new MissingRecordException(rec,
                    "No record with primary key " + rec.getPrimaryKey());
            }

            Assert.asert(count == 1,
                "We were supposed to have updated at most one row here!");
        } finally {
            pstmt.close();
        }
    }

    /**
     * Retrieves values of the row specified by the given primary key for the
     * table that a given record belongs to.Returns null if row with
     * <code>primaryKey</code> does not exist in the table.
     *
     * @param type an identifier for a record descriptor known to the data
     *        registry.
     * @param primaryKey the primary key of the row to be retrieved.
     * @return a new instance of the record type <code>type</code> with values
     * filled in.
     */
    public Record retrieveValues(String type, Object primaryKey)
        throws SQLException {
        RecordDescriptor metadata = null;

        try {
            metadata = DataRegistryImpl.getDefaultRegistry().getMetadata(type);
        } catch (Exception ex) {
        }

        // The key column name is followed directly by "= ?", giving for example "SELECT * FROM T
        // WHERE ID= ?".
        String query = new StringBuffer("SELECT * FROM ")
                           .append(metadata.getTableName()).append(" WHERE ")
                           .append(metadata.getPrimaryKeyField().getName())
                           .append("= ?").toString();
        PreparedStatement pstmt = conn.prepareStatement(query);

        try {
            pstmt.setObject(1, primaryKey);

            ResultSet rs = pstmt.executeQuery();

            // No matching row yields null rather than an exception.
            if (!rs.next()) {
                return null;
            }

            // Only the first matching row is read into the record.
            Record rec = metadata.newRecord();
            SQLUtil.fillRecordFromResultSet(rec, rs);

            return rec;
        } finally {
            pstmt.close();
        }
    }

    /**
     * retrives all rows in table described by a given record type whose values
     * correspond to a representation of filter and ordered according to the
     * representation of comparator.
     *
     * @param recordType an identifier for a record descriptor known to the data
     *        registry.
     * @param filter if non-null, only those records for which it returns true
     *        will be contained in the output list.
     * @param comparator if non-null, the output list will be ordered according
     *        to it.
     * @param doubleQuoteLiteral if true, <code>Util.toDoubleQuoteLiteral</code>
     *        is applied to the generated sql query before execution.
     * @return a list containing all records satisfying the search criteria.
     */
    public List selectRecords(String recordType, RecordFilter filter,
        RecordComparator comparator, boolean doubleQuoteLiteral)
        throws SQLException, IOException {
        // A null filter is replaced so the code below can call it without null checks.
        if (filter == null) {
            filter = Predicates.NULL_FILTER;
        }

        boolean postFilter = false;
        RecordDescriptor metadata = DataRegistryImpl.getDefaultRegistry()
                                                    .getMetadata(recordType);
        // A filter's SQL form, when present, is used as the whole query and not as a WHERE
        // fragment.
        String query = filter.sqlEquivalent();
        String orderBy = (comparator == null) ? null
                                              : comparator.sqlEquivalent();

        // Filters without a SQL form fetch the entire table and are then applied in Java to each
        // record.
        if (query == null) {
            query = new StringBuffer("SELECT * FROM ")
                        .append(metadata.getTableName()).toString();
            postFilter = true;
        }

        // The comparator's SQL text is appended after a single space, so it must be a complete
        // clause such as an ORDER BY.
        if (orderBy != null) {
            query = new StringBuffer().append(query).append(' ').append(orderBy)
                                      .toString();
        }

        // Applied last so the conversion also covers the ordering text.
        if (doubleQuoteLiteral) {
            query = Util.toDoubleQuoteLiteral(query);
        }

        Statement stmt = conn.createStatement();
        List result = new ArrayList();

        try {
            ResultSet rs = stmt.executeQuery(query);

            while (rs.next()) {
                Record rec = metadata.newRecord();
                SQLUtil.fillRecordFromResultSet(rec, rs);

                if (!postFilter || filter.accept(rec)) {
                    result.add(rec);
                }
            }
        } finally {
            stmt.close();
        }

        // Only comparators without a SQL form sort in memory; otherwise the database order is
        // kept.
        if ((comparator != null) && (comparator.sqlEquivalent() == null)) {
            Collections.sort(result, comparator);
        }

        return result;
    }

    /**
     * number of rows in table described by a given record type whose values
     * correspond to a representation of filter.
     *
     * @param recordType an identifier for a record descriptor known to the data
     *        registry.
     * @param filter if non-null, its sql equivalent restricts the rows that
     *        are counted.
     * @param doubleQuoteLiteral if true, <code>Util.toDoubleQuoteLiteral</code>
     *        is applied to the generated sql query before execution.
     * @return number of records satisfying the search criteria.
     */
    public int selectCount(String recordType, RecordFilter filter,
        boolean doubleQuoteLiteral) throws SQLException, IOException {
        if (filter == null) {
            filter = Predicates.NULL_FILTER;
        }

        RecordDescriptor metadata = DataRegistryImpl.getDefaultRegistry()
                                                    .getMetadata(recordType);
        // Unlike selectRecords, the filter's SQL goes through SQLQueryUtil.where and is appended
        // after " WHERE" with no added space.
        String query = filter.sqlEquivalent();

        // Without a SQL form, or with one that has no WHERE clause (a TypeFilter), the count covers
        // every row of the table; the filter is not applied in Java here.
        if (!Util.hasContent(SQLQueryUtil.where(query))) {
            query = new StringBuffer("SELECT COUNT(*) AS COUNT FROM ")
                        .append(metadata.getTableName()).toString();
        } else {
            query = new StringBuffer("SELECT COUNT(*) AS COUNT FROM ")
                        .append(metadata.getTableName()).append(" WHERE")
                        .append(SQLQueryUtil.where(query)).toString();
        }

        if (doubleQuoteLiteral) {
            query = Util.toDoubleQuoteLiteral(query);
        }

        Statement stmt = conn.createStatement();
        int result;

        try {
            ResultSet rs = stmt.executeQuery(query);
            // COUNT(*) always yields exactly one row, so the result of next() is not checked.
            rs.next();

            // Read through the alias COUNT given in the query.
            result = rs.getInt("COUNT");
        } finally {
            stmt.close();
        }

        return result;
    }

    public void rollback() throws DataException {
        // Only valid in manual-commit mode.
        Assert.asert(!autocommits());

        try {
            conn.rollback();
        } catch (SQLException se) {
            throw new DataException(null, se);
        }
    }

    public void commit() throws DataException {
        // Only valid in manual-commit mode.
        Assert.asert(!autocommits());

        try {
            conn.commit();
        } catch (SQLException se) {
            throw new DataException(null, se);
        }
    }

    public void release() {
        // Unpooled connections stay open here and must be closed by the caller.
        if (pool != null) {
            pool.release(this);
        }
    }

    public boolean autocommits() {
        try {
            // A failure to read the mode is rethrown through Assert.rethrow rather than reported
            // as either mode.
            return conn.getAutoCommit();
        } catch (Exception e) {
            Assert.rethrow(e);
        }

        return false;
    }

    /**
     * deletes a row in the table that a given record type belongs to.
     *
     * @param metadata a record descriptor corresponding to the type of the row
     *        that is to be deleted from the database.
     */
    private final void performDeletion(RecordDescriptor metadata, Object key)
        throws SQLException, DataException {
        FieldDescriptor primaryKeyField = metadata.getPrimaryKeyField();
        String query = new StringBuffer("DELETE FROM ")
                           .append(metadata.getTableName()).append(" WHERE ")
                           .append(primaryKeyField.getName()).append("= ?")
                           .toString();
        PreparedStatement pstmt = conn.prepareStatement(query);

        try {
            // The key is converted to its JDBC form before binding.
            pstmt.setObject(1, primaryKeyField.convertToJDBC(key));

            int count = pstmt.executeUpdate();

            // Zero deleted rows means no row had this key.
            if (count == 0) {
                throw new MissingRecordException(new StringBuffer(
                        "No record with primary key ").append(key).toString());
            }

            // More than one deleted row is only logged at level 3; the rows stay deleted and no
            // exception is thrown.
            if (count > 1) {
                Logger.log(
                    "This is supposed to be a primary key and hence, have at most one record with a given field value.",
                    Logger.LOG_WARN);
            }
        } finally {
            pstmt.close();
        }
    }

    /**
     * constructs an instance of a JDBCConnection representing a live connection
     * to a jdbc source specified by the given parameters. not maintained by a
     * connection pool.
     *
     * @param jdbcURL a driver specific jdbc url describing the database to
     *        connect to.
     * @param userID is used together with jdbcURL to instantiate the jdbc
     *        connection. if null, the connection is made with jdbcURL alone.
     * @param password is used together with jdbcURL to instantiate the jdbc
     *        connection.
     * @param autoCommit true means autocommit mode, false means transaction
     *        (manual commit/rollback) mode
     */
    public JDBCConnection(String jdbcURL, String userID, String password,
        boolean autoCommit) {
        try {
            // A null userID connects with the URL alone and the password is not used.
            if (userID != null) {
                conn = DriverManager.getConnection(jdbcURL, userID, password);
            } else {
                conn = DriverManager.getConnection(jdbcURL);
            }
        } catch (Exception e) {
            // Connection failures are rethrown through Assert.rethrow.
            Assert.rethrow(e);
        }

        // JDBC connections start in auto-commit mode, so only the false case needs a call.
        if (!autoCommit) {
            try {
                conn.setAutoCommit(autoCommit);
            } catch (SQLException se) {
                // Failure to switch is only logged; the connection may then still autocommit,
                // which autocommits() will report.
                Logger.log(
                    new StringBuffer(
                        "failure to set autocommit to: ").append(autoCommit)
                                                         .toString(),
                    Logger.LOG_WARN);
            }
        }
    }

    /**
     * constructs an instance of a JDBCConnection representing the given
     * connection and pool.
     *
     * @param conn a connection to a jdbc source.
     * @param pool if non-null, the pool this connection is returned to upon
     *        release.
     */
    public JDBCConnection(Connection conn, ConnectionPool pool) {
        // A non-null pool means release() returns this connection to that pool.
        this.conn = conn;
        this.pool = pool;
    }
}
