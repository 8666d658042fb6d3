package org.syretix;

import java.io.Serializable;
import java.util.Locale;

import org.syretix.xml.HierarchicalHandler;

/**
 * Describes one field of a record type. DefaultRecord passes values through getCopy on both set
 * and get.
 */
public interface FieldDescriptor extends Serializable {

	/** Returns the name of the field, not the localization. */
	public String getName();

	/** Returns the Java type of the field. */
	public Class getJavaType();

	public String getSQLType();

	public String getLocalizedName(Locale l);

	public boolean isRequired();

	/**
	 * rec is the record the value is meant for. A string that cannot be converted is reported as
	 * DataException.
	 */
	public Object getObjectFromString(Record rec, String value) throws DataException;

	/**
	 * The reverse of getObjectFromString for a value of this field.
	 */
	public String valueToString(Object value) throws DataException;

	/** Returns a copy of the given field value. */
	public Object getCopy(Object value);

	/** Returns the value for a field as a normalized string. */
	public String normalize(String src);

	/**
	 * @param value
	 * @throws DataException if the value is invalid
	 */
	public void checkValidValue(Record rec, Object value) throws DataException;

	/**
	 * Returns true it this field is a member of the given record,
	 * or false otherwise.
	 */
	public boolean isFieldOf(Record rec);

	/** Returns the default Java instance for the field's type. */
	public Object defaultValue();
	
	/** Converts the given value to a type appropriate for storage via jdbc. */
	public Object convertToJDBC(Object value);
	
	/** Converts the given value, stored with jdbc, to a type native to java. */
	public Object convertFromJDBC(Object value);

	/** Create a SAX handler to parse the field's value */
	public HierarchicalHandler createSAXHandler(HierarchicalHandler parent, Record rec);

	/**
	 * Returns a custom property of the field, looked up by key.
	 */
	public String getProperty(String key);
}
