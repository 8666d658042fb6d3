package org.syretix.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.syretix.DataRegistryImpl;
import org.syretix.FieldDescriptor;
import org.syretix.Record;
import org.syretix.UnknownRecordTypeException;
import org.syretix.xml.HierarchicalHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * An object that populates a record from SAX XML data.
 * @see Metadata#createSAXHandler
 * @see HierarchicalHandler
 */
public class XMLRecordHandler extends HierarchicalHandler {
    private Record record;
    private Record nestedRec;
    private ArrayList nestedHandlers;
    private FieldDescriptor currentField;
    private boolean recurse;

    public void startElement(String namespaceURI,
                             String localName,
                             String qName,
                             Attributes atts) throws SAXException {
        // Without a given record, the first element names the record type, and its exemplar comes
        // from the default registry.
        if (this.record == null) {
			try
			{
				this.record = DataRegistryImpl.getDefaultRegistry()
					.getExemplar(localName);
				if (this.record == null)
				throw new UnknownRecordTypeException(localName);
			}
			catch (Exception e)
			{
				rethrowAsSAX(e);
			}
			// The record's own start tag carries no field data.
			return;
        }

        //If no field is pending, look for a field with this name
        //and hand it its own handler.
        if (this.currentField == null) {
            // currentField stays set until its end tag, so no further field lookup happens in
            // between.
            this.currentField = this.record.getMetadata().getField(localName);
            if (this.currentField != null) {
                this.currentField.createSAXHandler(this, this.record);
            }
        }

        //No field with this name?
        if (this.currentField == null) {
            //Bail unless we've turned on nested records.
            if (!recurse) {
                // Without recursion, any element that is not a field of the record is rejected.
                throw new SAXException("Unexpected element: " + localName
                                       + " Not a field of: "
                                       + this.record.getType());
            }
            try {
                // With recursion on, the element name is treated as a nested record type.
                this.nestedRec =
                        DataRegistryImpl.getDefaultRegistry().getExemplar(
                        localName);
                if (this.nestedRec == null)
                    throw new UnknownRecordTypeException(localName);
            } catch (Exception e) {
                rethrowAsSAX(e);
            }
            if (nestedHandlers == null) {
                this.nestedHandlers = new ArrayList();
            }
            // Nested handlers inherit the recurse flag, so nesting can go to any depth. They are
            // kept in document order.
            XMLRecordHandler nestedHandler =
                this.nestedRec.getMetadata().createSAXHandler(this, nestedRec,
                    recurse);
            this.nestedHandlers.add(nestedHandler);
        }
    }

    public void endElement(String namespaceURI, String localName,
            String qName)
        throws SAXException
    {
        // The pending field is matched first, then the nested record, then this record's own
        // closing tag.
        if (this.currentField != null && localName.equals(this.currentField.getName())) {
            this.currentField = null;
        } else if (this.nestedRec != null && localName.equals(this.nestedRec.getType())) {
            this.nestedRec = null;
        } else if (this.record != null && localName.equals(this.record.getType())) {
			// Control returns to a parent only when one exists. Otherwise this handler stays the
			// content handler.
			if (parentHandler != null) {
				parentHandler.endElement(namespaceURI, localName, qName);
				parser.setContentHandler(parentHandler);
			}
		}
    }

    /** 
     * Returns the record being constructed by the handler.
     */
    public Record getRecord() {
        return this.record;
    }

    /**
     * Returns a list of handlers for directly nested records.
     * Returns an empty list if there are no such records.
     * @return the list of handlers.
     */
    public List getNestedHandlers() {
        // When nested records exist, the internal list itself is returned. Otherwise the shared
        // immutable empty list is returned.
        return (this.nestedHandlers == null) ? Collections.EMPTY_LIST
                : this.nestedHandlers;
    }

    /**
     * Constructs an <CODE>XMLRecordHandler</CODE> for this metadata 
     * descriptor.
     */
    protected XMLRecordHandler(final XMLReader parser, Record r,
                               boolean recurse) {
        // r may be null, in which case the first element decides the record type.
        super(parser);
        this.record = r;
        this.recurse = recurse;
    }

    protected XMLRecordHandler(HierarchicalHandler parent, Record record,
                               boolean recurse) {
        super(parent);
        this.record = record;
        this.recurse = recurse;
    }

}
