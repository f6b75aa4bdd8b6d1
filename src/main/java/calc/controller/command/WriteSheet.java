package calc.controller.command;

import calc.Mediator;
import calc.io.SheetWriter;
import calc.model.Sheet;
import calc.view.ExceptionDialogFactory;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Command to write a sheet-file.
 */
public final class WriteSheet implements Runnable {
    
    /**
     * Logging facility.
     */
    private static final Logger logger = Logger.getAnonymousLogger();
    
    /**
     * Used to obtain singletons from.
     */
    private final Mediator mediator;
    
    /**
     * File to store the sheet to.
     */
    private final File file;
    
    /**
     * Constructs this command to store a sheet in an xml-file.
     * @param mediator The mediator that has a reference to this object.
     * @param file The file to store the sheet to.
     */
    public WriteSheet(Mediator mediator, File file) {
        this.mediator = mediator;
        this.file = file;
    }

    /**
     * Serializes a spreadsheet.
     */
    @Override
    public void run() {
        Sheet sheet = mediator.getSingleton(Sheet.class);
        try {
            SheetWriter writer = new SheetWriter(sheet);
            // run is called before writeTo; if it throws, the file is not written at all.
            writer.run();
            writer.writeTo(file);
        } catch (Exception e) {
            logger.log(Level.WARNING, "cannot write sheet", e);
            SwingUtilities.invokeLater(() -> {
                ExceptionDialogFactory dialogfactory = 
                    mediator.getSingleton(ExceptionDialogFactory.class);
                dialogfactory.showDialog("SAVE_SHEET", "CANNOT_SAVE_SHEET", e);
            });
        }        
    }


}
