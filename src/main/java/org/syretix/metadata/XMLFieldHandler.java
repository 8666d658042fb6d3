/*
 * Collects the text of one field element from a SAX stream and, when that element closes, stores
 * it in the record, converting it through the field's string parser unless the field's Java type
 * is String. It then passes the end event to the parent handler and makes that parent the parser's
 * content handler again.
 */
package org.syretix.metadata;

import org.syretix.FieldDescriptor;
import org.syretix.Record;
import org.syretix.xml.HierarchicalHandler;
import org.xml.sax.SAXException;

/**
 * A handler that populates a record field from SAX XML data. 
 */
public class XMLFieldHandler extends HierarchicalHandler {
    private Record record;
    private FieldDescriptor field;
    private String content;

    public void endElement(String namespaceURI, String localName,
            String qName)
        throws SAXException
    {
        if (localName.equals(field.getName())) {
            // content is never null, so its class is always String; a String-typed field gets the
            // raw text.
            boolean needsConversion = field.getJavaType() != content.getClass();
            try {
                Object val =
                    needsConversion ? field.getObjectFromString(record,
                                                                content)
                    : content;
                record.set(field, val);
            } catch (Exception e) {
                rethrowAsSAX(e);
            }
            parentHandler.endElement(namespaceURI, localName, qName);
            parser.setContentHandler(parentHandler);
        }
    }

    public void characters(char[] ch, int start, int length)
        throws SAXException
    {
        // One element's text can arrive in several chunks, so each call appends.
        this.content =
                new StringBuffer().append(this.content).append(new String(ch, start,
                                                                    length))
                .toString();
    }

    /**
     * Prepares the handler to accumulate field content.
     */
    private final void initContent() {
        content = "";
    }

    protected XMLFieldHandler(HierarchicalHandler parent,
                              Record record,
                              FieldDescriptor field) {
        super(parent);
        // Must run before any characters call; a null content would be appended as the text
        // "null".
        this.initContent();
        this.record = record;
        this.field = field;
    }

}
