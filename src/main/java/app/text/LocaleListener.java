package app.text;

import java.awt.Container;

/**
 * Gets each container that Defaults has just translated.
 */
public interface LocaleListener {

  public void applyFontTo(Container container);

}
