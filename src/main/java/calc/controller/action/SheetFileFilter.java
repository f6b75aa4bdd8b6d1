package calc.controller.action;

import calc.Mediator;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for <code>File</code> chooser; only accepts files that have 
 * <code>".sheet.xml"</code> as extension.
 */
public final class SheetFileFilter extends FileFilter {
    
    /**
     * Extension for spreadsheet xml files.
     */
    private static final String EXTENSION = ".sheet.xml";
    
    /**
     * The mediator on which the mediator pattern is based.
     */
    private final Mediator mediator;
    
    /** 
     * Constructs a filter that accepts spreadsheet files.
     */
    public SheetFileFilter(Mediator mediator) {
        this.mediator = mediator;        
    }

    /**
     * Whether a file is accepted by this filter or not, depends on whether
     * the file is a directory or has <code>".sheet.xml"</code> as extension.
     */
    @Override
    public boolean accept(File pathname) {
        // Directories must be accepted, or the chooser would hide them and the user could not
        // navigate into folders.
        if (pathname.isDirectory()) {
            return true;
        }
        String name = pathname.getName();
        // The match is case-sensitive, so "a.SHEET.XML" is rejected.
        return name.endsWith(EXTENSION);
    }

    /**
     * Returns a description of this file filter.
     */
    @Override
    public String getDescription() {
        ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);
        return bundle.getString("FILE_DESCRIPTION");
    }
    
    /**
     * Returns the normalized file: either the given file or the given file 
     * with an extra extension.
     * @param file The file to be normalized.
     * @return Either the given file or the normalized file.
     */
    File normalize(File file) {
        // A directory passes accept and is returned unchanged.
        if (accept(file)) {
            return file;
        }
        // The absolute path gets the extension appended: "notes" becomes "<absolute
        // dir>/notes.sheet.xml", and "notes.xml" becomes "notes.xml.sheet.xml".
        String path = file.getAbsolutePath();
        return new File(path + EXTENSION);
    }
    
}
