package org.syretix;

/**
 * A field whose value refers to a record of another type, named with its data source.
 */
public interface ForeignKeyDescriptor extends FieldDescriptor {

	/** Returns the name of the data source for this foreignKey. */
	public String getDataSourceName();

	/** Returns the name of the record type for this foreignKey. */
	public String getRecordType();
}
