/*
 * Unchecked exception for broken references between objects, which may carry the affected record
 * and an underlying cause.
 */
package org.syretix;

/**
	Thrown whereever the rules of reference of objects breaks down.
*/
public class ReferentialIntegrityException extends RuntimeException {

	private Record rec;
	private Throwable t;

	/**
	 * Null unless the exception was built with the Throwable constructor.
	 */
	public Throwable getUnderlyingCause() {
		return t;
	}

	public ReferentialIntegrityException(String msg) {
		super(msg);
	}

	public ReferentialIntegrityException(Record rec, String msg) {
		super(msg);
		this.rec = rec;
	}

	public ReferentialIntegrityException(Record rec, Throwable t) {
		// t must not be null, since its message becomes this exception's message.
		super(t.getMessage());
		this.rec = rec;
		this.t = t;
	}

}
