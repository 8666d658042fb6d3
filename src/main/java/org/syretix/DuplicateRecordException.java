package org.syretix;

/**
	Thrown when an attempt is made to insert a record with a unique key
	and the key value already exists.
*/
public class DuplicateRecordException extends DataException {

	/**
	 * No record is attached; DataException receives null.
	 */
	public DuplicateRecordException() {
		super(null, "attempt to insert a duplicate record");
	}

	public DuplicateRecordException(String msg) {
		super(null, msg);
	}
	
	public DuplicateRecordException(Record rec, String msg) {
		super(rec, msg);
	}

}
