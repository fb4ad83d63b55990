package app.text;

import cz.ralronex.tools.Core;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;

/**
 * The texts of the windows in the current language, from the resource bundle cz.ralronex.tools.Core.
 * Each component is found in the bundle by a key held in its name: a name "." + key; a name "." or
 * one starting with "~" leaves the component alone; any other component gets the key
 * "." + its class (or its describe()) + "." + the words of its first text, and keeps it as its name.
 */
public class Defaults {

  public static final Locale ENGLISH = new Locale("en", "US");
  public static final Locale CZECH = new Locale("cs", "CZ");
  public static final Locale GERMAN = new Locale("de", "DE");
  public static final Locale RUSSIAN = new Locale("ru", "RU");

  /** Used where no locale is given */
  public static Locale defaultLocale = ENGLISH;
  /** The language of the bundle's base file */
  public static Locale baseLocale = ENGLISH;

  private static Locale currentLocale = defaultLocale;

  private LocaleProvider owner;
  private LocaleListener listener = null;

  /** The boolean is unused and only kept for the callers' form. */
  public Defaults(LocaleProvider owner, boolean dumb) {
    this.owner = owner;
  }

  public static Locale getLocale() {
    return currentLocale;
  }

  /** The provider's locale of the wanted language, or its first one */
  public static Locale resolveLocale(LocaleProvider provider, Locale wanted) {
    Locale[] offered = provider.getLocales();
    for (int i=0; wanted != null && i<offered.length; i++) {
      if (offered[i].getLanguage().equals(wanted.getLanguage())) return offered[i];
    }
    return offered[0];
  }

  public void setLocaleListener(LocaleListener listener) {
    this.listener = listener;
  }

  /** Makes the locale current and translates the owner when it is a window */
  public void setLocale(Locale locale) {
    currentLocale = locale;
    if (owner instanceof Container) apply((Container) owner);
  }

  /** The text of the key, or null when the bundle lacks it */
  private String lookup(String key) {
    ResourceBundle bundle = ResourceBundle.getBundle(Core.class.getName(), currentLocale);
    return bundle.containsKey(key) ? bundle.getString(key) : null;
  }

  /** The text of the key; a missing key gives the key itself */
  public String getString(String key) {
    String text = lookup(key);
    return text != null ? text : key;
  }

  public String translate(String key) {
    return getString(key);
  }

  public String translate(String key, String arg) {
    return AppUtils.replacePlaceholders(getString(key), new String[] { arg });
  }

  public String formatMessage(String key, String arg) {
    return translate(key, arg);
  }

  private static boolean isSkipped(Component component) {
    String name = component.getName();
    return name != null && (name.equals(".") || name.startsWith("~"));
  }

  /** "." + kind + "." + the words of the text, each capitalized, joined */
  private static String makeKey(String kind, String text) {
    StringBuffer key = new StringBuffer(".").append(kind).append('.');
    String[] words = text.trim().split("\\s+");
    for (int i=0; i<words.length; i++) {
      for (int j=0; j<words[i].length(); j++) {
        char c = words[i].charAt(j);
        if (Character.isLetterOrDigit(c)) key.append(j == 0 ? Character.toUpperCase(c) : c);
      }
    }
    return key.toString();
  }

  /** The key of a component: from its name, or made once from its text; null leaves it alone */
  private String keyOf(Component component, String text) {
    String name = component.getName();
    if (isSkipped(component)) return null;
    if (name != null && name.startsWith(".")) return name;
    if (text == null || text.trim().length() == 0) return null;
    String kind = component instanceof Describable ? ((Describable) component).describe()
        : component.getClass().getName().substring(component.getClass().getName().lastIndexOf('.') + 1);
    name = makeKey(kind.startsWith("J") ? kind.substring(1) : kind, text);
    component.setName(name);
    return name;
  }

  /** Puts the bundle's text in place of the texts of the container and all it holds */
  public void apply(Container container) {
    String key, text;
    if (container instanceof JLabel) {
      key = keyOf(container, ((JLabel) container).getText());
      if (key != null && (text = lookup(key)) != null) ((JLabel) container).setText(text);
    } else if (container instanceof AbstractButton) {
      key = keyOf(container, ((AbstractButton) container).getText());
      if (key != null && (text = lookup(key)) != null) ((AbstractButton) container).setText(text);
    } else if (container instanceof Frame) {
      key = keyOf(container, ((Frame) container).getTitle());
      if (key != null && (text = lookup(key)) != null) ((Frame) container).setTitle(text);
    } else if (container instanceof Dialog) {
      key = keyOf(container, ((Dialog) container).getTitle());
      if (key != null && (text = lookup(key)) != null) ((Dialog) container).setTitle(text);
    } else if (container instanceof JTabbedPane && !isSkipped(container)) {
      // Each tab keeps its key as the name of the tab's component.
      JTabbedPane tabs = (JTabbedPane) container;
      for (int i=0; i<tabs.getTabCount(); i++) {
        Component page = tabs.getComponentAt(i);
        key = page.getName();
        if (key == null || !key.startsWith(".")) page.setName(key = makeKey("TabbedPane", tabs.getTitleAt(i)));
        if ((text = lookup(key)) != null) tabs.setTitleAt(i, text);
      }
    }
    if (listener != null) listener.applyFontTo(container);
    Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents();
    for (int i=0; i<children.length; i++) {
      if (children[i] instanceof Container) apply((Container) children[i]);
    }
  }

}
