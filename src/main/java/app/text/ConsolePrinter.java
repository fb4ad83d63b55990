/*
 * Prints text to standard output encoded as Cp1250, building a new writer on every call.
 */
package app.text;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class ConsolePrinter {
  
  private static void print(String s, boolean ln) {
    try {
      PrintWriter out = new PrintWriter(new OutputStreamWriter(System.out, "Cp1250" ) );
      if (ln) out.println(s.toString());
      else out.print(s.toString());
      // Flushing rather than closing keeps System.out open for later calls.
      out.flush();
    }
    catch(IOException e) { e.printStackTrace(); }
  }
  
  public static void println(Object o) {
    print(o.toString(), true);
  }
  
}
