package org.syretix.ref;

import org.syretix.Record;

/**
	A Record which stands for another one.
*/
public interface RecordPointer extends Record {

	/**
		Returns the record this one points at.
	*/
	public Record getUnderlyingRecord();

}
