package org.syretix;

/**
	Thrown whenever a field does not belong to the record's metadata,
	e.g. when using a fieldname that does not fit the current metadata.
*/
public class InvalidFieldException extends RuntimeException {

	/**
	 * Stays null when the message-only constructor is used.
	 */
	private Record rec;

	public InvalidFieldException(String msg) {
		super(msg);
	}

	public InvalidFieldException(Record rec, String msg) {
		super(msg);
		this.rec = rec;
	}

}
