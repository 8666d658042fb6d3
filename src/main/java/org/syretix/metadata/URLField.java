package org.syretix.metadata;

import org.syretix.DataException;
import org.syretix.MangledDataException;
import org.syretix.Record;
import org.syretix.util.Util;

/**
 * Describes a field as containing a valid URL.
 * <P>The XML schema for this data structure is as follows: <BR>
 * <BLOCKQUOTE><PRE>&lt;!ELEMENT URL (REGEXP?)&gt;</PRE></BLOCKQUOTE>
 * <P>All attributes and children are inherited from 
 * <CODE>StringField</CODE>.
 * @see Field
 * @see StringField
 */
public class URLField extends StringField {

  /**
   * Throws a <CODE>MangledDataException</CODE> if
   * this field does not contain a valid (minimally well-formed) URL.
   */
  public void checkValidValue(Record rec, Object val) throws DataException {
    super.checkValidValue(rec, val);
    // null is skipped. An empty string passes, since isURL finds no bad character.
    if (val != null && !isURL((String)val))
        throw new MangledDataException(rec, "\"" + val + "\" is not a well-formed URL.");
  }

  public String normalize(String value) {
    value = super.normalize(value);
    if (!Util.hasContent(value)) return value;
    String lowerCase = value.toLowerCase();
    if (!lowerCase.startsWith("ftp://")
     && !lowerCase.startsWith("http://")
     && !lowerCase.startsWith("https://")
     && !lowerCase.startsWith("file://"))
    value = "http://" + value;
    return value;
  }
  
  private final boolean isURL(String val) {
    for (int i = 0; i < val.length(); i++) {
        char c = val.charAt(i);
        // Rejects space, control characters, DEL and every non-ASCII character. No other URL
        // syntax is checked.
        if (c <= ' ' || c >= 127) return false;
    }
    return true;
  }
  
  /**
   * Constructs a new <CODE>URLField</CODE>.
   */
  public URLField() {
    // Bit 8 makes convertFromJDBC trim values.
    normalization = 8;
  }
}
