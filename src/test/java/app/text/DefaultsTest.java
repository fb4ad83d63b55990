/*
 * Tests of Defaults with the real texts of the Core bundle in English, Czech and Ukrainian. They
 * check how resolveLocale matches by language and falls back, and how apply names each component
 * once and finds the same key again in later locales. They also check which components it leaves
 * alone, and how messages take an argument or show a missing key.
 */
package app.text;

import static org.junit.Assert.*;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.Test;

/** The rules of the translated texts. */
public class DefaultsTest {

  /** A window part that offers English, Czech and Ukrainian, as the Create Database window */
  static class Panel extends JPanel implements LocaleProvider {
    /**
     * English comes first, so it is what resolveLocale falls back to.
     */
    public Locale[] getLocales() { return new Locale[] { Defaults.ENGLISH, Defaults.CZECH, new Locale("uk", "UA") }; }
  }

  @Test
  public void resolveLocaleFallsBackToTheFirstOffered() {
    Panel panel = new Panel();
    // Only the language is compared, so "cs" without a country gets the offered cs_CZ.
    assertEquals(Defaults.CZECH, Defaults.resolveLocale(panel, new Locale("cs")));
    assertEquals(new Locale("uk", "UA"), Defaults.resolveLocale(panel, new Locale("uk")));
    assertEquals(Defaults.ENGLISH, Defaults.resolveLocale(panel, Defaults.GERMAN));
    // A null wanted locale skips the loop and gives the first offered locale.
    assertEquals(Defaults.ENGLISH, Defaults.resolveLocale(panel, null));
  }

  @Test
  public void componentsKeepTheKeyOfTheirFirstTextAndSkippedOnesStay() {
    Panel panel = new Panel();
    JLabel search = new JLabel("Hledej");
    JLabel skipped = new JLabel("Hledej");
    // A name "." or one starting with "~" makes isSkipped true, so these labels keep "Hledej" in
    // every locale.
    skipped.setName(".");
    JLabel field = new JLabel("Hledej");
    field.setName("~field");
    JLabel unknown = new JLabel("No such text");
    JButton create = new JButton("Create");
    JMenuBar bar = new JMenuBar();
    JMenu menu = new JMenu("Konec");
    JCheckBoxMenuItem shared = new JCheckBoxMenuItem("anything");
    // A name starting with "." is taken as the key as it stands, so the text "anything" plays no
    // part.
    shared.setName(".CheckBox.TextZeSchránky");
    menu.add(shared);
    bar.add(menu);
    JTabbedPane tabs = new JTabbedPane();
    // The tab's key ".TabbedPane.General" is stored as the name of its page panel.
    tabs.addTab("General", new JPanel());
    JTabbedPane skippedTabs = new JTabbedPane();
    skippedTabs.addTab("General", new JPanel());
    skippedTabs.setName("~Kolesa");
    for (java.awt.Component part : new java.awt.Component[] { search, skipped, field, unknown, create, bar, tabs, skippedTabs }) panel.add(part);

    List<Container> fonts = new ArrayList<>();
    Defaults defaults = new Defaults(panel, false);
    // Collects each container that apply hands to the listener.
    defaults.setLocaleListener(container -> fonts.add(container));
    defaults.setLocale(Defaults.ENGLISH);
    assertEquals("Search", search.getText());
    // JLabel loses its J, giving ".Label.Hledej"; the name is set on the first apply, so later
    // locales look up the same key though the text became "Search".
    assertEquals(".Label.Hledej", search.getName());
    assertEquals(".Button.Create", create.getName());
    // JMenu is an AbstractButton, so "Konec" gives the key ".Menu.Konec".
    assertEquals("Exit", menu.getText());
    assertEquals("Text from the clipboard", shared.getText());
    assertEquals("General", tabs.getTitleAt(0));
    // A key the bundle lacks leaves the text as it was.
    assertEquals("No such text", unknown.getText());
    // The item inside the menu reaches the listener only because apply walks a JMenu through
    // getMenuComponents.
    assertTrue(fonts.contains(panel) && fonts.contains(shared));

    defaults.setLocale(Defaults.CZECH);
    assertEquals(Defaults.CZECH, Defaults.getLocale());
    assertEquals("Hledej", search.getText());
    assertEquals("Vytvořit", create.getText());
    assertEquals("Obecné", tabs.getTitleAt(0));
    assertEquals("Text ze schránky", shared.getText());
    // A locale with no constant in Defaults still reaches its own bundle texts.
    defaults.setLocale(new Locale("uk", "UA"));
    assertEquals("Пошук", search.getText());
    assertEquals("Hledej", skipped.getText());
    assertEquals("Hledej", field.getText());
    assertEquals("General", skippedTabs.getTitleAt(0));
  }

  @Test
  public void messagesTakeTheirArgumentAndAMissingKeyShowsItself() {
    Defaults defaults = new Defaults(new Panel(), false);
    defaults.setLocale(Defaults.ENGLISH);
    // The argument fills the placeholder of the bundle text; formatMessage gives the same as
    // translate.
    assertEquals("File x.txt does not exist.", defaults.translate("msgFileNotFound", "x.txt"));
    assertEquals("Code page UTF-8 is not supported by Java.", defaults.formatMessage("msgCpErrJava", "UTF-8"));
    // A key the bundle lacks comes back as itself.
    assertEquals("noSuchKey", defaults.getString("noSuchKey"));
    defaults.setLocale(Defaults.CZECH);
    assertEquals("Soubor x.txt neexistuje.", defaults.translate("msgFileNotFound", "x.txt"));
  }
}
