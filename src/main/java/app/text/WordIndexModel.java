package app.text;

import cz.ralronex.slov.Slov;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
*   Word index table model
*/
public class WordIndexModel extends AbstractTableModel {

   /** Create instance */
   public WordIndexModel(Slov context, long flags) throws Exception  {
      // Rows are kept in a ring buffer of at most 79 slots. Table row r lives in slot (r + start)
      // mod 79, and end is the first free slot.
      this.app = context;
      codec  = new Codec(getDataFile(), flags);
      codec.insert("a".getBytes(), 3);
      // Position 0 puts the current record in the first table row, with the following records
      // below it.
      loadRows(codec.getOffset(), 0);
   }

   /** Get index disk manager file */
   private File getDataFile() {
       return Slov.getDatabaseFile();
   }

   /** Get a data handler */
   public Codec getIndex() {
      return codec;
   }

   /** Load the column names from the resources */
   public void translateHeaders(Defaults resources) {
      for (int i=0; i<headerKeys.length; i++) {
         columnNames[i] = resources.getString(headerKeys[i]);
      }
   }

   /** Return current row index */
   public int getCurrentRow() {
       // Reloads the buffer centred on the codec's current offset.
       return locate(codec.getOffset());
   }

   /** Select row (includes translation of inner indexes) */
   public int selectRow(int index, int change) {
      // The table row is mapped to its buffer slot before its stored record offset is handed to
      // the codec.
      long offset = rowIndexes[wrapIndex(index)];
      codec.update(offset, 1, change);
      return locate(codec.getOffset());
   }

   /** Load the rows around the offset and return the active row */
   public int loadRows(long offset, int position) {
      // The table row wanted for the offset record is clamped to 0..78, the buffer capacity minus
      // one.
      if ( position < 0 || position > 78) {
         position = position < 0 ? 0 : 78;
      }
      //////////////////// Part 1 : Read upper rows////////////////
      int itemN = 78;
      boolean eof = false;
      // Upper rows fill the buffer downwards from slot 78, so slot 78 holds the offset record. At
      // most position + 1 rows are read, fewer if the data runs out.
      codec.seek(offset, 3);

      // Read upper rows and copy they in reverse order:
      while (itemN >= 78 - position && !eof) {
         rowIndexes[itemN] = codec.getOffset();
         for (int i=0; i<3; i++) {
            cells[itemN][i] = codec.getTable().getFieldText(i);
         }
         eof = !codec.move((byte) 3, 3);
         itemN--;
      }

      // Calculate index of the last copied row index:
      start = itemN+1;
      // The offset record sits in slot 78, so its table row is 78 - start. For example, position
      // 39 with enough data gives start 39 and selected 39.
      int selected = 79 - start - 1;

      //////////////////// Part 2 : Read lower rows ////////////////
      itemN = 0;
      codec.seek(offset, 3);
      // Part 2 steps once before reading, so the offset record is not read twice. Lower rows fill
      // slots 0 up to start - 1.
      eof = !codec.move((byte) 2, 3);
      while (itemN < start && !eof) {
         rowIndexes[itemN] = codec.getOffset();
         for (int i=0; i<3; i++) {
            cells[itemN][i] = codec.getTable().getFieldText(i);
         }
         eof = !codec.move((byte) 2, 3);
         itemN++;
      }

      // Calculate index of the first free row index:
      end = itemN;

      // the buffer is full:
      if (start == end) return selected;

      //////////////  Part 3 : Read remains       ////////////////
      codec.seek(rowIndexes[start], 3);
      // The data ended before the buffer was full, so more upper rows are read before the first
      // loaded one, filling slots start - 1 down to end.
      eof = !codec.move((byte) 3, 3);
      itemN = start - 1;
      while (itemN >= end && !eof) {
         rowIndexes[itemN] = codec.getOffset();
         for (int i=0; i<3; i++) {
            cells[itemN][i] = codec.getTable().getFieldText(i);
         }
         // Each extra upper row pushes the offset record one table row down.
         selected++;
         eof = !codec.move((byte) 3, 3);
         itemN--;
      }

      // Calculate index of the first row (adjusted):
      start = itemN + 1;

      return  selected;
   }

   /** Load new values into the table (for offset position) */
   public int locate (long offset) {
       // Centres on half the current row count, 39 when the buffer holds 79 rows. The count comes
       // from the previous load.
       return loadRows(offset, getRowCount() / 2);
   }

   /** Method translates the table row index to the internal buffer index */
   private final int wrapIndex (int N) {
      int index = N + start;
      // One wrap is enough because N + start stays below 158 for table rows 0..78.
      return index < 79 ? index : index - 79;
   }

   /** Method updates index table and return row index of the found word. */
   public int searchWord (String word) {
      String value = word.trim();
      // When the codec position is 1, the search text gets a leading bracket unless it already
      // starts with one.
      if (codec.getPosition() == 1 && !value.startsWith ("[")) {
          // Prefix transcription by a bracket:
          value = "[" + value;
      }
      codec.search (value, 1);
      // In position 0, a miss is retried with common suffixes removed, so "walking" is searched as
      // "walk".
      if (codec.getPosition () ==0 && ! AppUtils.startsWithIgnoreCase(codec.getTable().getFieldText(0), value)) {
          int result = codec.getOffset();
          int i;
          for (i=0; i<suffixes.length; i++) {
              // A suffix is stripped only if at least three characters remain, so "sly" is left as
              // is.
              if (value.length() > suffixes[i].length()+2 && AppUtils.endsWithIgnoreCase(value, suffixes[i])) {
                  String filter = value.substring(0, value.length() - suffixes[i].length());
                  codec.search (filter, 1);
                  if (AppUtils.startsWithIgnoreCase(codec.getTable().getFieldText(0), filter)) {
                      break;
                  }
              }
          }
          // No stem matched, so the cursor goes back to the first search result.
          if (i >= suffixes.length) {
              codec.seek (result, 1);
          }
      }
      return locate(codec.getOffset());
   }

   /** Return column name for column  */
   public final String getColumnName(int column) {
      return columnNames[column];
   }

   /** Return if cell is editable. */
   public boolean isCellEditable (int rowIndex, int columnIndex) {
      return columnIndex < 0; // FALSE !
   }

   /** Get cell (rowIndex, columnIndex). */
   public Object getValueAt(int rowIndex, int columnIndex) {
      // A negative row index is read as row 0.
      return cells [wrapIndex(rowIndex<0 ? 0 : rowIndex)] [columnIndex];
   }

   /** Set actual position */
   public void setPosition (int index) {
      codec.select(index, true);
   }

   /** Get the current index */
   public final int getPosition() {
      return codec.getPosition();
   }

   /** Move in the given direction and get the word from a table. */
   public String nextWord(byte direction) {
      codec.move(direction, -1);
      return codec.getTable().toHtml(codec.getPosition());
   }

   /** Set current position without data refresh and return its word. */
   public String getWord (int index) {
      // Only the codec moves. The buffer and the table are not reloaded.
      codec.seek( rowIndexes[ wrapIndex(index) ], -1);
      return codec.getTable().toHtml(codec.getPosition());
   }

   /** Return number of columns. */
   public int getColumnCount() {
       return headerKeys.length;
   }

   /** Return number of rows. */
   public int getRowCount() {
      // With start == end the ring is full. Otherwise it holds 79 - start + end rows, so start 39
      // and end 20 give 60.
      return end == start ? 79 : 79 - start + end;
   }

   /** Return filter state. */
   public final boolean isFiltered() {
       return false;
   }

   /** Add sorting listener to given table */
   public void addHeaderListener(JTable table1) {
      table1.setColumnSelectionAllowed(false);
      MouseAdapter listener = new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            TableColumnModel columnModel = table.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            // The click is converted from view to model column, so reordered columns still sort by
            // their own data.
            int column = table.convertColumnIndexToModel(viewColumn);
            // Only single clicks on a column other than the codec's current position start a sort.
            if (e.getClickCount() == 1 && column != model.codec.getPosition()) {
                model.sortByColumn(column);
            }
         }
         private final JTable table=table1;
         private final WordIndexModel        model=WordIndexModel.this;
      };
      JTableHeader th = table1.getTableHeader();
      th.addMouseListener(listener);
  }

   /** Set column as the sort criteria */
   public void sortByColumn(int column) {
      int index =-1;
      // In detail mode the sort is anchored on the current record and index stays -1. Otherwise it
      // is anchored on the selected table row and the buffer is reloaded around it.
      if (app.isDetailMode()) {
         codec.sortBy(column, codec.getOffset());
      }
      else {
         codec.sortBy(column, rowIndexes[wrapIndex(app.selectedRowIndex())]);
         index = locate(codec.getOffset());
      }
      app.selectRow(index);
      app.updateSortIcons();
   }

   /** returns if index file is ready for the database work */
   public boolean isReady() {
      return codec.isReady();
   }

   /** Context */
   public Slov app;

   /** Header keys */
   private String[] headerKeys = { "header_en", "header_sp", "header_cz" };

   /** Table headers */
   private String[] columnNames = { headerKeys[0], headerKeys[1], headerKeys[2] };

   /** End box index */
   private int   end = 0;

   /** Start box index */
   private int start = end;

   /** Cursor anchor */
   private int anchor = end;

   /** Table cells */
   private String[][] cells = new String[79][headerKeys.length];

   /** Table index to the database */
   private int[] rowIndexes = new int [cells.length];

   /** Lookup disk */
   public Codec codec;

   /** Sortable flag */
   private final boolean sortable = false;

   /** common word suffixes */
   private String[] suffixes = { "s", "es", "d", "ed", "ing", "less", "ful", "ly" };
}
