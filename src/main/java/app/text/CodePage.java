/*
 * Wraps a charset name, checks when built that the JVM supports it, then decodes and encodes bytes
 * with it. Failures go through reportError and throwError and become an unchecked AppError, so
 * callers of decode and encode catch nothing. Equality and hash depend only on the charset name.
 */
package app.text;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public final class CodePage implements Serializable {
  
  /**
   * Built from the file.encoding property read by SystemInfo.
   */
  public static final CodePage defaultCharset = new CodePage(SystemInfo.fileEncoding,true);
  public static final CodePage cp1250 = new CodePage("Cp1250", true);
  public static final CodePage ascii = new CodePage("ASCII", true);
  public final String charsetName;
  
  /**
   * Encoding an empty string under the name makes getBytes throw UnsupportedEncodingException for
   * an unknown charset before any real use.
   */
  public CodePage(String charsetName) throws UnsupportedEncodingException {
    "".getBytes(this.charsetName = charsetName);
  }

  /**
   * The flag only selects this overload. An unknown name is raised as AppError instead of a
   * checked exception.
   */
  public CodePage(String charsetName, boolean dumb) {
    this.charsetName = charsetName;
    try { "".getBytes(this.charsetName); }
    catch (UnsupportedEncodingException e) { reportError(e); }
  }
  
  public String toString() {
    return charsetName;
  }
  
  public String decode(byte[] bytes) {
    try { return new String(bytes, charsetName); }  
    catch (UnsupportedEncodingException e) { reportError(e); return null; }
  }
  
  public String decode(byte[] bytes, int offset, int length) {
    try { return new String(bytes, offset, length, charsetName); }  
    catch (UnsupportedEncodingException e) { reportError(e); return null; }
  }
  
  public byte[] encode(String value) {
    try { return value.getBytes(charsetName); }  
    catch (UnsupportedEncodingException e) { reportError(e); return null; }
  }
  
  /**
   * Same probe as the constructors, but it answers false rather than throwing.
   */
  public static boolean isSupported(String charsetName) {
    try { "".getBytes(charsetName); }
    catch (UnsupportedEncodingException e) { return false; }
    return true;
  }
  
  public void reportError(UnsupportedEncodingException e) {
    this.throwError(e, charsetName);
  }
  
  public void throwError(UnsupportedEncodingException e, String charsetName) {
    throw new AppError("Bad CodePage: \"" + charsetName + "\".\n", e);
  }

  public boolean equals(Object obj) {
    return this == obj
        ? true
        : obj instanceof CodePage ? ((CodePage) obj).charsetName.equals(charsetName) : false;
  }

  public int hashCode() {
    return charsetName.hashCode();
  }
  
}
