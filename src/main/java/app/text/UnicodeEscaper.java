package app.text;

public class UnicodeEscaper {

  public CodePage codePage = null;
  public StringBuffer buffer = new StringBuffer(256); 
  public String safeChars;
  public char rangeStart = ' ';
  public char rangeEnd = rangeStart;
  public boolean htmlMode;
  public String escapePrefix;

  public UnicodeEscaper() {
    this(CodePage.ascii);
  }

  public UnicodeEscaper(CodePage codePage) {
    this(codePage, false);
  }

  public UnicodeEscaper(CodePage codePage, boolean htmlMode) {
    configure(codePage, htmlMode);
  }
  
  /**
   * Decodes bytes 0..255 with the code page. From the space character upward, each char equal to
   * its byte value extends the plain range, and rangeEnd is set at the first mismatch. The
   * remaining decoded characters become safeChars.
   */
  public void configure(CodePage codePage, boolean htmlMode) {
    this.codePage = codePage;
    this.htmlMode = htmlMode;
    this.escapePrefix = this.htmlMode ? "&#" : "\\u";
    if (this.codePage == null) throw new IllegalArgumentException("A CodePage value is: null.");
    byte[] bytes = new byte[256];
    for (int s=0; s<bytes.length; s++) bytes[s] = (byte) s;
    String string = codePage.decode(bytes);
    // characters which the code page maps to themselves form the plain range
    int i;
    for (i=rangeStart; i<string.length() && string.charAt(i)==(char) i; i++) {}
    rangeEnd = (char) i;
    safeChars = string.substring(i);
  }
  
  public CodePage getCodePage() {
    return codePage;
  }
  
  public void setCodePage(CodePage value) {
    if (!codePage.equals(value)) {
      configure(value, htmlMode);
    }
  }
  
  public void appendEscaped(StringBuffer sb, char c) {
    sb.append(escapePrefix);
    if (htmlMode) { sb.append((int) c).append(';'); }
    else { sb.append( Integer.toHexString(0x10000|c).substring(1) ); }
  }
 
  public byte[] encodeBytes(String source, String special) {
    buffer.setLength(0);
    if (special==null) special = "";
    for (int i=0,l=source.length(); i<l; i++) {
      char chr = source.charAt(i);
      int e=0;
      // A literal occurrence of the prefix in the source has its first char escaped, so decode
      // will not read it as an escape.
      for (int z=i; e<escapePrefix.length() && z<l && escapePrefix.charAt(e)==source.charAt(z); e++,z++) {}
      if (e==escapePrefix.length()) appendEscaped(buffer, escapePrefix.charAt(0));
      else if (special.indexOf(chr)>=0) appendEscaped(buffer, chr);
      else if (chr>=rangeStart && chr < rangeEnd || safeChars.indexOf(chr)>=0) buffer.append(chr);
      else appendEscaped(buffer, chr);
    }
    return codePage.encode(buffer.toString());
  }
  
  public String encode(String source, String special) {
    return codePage.decode(encodeBytes(source, special));
  }
  
  public StringBuffer decodeInto(String source, StringBuffer buffer) {
    if (htmlMode) {
      throw new AppError("UnicodeTool.getString(..) method is not supported for HTML format.");
    }
    String string = source;
    int hexStart = 0;
    for (;;) {
      int hexPos = string.indexOf(escapePrefix, hexStart);
      if (hexPos<0) { buffer.append(string.substring(hexStart)); break; }
      buffer.append(string.substring(hexStart, hexPos));
      char unicode;
      try {
        unicode = (char) Integer.parseInt(string.substring(hexPos+2, hexPos+2+4), 16);
        hexStart = hexPos+6;
      } catch (Throwable e) {
        e.printStackTrace();
        unicode = string.charAt(hexPos);
        hexStart = hexPos+1;
      }
      buffer.append(unicode);
    }
    return buffer;
  }
  
  /**
   * Text without any prefix is returned as is, without a copy.
   */
  public String decode(String source) {
    return source.indexOf(escapePrefix)>=0 ? decodeInto(source, new StringBuffer(source.length())).toString() : source;
  }
  
}
