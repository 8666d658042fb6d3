package org.syretix.metadata;

import java.util.TimeZone;

import org.syretix.MangledDataException;
import org.syretix.Record;
import org.syretix.util.Util;

/**
 * Differs from the <CODE>StringField</CODE> class in that this datatype
 * maps to a Java <CODE>java.util.TimeZone</CODE> class rather than a <CODE>String</CODE>
 * class.
 * @see Field
 * @see StringField
 * @see java.util.TimeZone
 */
public class TimeZoneField extends Field {

    static final Class timeZoneClass;
    static final Class byteArrayClass;
    static final Class charArrayClass;

    /**
     * Constructs an empty <CODE>TimeZoneField</CODE>.
     */
    public TimeZoneField() {}

    // =========================================================================
    // Field interface implementation        
    // =========================================================================
    
    public Class getJavaType() {
        return timeZoneClass;
    }
    
    /**
     * Return a time zone from the string that represents its ID.
     */
    public Object getObjectFromString(Record rec, String str) 
    throws MangledDataException {
        // Values without content map to null instead of a time zone.
        if (!Util.hasContent(str)) return null;
        // TimeZone.getTimeZone returns GMT for unrecognized IDs, so a bad ID never fails here.
        return TimeZone.getTimeZone(str);
    }
    
    /**
     * Converts a value from JDBC format to internal format.
     * JDBC format for this datatype should be a string.
     */
    public Object convertFromJDBC(Object val) {
        if (val == null) return null;
        if (!(val instanceof String))
            if (byteArrayClass.isInstance(val))
                val = new String((byte[])val);
            else
                if (charArrayClass.isInstance(val))
                    val = new String((char[])val);
        // Same GMT fallback as getObjectFromString. byte[] uses the platform default charset.
        return TimeZone.getTimeZone(val.toString());
    }
    
    /**
     * Values that are not TimeZone pass through unchanged.
     */
    public Object convertToJDBC(Object tz) {
        if (tz == null) return null;
        else if (tz instanceof TimeZone)
            return  ((TimeZone)tz).getID();
        else return tz;
    }
        
    public String valueToString(Object val) {
        if (val == null) return null;
        // The ID is what getObjectFromString accepts, so values round-trip.
        return ((TimeZone)val).getID();
    }
    
   // ================================================================================
   // Static initialization
   // ================================================================================
   
   static {
       timeZoneClass = TimeZone.class;
       byteArrayClass = byte[].class;
       charArrayClass = char[].class;
   }
}
