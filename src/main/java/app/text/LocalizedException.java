package app.text;

import java.util.Locale;

/**
 * Exception whose messages come from a single resource bundle key: in the current locale for
 * getLocalizedMessage, and in the base locale for getMessage and toString.
 */
public class LocalizedException extends Exception {
  
  public String getLocalizedMessage() {
    return translate(Defaults.getLocale());
  }
  
  public String getMessage() {
    return translate(Defaults.baseLocale);
  }
  
  private String translate(Locale locale) {
    return AppUtils.getBundleString("java.notMultilang", locale);
  }
  
  public String toString() {
    return getMessage();
  }
  
}
