/*
 * Static helpers for the application: locating settings files, replacing and joining strings,
 * converting between bytes and ints, loading resources and icons, showing a localized about
 * dialog, sizing windows and reading the build date. All the settings-file methods go through
 * resolveSettingsFile. It takes the directory from where Core's code was loaded and builds the
 * file name from the caller. Message texts come from a ResourceBundle named after Core's class.
 * The about dialog puts them into one HTML table built with joinStrings. The only mutable state is
 * the lazily filled Windows flag.
 */
package app.text;

import cz.ralronex.tools.Core;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Helper methods of the application
 */
public class AppUtils  {
    
    /** Constants */
    public final static Integer ZERO = new Integer(0);
    public final static Integer ONE = new Integer(1);
    public final static Integer FIVE = new Integer(5);
        public final static Integer TEN = new Integer(10);
    
    /** Windows */
    private static Boolean isWindows = null;
    
    /** Print Error */
    public static void printError(String message) {
        // The exception is created only to print the message with a stack trace; nothing is
        // thrown.
        new CodePageException(message).printStackTrace();
    }
    
    /** Get the extension of file */
    public static final String getExtension(File file) {
        String n = file.getName();
        int i = n.lastIndexOf(".");
        // A dot at position 0 does not count, so ".profile" has no extension. "a.tar.gz" gives
        // "gz".
        return i<=0 ? "" : n.substring(i+1);
    }
    
    /** Resolves the settings file next to the application code */
    public static File resolveSettingsFile(Object callerObject, String ext) {
        // Starts from the URL file part of the location Core's code was loaded from, which is a
        // jar or a class directory.
        String path = new Core().getClass().getProtectionDomain().getCodeSource().getLocation().getFile();
        int ix = path.lastIndexOf( '/' ) + 1;
        // Keeps everything up to and including the last '/', e.g. "/opt/app/lib.jar" becomes
        // "/opt/app/". A path ending in '/' is left as is.
        if ( ix > 0 && ix < path.length()  ) path = path.substring( 0, ix  );
        
        // Passing the path through java.net.URI.getPath decodes escapes such as %20 into spaces.
        // Reflection is used here, and the step is skipped on Java versions starting with "1.3". A
        // failure is printed and the undecoded path is kept.
        if (!SystemInfo.javaVersion.startsWith("1.3")) {
            try {
                Class      xClass = Class.forName( "java.net.URI" );
                Constructor   xCon  = xClass.getConstructor( String.class );
                Object          xObj  = xCon.newInstance( path );
                Method      gPath = xClass.getMethod(    "getPath", null );
                path = (String) gPath.invoke( xObj, null );
                
            } catch ( Throwable e ) { e.printStackTrace(); }
        }
        
        // A String caller is used as a name directly, a null caller gives no name, and any other
        // object gives its class name.
        String xName = "";
        if (callerObject instanceof String) {
            xName = (String)callerObject;
        } else if (callerObject==null) {
            xName = "";
        } else {
            // Use caller class name
            xName = callerObject.getClass().getName();
        
        }
        
        // Only the part after the last dot is kept, e.g. "app.text.Main" becomes "Main". A String
        // caller such as "my.cfg" is therefore cut to "cfg".
        int ix2 = 1 + xName.lastIndexOf(".");
        
        if (ix2>0) {
            xName = xName.substring(ix2);
        }
        
        // A null ext means ".ini", while an empty ext gives a bare name; findSettingsFile relies
        // on the empty case to build a folder name.
        if (ext==null) ext = ".ini";
        // Converts every '/' to the platform separator, e.g. "/opt/app/" plus "Main" plus ".ini"
        // gives "/opt/app/Main.ini" on Unix.
        path = path.replace('/', 
           SystemInfo.fileSeparator.charAt(0));
        
        return (new File(path + xName + ext));
    }
    
    /** Creates the config file name */
    public final static File getSettingsFile(Object callerObject) {
        return AppUtils.resolveSettingsFile(callerObject, null);
    }
    
    /** Returns the config file */
    public final static File findSettingsFile(Object callerObject, boolean forceWrite) {
        File file = null;
        // The settings file beside the code, always named with the ".ini" extension.
        File codeFile = getSettingsFile(callerObject);
        // Tests whether the OS name occurs anywhere in this fixed text, so only these two names,
        // or parts of them, select the code-directory file.
        boolean isWindows9x = "Windows 95,Windows 98".indexOf(SystemInfo.osName) >=0;
        if (isWindows9x) {
            return forceWrite || codeFile.isFile() ? codeFile : null;
        } else {
            // Other systems look in a hidden folder under the user's home, e.g.
            // "~/.Main/Main.ini". A null caller uses the folder ".init".
            File userFile = new File(
                SystemInfo.userHome + SystemInfo.fileSeparator
                + "." + (callerObject==null ? "init"
                    : resolveSettingsFile(callerObject, "").getName())
                , codeFile.getName()
            );
            
            // With forceWrite the user-home file is returned even if it does not exist yet.
            // Otherwise an existing user file wins over an existing code-directory file. If
            // neither exists the result is null.
            return forceWrite || userFile.isFile() ? userFile
                : codeFile.isFile() ? codeFile
                : null;
            
        }
    }
    
    /** Returns a named file */
    public static File getNamedSettingsFile(String xType) {
        // The caller is null, so the file name is just xType appended to the code directory, e.g.
        // "<dir>/file" when xType is null.
        return AppUtils.resolveSettingsFile(null, xType==null ? "file" : xType);
    }
    
    public static String replaceAllPairs(String input, String[][] pairs) {
        
        // Collects every non-overlapping occurrence of each source text first, then builds the
        // output in one pass. The buffer capacity grows by each target length minus source length;
        // a null target counts as the four letters of "null".
        int capacity = input.length();
        List indexes = new ArrayList(pairs.length*2);
        
        for (int i=0; i<pairs.length; i++) {
            String xSource = pairs[i][0];
            if (xSource==null) continue;
            
            int start = 0;
            // Searching resumes after each match, so one source cannot overlap itself: "aa" in
            // "aaa" matches only at 0.
            for (int ix; (ix = input.indexOf(xSource, start)) >=0 ; ) {
                String xTarget = pairs[i][1];
                if (xTarget==null) xTarget = "null";
                indexes.add(new IndexedValue(ix, pairs[i]));
                start = ix + xSource.length();
                capacity+= xTarget.length() - xSource.length();
            } // for
        }
        
        // Sorts the matches of all pairs together, so the buffer pass below can walk the input
        // from left to right.
        java.util.Collections.sort(indexes);
        pairs = null;
        StringBuffer buffer = new StringBuffer(capacity);
        
        int start = 0;
        for (int i=0; i<indexes.size(); i++) {
            IndexedValue d = (IndexedValue)indexes.get(i);
            // A match that starts inside text already replaced is skipped, so matches from
            // different pairs never overlap. For example, with pairs "ab" and "bc" on "abc" only
            // "ab" is replaced.
            if (d.getIndex()>=start) {
                buffer.append(input.substring(start, d.getIndex()));
                buffer.append(((String[])d.getValue())[1]);
                start = d.getIndex() + ((String[])d.getValue())[0].length();
            } // if
        } // for
        
        // Copies whatever follows the last replaced match. With no matches the result equals the
        // input.
        buffer.append(input.substring(start));
        return buffer.toString();
        
    }   // replaceAllPairs()
    
    /** Replaces placeholders in the format: {n} */
    public static String replacePlaceholders(String pattern, String[] params) {
        // Pair i maps "{i}" to params[i], e.g. "{0} of {1}" with {"3","7"} gives "3 of 7".
        String[][] pairs = new String[params.length][2];
        for (int i=0; i<pairs.length; i++) {
            pairs[i][0] = "{"+i+"}";
            pairs[i][1] = params[i];
        }
        return replaceAllPairs(pattern, pairs);
    }
    
    /** Join strings */
    public static String joinStrings(String[] items, String separator) {
        int len = 0;
        // A null or empty separator joins the items with nothing in between.
        boolean b = separator!=null && separator.length()>0;
        if (items.length>1 && b) {
            len += (items.length-1) * separator.length();
        }
        
        // Every item must be non-null, because each one's length is added up front to size the
        // buffer exactly.
        for (int i=0; i<items.length; i++) {len += items[i].length();}
        StringBuffer sb = new StringBuffer(len);
        
        for (int i=0; i<items.length;i++) {
            if (b && i>0) sb.append(separator);
            sb.append(items[i]);
        }
        items = null;
        return sb.toString();
    } //  joinStrings()
    
    public final static String joinStrings(String[] items) {
        return joinStrings(items, "");
    }
    
    /** Converts integer (range 0-255) to signed byte (127, -128) */
    public final static byte toSignedByte(int value) {
        // Shifts the range down by 128 rather than reinterpreting the bits: 0 becomes -128, 200
        // becomes 72 and 255 becomes 127.
        int x = value + Byte.MIN_VALUE;
        if (x < Byte.MIN_VALUE || x > Byte.MAX_VALUE) {
            try {
                throw new CodePageException(
                ("Number " + (x - Byte.MIN_VALUE) + " is out of the range."));
            } catch (Exception xx) {
                xx.printStackTrace();
                // Out-of-range input is printed and clamped, e.g. 300 gives 172, which is above
                // 127, so the result is 127.
                x = x<Byte.MIN_VALUE ? Byte.MIN_VALUE : Byte.MAX_VALUE;
            }
        }
        return ((byte)x);
    } // toSignedByte()
    
    /** Converts signed byte (127, -128) to unsigned integer (0 - 255) */
    public final static int toUnsignedInt(byte value) {
        // Undoes toSignedByte by adding 128: -128 becomes 0 and 72 becomes 200.
        return value - Byte.MIN_VALUE; }
    
    /**
     * The parent must use a CardLayout with cards named "card" plus a number, e.g. 2 shows
     * "card2".
     */
    public static void showCard(Container parent, int number) {
        ((CardLayout)parent.getLayout())
            .show(parent, "card" + number);
    }
    
    /** Returns the resource path inside the package of the class */
    public static final String getResourcePath(Class refClass, String fileName) {
        // The file name is appended directly to the package path, so it should start with '/'. For
        // package app.text, "/pictures/a.png" gives "/app/text/pictures/a.png".
        return "/" + refClass.getPackage().getName().replace('.', '/').concat(fileName);
    }
    
    /** Returns resource for file */
    public static URL  getResource (Class refClass, String fileName) {
        return refClass.getResource(getResourcePath(refClass, fileName));
    }
    
    /** Returns ImageIcon */
    public static ImageIcon loadIcon(String pictureFileName, Class refClass) {
        ImageIcon icon = null;
        try {
            // Any failure while locating or loading the picture is printed and returns null.
            icon = new ImageIcon(getResource(refClass, "/pictures/" + pictureFileName));
        } catch (Throwable t) { t.printStackTrace(); }
        // Return icon
        return icon;
    }
    
    /** Returns ImageIcon from the "pictures" dir */
    public static ImageIcon loadPictureIcon(String pictureFileName) {
        // Pictures are looked up in the "pictures" folder under Core's package.
        return loadIcon(pictureFileName
            , Core.class
        );
    }
    
    /** Parse Hex RGB color */
    public final static Color parseHexColor(String hex) {
        try {
            // Reads the first six characters as hexadecimal RGB and ignores the rest, e.g.
            // "FF8000" gives red 255, green 128 and blue 0. Shorter or non-hex input gives null.
            return new Color(Integer.parseInt(hex.substring(0,6), 16));
        } catch (Throwable t) {
            return null;
        }
    }
    
    public static String getMessage(String key, Locale locale) {
        return getBundleString(key, locale);
    }
    
    public static String getBundleString(String key, Locale locale) {
        // The bundle base name is Core's full class name. A key that is missing makes
        // ResourceBundle throw.
        ResourceBundle bundle = ResourceBundle.getBundle(
            Core.class.getName(), locale);
        return bundle.getString(key);
    }
    
    /** About Dialog */
    public static void showAboutDialog(
        Component caller
        , String versionProgram
        , String softwareLicense
        , String finishedOn
        , String usedIde
        , String translator
        , Locale locale
    ) {
        // The program name comes from a frame or dialog title, or else from the component's name.
        String programName = null;
        if (caller instanceof JFrame) {
            programName = ((JFrame)caller).getTitle();
        } else if (caller instanceof JDialog) {
            programName = ((JDialog)caller).getTitle();
        } else if (caller instanceof Component) {
            programName = caller.getName();
        } else {
            // Only a null caller comes here: it has no name.
            programName = (caller == null) ? "" : caller.getClass().getName();
        }
        
        // A null locale falls back to Defaults.defaultLocale for every message lookup.
        if (locale==null) locale = Defaults.defaultLocale;
        String[] cond = new String[0];
        // The translator row is added only for a non-blank translator; otherwise an empty array
        // joins to nothing.
        if (translator!=null && translator.trim().length()>0) {
            cond = new String[] {
                "<tr><td valign=\"top\"><b>"
                , getMessage(".about.trans", locale)
                , " </b></td><td><b>"
                , ": " + translator
                , "</b></td></tr>"                
            };
        }
        
        // JOptionPane renders a message that begins with "<html>" as HTML, so the rows below form
        // a two-column table.
        JOptionPane.showMessageDialog(caller,
              AppUtils.joinStrings(new String[] {
                "<html><font face=\"Lucida Sans\"><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"
                , "<tr><td><b>"
                , getMessage(".about.program", locale)
                , " </b></td><td><b>"
                , ": "+programName
                    + " " + getMessage(".about.version", locale) + " "
                    + versionProgram
                , "</b></td></tr>"
                , "<tr><td><b>"
                , getMessage(".about.license", locale)
                , " </b></td><td><b>"
                , ": "+softwareLicense
                , "</b></td></tr>"
                , "<tr><td><b>"
                , getMessage(".about.author", locale)
                , " </b></td><td><b>"
                , ": John Doe"
                , "</b></td></tr>"
                , "<tr><td><b>"
                , getMessage(".about.finished", locale)
                , " </b></td><td><b>"
                , ": "+finishedOn
                , "</b></td></tr>"
                , "<tr><td><b>"
                , getMessage(".about.ide", locale)
                , " </b></td><td><b>"
                , ": "+usedIde
                , "</b></td></tr>"
                , "<tr><td><b>"
                , "Java"
                , " </b></td><td><b>"
                , ": "+SystemInfo.javaVersion + " - " + SystemInfo.javaVendor
                , "</b></td></tr>"
                , AppUtils.joinStrings(cond)
                
                , "</table></font></html>"
            }),
        getMessage(".about.about", locale),
        JOptionPane.INFORMATION_MESSAGE);
    }
    
    public static boolean startsWithIgnoreCase(String text, String pattern) {
        // A null text or pattern gives false, as does a pattern longer than the text. An empty
        // pattern gives true.
        return text==null || pattern==null || pattern.length()>text.length()
            ? false
            : pattern.equalsIgnoreCase(text.substring(0, pattern.length()));
    }
    
    public static boolean endsWithIgnoreCase(String text, String pattern) {
        return text==null || pattern==null || pattern.length()>text.length()
            ? false
            : pattern.equalsIgnoreCase(
                text.substring(text.length()-pattern.length()));
    }
    
    public static boolean isCodepagesSupported() {
        // Both code pages must be supported for this to be true.
        return CodePage.isSupported("Cp1250")
            && CodePage.isSupported("Cp852");
    }
    
    public static void checkCodepages() throws LocalizedException {
        if (!isCodepagesSupported()) {
            throw new LocalizedException();
        }
    }
    
    public static void sizeAndCenter(Window window, int sizeX, int sizeY) {
        
        // A size that is zero, negative or larger than the screen is replaced by the full screen
        // dimension.
        Dimension screenSize
            = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        if (sizeX<=0 || sizeX>screenSize.width) {
            sizeX = screenSize.width;
        }
        if (sizeY<=0 || sizeY>screenSize.height) {
            sizeY = screenSize.height;
        }
        
        // pack comes first to make the window displayable, and the explicit size set next replaces
        // the packed size.
        window.pack();
        window.setSize(new Dimension(sizeX, sizeY));
        
        // Centers the window, e.g. a 600x390 window on a 1024x768 screen goes to 212,189.
        int left = (screenSize.width - sizeX) / 2;
        int top  = (screenSize.height - sizeY) / 2;
        window.setLocation(left, top);
    }
    
    public static String formatBuildDate(Object caller) {
        Date date = AppUtils.getBuildDate(caller);
        // A build date that could not be read is left empty.
        return (date == null) ? "" : new SimpleDateFormat("yyyy/MM/dd").format(date);
    }
    
    public static Date getBuildDate(Object caller) {
        Date date = null;
        try {
            // Uses the location of the jar or directory the caller's class was loaded from, turned
            // into a file path through its URI.
            String file = new File(caller.getClass().getProtectionDomain().getCodeSource()
            .getLocation().toURI()).getPath();
            String name = caller.getClass().getName().replace('.', '/')
                .concat(".class");
            long   time = -1;
            // In a jar the class entry's time is used. A missing entry throws, and that is caught
            // below and gives null.
            if (file.endsWith(".jar")) {
                try (ZipFile zip = new ZipFile(file)) {
                    time = zip.getEntry(name).getTime();
                }
            } else {
                // In a class directory the class file's modification time is used. A missing file
                // gives time 0 rather than null.
                time = (new File(file, name)).lastModified();
            } // if
            date = new Date(time);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return date;
    }
    
    public static boolean isWindows() {
        // The OS name is checked once and the result is cached in a static Boolean.
        if (isWindows==null) {
            isWindows = SystemInfo.osName.startsWith("Windows")
                ? Boolean.TRUE : Boolean.FALSE;
        }
        return isWindows.booleanValue();
    }
    
    public static boolean sleepQuietly(long delay) {
        boolean result = true;
        try {
            // Returns false only when the sleep is interrupted.
            Thread.sleep(delay);
        } catch (InterruptedException e) { result = false; }
        return result;
    }
    
    
}
