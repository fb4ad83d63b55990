/*
 * Tests Pronouncer on a small Cp1250 file, with and without stress marks.
 */
package app.text;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The rules of the pronunciation field of the GPL tab. */
public class PronouncerTest {

  @Test
  public void wordsAreFoundWhateverTheirCaseAndTheStressMarksFollowTheBox() throws Exception {
    File file = File.createTempFile("pron", ".txt");
    file.deleteOnExit();
    FileOutputStream out = new FileOutputStream(file);
    // The "#header" line is skipped, "Walk" is stored as "walk", and the last two entries hold
    // stress marks.
    out.write("#header\nWalk\two:k\nabout\te'baut\nunderstand\t,ande'stend\n".getBytes("Cp1250"));
    out.close();
    CodePage codePage = new CodePage("Cp1250");
    // A null builder works here because throwIfCancelled is called only on every 1000th line.
    Pronouncer stressed = new Pronouncer(null, file, codePage, true);
    assertEquals("[wo:k]", new String(stressed.pronounce("walk".getBytes()), "Cp1250"));
    assertEquals("[e'baut]", new String(stressed.pronounce("ABOUT".getBytes()), "Cp1250"));
    assertEquals("[,ande'stend]", new String(stressed.pronounce("understand".getBytes()), "Cp1250"));
    // A word missing from the file gives an empty array.
    assertEquals(0, stressed.pronounce("zebra".getBytes()).length);
    Pronouncer plain = new Pronouncer(null, file, codePage, false);
    // Without stress, both ' and , are dropped.
    assertEquals("[andestend]", new String(plain.pronounce("understand".getBytes()), "Cp1250"));
  }
}
