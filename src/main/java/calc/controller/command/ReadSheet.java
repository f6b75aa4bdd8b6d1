package calc.controller.command;

import calc.Mediator;
import calc.io.SheetReader;
import calc.model.FileReference;
import calc.model.Sheet;
import calc.view.ExceptionDialogFactory;
import calc.view.ModulesPanel;
import calc.view.ProgramPanel;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Command to read a sheet-file.
 */
public final class ReadSheet implements Runnable {
    
    /**
     * Logging facility.
     */
    private static final Logger logger = Logger.getAnonymousLogger();
    
    /**
     * Used to obtain singletons from.
     */
    private final Mediator mediator;
    
    /**
     * File to read the sheet from.
     */
    private final File file;
    
    /**
     * Constructs this command to read a sheet from an xml-file.
     * @param mediator The mediator that has a reference to this object.
     * @param file The file to read the sheet from.
     */
    public ReadSheet(Mediator mediator, File file) {
        this.mediator = mediator;
        this.file = file;
    }

    /**
     * Replaces the sheet by the one in the file, and makes the file the one
     * later saves write to.
     */
    @Override
    public void run() {
        Sheet sheet = mediator.getSingleton(Sheet.class);
        try {
            SheetReader reader = new SheetReader(sheet);
            reader.readFrom(file);
            FileReference filereference = mediator.getSingleton(FileReference.class);
            filereference.setFile(file);
            // The program and modules views show the new sheet's program and modules.
            SwingUtilities.invokeLater(() -> {
                mediator.getSingleton(ProgramPanel.class).copyFromSheet();
                mediator.getSingleton(ModulesPanel.class).copyFromSheet();
            });
        } catch (Exception e) {
            logger.log(Level.WARNING, "cannot read sheet", e);
            SwingUtilities.invokeLater(() -> {
                ExceptionDialogFactory dialogfactory = 
                    mediator.getSingleton(ExceptionDialogFactory.class);
                dialogfactory.showDialog("OPEN", "CANNOT_OPEN_SHEET", e);
            });
        }        
    }


}
