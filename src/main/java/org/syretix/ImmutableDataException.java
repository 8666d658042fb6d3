package org.syretix;

/**
	Thrown whenever an attempt is made to change the contents
	of a record that is considered immutable data.
*/
public class ImmutableDataException extends RuntimeException {

	/**
	 * Stays null when built from a message alone, so getRecord may return null.
	 */
	private Record rec;

	/**
		Returns the record that is immutable.
	*/
	public Record getRecord() {
		return rec;
	}

	public ImmutableDataException(Record rec) {
		super("cannot change an immutable record");
		this.rec = rec;
	}

	public ImmutableDataException(String msg) {
		super(msg);
	}
	
	public ImmutableDataException() {
		this("Cannot change an immutable record");
	}

}
