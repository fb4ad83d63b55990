/*
 * Splits a tab-separated record, fed one byte at a time through accept, into up to 23 ByteList
 * cells, and renders them as plain text or HTML. setNumFields must come first: it fixes how many
 * cells the record fills, clears them and resets cursor. accept then appends bytes to the cell at
 * cursor until the record ends. shift offsets the stored bytes reversibly when enabled at
 * construction, and rotate moves cells from index 1 down one place.
 */
package app.text;

import cz.ralronex.slov.Slov;

public class FieldTable {

  private CodePage codePage;
  private boolean active = false;

  private ByteList cells[] = new ByteList[23];

  private int cursor;

  private int numFields;

  static final private byte delimiters[] = "\t\n\r".getBytes();

  private StringBuffer sb = new StringBuffer(250);


  private String mezera;
  
  private String pointer;

  public FieldTable(CodePage codePage, long magic){
    this.codePage = codePage;
    // shifting of field bytes is enabled only for this key
    this.active = magic == 591236217025L;
    for (int i=0; i<cells.length;i++) cells[i] = new ByteList(48, codePage);
    mezera = "<img src=\"" + AppUtils.getResource(Slov.class,"/pictures/empty.gif") + "\" width=1 height=1 hspace=7>";
    pointer = "<img src=\"" + AppUtils.getResource(Slov.class,"/pictures/pointer.gif") + "\" width=15 height=15 hspace=20 ALIGN=absbottom>";
  }
  
  public FieldTable(){
    this(CodePage.defaultCharset, 0L);
  }

  /**
   * Values outside 0..23 fall back to all 23 cells. For -1 this happens without an error message.
   */
  public void setNumFields(int numFields){
    if (numFields < 0 || numFields > cells.length) {
        if (numFields!=-1) AppUtils.printError("Parametr numFields ("+numFields+") je mimo rozsah");
        numFields = cells.length;
    }
    this.numFields = numFields;
    this.cursor = 0;
    for (int i=0; i<numFields;i++) cells[i].clear();
  }

  /**
   * Carriage returns are skipped and a tab moves to the next cell. A newline, a negative value
   * such as end of stream, or a cursor already at the limit ends the record. For "ab\tc\n" with
   * three fields, cell 0 gets ab, cell 1 gets c, and the newline returns false.
   */
  public final boolean accept( int b ) {
    if(b == delimiters[2]) return cursor < numFields;
    if( cursor < numFields &&
        (byte) b != delimiters[1]
        && b >= 0 ){
      if( (byte) b == delimiters[0]  ) cursor++;
      else cells[ cursor ].append( (byte) b );
    } else cursor = numFields;
    return cursor < numFields;
  }

  public final String getFieldText( int index )
    { return cells[index].toString(); }

  public byte[] getFieldBytes( int index ){
    return cells[index].toByteArray();
  }

  public final int getFieldSize( int index )
    { return cells[index].size(); }
  
  
  public void setField( int index, byte[] value ){
    cells[ index ].clear();
    for (int i=0;i < value.length; i++) cells[ index ].append( value[i] );
  }
  

  /**
   * Each cell's offset starts at ((size*2+seed)%9)+1 and then cycles through 1..9 per byte. A
   * 3-byte cell with seed 0 gets +7, +8, +9. Calling again with forward false, the same seed and
   * unchanged sizes subtracts the same amounts.
   */
  public void shift(boolean forward, int seed){
    if (!active) return;
    final int size = 9;
    final byte plusMinus = (byte) (forward ? 1 : -1);
    for (int p,i,m=0;m < numFields; m++){
      p = ((cells[m].size() * 2 + seed) % size + 1) ;
      for (i=0;i<cells[m].size();i++){
        cells[m].set(i,(byte) (cells[m].get(i) + plusMinus * p));
        p = p % size + 1;
      }
    }
  }

  /**
   * Cell 0 stays in place, cells 1..21 move down one, and the emptied last cell is reused as cell
   * 1.
   */
  public void rotate(){
    ByteList carry = cells[cells.length-1];
    for (int i=cells.length-2;i>=1; i--) cells[i+1] = cells[i];
    carry.clear();
    cells[1] = carry;
  }

  public String toString(){
    StringBuffer sb = new StringBuffer(80);
    for (int i=0;i<3;i++){
      sb.append(i>0?"\n":"").append(getFieldText(i));
    }
    return sb.toString();
  }

  public String toHtml(int pointerIndex){

    sb.setLength(0);
    sb.append("<html><body>");

    for (int i = 0; i < cells.length; i++){

      switch (i){
        case 0:
          sb.append("<font color=\"#000080\" size=\"+1\"><strong>");
          break;
        case 1:
          sb.append(mezera).append("<font color=\"#D00000\" size=\"+1\">");
          break;
        case 2:
          sb.append("<font size=\"+1\"><strong>");
          break;
        default:
          sb.append("<font size=\"+1\">");
      }

      String fld = getFieldText(i);

      int z=0;
      // Each leading space becomes a spacer image, and the text is then trimmed at both ends.
      while (z<fld.length() && fld.charAt(z)==' '){z++; sb.append(mezera);}
      sb.append (z>0 ? fld.trim() : fld);

      switch (i){
        case 0:
          sb.append("</strong></font>");
          break;
        case 2:
          sb.append("</strong></font>");
          break;
      }
      sb.append("</font>");

      if (i==pointerIndex) sb.append(pointer);

      // The first three fields are always followed by a line break. Later fields get one only when
      // non-empty, and the last cell never does.
      if (i<3 || fld.trim().length() > 0)
      if (i<22)	sb.append("<br>");
    }
    sb.append("</body></html>");

    return sb.toString();
  }

}
