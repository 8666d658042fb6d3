/*
 * Builds a record type from a RECORD element. The element's attributes become properties, and each
 * child element becomes a Field subclass chosen by its element name, which reads its own
 * attributes through init. Fields are kept in document order, with a map from field name to
 * position that serves every lookup by name. The primary key can be resolved only after all fields
 * are read. The record class is loaded once here, and newRecord creates instances of it bound to
 * this descriptor.
 */
package org.syretix.metadata;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import org.syretix.FieldDescriptor;
import org.syretix.Record;
import org.syretix.RecordDescriptor;
import org.syretix.util.Assert;
import org.syretix.xml.HierarchicalHandler;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Describes a record type, read from a RECORD element:
 * <blockquote><pre>
 * &lt;RECORD NAME="Person" TABLE="PERSON" PRIMARY_KEY="ID"&gt;
 *   &lt;STRING NAME="ID" MAX_LENGTH="8"/&gt;
 *   &lt;URL NAME="HOMEPAGE"/&gt;
 *   &lt;TIMEZONE NAME="ZONE"/&gt;
 * &lt;/RECORD&gt;
 * </pre></blockquote>
 * NAME is the record type; TABLE the table (default NAME); CLASS the record class (default
 * org.syretix.DefaultRecord); PRIMARY_KEY the key field (default the first field). Any other
 * attribute is a property. Each child element is one field.
 */
public class Metadata implements RecordDescriptor {

    static final long serialVersionUID = 3416274650143591232L;

    private Properties properties = new Properties();
    /**
     * Field descriptors in document order; the position here is the field's index.
     */
    private Vector fields = new Vector();
    /**
     * Maps field name to its position in fields; a repeated name overwrites the earlier entry, so
     * lookup by name finds the later field while both stay in fields.
     */
    private HashMap fieldIndex = new HashMap();
    private FieldDescriptor primaryKeyField;
    private Class recordClass;

    public Metadata(Element elem) throws SAXException {
        NamedNodeMap atts = elem.getAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            Attr att = (Attr)atts.item(i);
            properties.setProperty(att.getName(), att.getValue());
        }
        for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Text, whitespace and comment nodes between field elements are skipped.
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            Field field;
            String kind = n.getNodeName();
            if (kind.equals("STRING")) {
                field = new StringField();
            } else if (kind.equals("URL")) {
                field = new URLField();
            } else if (kind.equals("TIMEZONE")) {
                field = new TimeZoneField();
            } else {
                // Any element name other than STRING, URL or TIMEZONE fails the whole type.
                throw new SAXException("Unknown field type: " + kind);
            }
            field.init((Element)n);
            // The index is taken before the add, so it equals the new position: the third field
            // gets 2.
            fieldIndex.put(field.getName(), new Integer(fields.size()));
            fields.add(field);
        }
        String key = properties.getProperty("PRIMARY_KEY");
        // Without PRIMARY_KEY the first field is the key; a named key missing from the fields
        // gives null here, which the check below turns into a SAXException.
        primaryKeyField = (key == null) ? getField(0) : getField(key);
        if (primaryKeyField == null)
            throw new SAXException("No primary key field " + key + " in " + getType());
        try {
            // The class is resolved when the type is read, so an unknown CLASS fails at load time
            // rather than at newRecord.
            recordClass = Class.forName(properties.getProperty("CLASS", "org.syretix.DefaultRecord"));
        } catch (ClassNotFoundException e) {
            throw new SAXException(e);
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public Class getPresentationWrapperClass() {
        // No wrapper class is ever given for this type.
        return null;
    }

    public Class getRecordClass() {
        return recordClass;
    }

    public Record newRecord() {
        Record rec = null;
        try {
            // Needs a no-argument constructor on the record class; any failure is handed to
            // Assert.rethrow.
            rec = (Record)recordClass.newInstance();
        } catch (Exception e) {
            Assert.rethrow(e);
        }
        // Binding the new record to this descriptor is what lets it resolve its fields.
        rec.setMetadata(this);
        return rec;
    }

    public String getTableName() {
        // TABLE falls back to the type name, so RECORD NAME="Contact" without TABLE maps to
        // "Contact".
        return properties.getProperty("TABLE", getType());
    }

    public XMLRecordHandler createSAXHandler(HierarchicalHandler parent, Record rec, boolean root) {
        return new XMLRecordHandler(parent, rec, root);
    }

    public XMLRecordHandler createSAXHandler(XMLReader parent, Record rec, boolean root) {
        return new XMLRecordHandler(parent, rec, root);
    }

    public FieldDescriptor getField(String fieldName) {
        int i = indexOf(fieldName);
        // An unknown name gives null here rather than an exception.
        return (i < 0) ? null : getField(i);
    }

    public FieldDescriptor getField(int i) {
        // An index outside 0..size()-1 makes Vector.get throw.
        return (FieldDescriptor)fields.get(i);
    }

    public FieldDescriptor getPrimaryKeyField() {
        return primaryKeyField;
    }

    public int indexOf(String field) {
        Integer i = (Integer)fieldIndex.get(field);
        return (i == null) ? -1 : i.intValue();
    }

    public int size() {
        return fields.size();
    }

    public Enumeration getFieldDescriptors() {
        return fields.elements();
    }

    public String getType() {
        return properties.getProperty("NAME");
    }

}
