/*
 * Keeps the program's user settings in a ParameterSet that this class owns. The constructor
 * registers each named entry with a default value or an explicit type, then loads stored values.
 * The typed getters and setters read and write those entries by name. Locale is kept as a
 * two-string array of language and country. The window position is stored as a Dimension whose
 * width and height hold x and y. saveWindowState copies a frame's location and size in, and
 * isValid writes everything out through saveAll.
 */
package app.text;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Locale;

import javax.swing.JFrame;

/**
 * Basic program settings
 */
public class AppSettings {
    
    /** Params */
    public ParameterSet params;
    
    public AppSettings(Object clsObj, String settPath) {
        try {
            params = new ParameterSet(clsObj, settPath);
            
            // Entries with no default are registered with their class so the loader knows their
            // type. All entries are registered before loadFromFile runs.
            params.addParameterOfType("Look&Fiel", null, String.class);
            params.addParameter("QuickSearch", Boolean.TRUE);
            params.addParameter("HideButtons", Boolean.FALSE);
            params.addParameterOfType("Locale", null, ParameterSet.OBJECT_ARRAY_CLASS);
            params.addParameter("WindowSize", new Dimension(600, 390));
            params.addParameterOfType("WindowPos", null, Dimension.class);
            
            params.loadFromFile();
            
        } catch (Throwable e) {
            // Any failure is only printed and shown in a dialog, and the constructor still
            // returns. If the ParameterSet itself could not be built, params stays null.
            e.printStackTrace();
            javax.swing.JOptionPane.showMessageDialog(null, 
                    "Can!t create parameters:\n" + e.getMessage()
                    , "INFO", javax.swing.JOptionPane.INFORMATION_MESSAGE);
        }
    } // AppSettings ()
    
    public boolean isValid() {
        // Returns whatever saveAll reports, so calling this writes every setting out as a side
        // effect.
        return params.saveAll();
    }
    
    public String getLookAndFeel() {
        return params.getString("Look&Fiel");
    }
    public void setLookAndFeel(String className) {
        params.setString("Look&Fiel", className);
    }
    
    /** Quick search */
    public boolean isQuickSearch() {
        return params.getBoolean("QuickSearch");
    }
    public void setQuickSearch(boolean iQuickSearch) {
        params.setBoolean("QuickSearch", iQuickSearch);
    }
    
    /** Locale settings */
    public Locale getLocale() {
        String[] locArr = params.getStringArray("Locale");
        Locale   locale = null;
        // Only an array of exactly two strings becomes a Locale, e.g. {"cs","CZ"} gives cs_CZ. A
        // null array or any other length gives null.
        if (locArr != null && locArr.length == 2) {
            locale = new Locale(locArr[0], locArr[1]);
        }
        return locale;
    }
    public void setLocale(Locale locale) {
        String[] locArr = null;
        // A null locale stores a null array, which getLocale later reads back as null.
        if (locale != null) {
            locArr = new String[2];
            locArr[0] = locale.getLanguage();
            locArr[1] = locale.getCountry();
        }
        
        params.setStringArray(("Locale"), locArr);
    }
    
    /** Hide buttons */
    public boolean isHideButtons() {
        return params.getBoolean("HideButtons");
    }
    public void setHideButtons(boolean iHideButtons) {
        params.setBoolean("HideButtons", iHideButtons);
    }
    
    /** Window size */
    public Dimension getWindowSize() {
        return (Dimension) params.getValue("WindowSize");
    }
    private void setWindowSize(Dimension size) {
        params.setValue("WindowSize", size);
    }
    
    /** Window position */
    public Point getWindowPos() {
        Object buffer = params.getValue("WindowPos");
        // The stored Dimension's width is the x coordinate and its height is the y coordinate.
        return buffer==null ? null : new Point(((Dimension)buffer).width, ((Dimension)buffer).height);
    }
    private void setWindowPos(Point xPos) {
        params.setValue("WindowPos", new Dimension(xPos.x, xPos.y));
    }
    
    public void saveWindowState(JFrame mainFrame) {
        // The frame's location must be non-null, because setWindowPos reads its x and y directly.
        setWindowPos (mainFrame.getLocation());
        setWindowSize(mainFrame.getSize());
    }
    
}
