package org.syretix;

import java.util.Comparator;

/**
	An ordering of Records which can also be expressed
	for the underlying data source.
*/
public interface RecordComparator extends Comparator {

	/**
	 @return String which shows the SQL translation for this
	*/
	public String sqlEquivalent();
	
}
