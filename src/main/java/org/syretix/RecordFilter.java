package org.syretix;

import java.io.Serializable;

/**
	Criteria which determines whether any particular Record
	should be selected.  Kind of like an SQL WHERE clause.
*/
public interface RecordFilter extends Serializable {
	
	/**
		Returns true if the given record passes this filter.
	*/
	public boolean accept(Record rec);
	
	/**
	 * The record type this filter applies to.
	 */
	public String recType();
	
	/**
	 @return String which shows the SQL translation for this filter
	*/
	public String sqlEquivalent();
	
}
