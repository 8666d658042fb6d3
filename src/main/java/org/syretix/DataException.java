package org.syretix;

import java.io.IOException;

/**
	The checked exception of the data layer. It carries the Record
	involved, when there is one, and the exception it wraps, if any.
*/
public class DataException extends IOException {

	/**
	 * May stay null when no single record is involved.
	 */
	private Record rec;

	public DataException(Record rec, String msg) {
		super(msg);
		this.rec = rec;
	}

	public DataException(Record rec, Exception e) {
		super(e == null ? null : e.toString(), e);
		this.rec = rec;
	}

	/**
		Returns the record this exception is about.
	*/
	public Record getRecord() {
		return rec;
	}

	public void setRecord(Record rec) {
		this.rec = rec;
	}

	/**
		Returns the wrapped exception, or null.
	*/
	public Exception getNestedException() {
		return (Exception)getCause();
	}

}
