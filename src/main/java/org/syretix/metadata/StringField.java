package org.syretix.metadata;

import gnu.regexp.RE;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.syretix.DataException;
import org.syretix.MangledDataException;
import org.syretix.Record;
import org.syretix.util.Assert;
import org.syretix.util.Util;
import org.syretix.xml.DOMUtil;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Describes a field whose values may be expressed in the form of a 
 * <CODE>java.lang.String</CODE>, or some other datatype that can be
 * converted into a string.
 * Further refines the properties of a <CODE>Field</CODE> from the 
 * general concepts of its superclass to model properties specific
 * to string data.
 * The meaning of child elements and attributes follow from the class description.
 * <P>One exception to note is the following:  in the database encoding and in 
 * certain display encodings (XML, e.g.), it needs to be possible to 
 * represent a string with embedded line breaks.
 * Therefore, when this method finds one or more backslash, carriage return or
 * line feed characters, it encodes the string such that backslash characters
 * are escaped as double backslashes, equals signs are escaped as a backslash
 * followed by "=", and carriage returns and line feeds (a carriage return
 * followed by a line feed counts as one) are escaped as a backslash followed
 * by the character "n".
 * Consequently, carriage returns do not round-trip using default settings.
 * <P>The XML schema for this data structure is as follows: 
 * <blockquote><pre>&lt;!ELEMENT STRING (REGEXP)></pre></blockquote>
 * @see Field
 */
public class StringField extends Field {

    static final Class stringClass;
    static final Class byteArrayClass;
    static final Class charArrayClass;

    /** 
     * The minimum length of string values. Must be nonnegative.
     * Zero means no limit.
     */
    int minLength = 0;

    /** 
     * The maximum length of string values. Must be nonnegative.
     * Zero means no limit.
     */
    int maxLength = 0;

    /** 
     * The regular expression that defines the valid values for a string field.
     */
    protected transient RE regexp;

    /** 
     * The regular expression is logically a final transient object because 
     * it is not serialized, but is a final field on reconstruction.
     * The best way to do this it to encode it as a non-transient string
     * field. Not final since it is initialized in a method called by the 
     * constructor.
     */
    protected String regexpString;

    /**
     * Constructs an empty <CODE>StringField</CODE>.
     */
    public StringField() {
    }

    /**
     * Initialization routine common to constructors.
     * Loads a <CODE>Field</CODE> from a document element in the XML file
     * describing a data structure. 
     * @param elem the element.
     */
    protected void init(Element elem) throws SAXException {
        // Must run first: the defaults below fill sqlType only when the superclass left it without
        // content.
        super.init(elem);

        // Process regular expression children
        Iterator e = DOMUtil.getChildElementsByName(elem, "REGEXP");
        // processRegexp overwrites the pattern each time, so when several REGEXP children exist
        // only the last one is kept.
        while (e.hasNext()) {
            processRegexp((Element)e.next());
        }

        // Set defaults
        if (!Util.hasContent(sqlType) && maxLength > 0) {
            // With maxLength 20, equal limits give CHAR(20) and minLength 0 gives VARCHAR(20).
            // With no maximum (zero), sqlType is left as it was.
            sqlType = "CHAR(" + maxLength + ')';
            if (minLength < maxLength)
                sqlType = "VAR" + sqlType;
        }
    }
    
    /**
     * Processes properties named in the specified <CODE>Properties</CODE> value.
     * Tries to get the value for the <CODE>LENGTH</CODE> property
     * by parsing the value of a property named assuming that it represents a nonnegative 
     * integer.
     * Throws an exception if it is not able to parse it. 
     * @throws SAXException if you specified FIXED_LENGTH and MIN_LENGTH
     *      or MAX_LENGTH; if you specified a negative length or 
     *         a minimum length greater than the maximum.
     */
    protected void processProperties() throws SAXException {
        super.processProperties();
        String slen = properties.getProperty("FIXED_LENGTH");
        String smin = properties.getProperty("MIN_LENGTH");
        String smax = properties.getProperty("MAX_LENGTH");
        try {
            if (slen != null) {
                int length = Integer.parseInt(slen);
                if (length < 0)
                    throw new SAXException("LENGTH cannot be negative.");
                // Both limits take the fixed length. The conflict check below still throws if
                // MIN_LENGTH or MAX_LENGTH was also given.
                minLength = maxLength = length;
                if (smin != null || smax != null)
                    throw new SAXException("If you specify FIXED_LENGTH, "
                                         + "MIN_LENGTH and MAX_LENGTH are superfluous.");
            }

            // Reached only without FIXED_LENGTH, because with it either property throws above.
            if (smin != null) minLength = Integer.parseInt(smin);
            if (smax != null) maxLength = Integer.parseInt(smax);

            if (minLength < 0)
                throw new SAXException("MIN_LENGTH cannot be negative.");
            if (maxLength < 0)
                throw new SAXException("MAX_LENGTH cannot be negative.");
        } 
        catch (NumberFormatException nfe) {
            // Any of the three properties that is not an integer ends here, including an empty
            // value.
            throw new SAXException("Expected number here.");
        }
        // Checked only when both limits are set. Zero means no limit, so a minimum of 5 with a
        // maximum of 0 passes.
        if (minLength > 0 && maxLength > 0 && minLength > maxLength)
            throw new SAXException("Minimum length cannot be greater than maximum length.");
    }
    
    // =========================================================================
    // Implementation of Field Interface
    // =========================================================================
    
    public Class getJavaType() {
        return stringClass;
    }
    
    /** 
     * Converts a data value in string form to an object.
     * If you set the <CODE>intern</CODE> attribute of this field
     * to true, then the routine interns the string, 
     * which tends to save memory but may cost performance.
     */
    public Object getObjectFromString(Record rec, String str) throws MangledDataException {
        // Decoding comes before interning, so the pooled string is the decoded form.
        str = decodeMultiLineString(str);
        if (intern)
            str = (String)intern(str);
        return str;
    }

    /**
     * Normalizes a field value.
     */
    public String normalize(String str) {
        // After the superclass normalization, bit 0x20 enables truncation to maxLength and bit
        // 0x40 enables padding to minLength. Each step is skipped when its limit is zero.
        str = super.normalize(str);

        // Cut off strings that are too long.
        if (maxLength > 0 && (normalization & 0x20) != 0 && str.length() > maxLength) 
            str = str.substring(0, maxLength);

        // Pad strings that are too short
        if (minLength > 0 && (normalization & 0x40) != 0) {
            // With minLength 5, "ab" gives diff 3 and becomes "ab" followed by three spaces.
            int diff = minLength - str.length();
            if (diff > 0) {
                StringBuffer sb = new StringBuffer(str);
                for (int i = 0; i < diff; i++)
                    sb.append(' ');
                str = sb.toString();
            }
        }
        
        return str;
    }
    
    public String valueToString(Object val) {
        if (val == null) return null;
        // Non-String values fail here with ClassCastException.
        String str = (String)val;
        // Only a backslash, CR or LF triggers encoding. A string whose only special character is
        // '=' is returned unescaped.
        if (str.indexOf('\\') >= 0 || str.indexOf('\n') >= 0 || str.indexOf('\r') >= 0)
           str = encodeMultiLineString(str);
        return str;
    }

    /**
     * Checks that the specified value is a valid value
     * for this <CODE>StringField</CODE>: its length must fit the length
     * limits and, if the <CODE>regexp</CODE> attribute is set, it must
     * match that pattern. Empty values are not checked further.
     * @throws MangledDataException if the value is not a valid value
     *        for this field datatype. 
     */
    public void checkValidValue(Record rec, Object val) throws DataException {
        super.checkValidValue(rec, val);
        String str = (String)val;
        // Values without content skip the length and pattern checks.
        if (!Util.hasContent(str)) return;
        // A fixed length gets its own message, which takes precedence over the min and max checks.
        if (minLength == maxLength && maxLength != 0 && str.length() != minLength)
            throw new MangledDataException(rec, "String " + str + " should be "
                        + minLength + " characters. in length.");
        if (minLength > 0 && str.length() < minLength)
            throw new MangledDataException(rec, "String " + str + " should be at least "
                        + minLength + " characters.");
        if (maxLength > 0 && str.length() > maxLength)
            throw new MangledDataException(rec, "String " + str + " should be at most  "
                        + maxLength + " characters.");
        if (regexp != null && !regexp.isMatch(val)) 
            throw new MangledDataException(rec, "String " + val + " is not a valid value for field "
                        + getName() + ". It does not match the pattern: " + regexp);
    }

    // ================================================================================
    // Regular expression management
    // ================================================================================
 
    /**
     * Adds a regular expression to the pattern for this <CODE>StringField</CODE>.
     * @param elem an XML element corresponding to a regular expression
     */
    private final void processRegexp(Element elem) throws SAXException {
        // regexpString is kept next to the compiled pattern so readObject can rebuild the
        // transient RE. Compile errors surface as SAXException.
        regexpString = elem.getAttribute("EXPRESSION");
        try {
            regexp = new RE(regexpString);
        } 
        catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    // =========================================================================
    // Custom serialization 
    // =========================================================================
    
    /**
     * Custom deserialization code - because regexp is declared "transient"
     */
    private final void readObject(ObjectInputStream s) 
            throws IOException, ClassNotFoundException {
        // The transient regexp comes back null, so it is recompiled from the restored
        // regexpString.
        s.defaultReadObject();
        try {
            if (regexpString != null)
                regexp = new RE(regexpString);
        }
        catch (Exception e) {
            Assert.rethrow(e);
        }
    }

    // =========================================================================
    // Utility methods 
    // =========================================================================
    
    /**
     * Given a String (possibly) containing format characters such as 
     * line breaks, returns an encoded version of the string.
     * The encoding can be reversed by <CODE>decodeMultiLineString</CODE>.
     */
     protected String encodeMultiLineString(String str) {
        StringBuffer sb = new StringBuffer();
        String specialChars = "=\r\n\\";
        // Delimiters are returned as tokens, so each special character arrives as a one-character
        // token.
        StringTokenizer st = new StringTokenizer(str, specialChars, true);
        // Starts empty so the first lastToken is not "\r", and a leading LF is therefore encoded.
        String token = "";
        while (st.hasMoreTokens()) {
            String lastToken = token;
            token = st.nextToken();
            // When the first token spans the whole input and is no special character, the input
            // is returned unchanged.
            if (token.length() == str.length() && specialChars.indexOf(token) < 0) return str;
            //Don't go through switch for normal char.
            char c = token.charAt(0);
            // A token longer than one character cannot be a delimiter.
            if (token.length() > 1 || specialChars.indexOf(c) < 0)
                sb.append(token);
            else switch (c) {        
                case '\r':
                    sb.append("\\n");
                    break;
                // CR LF yields a single "\n", and a lone CR also yields "\n". After decoding every
                // line break is LF: "a\r\nb" encodes to "a\\nb" and decodes to "a\nb".
                case '\n': //If just had a return, ignore the newline.
                    if (!lastToken.equals("\r"))
                        sb.append("\\n");
                    break;
                case '=':
                    sb.append("\\=");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                default:
            }
        }
        return sb.toString();
    }    
    
    /** 
     * Given an encoded string, decodes the original.     
     * @see #encodeMultiLineString
     */
    protected String decodeMultiLineString(String str) {
        // Without a backslash there is nothing to decode, so the input is returned without
        // copying.
        if (str.indexOf('\\') < 0) return str;
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i++);
            if (c != '\\') 
                sb.append(c);
            else {
                // A trailing lone backslash leaves c as '\\', so it is appended once.
                if (i < str.length()) c = str.charAt(i++);
                if (c == 'n') 
                    sb.append('\n');
                else if (c == '\\' || c == '=')
                    sb.append(c);
                else {
                    // Unknown escapes are kept literally: backslash followed by 't' stays as those
                    // two characters.
                    sb.append('\\');
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    // =========================================================================
    // JDBC Conversion methods
    // =========================================================================
    
    /**
     * Converts a value from JDBC format to internal format.
     * JDBC format for this datatype should be a string.
     */
    public Object convertFromJDBC(Object result) {
        // byte[] is decoded with the platform default charset. Any other non-String type goes
        // through toString().
        if (result == null) return null;
        if (!(result instanceof String))
            if (byteArrayClass.isInstance(result))
                result = new String((byte[])result);
            else
                if (charArrayClass.isInstance(result))
                    result = new String((char[])result);
        // Bit 8 trims surrounding whitespace. URLField sets it by default.
        if ((normalization & 8) != 0)
            return result.toString().trim();
        return result.toString();
    }
    
     /**
     * Returns a copy of a field value. 
     * This method is necessary so that when the <CODE>getCopy</CODE> method
     * on the <CODE>org.syretix.Record</CODE> class is called for fields that contain
     * no data (null), the get operation returns a meaningful empty item in the 
     * field datatype's native Java format.
     */
    public Object getCopy(Object val) {
        // null becomes "". Any other value is returned as the same instance.
        return val == null ? "" : val;        
    }
   
    // ==============================================================
   // Static initialization
   // ==============================================================
   
   static {
       stringClass = String.class;
       byteArrayClass = byte[].class;
       charArrayClass = char[].class;
   }
}
