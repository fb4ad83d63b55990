/*
 * Builds a dictionary output file from a text source in passes that share state and must run in
 * the order run uses. The source is read once for its leading '#' lines, once to count line feeds,
 * once to count the records kept, and once more to write them. The output is then reread three
 * times to sort records by fields 0, 1 and 2 and fill the index tables reserved near its start.
 * headerLength, lineCount, validCount, indexOffsets and compressedData carry results from one pass
 * to the next. Progress goes to a StatusPanel or standard output, and cancel stops the build at
 * the next progress report.
 */
package app.text;

import cz.ralronex.slov.Slov;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class DictionaryBuilder implements Runnable, ValueListener
{
  // ---------- Instance values ----------
  public Defaults translator = null;
  public StatusPanel listener = null;
  public File outputFile = null;
  public File sourceFile = null;
  public File pronunciationFile = null;
  /**
   * Set by cancel from another thread and read by throwIfCancelled; volatile so the building
   * thread sees the change.
   */
  public volatile boolean cancelled = false;
  /**
   * Written first in the output file; its length is also part of indexOffsets[0].
   */
  public byte[] header = null;
  /**
   * Only when this is false, which the second constructor sets, can writeDatabase create a
   * Pronouncer to fill field 1.
   */
  private boolean usesPrebuiltTable = true; // True when created without a pronunciation file
  private int lineCount = 0; // Total count of lines
  private int validCount = 0; // Count of valid records
  public int indexCount = 0; // Count of index offsets
  private CodePage encoding = CodePage.defaultCharset;
  private String title = null;
  private boolean reversed = false;
  private boolean useStress = false;
  private boolean skipEmpty = false;
  /**
   * Parses and holds one record's fields; the same instance is reset and reused for every line in
   * every pass.
   */
  private FieldTable recordBuffer = null;
  /**
   * Codec-transformed bytes of the '#' header lines, written to the output with an int length
   * prefix.
   */
  private byte[] compressedData = null;
  private int headerLength = 0;
  /**
   * All four are absolute file offsets filled by buildIndexOffsets and written right after the
   * title.
   */
  private int[] indexOffsets = new int[4]; // Offsets of the three index tables and of the record data

  // ---------- Constants ----------
  private static int TAB = 9;
  private static int LINE_FEED = 10;

  /**
   * Creates a new DictionaryBuilder object.
    */
  public DictionaryBuilder(StatusPanel listener, File outputFile, File sourceFile, CodePage encoding, String title, boolean reversed, boolean skipEmpty, Defaults translator)
   {
    super();
    this.listener = listener;
    this.outputFile = outputFile;
    this.sourceFile = sourceFile;
    this.encoding = encoding;
    this.title = title;
    this.reversed = reversed;
    this.skipEmpty = skipEmpty;
    this.translator = translator;
    header = Codec.defaultHeader;
    this.recordBuffer = new FieldTable(encoding, 591236217025L);
   } // constructor

  /**
   * Creates a new DictionaryBuilder object.
   */
  public DictionaryBuilder(StatusPanel listener, File outputFile, File sourceFile, File pronunciationFile, CodePage encoding, String title, boolean useStress, boolean skipEmpty, Defaults translator)
   {
    super();
    this.usesPrebuiltTable = false;
    this.listener = listener;
    this.outputFile = outputFile;
    this.sourceFile = sourceFile;
    // A file with an empty name counts as no pronunciation file, so no Pronouncer is built and
    // field 1 is written as read.
    this.pronunciationFile = (pronunciationFile.getName().length() == 0) ? null : pronunciationFile;
    this.encoding = encoding;
    this.title = title;
    this.useStress = useStress;
    // This constructor always rotates each record's fields, whatever the caller wants.
    this.reversed = true;
    this.skipEmpty = skipEmpty;
    this.translator = translator;
    header = Codec.defaultHeader;
    this.recordBuffer = new FieldTable(encoding, 591236217025L);
   } // constructor

  // ---------- Instance methods ----------

  public synchronized void cancel()
   {
    // Takes effect only when the build next reaches throwIfCancelled through reportStep; run
    // clears the flag when it starts, so a cancel before run is lost.
    cancelled = true;
   } // cancel

  public final void throwIfCancelled() throws CodePageException
   {
    if (cancelled)
    {
      String message = (translator != null) ? translator.translate("msgUB") : "Přerušeno uživatelem.";
      // The exception unwinds run, whose catch reports the message and deletes the partial output
      // file.
      throw new CodePageException(message);
    }
   } // throwIfCancelled

  public void reportStep(String msg) throws CodePageException
  {
    // Every progress message of the build passes through here, so these are the only points where
    // a cancel can stop it.
    report(msg);
    throwIfCancelled();
  }

  public final void report(String msg)
   {
    if (listener != null)
    {
      listener.setMessage(msg);
    }
    else
    {
      System.out.println(">>> " + msg);
    } // else
    // Each message pauses the building thread for 70 ms.
    AppUtils.sleepQuietly(70);
   } // report

  public void onValueChanged(int field, Object newValue)
  {
    // run calls this once at the end with 0 for success or -1 for failure as field and null as
    // value; only a listener that is a ValueListener receives it.
    if (listener instanceof ValueListener) listener.onValueChanged(field, newValue);
    else System.out.println(">>> finalMessage (END)");
  } // onValueChanged

  private void checkFileExists() throws Exception
   {
    final boolean exists  = sourceFile != null && sourceFile.isFile();
    if (!exists)
    {
      String message = (translator != null) ? translator.translate("msgFileNotFound", "" + sourceFile) : "Soubor " + sourceFile + " neexistuje.";
      throw new CodePageException(message);
    } // if
   } // checkFileExists

  /**
   * Reads the leading '#' comment lines into the compressed header data.
    */
  private int readHeader() throws Exception
   {
    ByteList line = new ByteList(encoding);
    final BufferedInputStream in = new BufferedInputStream(new FileInputStream(sourceFile));
    boolean isFirst = true;
    int total = 0;
    int c = 0;
    // Bytes are consumed while each line begins with '#': the '#' and any '\r' are counted but not
    // kept, other bytes including '\n' are kept, and the first byte of a line without '#' ends the
    // loop uncounted. For "#ab\n#c\nword" total is 7 and the kept bytes are "ab\nc\n", so later
    // passes skip 7 bytes and start at 'w'.
    while ((c = in.read()) != -1)
    {
      if (isFirst)
        if (c == '#') isFirst = false;
        else break;
      else if (c == '\r') isFirst = false;
      else
      {
        line.append((byte) c);
        isFirst = c == '\n';
      } // else
      total++;
    } // while
    in.close();
    // headerLength is what every later pass skips to reach the first record.
    compressedData = Codec.transform(line.toByteArray(), true);
    headerLength = total;
    return total;
   } // method

  private int countRecords() throws Exception
   {
    // Count of LF characters after the header.
    int total = 0;
    final BufferedInputStream in = new BufferedInputStream(new FileInputStream(sourceFile));
    // Each pass reopens the source and skips the header bytes counted by readHeader.
    for (int i=0; i<headerLength; i++) in.read();
    while (true)
    {
      final int c = in.read();
      // Only line feeds are counted, so lineCount is the number of LF-ended lines after the
      // header, and later passes read exactly that many records.
      if (c == -1) break;
      else if (c == '\n') total++;
    } // while
    in.close();

    String message = (translator != null) ? translator.translate("msgDbCount", "" + total) : "Soubor má celkem: " + total + " řádků";
    reportStep(message + " ...");
    lineCount = total;
    return lineCount;
   } // countRecords

  /**
   * Counts the valid records and computes the offsets of the index tables.
    */
  private int buildIndexOffsets() throws Exception
   {
    final TempFileStore buffer = new TempFileStore();
    final BufferedInputStream in = new BufferedInputStream(new FileInputStream(sourceFile));
    for (int i=0; i<headerLength; i++) in.read();

    validCount = 0;
    for (int i=0; i<lineCount; i++)
    {
      // setNumFields(-1) resets the buffer; accept is then fed bytes until it returns false, which
      // ends one record.
      recordBuffer.setNumFields(-1);
      while (recordBuffer.accept(in.read())) { }

      // These reverse and skip rules must match writeDatabase exactly, because validCount sizes
      // the index tables and sortAndWriteIndex reads back exactly validCount records.
      if (reversed) recordBuffer.rotate();
      if (skipEmpty && recordBuffer.getFieldSize(2) == 0) { }
      else
      {
        validCount++;
      } // else
    } // for i
    in.close();

    String message = (translator != null) ? translator.translate("msgDbCount", "" + validCount) : "Soubor má celem: " + validCount + " řádků";
    reportStep(message + " ...");
    // size must equal the bytes writeDatabase writes for the charset name, version,
    // length-prefixed header data and title, or the offsets will not point where the tables and
    // records land.
    int size = 0;
    size += buffer.write(encoding.charsetName);
    size += buffer.write(Slov.version);
    size += 4 + compressedData.length;
    size += buffer.write(title);
    indexCount = indexOffsets.length;

    // Four offset ints follow the title, then three tables of validCount ints, then the records.
    // With header.length 8, size 30 and validCount 100: idx[0]=8+30+16=54, idx[1]=454, idx[2]=854,
    // idx[3]=1254.
    indexOffsets[0] = header.length + size + indexCount * 4;
    indexOffsets[1] = indexOffsets[0] + (validCount * 4);
    indexOffsets[2] = indexOffsets[1] + (validCount * 4);
    indexOffsets[3] = indexOffsets[2] + (validCount * 4);

    if (listener == null)
    {
      final PrintStream ps = System.err;
      ps.println("idx[0] : " + indexOffsets[0] + " (" + Integer.toHexString(indexOffsets[0]) + ")");
      ps.println("idx[1] : " + indexOffsets[1] + " (" + Integer.toHexString(indexOffsets[1]) + ")");
      ps.println("idx[2] : " + indexOffsets[2] + " (" + Integer.toHexString(indexOffsets[2]) + ")");
      ps.println("idx[3] : " + indexOffsets[3] + " (" + Integer.toHexString(indexOffsets[3]) + ")");
      ps.println("maxFile: " + lineCount);
      ps.println("maxDB  : " + validCount);
    } // if

    return validCount;
   } // buildIndexOffsets

  /**
   * Prerequisites: buildIndexOffsets must be called previously.
    */
  private void writeDatabase() throws Exception
   {
    int written = 0;
    Pronouncer pron = null;
    // Building the Pronouncer is reported as its own step, so a cancel can stop the build here.
    if (!usesPrebuiltTable && pronunciationFile != null)
    {
      pron = new Pronouncer(this, pronunciationFile, encoding, useStress);
      String message = (translator != null) ? translator.translate("msgPron") : "Výslovnost je vytvořena";
      reportStep(message + " ...");
    }
    final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
    // This prologue must stay byte for byte as buildIndexOffsets sized it.
    out.write(header);
    out.writeUTF(encoding.charsetName);
    out.writeUTF(Slov.version);
    // compressed header comment lines
    out.writeInt(compressedData.length);
    out.write(compressedData);
    // title of the dictionary
    out.writeUTF(title);
    for (int i=0; i<indexOffsets.length; i++)
    out.writeInt(indexOffsets[i]);
    // reserved space for the three index tables, filled with 1
    for (int i=0; i<validCount * 3; i++)
    out.writeInt(1);

    // write the main table
    final BufferedInputStream in = new BufferedInputStream(new FileInputStream(sourceFile));
    for (int i=0; i<headerLength; i++) in.read();

    for (int i=0; i<lineCount; i++)
    {
      recordBuffer.setNumFields(-1);
      while (recordBuffer.accept(in.read())) { }

      if (reversed) recordBuffer.rotate();
      // Same filter as buildIndexOffsets, so exactly validCount records get written.
      if (skipEmpty && recordBuffer.getFieldSize(2) == 0) { }
      else
      {
        if (pron != null)
        {
          // The pronunciation of field 0 replaces field 1 before the record is written.
          recordBuffer.setField(1, pron.pronounce(recordBuffer.getFieldBytes(0)));
        } // if
        written++;
        // Every 1000th written record reports progress naming its field 0.
        if (written % 1000 == 0)
        {
          String message = (translator != null) ? translator.translate("msgDbWrite", "" + new String(recordBuffer.getFieldBytes(0))) : "Zápis databáze ... (" + new String(recordBuffer.getFieldBytes(0)) + ")";
          reportStep(message);
        } // if

        // out.size() counts the bytes written so far, which is this record's own file offset; the
        // first record lands at indexOffsets[3] while the prologue sizes match.
        recordBuffer.shift(true, out.size());

        // write the record, without trailing empty fields
        int last = 23 - 1;
        // Trailing empty fields are dropped but field 0 is always written: with fields 0-4 filled
        // and 5-22 empty, last falls from 22 to 4 and becomes 5, giving five tab-separated fields
        // and a line feed.
        while (last > 0)
        {
          if (recordBuffer.getFieldSize(last) == 0) last--;
          else break;
        } // while
        last++;

        for (int j=0; j<last; j++)
        {
          if (j > 0) out.write(TAB);
          out.write(recordBuffer.getFieldBytes(j));
        } // for
        out.write(LINE_FEED);
      } // else
    } // for i

    in.close();
    out.close();
    String message = (translator != null) ? translator.translate("msgDbWrite2", "") : "Databáze se vytváří";
    reportStep(message + " ...");
   } // writeDatabase

  /**
   * Sorts the records by the given field and writes its index table.
   */
  private void sortAndWriteIndex(int which) throws Exception
   {
    final IndexedBytes[] entries = new IndexedBytes[validCount];
    final BufferedInputStream in = new BufferedInputStream(new FileInputStream(outputFile));
    // read the database and index all the records
    recordBuffer.setNumFields(-1);

    // skip to the start of the records
    long skipped = in.skip(indexOffsets[3]);
    for (int i=0; i<entries.length; i++)
    {
      recordBuffer.setNumFields(23);
      // skipped starts at indexOffsets[3] and holds the absolute offset of the record being read.
      final int pos = (int) skipped;
      while (recordBuffer.accept(in.read())) skipped++;
      recordBuffer.shift(false, pos);
      // Each byte accept takes adds one in the loop and this adds one for the byte that ended the
      // record, so skipped is then the next record's offset.
      skipped++;
      // Each entry pairs the record's offset with the bytes of the field being indexed.
      entries[i] = new IndexedBytes(pos, recordBuffer.getFieldBytes(which));
      if (listener == null && i == 0 && which == 0)
      {
        System.out.println(">>> " + recordBuffer.getFieldText(0));
        System.out.println(">>> " + recordBuffer.getFieldText(1));
        System.out.println(">>> " + recordBuffer.getFieldText(2));
      } // if
    } // for i
    in.close();

    String message = (translator != null) ? translator.translate("msgImportOk", "" + (which + 1)) : "Import položky " + (which + 1) + "/3 proběhl OK";
    reportStep(message + " ...");
    // Writing the offsets in this sorted order fills table which with record offsets ordered by
    // that field, replacing the placeholder ones.
    Arrays.sort(entries, new StringComparator(encoding, title, which));
    String message2 = (translator != null) ? translator.translate("msgSortOk", "" + (which + 1)) : "Třídění položky číslo  " + (which + 1) + "/3 proběhlo OK";
    reportStep(message2 + " ...");

    final RandomAccessFile s = new RandomAccessFile(outputFile, "rw");
    s.seek(indexOffsets[which]);
    for (int j=0; j<entries.length; j++)
    {
      s.writeInt(entries[j].getIndex());
    } // for j
    s.close();
    String message3 = (translator != null) ? translator.translate("msgIndexOk", "" + (which + 1)) : "Indexování pole " + (which + 1) + "/3 proběhlo OK";
    reportStep(message3 + " ...");
   } // sortAndWriteIndex

  // ---------- Interface Runnable ----------
  public void run()
  {
    // Main building method:
    cancelled = false;
    // Passed to onValueChanged: 0 after success, -1 after any failure or cancel.
    int result = 0;
    try
     {
      // Each step reads fields the one before it set, so this order is required.
      checkFileExists();
      readHeader();
      countRecords();
      buildIndexOffsets();
      writeDatabase();
      sortAndWriteIndex(0);
      sortAndWriteIndex(1);
      sortAndWriteIndex(2);
      reportStep((translator != null) ? translator.translate("msgDbOk") : "Databáze je vytvořena.");
     } // try
    catch (Throwable x)
     {
      x.printStackTrace();
      result = -1;
      report(((translator != null) ? translator.translate("msgDbErr") : "Databáze nebyla vytvořena:") + " " + x.getMessage());
      // A failed or cancelled build deletes whatever output was already written.
      if (outputFile.isFile())
      {
        try { outputFile.delete(); } catch (Throwable y) { y.printStackTrace(); } // try..catch
      } // if
     } // catch
    onValueChanged(result, null);
  } // run
} // class
