package org.syretix;

/**
	Thrown whenever data is considered not valid.
*/
public class InvalidDataException extends DataException {

	/**
		Creates an InvalidDataException with just an error message.
	*/
	public InvalidDataException(String msg) {
		// No record is attached; DataException receives null.
		super(null, msg);
	}

	/**
		Creates an InvalidDataException with specified record and error message.
	*/
	public InvalidDataException(Record rec, String msg) {
		super(rec, msg);
	}

}
