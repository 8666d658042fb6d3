package org.syretix;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.syretix.util.Assert;

/**
	The base of Record implementations. Fields are reached by name or by
	FieldDescriptor through the subclass's get(int) and set(int, Object),
	indexed by field position in the metadata.
	<p>
	A stand-alone record has no parent and no children.
	@see DefaultRecord
*/
public abstract class AbstractRecord implements Record, Serializable, Cloneable {

	private RecordDescriptor metadata;
	/**
	 * Set by the data source once a newer version replaces this one, or it is deleted.
	 */
	private boolean stale;

	protected abstract Object get(int i);

	protected abstract void set(int i, Object value);

	abstract void setImmutable(boolean value);

	public RecordDescriptor getMetadata() {
		return metadata;
	}

	public void setMetadata(RecordDescriptor metadata) {
		this.metadata = metadata;
	}

	public String getType() {
		return metadata.getType();
	}

	public Object getPrimaryKey() {
		return get(metadata.getPrimaryKeyField());
	}

	public void setPrimaryKey(Object key) {
		set(metadata.getPrimaryKeyField(), key);
	}

	public Object get(String field) {
		return get(indexOf(field));
	}

	public Object get(FieldDescriptor fd) {
		return get(indexOf(fd.getName()));
	}

	public void set(FieldDescriptor fd, Object value) {
		set(indexOf(fd.getName()), value);
	}

	public void set(String field, Object value) {
		set(indexOf(field), value);
	}

	private final int indexOf(String field) {
		int i = metadata.indexOf(field);
		if (i < 0) {
			throw new InvalidFieldException(this, "no field " + field + " in " + getType());
		}
		return i;
	}

	public void clearFields() {
		for (int i = 0; i < metadata.size(); i++) {
			set(i, null);
		}
	}

	/**
		Returns a copy made by clone; subclasses copy their values.
	*/
	public Record getMutableCopy() {
		try {
			return (Record)clone();
		} catch (CloneNotSupportedException e) {
			Assert.rethrow(e);
			return null;
		}
	}

	public boolean isStale() {
		return stale;
	}

	void setStale(boolean stale) {
		this.stale = stale;
	}

	/**
	 * Checks every field with its descriptor, then makes the record immutable.
	 */
	public void freeze() throws DataException {
		for (int i = 0; i < metadata.size(); i++) {
			metadata.getField(i).checkValidValue(this, get(i));
		}
		setImmutable(true);
	}

	public Record getParent() throws MissingContextException {
		throw new MissingContextException(this, "a stand-alone record has no parent");
	}

	public List getChildren() throws MissingContextException {
		return Collections.EMPTY_LIST;
	}

	public boolean isRootElement() throws MissingContextException {
		return true;
	}

	public boolean hasChildren() throws MissingContextException {
		return false;
	}

	/**
	 * Records are equal when they are of the same type and hold equal field values.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Record)) {
			return false;
		}
		Record rec = (Record)o;
		if (!getType().equals(rec.getType())) {
			return false;
		}
		for (int i = 0; i < metadata.size(); i++) {
			FieldDescriptor fd = metadata.getField(i);
			Object val = get(i);
			Object other = rec.get(fd);
			if (val == null ? other != null : !val.equals(other)) {
				return false;
			}
		}
		return true;
	}

	public int hashCode() {
		int result = getType().hashCode();
		for (int i = 0; i < metadata.size(); i++) {
			Object val = get(i);
			result = result * 31 + (val == null ? 0 : val.hashCode());
		}
		return result;
	}

}
