package app.text;

/**
 * A checked error of the dictionary: a missing or unusable database, a code page that cannot be
 * used, or a build stopped by the user. The message is shown to the user as it is.
 */
public class CodePageException extends Exception {

  public CodePageException() { super(); }

  public CodePageException(String message) { super(message); }

}
