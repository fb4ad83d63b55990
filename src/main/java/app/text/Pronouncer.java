package app.text;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Pronunciations of English words, read from a file of one entry a line: the word, a TAB and its
 * transcription, in the code page of the source.
 */
public class Pronouncer {

  private CodePage codePage;
  private HashMap transcriptions = new HashMap(4096);

  /**
   * Reads the whole file, leaving out the stress marks ' and , unless useStress; a file that
   * cannot be read, or a STOP of the builder, ends the build.
   */
  public Pronouncer(DictionaryBuilder builder, File file, CodePage codePage, boolean useStress) throws Exception {
    this.codePage = codePage;
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), codePage.charsetName));
    try {
      String line;
      for (int count = 1; (line = in.readLine()) != null; count++) {
        int tab = line.indexOf('\t');
        if (tab <= 0 || line.startsWith("#")) continue;
        int end = line.indexOf('\t', tab + 1);
        String word = line.substring(0, tab).trim().toLowerCase();
        String transcription = line.substring(tab + 1, end < 0 ? line.length() : end).trim();
        if (!useStress) transcription = transcription.replace("'", "").replace(",", "");
        if (!transcriptions.containsKey(word)) transcriptions.put(word, transcription);
        if (count % 1000 == 0) builder.throwIfCancelled();
      }
    }
    finally { in.close(); }
  }

  /** The transcription of the word in square brackets, or nothing when the file lacks the word */
  public byte[] pronounce(byte[] word) {
    String transcription = (String) transcriptions.get(codePage.decode(word).trim().toLowerCase());
    if (transcription == null) return new byte[0];
    return codePage.encode("[" + transcription + "]");
  }

}
