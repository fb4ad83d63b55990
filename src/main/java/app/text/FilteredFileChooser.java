/*
 * Extends JFileChooser so it opens in the folder of a given path and offers only the named
 * extension filters, selecting the first of them. The String constructors build on the File
 * constructor and then add an optional title and a directories-only mode.
 */
package app.text;

import java.io.File;

import javax.swing.JFileChooser;

/**
*  Advanced file chooser containing default file name.
*  Default filter name will be also applied.
*/
public class FilteredFileChooser extends JFileChooser {

    /** Create instance */
    public FilteredFileChooser (File defaultDirectoryOrFile, String[] defaultFilters) {
        // A file path opens in its parent folder, e.g. "docs/notes.txt" opens "docs".
        super(directoryOf(defaultDirectoryOrFile));
        // With null filters addFilters is skipped, so the "All files" filter stays available.
        if (defaultFilters!=null) {
            addFilters(defaultFilters);
        }
    }

    /** Create instance */
    public FilteredFileChooser (String defaultDirectoryOrFile, String[] defaultFilters) {
        this (defaultDirectoryOrFile, defaultFilters, null, false);
    }

    /** Create instance */
    public FilteredFileChooser (String defaultDirectoryOrFile,
                                String[] defaultFilters,
                                String dialogTitle,
                                boolean directoriesOnly
                               ) {
        // defaultDirectoryOrFile must not be null, because a File is built from it.
        this (new File (defaultDirectoryOrFile), defaultFilters);
        if (dialogTitle!=null) {
            this.setDialogTitle(dialogTitle);
        }
        if (directoriesOnly) {
            this.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
    }

    /** Return a directory of the given file */
    private final static File directoryOf (File fileOrDirectory) {
        // Any path that is not an existing directory, including a missing file, resolves to its
        // parent. A bare name with no separator yields null.
        return fileOrDirectory.isDirectory() ? fileOrDirectory : fileOrDirectory.getParentFile();
    }

    /** Add filters */
    public void addFilters (String[] filterNames) {
        // The accept-all filter is removed even for a null or empty array, so an empty array
        // leaves no filter at all.
        setAcceptAllFileFilterUsed(false);
        if (filterNames!=null) {
            for (int i=0; i<filterNames.length; i++) {
                addChoosableFileFilter(new ExtensionFileFilter(filterNames[i]));
            }
            if (filterNames.length > 0) {
                // With accept-all removed, index 0 is the first ExtensionFileFilter this chooser
                // holds.
                setFileFilter(getChoosableFileFilters()[0]);
            }
        }
    }
}
