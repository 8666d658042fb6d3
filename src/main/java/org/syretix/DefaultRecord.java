package org.syretix;

/**
	@see Record
*/
public class DefaultRecord extends AbstractRecord {

	static final long serialVersionUID = -4056191582361765907L;
	
	private boolean immutable;
	/**
	 * Indexed by field position in the metadata. The array length is set in setMetadata.
	 */
	private Object[] values;

	/**
		Indicates if the record's field values are not allowed to change.
	*/
	public boolean isImmutable() {
		return immutable;
	}
	
	/**
		Sets the current metadata for the record.
		This causes all previous values to be discarded.
	*/
	public void setMetadata(RecordDescriptor metadata) {
		super.setMetadata(metadata);
		// A fresh array of metadata.size() slots, so the previous values are dropped.
		values = new Object[metadata.size()];
	}

	/**
		Sets the field @i@ to @value@.
	*/
	protected final void set(int i, Object value) {
		// Checked before the slot is touched, so an immutable record keeps its values.
		if (isImmutable()) {
			throw new ImmutableDataException(this);
		}

		FieldDescriptor fd = getMetadata().getField(i);
		values[i] = fd.getCopy(value);
	}

	/**
		Returns a copy of the value of field @i@.
	*/
	protected final Object get(int i) {
		FieldDescriptor fd = getMetadata().getField(i);
		return fd.getCopy(values[i]);
	}
	
	void setImmutable(boolean value) {
		this.immutable = value;
	}

	/**
		Returns a mutable copy of this object with its own copy
		of the field values.
	*/
	public Record getMutableCopy() {
		DefaultRecord result  = (DefaultRecord)super.getMutableCopy();
		// clone copies the array only, so both records refer to the same value objects.
		result.values = values.clone();
		result.immutable = false;
		return result;
	}
	
}
