/*
 * Tests of Codec against a database built once for the class, and of the search of WordIndexModel
 * over the same data. They check that search lands on the first record not before the key under
 * each field's order, that move and update stop at both ends, and that seek and sortBy keep the
 * exact record even among equal keys. They also check that a built database holds the expected row
 * count, and that a missing or foreign file is refused with its message.
 */
package app.text;

import static cz.ralronex.slov.Fixture.*;
import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** The reader of the database and the model's search. */
public class CodecTest {

  /**
   * Built once before the tests; each test opens its own Codec on it, so the current table and
   * record start fresh.
   */
  static File db;
  static final long FLAGS = 591236217025L;

  @BeforeClass
  public static void database() throws Exception {
    db = buildDatabase();
  }

  /**
   * Text of the field of the current record, from the FieldTable that Codec fills on each read.
   */
  String word(Codec codec, int field) {
    return codec.getTable().getFieldText(field);
  }

  @Test
  public void searchFollowsTheCollationOfTheAlphabet() throws Exception {
    Codec codec = new Codec(db, FLAGS);
    // insert binary-searches from low 0 to high the last place; the first record whose field 0 is
    // not before "AUTO" is "Auto", and the first not before "abl" is "able".
    codec.search("AUTO", 3);
    assertEquals("Auto", word(codec, 0));
    codec.search("abl", 3);
    assertEquals("able", word(codec, 0));
    // select(2, false) switches to the table of field 2 on its first record, so the following
    // searches compare field 2.
    codec.select(2, false);
    codec.search("dum", 3);
    assertEquals("dům", word(codec, 2));
    // "d" and "dum" both reach "dům", so no field 2 lies between them in this order.
    codec.search("d", 3);
    assertEquals("dům", word(codec, 2));
    codec.search("Č", 3);
    assertEquals("čaj", word(codec, 2));
    // A key after every field 2 leaves low at the last place, so the last record of that order,
    // "žena", is taken.
    codec.search("žžž", 3);
    assertEquals("žena", word(codec, 2));
  }

  @Test
  public void theEnglishSortRetriesAMissWithoutASuffix() throws Exception {
    // The test expects a word without its own row to land on a shorter form: "walked" on "walk",
    // "Houses" on "house", and "wordless" on "word000", the first record not before "word".
    WordIndexModel model = new WordIndexModel(null, FLAGS);
    assertEquals("walk", model.getValueAt(model.searchWord("walked"), 0));
    assertEquals("house", model.getValueAt(model.searchWord("Houses"), 0));
    assertEquals("word000", model.getValueAt(model.searchWord("wordless"), 0));
    model.getIndex().select(2, false);
    assertEquals("slovo 0", model.getValueAt(model.searchWord("schopnýing"), 2));
  }

  @Test
  public void thePronunciationSortSearchesInBracketsAndTakesEmptyText() throws Exception {
    WordIndexModel model = new WordIndexModel(null, FLAGS);
    model.getIndex().select(1, false);
    assertEquals("[ket]", model.getValueAt(model.searchWord("ket"), 1));
    // A search for a blank word must leave the model at position 1, the table selected above.
    model.searchWord(" ");
    assertEquals(1, model.getPosition());
  }

  @Test
  public void aBuilderWithoutATranslatorBuildsTheDatabase() throws Exception {
    File built = new File(home(), "untranslated.db");
    built.deleteOnExit();
    // Runs the build on this thread with no status panel and a null last argument; the file must
    // then hold as many records as rowCount() gives.
    new DictionaryBuilder((StatusPanel) null, built, writeSource("untranslated.txt"), new CodePage("Cp1250"), ALPHABET,
        false, false, null).run();
    assertEquals(rowCount(), new Codec(built, FLAGS).getRowCount());
  }

  @Test
  public void movingStopsAtBothEnds() throws Exception {
    Codec codec = new Codec(db, FLAGS);
    // The constructor reads place 0 of table 0, so this is the first record in field 0 order.
    int first = codec.getOffset();
    // Direction 3 at place 0 gives -1, which clamp turns back to 0; the same record is read again
    // and false returned.
    assertFalse(codec.move((byte) 3, 3));
    assertEquals(first, codec.getOffset());
    assertEquals("a", word(codec, 0));
    // Place 0 plus 2 is place 2, "able"; then 2 - 5 = -3 clamps to 0, and 0 + 1000 clamps to the
    // last place.
    codec.update(first, 3, 2);
    assertEquals("able", word(codec, 0));
    codec.update(codec.getOffset(), 3, -5);
    assertEquals(first, codec.getOffset());
    codec.update(first, 3, 1000);
    assertEquals("zebra", word(codec, 0));
    int last = codec.getOffset();
    // At the last place the move fails but still rereads the record with fields -1, after which
    // field 4 is read.
    assertFalse(codec.move((byte) 2, -1));
    assertEquals(last, codec.getOffset());
    assertEquals("and more", word(codec, 4));
    // With one field read, the previous record in field 0 order is "word099".
    assertTrue(codec.move((byte) 3, 1));
    assertEquals("word099", word(codec, 0));
  }

  @Test
  public void seekFindsEachRecordAmongEqualKeys() throws Exception {
    Codec codec = new Codec(db, FLAGS);
    // The table of field 1 is walked from its first place to its end; as many distinct offsets as
    // rows shows each record is visited once.
    codec.select(1, false);
    Set<Integer> offsets = new HashSet<>();
    do offsets.add(codec.getOffset()); while (codec.move((byte) 2, 1));
    assertEquals(rowCount(), offsets.size());
    for (int offset : offsets) {
      // seek maps the offset to its rank among all offsets and then to its place in table 1, so
      // records with equal field 1 keys are still told apart; one step forward and one back must
      // return to it.
      codec.seek(offset, 3);
      assertEquals(offset, codec.getOffset());
      if (codec.move((byte) 2, 3)) {
        codec.move((byte) 3, 3);
        assertEquals(offset, codec.getOffset());
      }
    }
  }

  @Test
  public void switchingTheSortKeepsTheRecord() throws Exception {
    Codec codec = new Codec(db, FLAGS);
    codec.search("tea", 3);
    int tea = codec.getOffset();
    // sortBy switches to table 2 and seeks the same offset, so the record stays current at its own
    // place there.
    codec.sortBy(2, tea);
    assertEquals(2, codec.getPosition());
    assertEquals(tea, codec.getOffset());
    // One step back in field 2 order gives "chůze"; select(0, true) then keeps that record while
    // switching to field 0, where it reads "walk".
    codec.move((byte) 3, 3);
    assertEquals("chůze", word(codec, 2));
    codec.select(0, true);
    assertEquals("walk", word(codec, 0));
    // The next record in field 0 order is a second "walk", told apart by its field 2 "jít pěšky".
    codec.move((byte) 2, 3);
    assertEquals("walk", word(codec, 0));
    assertEquals("jít pěšky", word(codec, 2));
  }

  /**
   * Passes only when the constructor throws a CodePageException whose message holds the reason;
   * that message is the assertion text.
   */
  void assertRefused(File file, String reason) {
    try {
      new Codec(file, FLAGS);
      fail(file + " was opened");
    } catch (CodePageException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(reason));
    }
  }

  @Test
  public void aMissingOrForeignFileIsRefused() throws Exception {
    // Each file fails one check later than the one before: no file, then a header unlike
    // defaultHeader, then the right header followed by a code page name Java does not know.
    assertRefused(new File(home(), "none.db"), "does not exist");
    File foreign = new File(home(), "foreign.db");
    foreign.deleteOnExit();
    DataOutputStream out = new DataOutputStream(new FileOutputStream(foreign));
    // Eighteen bytes of text, enough for readFully of the eight header bytes to succeed and then
    // compare unequal.
    out.writeBytes("walk\t[wo:k]\tchuze\n");
    out.close();
    assertRefused(foreign, "is not a dictionary database");
    out = new DataOutputStream(new FileOutputStream(foreign));
    out.write(Codec.defaultHeader);
    // writeUTF writes the length-prefixed form that the constructor reads back with readUTF.
    out.writeUTF("NoSuchPage");
    out.close();
    assertRefused(foreign, "NoSuchPage of the database is not supported");
  }
}
