package org.syretix;

/**
	Thrown whenever a Record has been modified by another thread
	or process, e.g. while two or more threads are trying to modify
	the same data.
*/
public class ModifiedRecordException extends DataException {

	/**
	 * No record is attached; the message names a change made by another thread or process.
	 */
	public ModifiedRecordException() {
		super(null, "The data has been modified by another thread or process.");
	}

	public ModifiedRecordException(String msg) {
		super(null, msg);
	}

	public ModifiedRecordException(Record rec, String msg) {
		super(rec, msg);
	}

}
