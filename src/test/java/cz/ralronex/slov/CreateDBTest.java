/*
 * Drives the Create Database window through its named Swing fields, which Fixture reads by
 * reflection, and checks the databases its builds produce. Each test opens a fresh window and
 * deletes the target file afterwards. Input runs on the event thread, and a build runs while the
 * window stays responsive. So tests poll the exit button, which is disabled during a build and
 * enabled again when it ends, before they read the status label or open the result with Codec.
 * Buttons that open a modal dialog are clicked with invokeLater, so the test thread can find that
 * dialog, read it and close it instead of blocking on it.
 */
package cz.ralronex.slov;

import static cz.ralronex.slov.Fixture.*;
import static org.junit.Assert.*;

import app.text.Codec;
import app.text.HelpFrame;

import cz.ralronex.slov.createDB.CreateDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Create Database window, run on its own. */
public class CreateDBTest {

  /**
   * The window under test, replaced before every test.
   */
  CreateDB window;
  /**
   * Built next to the dictionary's own database file, so it shares the directory that writeSource
   * and write use.
   */
  File target = new File(home(), "created.db");

  @Before
  public void open() throws Exception {
    window = new CreateDB(null);
    onEdt(() -> window.setVisible(true));
    // The After step deletes the file as well; deleteOnExit also covers a run that stops before
    // reaching it.
    target.deleteOnExit();
  }

  @After
  public void close() throws Exception {
    Fixture.close(window);
    target.delete();
  }

  <T> T part(String name) throws Exception {
    // The cast to T happens at the caller's assignment, so naming a component of the wrong type
    // fails there with a ClassCastException.
    return get(window, name);
  }

  void set(String field, String text) throws Exception {
    JTextField input = part(field);
    onEdt(() -> input.setText(text));
  }

  void click(String button) throws Exception {
    AbstractButton input = part(button);
    // invokeAndWait returns only after the click's listeners have run, which would hang on a modal
    // dialog; dialogAfter handles that case.
    onEdt(() -> input.doClick());
  }

  String status() throws Exception {
    // Trimmed so that padding around the message does not affect the exact comparisons in the
    // tests.
    return ((JLabel) get(window.statusPanel, "messageLabel")).getText().trim();
  }

  void waitForTheEnd() throws Exception {
    JButton exit = part("exitButton");
    // The exit button is the end signal because the build disables it while it runs, as the first
    // test checks.
    waitFor("the end of the build", () -> exit.isEnabled());
  }

  static File write(String name, String text) throws Exception {
    File file = new File(home(), name);
    // Cp1250 keeps one byte per character, as the window demands of code pages, and it can hold
    // the Czech letters in the test text.
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "Cp1250");
    out.write(text);
    out.close();
    file.deleteOnExit();
    return file;
  }

  /** The message of the modal dialog that the click opens, which is then closed */
  String dialogAfter(String button) throws Exception {
    AbstractButton input = part(button);
    // invokeLater rather than invokeAndWait, because the click does not return until the modal
    // dialog is closed.
    SwingUtilities.invokeLater(() -> input.doClick());
    JDialog dialog = waitForWindow(JDialog.class);
    String message = messageOf(dialog);
    Fixture.close(dialog);
    return message;
  }

  @Test
  public void createBuildsTheDatabaseWithProgressAndDisabledInputs() throws Exception {
    set("sourceField", writeSource("general.txt").getPath());
    set("newDbField", target.getPath());
    JButton create = part("createButton");
    Set<String> messages = new LinkedHashSet<>();
    boolean[] running = new boolean[1];
    // Clicking and sampling the state in one event-thread task reads the controls before the build
    // can finish and re-enable them.
    onEdt(() -> {
      create.doClick();
      try {
        // During a build the create button is relabelled STOP and stays enabled, while exit and
        // the inputs are disabled.
        running[0] = "STOP".equals(create.getText()) && create.isEnabled() && !((JButton) part("exitButton")).isEnabled()
            && !((JTextField) part("sourceField")).isEnabled() && !((JEditorPane) part("alphabetEditor")).isEnabled();
      } catch (Exception e) { throw new RuntimeException(e); }
    });
    assertTrue(running[0]);
    JButton exit = part("exitButton");
    // Progress messages replace each other quickly, so the label is sampled every 5 ms; the
    // LinkedHashSet drops repeats and keeps their order for the failure message.
    while (!exit.isEnabled()) { messages.add(status()); Thread.sleep(5); }
    // An empty event-thread task lets any last status update land before the final message is
    // read.
    onEdt(() -> { });
    // With 16 records and 100 fillers, the expected line reports 116 rows.
    assertTrue(messages.toString(), messages.contains("Soubor má celkem: " + rowCount() + " řádků ..."));
    assertEquals("Databáze je vytvořena.", status());
    assertEquals("Vytvořit", create.getText());
    assertTrue(((JTextField) part("sourceField")).isEnabled());
    Codec codec = new Codec(target, 591236217025L);
    assertEquals(rowCount(), codec.getRowCount());
    // The test expects the opened database to present the first record, "a", with its bracketed
    // pronunciation in field 1.
    assertEquals("[e]", codec.getTable().getFieldText(1));

    // a source of English and Czech, records without Czech left out, an alphabet with e before c
    set("sourceField", write("short.txt", "cat\tkočka\ndog\t\neel\túhoř\n").getPath());
    // Marks the source as having two columns, so the second column is read as the Czech text.
    click("sourceWithoutPronunciation");
    // With empty explanations skipped, "dog", whose Czech is empty, is left out, which leaves 2
    // rows.
    click("skipEmptyExplanation");
    JEditorPane alphabet = part("alphabetEditor");
    // An alphabet with e before c, so "eel" sorts ahead of "cat".
    onEdt(() -> alphabet.setText("e\nc\nd"));
    click("createButton");
    waitForTheEnd();
    codec = new Codec(target, 591236217025L);
    assertEquals(2, codec.getRowCount());
    assertEquals("eel", codec.getTable().getFieldText(0));
    // Without a pronunciation column, the pronunciation field is empty.
    assertEquals("", codec.getTable().getFieldText(1));
    assertEquals("úhoř", codec.getTable().getFieldText(2));
  }

  @Test
  public void stopEndsTheBuildAndDeletesThePartialFile() throws Exception {
    set("sourceField", writeSource("general.txt").getPath());
    set("newDbField", target.getPath());
    click("createButton");
    // A status starting "Import položky" means records are being written, so the partial file
    // exists before the stop is sent.
    waitFor("the records written", () -> {
      try { return status().startsWith("Import položky"); } catch (Exception e) { return false; }
    });
    assertTrue(target.isFile());
    // A second click on the button, now labelled STOP, interrupts the build.
    click("createButton");
    waitForTheEnd();
    assertEquals("Databáze nebyla vytvořena: Přerušeno uživatelem.", status());
    // The interrupted build removes the partly written database.
    assertFalse(target.exists());
    assertEquals("Vytvořit", ((JButton) part("createButton")).getText());
  }

  @Test
  public void errorsGiveTheirMessages() throws Exception {
    File missing = new File(home(), "missing.txt");
    set("sourceField", missing.getPath());
    set("newDbField", target.getPath());
    click("createButton");
    waitForTheEnd();
    // A missing source ends the build with its reason in the status label rather than in a dialog.
    assertEquals("Databáze nebyla vytvořena: Soubor " + missing + " neexistuje.", status());

    set("codePageField", "NoSuchPage");
    // An unknown code page is rejected in a dialog before any build starts.
    assertEquals("Kódovou stránku NoSuchPage Java nepodporuje.", dialogAfter("createButton"));
    set("codePageField", "UTF-8");
    // UTF-8 is rejected because it can use more than one byte per character.
    assertEquals("Kódová stránka UTF-8 neudrží text slovníku: zvolte stránku s jedním bajtem na znak.", dialogAfter("createButton"));
    // Exit stays enabled, so no build was started by either rejected click.
    assertTrue(((JButton) part("exitButton")).isEnabled());
  }

  @Test
  public void gplTabFillsThePronunciationFromItsFile() throws Exception {
    JTabbedPane tabs = part("tabbedPane");
    // Tab index 1 holds the GPL inputs, which the create button then uses.
    onEdt(() -> tabs.setSelectedIndex(1));
    set("gplSourceField", write("gpl.txt", "#GPL\ncat\tkočka\tmore\nzebra\tzebra\nsix\tšest\n").getPath());
    set("pronunciationField", write("pron.txt", "cat\tk'et\nsix\t'siks\n").getPath());
    set("gplNewDbField", target.getPath());
    set("gplCodePageField", "Cp1250");
    click("createButton");
    waitForTheEnd();
    assertEquals("Databáze je vytvořena.", status());
    Codec codec = new Codec(target, 591236217025L);
    // The "#GPL" header is not counted, leaving 3 rows.
    assertEquals(3, codec.getRowCount());
    codec.search("cat", -1);
    // The pronunciation comes from pron.txt and is wrapped in brackets; fields 2 and 3 keep the
    // source's Czech and extra text.
    assertEquals("[k'et]", codec.getTable().getFieldText(1));
    assertEquals("kočka", codec.getTable().getFieldText(2));
    assertEquals("more", codec.getTable().getFieldText(3));
    codec.search("zebra", -1);
    // A word missing from the pronunciation file gets an empty pronunciation.
    assertEquals("", codec.getTable().getFieldText(1));

    // A slovnik_komi.txt in the home directory presets a new window to the GPL tab with that file
    // and code page Cp852.
    File komi = write("slovnik_komi.txt", "cat\tkočka\n");
    CreateDB preset = new CreateDB(null);
    // Deleting the file right after construction shows that the preset is taken in the
    // constructor.
    komi.delete();
    JTabbedPane presetTabs = get(preset, "tabbedPane");
    assertEquals(1, presetTabs.getSelectedIndex());
    assertEquals(komi.getAbsolutePath(), ((JTextField) get(preset, "gplSourceField")).getText());
    assertEquals("Cp852", ((JTextField) get(preset, "gplCodePageField")).getText());
    assertFalse(((JCheckBox) get(preset, "gplSkipEmptyExplanation")).isSelected());
    Fixture.close(preset);
  }

  @Test
  public void theBrowseButtonsFillTheirFieldFromAFileChooser() throws Exception {
    File chosen = write("chosen.txt", "");
    // Each browse button is paired with the text field its chosen file fills.
    for (String[] pair : new String[][] { {"browseSourceButton", "sourceField"},
        {"browseGplSourceButton", "gplSourceField"}, {"browsePronunciationButton", "pronunciationField"} }) {
      AbstractButton browse = part(pair[0]);
      SwingUtilities.invokeLater(() -> browse.doClick());
      JDialog dialog = waitForWindow(JDialog.class);
      JFileChooser chooser = find(dialog, JFileChooser.class);
      FileFilter[] filters = chooser.getChoosableFileFilters();
      // The chooser offers the TXT filter first and the all-files filter second.
      assertEquals("TXT files (*.txt)", filters[0].getDescription());
      assertEquals("All Files (*.*)", filters[1].getDescription());
      onEdt(() -> { chooser.setSelectedFile(chosen); chooser.approveSelection(); });
      JTextField field = part(pair[1]);
      // The field may be filled after the chooser returns, so the test polls for it.
      waitFor(pair[1], () -> chosen.getPath().equals(field.getText()));
    }
  }

  /**
   * Depth-first search in component order: a matching child is returned before its own children
   * are searched, and null comes back when nothing matches.
   */
  static <T> T find(java.awt.Container container, Class<T> type) {
    for (java.awt.Component child : container.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      if (child instanceof java.awt.Container) {
        T found = find((java.awt.Container) child, type);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void theSetupMenuChangesTheLanguage() throws Exception {
    JTabbedPane tabs = part("tabbedPane");
    String[][] expected = {
      {"englishItem", "Create", "General", "Source file name", "Create database", "Setup"},
      {"ukrainianItem", "Створити", "Загальне", "Вихідний файл", "Створення бази даних", "Налаштування"},
      {"czechItem", "Vytvořit", "Obecné", "Zdrojový soubor", "Vytvoření databáze", "Nastavení"},
    };
    // Each menu item retranslates the button, tab title, label, window title and menu in one step,
    // checked against every row.
    for (String[] language : expected) {
      click(language[0]);
      assertEquals(language[1], ((JButton) part("createButton")).getText());
      assertEquals(language[2], tabs.getTitleAt(0));
      assertEquals(language[3], ((JLabel) part("sourceLabel")).getText());
      assertEquals(language[4], window.getTitle());
      assertEquals(language[5], ((AbstractButton) part("setupMenu")).getText());
    }
  }

  @Test
  public void helpAndAboutComeFromTheHelpMenu() throws Exception {
    click("helpItem");
    // HelpFrame.find, given the Slov class, returns the help window that the click opened.
    HelpFrame help = HelpFrame.find(Slov.class);
    assertTrue(help.isShowing());
    Fixture.close(help);
    String about = dialogAfter("aboutItem");
    // The about text must carry the version range and the freeware licence.
    assertTrue(about, about.contains("1.00c-1.50") && about.contains("freeware"));
  }
}
