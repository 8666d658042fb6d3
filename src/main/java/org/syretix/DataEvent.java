package org.syretix;

import java.util.Date;
import java.util.EventObject;

/**
	One change to a SyreTixSource.
	<p>
	The type codes are 1 insert, 2 delete and 3 update. An insert carries
	only newRecord, a delete only oldRecord, an update both.
	@see DataListener
*/
public class DataEvent extends EventObject {

	static final long serialVersionUID = 7164316416816934102L;

	public final int type;
	public final Record newRecord;
	public final Record oldRecord;

	/**
	 * Null for an event made without a type, such as a Transaction.
	 */
	private final Date timeStamp;

	public DataEvent(Object source) {
		this(source, 0, null, null, null);
	}

	public DataEvent(Object source, int type, Record newRecord, Record oldRecord) {
		this(source, type, newRecord, oldRecord, new Date());
	}

	public DataEvent(Object source, int type, Record newRecord, Record oldRecord, Date timeStamp) {
		super(source);
		this.type = type;
		this.newRecord = newRecord;
		this.oldRecord = oldRecord;
		this.timeStamp = timeStamp;
	}

	/**
		Returns the time of the change.
	*/
	public Date getTimeStamp() {
		return timeStamp;
	}

}
