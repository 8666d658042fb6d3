/*
 * Collects the text of one field element and, at the element's matching end tag, stores it in the
 * record, converting it through the field descriptor unless the field's Java type is String. It
 * then forwards the end tag to the parent handler and makes the parent the content handler again.
 */
package org.syretix.xml;

import org.syretix.FieldDescriptor;
import org.syretix.Record;
import org.xml.sax.SAXException;

public class  XMLFieldHandler extends HierarchicalHandler {

	private Record record;
	private FieldDescriptor field;
	private String content;

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals(field.getName())) {

			Object val;
			boolean needsConversion = field.getJavaType() != content.getClass(); 
			try {
				val = needsConversion ? field.getObjectFromString(record, content) : content;
				record.set(field, val);
			} catch (Exception e) {
				rethrowAsSAX(e);
			}

			parentHandler.endElement(namespaceURI, localName, qName);
			parser.setContentHandler(parentHandler);
			// no longer owns SAX events
		}
	}

	/**
	 * SAX may split one text node across several calls, e.g. "a&amp;b" as "a", "&", "b", so pieces
	 * are appended.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		this.content = new StringBuffer().append(this.content).append(new String(ch, start, length)).toString();
	}

	private final void init() {
		// Starting from "" keeps the first append from writing "null".
		content = "";
	}

	public XMLFieldHandler(HierarchicalHandler parent, Record record, FieldDescriptor field) {
		super(parent);
		init();
		this.record = record;
		this.field = field;
	}
}
