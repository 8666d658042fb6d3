package org.syretix;

import java.io.Serializable;
import java.util.Enumeration;

import org.syretix.metadata.XMLRecordHandler;
import org.syretix.xml.HierarchicalHandler;
import org.xml.sax.XMLReader;

/**
	Describes the fields of a record type.
	<br>
	Provides access to the contained FieldDescriptor objects by name and index,
	as well as indexOf.
	
	@see Record
*/
public interface RecordDescriptor extends Serializable {

	/**
	 * @return the custom property associated with a Record's metadata if any.
	 */
	public String getProperty(String key);
	
////// Convenience Methods ////////
	
		/**
			Returns the class used to wrap Records of this type for presentation.
		*/
	public Class getPresentationWrapperClass();

		/**
			Returns the Record class that is intended to be instantiated
			for this RecordDescriptor.
		*/
	public Class getRecordClass();
	
		/** Creates a new Record instance. */
	public Record newRecord();

		/** Returns the name of the associated table. */
	public String getTableName();

		/**
			Returns a SAX handler for this record.
		*/
	public XMLRecordHandler createSAXHandler(HierarchicalHandler parent, Record rec, boolean root);

		/**
			Returns a SAX handler for this record.
		*/
	public XMLRecordHandler createSAXHandler(XMLReader parent, Record rec, boolean root);
	
	
		/**
		 * @param fieldName any legal field instance name to return
		 * @see #getField(int)
		 * @see #indexOf
		 */
	public FieldDescriptor getField(String fieldName);
	
		/**
		 * @param i is the index the field is situated at
		 * @see #getField(String)
		 */
	public FieldDescriptor getField(int i);

		/**
		 * Returns the descriptor of the field holding the record's primary key, the value a Record
		 * uses to identify itself within its data source through getPrimaryKey and setPrimaryKey.
		 * Like the other getField methods, it gives a FieldDescriptor whose name, type and
		 * conversions apply to that key.
		 */
		public FieldDescriptor getPrimaryKeyField();
	
		/**
		 * @param field any legal field name
		 * @see #getField
		 */
	public int indexOf(String field);
	
	/** Return the total number of fields. */
	public int size();
	
	/** Retrieves the field descriptors for the fields in this descriptor. */
	public Enumeration getFieldDescriptors();
	
	/** Returns the type that the metadata applies to. */
	public String getType();

}
