package org.syretix;

/**
 Thrown whenever an operation requires a context that doesn't exist.
 For example, this may occur for a getParent or getChildren
 call on a stand-alone, root element.
 <p>
 The rethrow methods make it easier to turn an arbitrary
 Exception into a MissingContextException.
*/
public class MissingContextException extends DataException {

	/**
	 * Always throws; it never returns normally.
	 */
	public static void rethrow(Exception e) throws MissingContextException {
		rethrow(null, e);
	}

	public static void rethrow(Record rec, Exception e)
		throws MissingContextException {

		// An existing MissingContextException is rethrown as is only when rec is non-null, after
		// setting rec on it. Otherwise it is wrapped in a new one.
		if (e instanceof MissingContextException) {
			MissingContextException mce = (MissingContextException)e;
			if (rec != null) {
				mce.setRecord(rec);
				throw mce;
			}
		}
		throw new MissingContextException(rec, e);
	}

	public MissingContextException(Record rec, Exception e) {
		super(rec, e);
	}

	public MissingContextException(Record rec, String msg) {
		super(rec, msg);
	}

}
