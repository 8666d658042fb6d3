package org.syretix;

/**
	Thrown whenever a record can't be found for a given key.
*/
public class MissingRecordException extends DataException {

	/**
	 * Carries an empty message and no record.
	 */
	public MissingRecordException() {
		super(null, "");
	}

	public MissingRecordException(String msg) {
		super(null, msg);
	}

	public MissingRecordException(Record rec, String msg) {
		super(rec, msg);
	}

}
