package org.syretix.jdbcimpl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.syretix.FieldDescriptor;
import org.syretix.Record;
import org.syretix.RecordDescriptor;
import org.syretix.util.Logger;
import org.syretix.util.Util;

/**
 * Static helpers that build the SQL for a record type and move values
 * between records and result sets. Queries take their values as parameters,
 * in field-descriptor order.
 */
public class SQLUtil {
    //~ Methods ==============================================================

    /**
     * builds the insert query for the table of a given record, for example
     * "INSERT INTO PERSON (ID, NAME) VALUES (?, ?)".
     *
     * @param rec a record of the type to be inserted.
     * @return the query, with one parameter per field in descriptor order.
     */
    public static String buildInsertQuery(Record rec) {
        RecordDescriptor metadata = rec.getMetadata();
        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();

        for (Enumeration e = metadata.getFieldDescriptors();
                e.hasMoreElements();) {
            FieldDescriptor fd = (FieldDescriptor) e.nextElement();

            if (columns.length() > 0) {
                columns.append(", ");
                values.append(", ");
            }

            columns.append(fd.getName());
            values.append('?');
        }

        return new StringBuffer("INSERT INTO ").append(metadata.getTableName())
                                                .append(" (").append(columns)
                                                .append(") VALUES (")
                                                .append(values).append(')')
                                                .toString();
    }

    /**
     * builds the update query for the table of a given record, for example
     * "UPDATE PERSON SET NAME = ? WHERE ID = ?".
     *
     * @param rec a record of the type to be updated.
     * @return the query, with one parameter per non-key field in descriptor
     *         order and the key parameter last.
     */
    public static String buildUpdateQuery(Record rec) {
        RecordDescriptor metadata = rec.getMetadata();
        FieldDescriptor primaryKeyField = metadata.getPrimaryKeyField();
        StringBuffer query = new StringBuffer("UPDATE ").append(metadata.getTableName())
                                                         .append(" SET ");
        boolean first = true;

        for (Enumeration e = metadata.getFieldDescriptors();
                e.hasMoreElements();) {
            FieldDescriptor fd = (FieldDescriptor) e.nextElement();

            // Same identity test as JDBCConnection.performUpdate, so both skip the same field.
            if (fd == primaryKeyField) {
                continue;
            }

            if (!first) {
                query.append(", ");
            }

            first = false;
            query.append(fd.getName()).append(" = ?");
        }

        return query.append(" WHERE ").append(primaryKeyField.getName())
                    .append(" = ?").toString();
    }

    /**
     * sets each field of a given record from the column of the same name in
     * the current row of a result set.
     *
     * @param rec a mutable record to be filled in.
     * @param rs a result set positioned on the row to be read.
     */
    public static void fillRecordFromResultSet(Record rec, ResultSet rs)
        throws SQLException {
        for (Enumeration e = rec.getMetadata().getFieldDescriptors();
                e.hasMoreElements();) {
            FieldDescriptor fd = (FieldDescriptor) e.nextElement();
            rec.set(fd, fd.convertFromJDBC(rs.getObject(fd.getName())));
        }
    }

    /**
     * returns the names of the tables of the database a connection is
     * attached to, in lower case.
     *
     * @param conn a connection to a jdbc source.
     * @return a list of lower-cased table names.
     */
    public static List getTableNames(Connection conn)
        throws SQLException {
        List result = new ArrayList();
        DatabaseMetaData dbmd = conn.getMetaData();
        ResultSet rs = dbmd.getTables(null, null, "%", new String[] { "TABLE" });

        while (rs.next()) {
            result.add(rs.getString("TABLE_NAME").toLowerCase());
        }

        rs.close();

        return result;
    }

    /**
     * creates the table of a given record type, with a column of each
     * field's sql type (VARCHAR(255) for a field that has none) and the key
     * field as primary key.
     *
     * @param conn a connection to a jdbc source.
     * @param metadata the record type whose table is to be created.
     */
    public static void createTable(Connection conn, RecordDescriptor metadata)
        throws SQLException {
        StringBuffer query = new StringBuffer("CREATE TABLE ").append(metadata.getTableName())
                                                               .append(" (");

        for (Enumeration e = metadata.getFieldDescriptors();
                e.hasMoreElements();) {
            FieldDescriptor fd = (FieldDescriptor) e.nextElement();
            String sqlType = fd.getSQLType();

            if (!Util.hasContent(sqlType)) {
                sqlType = "VARCHAR(255)";
            }

            query.append(fd.getName()).append(' ').append(sqlType).append(", ");
        }

        query.append("PRIMARY KEY (")
             .append(metadata.getPrimaryKeyField().getName()).append("))");

        Logger.log(query.toString(), Logger.LOG_INFO);

        Statement stmt = conn.createStatement();
        stmt.executeUpdate(query.toString());
        stmt.close();
    }
}
