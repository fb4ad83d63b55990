/*
 * Tests of small helpers: tokens and byte-index search of ByteScanner, the zero-to-O folding of
 * LooseMatcher, the growth of CharList, the build date that AppUtils reads from a jar entry, and
 * the about dialog opened without a parent.
 */
package app.text;

import static cz.ralronex.slov.Fixture.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.GregorianCalendar;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The small tools: the byte scanner, the loose matcher, the char list, the about box. */
public class TextToolsTest {

  @Test
  public void tokensKeepTheirBracketsAndAnUnclosedOneEndsTheScan() throws Exception {
    ByteScanner scanner = new ByteScanner("f(a b) c");
    // The bracketed part stays in the token; an unclosed bracket gives an empty token and leaves
    // the scanner at its end.
    assertEquals("f(a b)", new String(scanner.nextToken(true)));
    scanner = new ByteScanner("f(a b");
    assertEquals(0, scanner.nextToken(true).length);
    assertTrue(scanner.atEnd());
    scanner = new ByteScanner("x y");
    scanner.seek("z");
    // After seeking a missing "z", seekPast returns -1.
    assertEquals(-1, scanner.seekPast(")"));
  }

  @Test
  public void theIgnoreCaseSearchGivesAByteIndex() throws Exception {
    File file = new File(home(), "utf8.txt");
    file.deleteOnExit();
    FileOutputStream out = new FileOutputStream(file);
    out.write("žluťoučký kůň a KŮŇ".getBytes("UTF-8"));
    out.close();
    ByteScanner scanner = new ByteScanner(file, new CodePage("UTF-8"));
    // "žluťoučký " is ten characters but fourteen UTF-8 bytes (ž, ť, č and ý take two each), so
    // "kůň" starts at byte 14; it takes five bytes, so after " a " the word "KŮŇ" starts at byte
    // 22.
    assertEquals(14, scanner.indexOf("kůň", 0));
    // Ignoring case, the lowercase word at 14 is still the first hit; from 15 on, only the one at
    // 22 is left.
    assertEquals(14, scanner.indexOf("KŮŇ", 0, true));
    assertEquals(22, scanner.indexOf("kůň", 15, true));
  }

  @Test
  public void theLooseMatchFoldsZeroToTheLetterO() throws Exception {
    LooseMatcher matcher = new LooseMatcher(new CodePage("Cp1250"), ALPHABET);
    matcher.setNormalize(true);
    // With normalize on, the digit 0 compares equal to the letter O but not to S.
    assertEquals(0, matcher.compareKeys("[b0t]".getBytes(), "[bOt]".getBytes()));
    assertNotEquals(0, matcher.compareKeys("[b0t]".getBytes(), "[bSt]".getBytes()));
  }

  @Test
  public void aCharListWithoutRoomGrows() throws Exception {
    // A list made with room for nothing still takes a char.
    CharList list = new CharList(0);
    assertTrue(list.addChar('x'));
    assertArrayEquals(new char[] { 'x' }, list.toCharArray());
  }

  @Test
  public void theBuildDateIsReadFromAJarInAFolderWithASpace() throws Exception {
    // The space in the folder name becomes %20 in the jar's URL.
    File jar = new File(home(), "with space/tools.jar");
    jar.getParentFile().mkdirs();
    jar.deleteOnExit();
    jar.getParentFile().deleteOnExit();
    String name = "app/text/CharRingBuffer.class";
    JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
    ZipEntry entry = new ZipEntry(name);
    // Calendar months count from 0, so month 1 is February and the expected text is 2001/02/03.
    entry.setTime(new GregorianCalendar(2001, 1, 3, 12, 0).getTimeInMillis());
    out.putNextEntry(entry);
    InputStream in = getClass().getClassLoader().getResourceAsStream(name);
    out.write(in.readAllBytes());
    in.close();
    out.close();
    // A null parent keeps the test classpath out, so CharRingBuffer comes from the jar with that
    // entry time.
    URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null);
    Object caller = loader.loadClass("app.text.CharRingBuffer").getConstructor(int.class).newInstance(1);
    assertEquals("2001/02/03", AppUtils.formatBuildDate(caller));
    loader.close();
  }

  @Test
  public void theAboutBoxOpensWithoutAParent() throws Exception {
    // The dialog opens on the event thread while the test thread waits for it, reads its message
    // and closes it.
    SwingUtilities.invokeLater(() -> AppUtils.showAboutDialog(null, "1.2", "freeware", "2001/02/03", "IDE", null, null));
    JDialog about = waitForWindow(JDialog.class);
    String text = messageOf(about);
    close(about);
    assertTrue(text, text.contains("1.2") && text.contains("2001/02/03"));
  }
}
