package app.text;

/**
 * Reads common JVM system properties once, when the class is first used. A property that is not
 * set yields null. CodePage.defaultCharset is built from fileEncoding, so that charset depends on
 * this class being initialized.
 */
public class SystemInfo {

  public static final String fileEncoding = System.getProperty("file.encoding");
  public static final String lineSeparator = System.getProperty("line.separator");
  public static final String fileSeparator = System.getProperty("file.separator");
  public static final String userHome = System.getProperty("user.home");
  public static final String userName = System.getProperty("user.name");
  public static final String userDir = System.getProperty("user.dir");
  public static final String classPath = System.getProperty("java.class.path");
  public static final String javaVendor = System.getProperty("java.vendor");
  public static final String javaVersion= System.getProperty("java.version");
  public static final String javaHome= System.getProperty("java.home");
  public static final String osName = System.getProperty("os.name");
  public static final String osVersion = System.getProperty("os.version");
  public static final String osArch = System.getProperty("os.arch");
}
