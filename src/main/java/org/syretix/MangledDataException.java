package org.syretix;

/** 
	Thrown whenever data does not fit it's ensconcing record.
*/
public class MangledDataException extends DataException {

	/**
	 * Delegates with a null record, so the message is the only context.
	 */
	public MangledDataException(String msg) {
		this(null, msg);
	}

	public MangledDataException(Record rec, String msg) {
		super(rec, msg);
	}

}
