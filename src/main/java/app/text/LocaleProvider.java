/*
 * Contract for objects that supply a list of locales.
 */
package app.text;

import java.util.Locale;

public interface LocaleProvider {
  
  public Locale[] getLocales();
  
}
