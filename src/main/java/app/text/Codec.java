package app.text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reader of the database file written by DictionaryBuilder: header, code page, program version,
 * compressed header comment, sorting alphabet, four offsets, three index tables (record offsets in
 * the order of field 0, 1 and 2) and the shifted records. One record is current: its place in the
 * current table, its offset and its fields in the FieldTable.
 */
public class Codec {

  /** The bytes that start every database file */
  public static byte[] defaultHeader = { 'S', 'L', 'O', 'V', '-', 'D', 'B', '\n' };

  private RandomAccessFile file;
  private CodePage codePage;
  private String formatVersion;
  private byte[] comment;

  /** Record offsets of the three tables, each in the order of its field */
  private int[][] tables = new int[3][];
  /** Record offsets in file order, and for each table the place of the record with that rank */
  private int[] fileOrder;
  private int[][] places = new int[3][];
  private StringComparator[] comparators = new StringComparator[3];

  private FieldTable table;
  private int position = 0;
  private int place = 0;
  private int offset = 0;
  private byte[] buffer = new byte[1024];

  /**
   * Opens the file and reads everything up to the records. A missing file, another header, a code
   * page that Java lacks or a file without records is refused with a CodePageException.
   */
  public Codec(File dataFile, long flags) throws CodePageException {
    try {
      if (!dataFile.isFile()) throw new CodePageException("Database " + dataFile + " does not exist.");
      file = new RandomAccessFile(dataFile, "r");
      byte[] header = new byte[defaultHeader.length];
      file.readFully(header);
      if (!Arrays.equals(header, defaultHeader)) throw new CodePageException("File " + dataFile + " is not a dictionary database.");
      String charsetName = file.readUTF();
      if (!CodePage.isSupported(charsetName)) throw new CodePageException("Code page " + charsetName + " of the database is not supported by Java.");
      codePage = new CodePage(charsetName);
      formatVersion = file.readUTF();
      comment = new byte[file.readInt()];
      file.readFully(comment);
      String title = file.readUTF();
      int[] starts = new int[4];
      for (int i=0; i<starts.length; i++) starts[i] = file.readInt();
      int count = (starts[1] - starts[0]) / 4;
      if (count <= 0) throw new CodePageException("Database " + dataFile + " holds no records.");
      file.seek(starts[0]);
      for (int t=0; t<3; t++) {
        tables[t] = new int[count];
        for (int i=0; i<count; i++) tables[t][i] = file.readInt();
        comparators[t] = new StringComparator(codePage, title, t);
      }
      // Records that share a key are told apart by their offset, through their rank in the file.
      fileOrder = tables[0].clone();
      Arrays.sort(fileOrder);
      for (int t=0; t<3; t++) {
        places[t] = new int[count];
        for (int i=0; i<count; i++) places[t][Arrays.binarySearch(fileOrder, tables[t][i])] = i;
      }
      table = new FieldTable(codePage, flags);
      read(0, 3);
    }
    catch (IOException e) {
      throw new CodePageException("Database " + dataFile + " cannot be read: " + e);
    }
  }

  /** Compresses (true) or expands (false) the data */
  public static byte[] transform(byte[] data, boolean compress) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2 + 16);
    if (compress) {
      DeflaterOutputStream deflater = new DeflaterOutputStream(out);
      deflater.write(data);
      deflater.close();
    } else {
      new InflaterInputStream(new ByteArrayInputStream(data)).transferTo(out);
    }
    return out.toByteArray();
  }

  /** Reads the record at the place of the current table into the FieldTable */
  private void read(int newPlace, int fields) {
    place = newPlace;
    offset = tables[position][place];
    table.setNumFields(fields);
    try {
      file.seek(offset);
      boolean more = true;
      while (more) {
        int n = file.read(buffer);
        if (n <= 0) more = table.accept(-1);
        for (int i=0; i<n && more; i++) more = table.accept(buffer[i] & 0xFF);
      }
    }
    catch (IOException e) { throw new AppError("Database read error at " + offset, e); }
    table.shift(false, offset);
  }

  /** The place of the record at the offset in the given table */
  private int placeOf(int index, long recordOffset) {
    int rank = Arrays.binarySearch(fileOrder, (int) recordOffset);
    // An offset between records stands for the record before it.
    if (rank < 0) rank = Math.max(0, -rank - 2);
    return places[index][rank];
  }

  private int clamp(int newPlace) {
    return Math.max(0, Math.min(tables[position].length - 1, newPlace));
  }

  /** Makes the record at the offset current, at its own place in the current table */
  public void seek(long recordOffset, int fields) {
    read(placeOf(position, recordOffset), fields);
  }

  /** 2 = next record, 3 = previous one, 4 = the current one again; false when there is none */
  public boolean move(byte direction, int fields) {
    int newPlace = place + (direction == 2 ? 1 : direction == 3 ? -1 : 0);
    boolean moved = newPlace == clamp(newPlace);
    read(moved ? newPlace : place, fields);
    return moved;
  }

  /** Seeks the offset, then moves change records, stopping at either end */
  public void update(long recordOffset, int fields, int change) {
    read(clamp(placeOf(position, recordOffset) + change), fields);
  }

  /** The first record of the current table whose field is not before the key, or the last one */
  public void insert(byte[] key, int fields) {
    int low = 0, high = tables[position].length - 1;
    while (low < high) {
      int middle = (low + high) / 2;
      read(middle, position + 1);
      if (comparators[position].collator.compareKeys(table.getFieldBytes(position), key) < 0) low = middle + 1;
      else high = middle;
    }
    read(low, fields);
  }

  public void search(String value, int fields) {
    insert(codePage.encode(value), fields);
  }

  /** Uses the table of the index; with keep, on the current record, else on its first one */
  public void select(int index, boolean keep) {
    sortBy(index, keep ? offset : tables[index][0]);
  }

  /** Uses the table of the column, with the record at the offset current */
  public void sortBy(int column, long recordOffset) {
    position = column;
    seek(recordOffset, -1);
  }

  /** The record reader is made once the header and the three tables are read */
  public boolean isReady() { return table != null; }

  public int getPosition() { return position; }

  public int getOffset() { return offset; }

  public FieldTable getTable() { return table; }

  public int getRowCount() { return tables[0].length; }

  public String getFormatVersion() { return formatVersion; }

  public CodePage getCodePage() { return codePage; }

  /** The header comment of the source */
  public String getComment() {
    try { return codePage.decode(transform(comment, false)); }
    catch (IOException e) { return null; }
  }

}
