package org.syretix;

/** 
	Thrown whenever an operation requires data that is not currently available.
	This might include fields that are required, or records that must exist.
*/
public class MissingDataException extends DataException {

	/**
	 * No record is attached; DataException receives null.
	 */
	public MissingDataException(String msg) {
		super(null, msg);
	}

	public MissingDataException(Record rec, String msg) {
		super(rec, msg);
	}

}
