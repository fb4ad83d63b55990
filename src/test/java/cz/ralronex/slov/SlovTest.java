/*
 * Exercises the dictionary window against a database built once for the class from Fixture's
 * records. Before each test, the settings file under the user's home is deleted and a new Slov is
 * opened; afterwards it is disposed, and any clipboard watcher is stopped. Interaction goes
 * through doClick and synthetic key and mouse events dispatched on the event thread. Results are
 * read from the table's selected row, the detail pane's text and private fields. ENGLISH holds the
 * full expected order, so browsing tests can compute which word must follow or precede any visible
 * row.
 */
package cz.ralronex.slov;

import static cz.ralronex.slov.Fixture.*;
import static org.junit.Assert.*;

import app.text.AboutDialog;
import app.text.HelpFrame;
import app.text.SplashWindow;
import app.text.SystemInfo;
import app.text.WordIndexModel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The dictionary window, on a database built by DictionaryBuilder. */
public class SlovTest {

  /** The records in the English order of the alphabet */
  static final List<String> ENGLISH = new ArrayList<>(List.of("a", "abandon", "able", "Auto", "cat", "dust",
      "house", "river", "six", "tea", "walk", "walk", "walk", "wall", "woman"));

  /**
   * The window under test and its result table and search field, read from private fields by open.
   */
  Slov slov;
  JTable table;
  JTextField field;

  @BeforeClass
  public static void database() throws Exception {
    // Built once; every test in the class reads the same database.
    buildDatabase();
    // Completes ENGLISH with the fillers and then "zebra", giving 116 entries to match the record
    // count.
    for (int i = 0; i < FILLERS; i++) ENGLISH.add(String.format("word%03d", i));
    ENGLISH.add("zebra");
  }

  @Before
  public void start() throws Exception {
    // Deleting the saved settings makes each test start from the defaults; only the exit test
    // reads settings it saved itself.
    new File(SystemInfo.userHome, ".peki/peki.ini").delete();
    // A fresh JWindow stands in as the owner window that Slov receives.
    open(new JWindow());
  }

  void open(java.awt.Window owner) throws Exception {
    slov = new Slov(owner);
    onEdt(() -> slov.setVisible(true));
    // Fields are read after the window is shown.
    table = get(slov, "resultTable");
    field = get(slov, "searchField");
  }

  @After
  public void stop() throws Exception {
    // Clipboard mode starts a watcher, which is stopped before the window is disposed.
    if (slov.clipboardWatcher != null) slov.clipboardWatcher.stop();
    close(slov);
  }

  String selected(int column) throws Exception {
    // Reads on the event thread; getSelectedRow is -1 when nothing is selected, which getValueAt
    // would not accept.
    return onEdt(() -> (String) table.getValueAt(table.getSelectedRow(), column));
  }

  void press(JComponent target, int code, char c, int modifiers) throws Exception {
    // Only KEY_PRESSED is sent; the empty task that follows lets work queued by the handler
    // finish.
    onEdt(() -> target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, c)));
    onEdt(() -> { });
  }

  void click(String item) throws Exception {
    // Fields are read and clicked inside one event-thread task, with reflection failures rethrown
    // unchecked.
    onEdt(() -> { try { ((javax.swing.AbstractButton) get(slov, item)).doClick(); } catch (Exception e) { throw new RuntimeException(e); } });
  }

  void search(String text) throws Exception {
    onEdt(() -> field.setText(text));
    click("searchButton");
  }

  @Test
  public void startShowsTheSplashThenTheRecordsFromA() throws Exception {
    close(slov);
    SplashWindow splash = SplashWindow.fromResource("/cz/ralronex/slov/pictures/dict03.gif");
    assertTrue(splash.isShowing());
    // The splash must have the fixed 162 by 122 size before the dictionary opens and disposes it.
    assertEquals(new Dimension(162, 122), splash.getSize());
    open(splash);
    assertFalse(splash.isDisplayable());
    assertEquals("a", table.getValueAt(0, 0));
    assertEquals("neurčitý člen", table.getValueAt(0, 2));
    assertEquals("abandon", table.getValueAt(1, 0));
    assertEquals("English", table.getColumnName(0));
    assertEquals("Czech", table.getColumnName(2));
    // The pronunciation column is collapsed to zero width.
    assertEquals(0, table.getColumnModel().getColumn(1).getMaxWidth());
    assertFalse(((JMenuItem) get(slov, "pronunciationSortItem")).isVisible());
  }

  @Test
  public void searchCentresOnTheNearestRecordAndRetriesWithoutASuffix() throws Exception {
    // "walking" has no entry, so the search retries without the suffix and lands on the first
    // "walk", whose Czech is "chůze".
    search("walking");
    assertEquals("walk", selected(0));
    assertEquals("chůze", selected(2));
    // "wax" falls between "wall" and "woman", and the nearest record selected is "woman".
    search("wax");
    assertEquals("woman", selected(0));
    // A blank search leaves the previous selection in place.
    search("   ");
    assertEquals("woman", selected(0));
  }

  @Test
  public void quickSearchRunsWhileTyping() throws Exception {
    // setText alone does not search; the key press that follows triggers the quick search.
    onEdt(() -> field.setText("zeb"));
    press(field, KeyEvent.VK_B, 'b', 0);
    assertEquals("zebra", selected(0));
    onEdt(() -> { try { ((JCheckBoxMenuItem) get(slov, "quickSearchItem")).setSelected(false); } catch (Exception e) { } });
    onEdt(() -> field.setText("cat"));
    press(field, KeyEvent.VK_T, 't', 0);
    // With quick search off, typing leaves the selection where it was.
    assertEquals("zebra", selected(0));
  }

  @Test
  public void aLetterTypedInTheListOrDetailGoesToTheSearchField() throws Exception {
    // A typed letter is moved to the search field, from the list and likewise from the detail
    // pane.
    press(table, KeyEvent.VK_Q, 'q', 0);
    assertEquals("q", field.getText());
    click("detailButton");
    press(get(slov, "htmlPane"), KeyEvent.VK_R, 'r', 0);
    assertEquals("r", field.getText());
  }

  @Test
  public void pasteReplacesTheSearchTextAndSearches() throws Exception {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("ze\nbra"), null);
    press(table, KeyEvent.VK_V, 'v', KeyEvent.CTRL_MASK);
    // The newline in the pasted text becomes a space, and the search still finds "zebra".
    assertEquals("ze bra", field.getText());
    assertEquals("zebra", selected(0));
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("tea"), null);
    // Ctrl+Insert pastes as well as Ctrl+V.
    press(field, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED, KeyEvent.CTRL_MASK);
    assertEquals("tea", selected(0));
    click("detailButton");
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("river"), null);
    press(get(slov, "htmlPane"), KeyEvent.VK_V, 'v', KeyEvent.CTRL_MASK);
    assertTrue(detailText().startsWith("river"));
  }

  @Test
  public void browsingPastTheEndsLoadsFurtherRecords() throws Exception {
    int last = table.getRowCount() - 1;
    String lastWord = (String) table.getValueAt(last, 0);
    onEdt(() -> table.changeSelection(last, -1, false, false));
    press(table, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
    // lastIndexOf handles "walk" appearing three times: if the last row is a "walk", the next word
    // is the one after the final "walk".
    assertEquals(ENGLISH.get(ENGLISH.lastIndexOf(lastWord) + 1), selected(0));

    search("zebra");
    String first = (String) table.getValueAt(0, 0);
    onEdt(() -> table.changeSelection(0, -1, false, false));
    press(table, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
    // From the first row, Up must load and select the record before it.
    assertEquals(ENGLISH.get(ENGLISH.indexOf(first) - 1), selected(0));

    search("zebra");
    String top = (String) table.getValueAt(0, 0);
    click("previousGroupButton");
    // The previous group moves back by one screen; for example, with "zebra" at index 115 on top
    // and 20 visible rows, the selection must be index 95.
    assertEquals(ENGLISH.get(ENGLISH.indexOf(top) - slov.visibleRowCount()), selected(0));

    search("a");
    String bottom = (String) table.getValueAt(table.getRowCount() - 1, 0);
    click("nextGroupButton");
    assertEquals(ENGLISH.get(ENGLISH.indexOf(bottom) + slov.visibleRowCount()), selected(0));

    search("a");
    String end = (String) table.getValueAt(table.getRowCount() - 1, 0);
    JScrollBar bar = ((JScrollPane) get(slov, "resultScroll")).getVerticalScrollBar();
    // A mouse release 2 pixels above the bottom of the scroll bar must scroll one page: the old
    // last row becomes the selected row, with the next record under it.
    onEdt(() -> bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0, 0, 2, bar.getHeight() - 2, 1, false)));
    assertEquals(end, selected(0));
    assertEquals(ENGLISH.get(ENGLISH.indexOf(end) + 1), table.getValueAt(table.getSelectedRow() + 1, 0));
  }

  String detailText() throws Exception {
    JEditorPane html = get(slov, "htmlPane");
    return onEdt(() -> html.getDocument().getText(0, html.getDocument().getLength()).trim());
  }

  @Test
  public void detailShowsEveryFieldAndStepsRecordByRecord() throws Exception {
    search("zebra");
    click("detailButton");
    assertTrue(((JToggleButton) get(slov, "detailButton")).isSelected());
    // Spaces, line breaks and non-breaking spaces are collapsed, so the detail reads as the
    // record's fields joined by single spaces.
    assertEquals("zebra ['zi:bre] zebra more and more", detailText().replaceAll("[\\s\u00a0]+", " "));
    assertTrue(((JEditorPane) get(slov, "htmlPane")).getText().contains("pointer.gif"));
    click("previousGroupButton");
    // In detail view, previous group steps one record back, from "zebra" to "word099".
    assertTrue(detailText().startsWith("word099"));
    // Up moves one record back and Right one record forward in the detail pane.
    press(get(slov, "htmlPane"), KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
    assertTrue(detailText().startsWith("word098"));
    press(get(slov, "htmlPane"), KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
    assertTrue(detailText().startsWith("word099"));
    // Enter leaves the detail view with the shown record selected in the list.
    press(get(slov, "htmlPane"), KeyEvent.VK_ENTER, '\n', 0);
    assertFalse(((JToggleButton) get(slov, "detailButton")).isSelected());
    assertEquals("word099", selected(0));
    // Space in the list opens the detail view again for the selected row.
    press(table, KeyEvent.VK_SPACE, ' ', 0);
    assertTrue(detailText().startsWith("word099"));
  }

  @Test
  public void sortingByCzechKeepsTheRecordAndMovesTheMarks() throws Exception {
    search("tea");
    click("czechSortItem");
    WordIndexModel model = slov.tableModel;
    // Position 2 is the Czech column, now the sort key, and the selection stays on the same
    // record.
    assertEquals(2, model.getPosition());
    assertEquals("čaj", selected(2));
    int row = table.getSelectedRow();
    // In the alphabet, c comes before č and č before d, so "chůze" precedes "čaj" and "dům"
    // follows it.
    assertEquals("chůze", table.getValueAt(row - 1, 2));
    assertEquals("dům", table.getValueAt(row + 1, 2));
    // Only the sorted column's header gets an arrow icon; the menu marks the chosen sort with
    // selectedIcon and the others with emptyIcon.
    Object arrow = ((JLabel) slov.headerRenderer.getTableCellRendererComponent(table, null, false, false, -1, 2)).getIcon();
    assertNotNull(arrow);
    assertNull(((JLabel) slov.headerRenderer.getTableCellRendererComponent(table, null, false, false, -1, 0)).getIcon());
    assertSame(get(slov, "selectedIcon"), ((JMenuItem) get(slov, "czechSortItem")).getIcon());
    assertSame(get(slov, "emptyIcon"), ((JMenuItem) get(slov, "englishSortItem")).getIcon());

    // A click 5 pixels inside the English header sorts by English again, keeping "tea" selected
    // with "six" above it.
    int x = table.getTableHeader().getHeaderRect(0).x + 5;
    onEdt(() -> table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false)));
    assertEquals(0, model.getPosition());
    assertEquals("tea", selected(0));
    assertEquals("six", table.getValueAt(table.getSelectedRow() - 1, 0));
  }

  @Test
  public void theLanguageMenuTranslatesTheWindow() throws Exception {
    String[][] expected = {
      {"germanItem", "Finden", "Englisch", "Sortieren nach Tschechisch", "Wörterbuch AC"},
      {"russianItem", "Найти", "Английский", "Сортировать: Чешский", "Словарь AC"},
      {"ukrainianItem", "Знайти", "Англійська", "Сортувати: Чеська", "Словник AC"},
      {"czechItem", "Najdi", "Anglicky", "Řadit podle Česky", "Slovník AC"},
      {"englishItem", "Find", "English", "Sort by Czech", "Dictionary AC"},
    };
    // Each menu item must retranslate the button, column name, menu text and window title.
    for (String[] language : expected) {
      click(language[0]);
      assertEquals(language[1], ((JButton) get(slov, "searchButton")).getText());
      assertEquals(language[2], table.getColumnName(0));
      assertEquals(language[3], ((JMenuItem) get(slov, "czechSortItem")).getText());
      assertEquals(language[4], slov.getTitle());
    }
  }

  @Test
  public void changeAppearanceTakesTheNextLookAndFeel() throws Exception {
    UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
    // The first switch leaves a look and feel that is in the installed list; the second must take
    // the next entry, wrapping to the first after the last.
    click("appearanceItem");
    int index = 0;
    while (!installed[index].getClassName().equals(UIManager.getLookAndFeel().getClass().getName())) index++;
    click("appearanceItem");
    assertEquals(installed[(index + 1) % installed.length].getClassName(), UIManager.getLookAndFeel().getClass().getName());
    // The session records the class name of the look and feel now in use.
    assertEquals(UIManager.getLookAndFeel().getClass().getName(), slov.getSession().getCurrentName());
  }

  @Test
  public void hidingTheNavigationButtonsShowsTheBottomClipboardBox() throws Exception {
    // Hiding navigation hides the upper clipboard box and shows the bottom one; showing it again
    // reverses this.
    click("hideNavItem");
    assertFalse(((JButton) get(slov, "nextGroupButton")).isVisible());
    assertFalse(((JCheckBox) get(slov, "clipboardCheck")).isVisible());
    assertTrue(((JCheckBox) get(slov, "clipboardCheckBottom")).isVisible());
    click("hideNavItem");
    assertTrue(((JButton) get(slov, "nextGroupButton")).isVisible());
    assertFalse(((JCheckBox) get(slov, "clipboardCheckBottom")).isVisible());
  }

  @Test
  public void clipboardModeSearchesNewTextAndIconifiesWhenLeft() throws Exception {
    click("clipboardCheck");
    // The checkbox, the bottom checkbox and the menu item stay in step.
    assertTrue(((JCheckBox) get(slov, "clipboardCheckBottom")).isSelected());
    assertTrue(((JCheckBoxMenuItem) get(slov, "clipboardMenuItem")).isSelected());
    // Losing activation in clipboard mode iconifies the window.
    onEdt(() -> slov.dispatchEvent(new WindowEvent(slov, WindowEvent.WINDOW_DEACTIVATED)));
    assertEquals(Frame.ICONIFIED, slov.getState());
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("wall"), null);
    // New clipboard text is put in the search field, searched, and the window restored, which
    // happens off the test thread and so is polled.
    waitFor("the clipboard search", () -> "wall".equals(field.getText()) && slov.getState() == Frame.NORMAL);
    assertEquals("wall", selected(0));
    click("clipboardMenuItem");
    assertFalse(((JCheckBox) get(slov, "clipboardCheck")).isSelected());
    assertFalse(((JCheckBox) get(slov, "clipboardCheckBottom")).isSelected());
    // Turning the mode off from the menu clears both checkboxes and stops the watcher.
    assertTrue(slov.clipboardWatcher.stopped);
  }

  @Test
  public void helpOpensTheHelpPage() throws Exception {
    click("helpItem");
    HelpFrame help = HelpFrame.find(slov);
    assertTrue(help.isShowing());
    JEditorPane page = get(help, "editorPane");
    // The help page loads after the frame shows, so the test waits until the document has text.
    waitFor("the help page", () -> page.getDocument().getLength() > 0);
    assertTrue(onEdt(() -> page.getDocument().getText(0, page.getDocument().getLength())).contains("Create Database"));
    close(help);
  }

  @Test
  public void closingCreateDatabaseByItsTitleBarGoesBackToTheDictionary() throws Exception {
    cz.ralronex.slov.createDB.CreateDB create = new cz.ralronex.slov.createDB.CreateDB(slov);
    // showAndWait blocks, so it runs on its own thread.
    Thread wait = new Thread(() -> create.showAndWait());
    wait.start();
    // Waiting for TIMED_WAITING ensures the thread is inside its wait before the close is sent.
    waitFor("Create Database", () -> create.isShowing() && wait.getState() == Thread.State.TIMED_WAITING);
    // WINDOW_CLOSING is what the title bar's close button sends.
    onEdt(() -> create.dispatchEvent(new WindowEvent(create, WindowEvent.WINDOW_CLOSING)));
    wait.join(5000);
    assertFalse(wait.isAlive());
    assertFalse(create.isDisplayable());
    assertTrue(slov.isShowing());
  }

  @Test
  public void aboutTheProgramShowsVersionLicenceDateJavaAndTranslators() throws Exception {
    click("germanItem");
    // invokeLater because the about dialog is modal; reflection failures in the click are ignored.
    javax.swing.SwingUtilities.invokeLater(() -> { try { ((JMenuItem) get(slov, "aboutItem")).doClick(); } catch (Exception e) { } });
    JDialog about = waitForWindow(JDialog.class);
    String text = messageOf(about);
    close(about);
    assertEquals("Über das Programm", about.getTitle());
    // Only the first four characters of the formatted date, the current year, are looked for in
    // the text.
    for (String part : new String[] { "Wörterbuch AC", "Version 1.00c", "freeware", SystemInfo.javaVersion,
        new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date()).substring(0, 4), "Übersetzung", "die Entwickler des Programms" })
      assertTrue(part + " in " + text, text.contains(part));
  }

  @Test
  public void aboutTheDatabaseShowsItsDataInTheChosenLanguage() throws Exception {
    click("czechItem");
    javax.swing.SwingUtilities.invokeLater(() -> { try { ((JMenuItem) get(slov, "aboutDatabaseItem")).doClick(); } catch (Exception e) { } });
    AboutDialog about = waitForWindow(AboutDialog.class);
    // 116 rows, code page Cp1250, and the two source header lines without their "#" marks.
    assertEquals("" + rowCount(), ((JTextField) get(about, "rowCountField")).getText());
    assertEquals("1.00c", ((JTextField) get(about, "versionField")).getText());
    assertEquals("Cp1250", ((JTextField) get(about, "codePageField")).getText());
    assertEquals("Test dictionary\nsecond line\n", ((javax.swing.JTextArea) get(about, "aboutText")).getText());
    // Titles and labels follow the Czech chosen from the menu.
    assertEquals("O databázi", about.getTitle());
    assertEquals("Počet řádků:", ((JLabel) get(about, "rowCountLabel")).getText());
    assertEquals("Kódová stránka:", ((JLabel) get(about, "codePageLabel")).getText());
    close(about);
  }

  @Test
  public void exitSavesTheSettingsThatTheNextStartRestores() throws Exception {
    String lookAndFeel = UIManager.getLookAndFeel().getClass().getName();
    click("appearanceItem");
    String changed = UIManager.getLookAndFeel().getClass().getName();
    click("hideNavItem");
    click("czechItem");
    onEdt(() -> { try { ((JCheckBoxMenuItem) get(slov, "quickSearchItem")).setSelected(false); } catch (Exception e) { } });
    onEdt(() -> slov.setBounds(40, 30, 700, 450));
    // saveSettings is called directly by reflection, so the window closes without going through
    // the program's exit.
    onEdt(() -> { try { call(slov, "saveSettings"); } catch (Exception e) { throw new RuntimeException(e); } });
    close(slov);
    // The look and feel is reset first, so finding the changed one later shows it was restored
    // from the settings.
    UIManager.setLookAndFeel(lookAndFeel);
    open(new JWindow());
    // The saved bounds may be applied after open returns, so they are polled.
    waitFor("the saved bounds", () -> slov.getBounds().equals(new java.awt.Rectangle(40, 30, 700, 450)));
    assertEquals(changed, UIManager.getLookAndFeel().getClass().getName());
    assertTrue(((JCheckBoxMenuItem) get(slov, "hideNavItem")).isSelected());
    assertFalse(((JButton) get(slov, "nextGroupButton")).isVisible());
    assertFalse(((JCheckBoxMenuItem) get(slov, "quickSearchItem")).isSelected());
    assertEquals("Najdi", ((JButton) get(slov, "searchButton")).getText());
  }
}
