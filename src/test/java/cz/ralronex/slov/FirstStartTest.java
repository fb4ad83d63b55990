/*
 * With the dictionary's database deleted, constructing Slov opens Create Database prefilled with
 * the slov_ac.txt source beside it and the database path. The constructor does not return until
 * that window is left, so it runs on its own thread. After the build, the look and feel is cycled
 * twice and the window's components must follow it. On exit, Slov must show the new database from
 * its first record.
 */
package cz.ralronex.slov;

import static cz.ralronex.slov.Fixture.*;
import static org.junit.Assert.*;

import app.text.LookAndFeelManager;
import cz.ralronex.slov.createDB.CreateDB;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.UIManager;

import org.junit.Test;

/** The first start without a database leads through Create Database, which follows the appearance. */
public class FirstStartTest {

  @Test
  public void withoutADatabaseTheBuiltOneOpensAfterExit() throws Exception {
    File db = Slov.getDatabaseFile();
    db.delete();
    db.deleteOnExit();
    File source = writeSource("slov_ac.txt");
    Slov[] slov = new Slov[1];
    // A separate thread, since the constructor blocks until Create Database is closed; it must
    // still be alive after the build.
    Thread start = new Thread(() -> slov[0] = new Slov(new JWindow()));
    start.start();
    CreateDB create = waitForWindow(CreateDB.class);
    assertEquals(source.getAbsolutePath(), ((JTextField) get(create, "sourceField")).getText());
    assertEquals(db.getAbsolutePath(), ((JTextField) get(create, "newDbField")).getText());
    JButton createButton = get(create, "createButton");
    JButton exitButton = get(create, "exitButton");
    onEdt(() -> createButton.doClick());
    waitFor("the build", () -> exitButton.isEnabled());
    assertTrue(db.isFile());
    assertTrue(start.isAlive());
    LookAndFeelManager session = ((Slov) get(create, "slovApp")).getSession();
    onEdt(() -> { session.cycleLookAndFeel(null); session.cycleLookAndFeel(null); });
    assertNotEquals("javax.swing.plaf.metal.MetalLookAndFeel", session.getCurrentName());
    // The button's UI delegate must be the class that the current look and feel supplies.
    assertEquals(UIManager.getUI(createButton).getClass(), createButton.getUI().getClass());
    onEdt(() -> exitButton.doClick());
    start.join(20000);
    assertFalse(create.isDisplayable());
    assertEquals("a", slov[0].tableModel.getValueAt(0, 0));
    assertEquals(rowCount(), slov[0].tableModel.getIndex().getRowCount());
    close(slov[0]);
  }
}
