package org.syretix;

import java.util.List;

/**
	Record represents an object made from a collection of fields
	with their values.  This is the main base unit of data, for example,
	one row in a database table would be represented as a Record.
	<p>
	@see AbstractRecord abstract implementation of this data structure interface.
	@see DefaultRecord the default implementation of this data structure interface.
*/

public interface Record {

/////////////// TreeNode Methods ////////////////

	/** Gets the current type this record is built on top of. */
	public String getType();

		/**
				@return the key used to identify this Record within it's DataSource
		*/
		public Object getPrimaryKey();
		
		/** Sets the key used to identify this Record. */
		public void setPrimaryKey(Object key);
		
		/** Returns a Record that is mutable (i.e. and owned by the caller). */
		public Record getMutableCopy();
		
		/** Indicates if the record's field values are not allowed to change. */
		public boolean isImmutable();

		/**
				Returns true if the record's timestamp does
				not reflect that of the DataSource's timestamp.
		*/
		public boolean isStale();
		
	/**
	 * Designates that the Record is frozen 
	 * (i.e. should not be altered).
	 */
	public void freeze() throws DataException;
	
	
	
/////////////// TreeNode Field Methods ////////////////
		/**
				@return the RecordDescriptor describing the fields of this Record
		*/
		public RecordDescriptor getMetadata();

		
	/**
	 * Returns the value of the field with the given name. InvalidFieldException covers names that
	 * do not fit the current metadata, and copyFieldsByName skips such fields.
	 */
	public Object get(String field);
	
	/**
	 * Same as get(String), but keyed by descriptor. DefaultRecord hands back the descriptor's
	 * getCopy of the stored value, not the stored object.
	 */
	public Object get(FieldDescriptor fd);
	
	/**
		Sets the value of the given field.
	*/
	public void set(FieldDescriptor fd, Object value);
	
	/**
		Sets the value of the field with the given name.
	*/
	public void set(String field, Object value);

	/**
		Resets all field values to unknowns/null.
	*/
	public void clearFields();

	/** 
			Sets the metadata describing the fields of this Record.
	*/
	public void setMetadata(RecordDescriptor metadata);

// convenience shortcuts

	/**
	 * Returns the Record currently storing this Record (e.g. if this
	 * Record is detailing out a particular Record in a collection).
	 * @exception MissingContextException if this Record is "local"
	 */
	public Record getParent() throws MissingContextException;

	/**
	 * Returns a List of Records collected under this one.
	 * @exception MissingContextException if this Record is "local"
	 */
	public List getChildren() throws MissingContextException;

	/**
	 * @return true if this record is the topmost record.
	 */
	public boolean isRootElement() throws MissingContextException;

	/**
	 * Returns true if this Record has children.
	 */
	public boolean hasChildren() throws MissingContextException;
	
}
