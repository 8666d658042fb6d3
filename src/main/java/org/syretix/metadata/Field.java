package org.syretix.metadata;

import java.util.Locale;
import java.util.Properties;

import org.syretix.DataException;
import org.syretix.FieldDescriptor;
import org.syretix.MissingDataException;
import org.syretix.Record;
import org.syretix.util.Util;
import org.syretix.xml.HierarchicalHandler;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.SAXException;

/**
 * The base of field descriptors that are read from a record type's XML. Every attribute of the
 * field's element is kept as a property; NAME is the field's name.
 * <P>Attributes read here: SQL_TYPE, REQUIRED, INTERN and NORMALIZATION, a bit mask (bit 8 trims
 * values).
 * @see Metadata
 */
public abstract class Field implements FieldDescriptor {

    protected Properties properties = new Properties();

    protected String sqlType;

    /**
     * Bit mask of normalization steps; subclasses define bits of their own.
     */
    protected int normalization;

    protected boolean intern;

    private boolean required;

    /**
     * Reads the attributes of the field's element into properties, then processes them.
     */
    protected void init(Element elem) throws SAXException {
        NamedNodeMap atts = elem.getAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            Attr att = (Attr)atts.item(i);
            properties.setProperty(att.getName(), att.getValue());
        }
        processProperties();
    }

    /**
     * Each property changes its setting only when it is given.
     */
    protected void processProperties() throws SAXException {
        String s = properties.getProperty("SQL_TYPE");
        if (s != null) sqlType = s;
        s = properties.getProperty("REQUIRED");
        if (s != null) required = Util.isAffirmative(s);
        s = properties.getProperty("INTERN");
        if (s != null) intern = Util.isAffirmative(s);
        s = properties.getProperty("NORMALIZATION");
        if (s != null) {
            try {
                normalization = Integer.decode(s).intValue();
            } catch (NumberFormatException nfe) {
                throw new SAXException("Expected number here: NORMALIZATION=\"" + s + '"');
            }
        }
    }

    public Object intern(String s) {
        return s == null ? null : s.intern();
    }

    public String getName() {
        return properties.getProperty("NAME");
    }

    public String getSQLType() {
        return sqlType;
    }

    public String getLocalizedName(Locale l) {
        return getName();
    }

    public boolean isRequired() {
        return required;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public Object getCopy(Object value) {
        return value;
    }

    /**
     * null gives "".
     */
    public String normalize(String src) {
        if (src == null) return "";
        if ((normalization & 8) != 0) src = src.trim();
        return src;
    }

    /**
     * A required field must have content.
     */
    public void checkValidValue(Record rec, Object value) throws DataException {
        if (required && (value == null || "".equals(value)))
            throw new MissingDataException(rec, "Field " + getName() + " is required.");
    }

    public boolean isFieldOf(Record rec) {
        return rec.getMetadata().getField(getName()) == this;
    }

    public Object defaultValue() {
        return getCopy(null);
    }

    public Object convertToJDBC(Object value) {
        return value;
    }

    public Object convertFromJDBC(Object value) {
        return value;
    }

    public HierarchicalHandler createSAXHandler(HierarchicalHandler parent, Record rec) {
        return new XMLFieldHandler(parent, rec, this);
    }

}
