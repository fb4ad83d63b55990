/*
 * Shared test data and helpers. writeSource writes a Cp1250 source of tab-separated records next
 * to the database file, and buildDatabase runs DictionaryBuilder on it into the dictionary's own
 * database path. The other helpers run code on the Swing event thread, poll for conditions for up
 * to 20 seconds, read private fields by reflection, and find windows and option-pane messages.
 * Polling happens on the test thread; waitFor then runs an empty event-thread task so pending UI
 * work finishes before assertions.
 */
package cz.ralronex.slov;

import app.text.CodePage;
import app.text.Defaults;
import app.text.DictionaryBuilder;
import app.text.LocaleProvider;
import app.text.StatusPanel;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test data and helpers: a source, the database built from it, the event thread, dialogs. */
public class Fixture {

  /** A short sorting alphabet: accented letters share a line, č ř š ž stand on their own */
  public static final String ALPHABET = "[]\n:\n`\u00b4',\n0\n1\n2\n3\n4\n5\n6\n7\n8\n9\na\u00e1\nb\nc\n\u010d\nd\u010f\n"
      + "e\u00e9\u011b\nf\ng\nh\ni\u00ed\nj\nk\nl\nm\nn\u0148\no\u00f3\np\nq\nr\n\u0159\ns\n\u0161\nt\u0165\nu\u00fa\u016f\nv\nw\nx\ny\u00fd\nz\n\u017e";

  /**
   * Each record is word, pronunciation, Czech, then any extra fields. It includes empty
   * pronunciations ("Auto", "dust"), three "walk" rows that differ only in Czech, and a "zebra"
   * with two extra fields.
   */
  public static final String[][] RECORDS = {
    {"a", "[e]", "neurčitý člen"}, {"abandon", "[e'banden]", "opustit"}, {"able", "['eibl]", "schopný"},
    {"Auto", "", "automat"}, {"cat", "[ket]", "kočka"}, {"tea", "[ti:]", "čaj"}, {"house", "[haus]", "dům"},
    {"river", "['rive]", "řeka"}, {"six", "[siks]", "šest"}, {"woman", "['wumen]", "žena"},
    {"walk", "[wo:k]", "chůze"}, {"walk", "[wo:k]", "jít pěšky"}, {"walk", "[wo:k]", "procházka"},
    {"wall", "[wo:l]", "zeď"}, {"zebra", "['zi:bre]", "zebra", "more", "and more"}, {"dust", "", "prach"},
  };

  /**
   * Fillers word000 to word099 lengthen the source; in SlovTest's expected order they sort between
   * "woman" and "zebra".
   */
  public static final int FILLERS = 100;

  public static File home() {
    return Slov.getDatabaseFile().getParentFile();
  }

  /** Writes the source: two header lines, the records, then fillers word000... without pronunciation */
  public static File writeSource(String name) throws Exception {
    File file = new File(home(), name);
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "Cp1250");
    // Two "#" header lines, which the database keeps as its descriptive text.
    out.write("#Test dictionary\n#second line\n");
    for (String[] record : RECORDS) out.write(String.join("\t", record) + "\n");
    // %03d pads to three digits, so word000 to word099 sort in numeric order; their pronunciation
    // field is empty.
    for (int i = 0; i < FILLERS; i++) out.write(String.format("word%03d\t\tslovo %d\n", i, i));
    out.close();
    file.deleteOnExit();
    return file;
  }

  public static int rowCount() {
    // 16 records plus 100 fillers gives 116 rows.
    return RECORDS.length + FILLERS;
  }

  public static Defaults messages() {
    // Messages restricted to the English locale.
    return new Defaults(new LocaleProvider() {
      public Locale[] getLocales() { return new Locale[] { Defaults.ENGLISH }; }
    }, false);
  }

  /** Builds the database where the dictionary looks for it, on this thread */
  public static File buildDatabase() throws Exception {
    File db = Slov.getDatabaseFile();
    db.deleteOnExit();
    // Called with run() directly and a null status panel, so the build finishes before this method
    // returns.
    new DictionaryBuilder((StatusPanel) null, db, writeSource("source.txt"), new CodePage("Cp1250"), ALPHABET,
        false, false, messages()).run();
    return db;
  }

  public static void onEdt(Runnable action) throws Exception {
    SwingUtilities.invokeAndWait(action);
  }

  public static <T> T onEdt(Callable<T> action) throws Exception {
    // A one-element array carries the result out of the lambda, which cannot assign a local.
    Object[] result = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      // A checked exception is wrapped in a RuntimeException, which invokeAndWait then reports as
      // an InvocationTargetException.
      try { result[0] = action.call(); } catch (Exception e) { throw new RuntimeException(e); }
    });
    @SuppressWarnings("unchecked") T value = (T) result[0];
    return value;
  }

  public static void waitFor(String what, BooleanSupplier condition) throws Exception {
    // A 20-second deadline, after which the test fails with the named condition.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
      Thread.sleep(50);
    }
    // Flushes the event queue, so UI work queued before the condition became true has run.
    onEdt(() -> { });
  }

  /** The private field of the object, the fields of its superclasses included */
  @SuppressWarnings("unchecked")
  public static <T> T get(Object object, String name) throws Exception {
    // Walks from the object's class up through its superclasses, so a field declared in a subclass
    // shadows one with the same name higher up.
    for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
      } catch (NoSuchFieldException e) { }
    }
    throw new NoSuchFieldException(name);
  }

  public static Object call(Object object, String name) throws Exception {
    // Only methods declared by the object's own class, taking no arguments.
    Method method = object.getClass().getDeclaredMethod(name);
    method.setAccessible(true);
    return method.invoke(object);
  }

  /** Waits for a window of the class to show */
  public static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
    Object[] found = new Object[1];
    waitFor(type.getSimpleName(), () -> {
      for (Window window : Window.getWindows())
        if (type.isInstance(window) && window.isShowing()) found[0] = window;
      return found[0] != null;
    });
    return type.cast(found[0]);
  }

  /** The message of the option pane that the dialog shows */
  public static String messageOf(Container dialog) {
    for (java.awt.Component child : dialog.getComponents()) {
      // String.valueOf turns a non-string message into text, and a null message into "null".
      if (child instanceof JOptionPane) return String.valueOf(((JOptionPane) child).getMessage());
      if (child instanceof Container) {
        String message = messageOf((Container) child);
        if (message != null) return message;
      }
    }
    return null;
  }

  public static void close(Window window) throws Exception {
    onEdt(() -> window.dispose());
  }
}
