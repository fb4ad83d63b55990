package app.text;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Holds one string in a temporary file that is deleted on exit or when the object is finalized.
 * Each write starts again at offset 0 using writeUTF.
 */
public class TempFileStore {

  private RandomAccessFile file = null;
  private File tempFile = null;

  public TempFileStore() {
    try {
      tempFile = File.createTempFile("tmp",null);
      tempFile.deleteOnExit();
      file = new RandomAccessFile(tempFile, "rw");
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }

  public void finalize(){
    try {
      file.close();
      tempFile.delete();
    }
    catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Returns the file position after writing, that is the 2-byte length prefix plus the encoded
   * text, so "abc" gives 5. Non-String input or any I/O failure prints a trace and returns -1.
   */
  public int write( Object object ) {
    try{
      if (!(object instanceof String)) throw new CodePageException("Tato verze podporuje pouze objekt typu String !!!");
      file.seek(0);
      file.writeUTF( (String) object );
      return (int) file.getFilePointer();
    }
    catch (Exception e){
      e.printStackTrace();
    }
    return -1;
  }


}
