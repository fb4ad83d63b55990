/*
 * Swing file-chooser filter that shows directories and files whose extension matches the given one
 * ignoring case; "*" accepts every file, and a null extension is stored as empty.
 */
package app.text;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter
 {
  private String extension = null;

  public ExtensionFileFilter(String extension)
   {
    super();
    this.extension = (extension == null) ? "" : extension;
   } // constructor

  public boolean accept(File file)
   {
    return file.isDirectory()
        || extension.equals("*")
        || extension.equalsIgnoreCase(AppUtils.getExtension(file));
   } // method

  public String getDescription()
   {
    return extension.equals("*") ? "All Files (*.*)" : extension.toUpperCase() + " files (*." + extension + ")";
   } // method

 } // class
