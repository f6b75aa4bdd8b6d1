/*
 * Asks for a new file every time, records it as the sheet's current file, and returns a WriteSheet
 * command for it.
 */
package calc.controller.action;

import calc.Mediator;
import calc.controller.command.WriteSheet;
import calc.model.FileReference;

import java.io.File;
import java.util.ResourceBundle;

/**
 * An action for saving the sheet in a new file.
 */

public final class SaveSheetAs extends FileAction {


    public SaveSheetAs(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {
        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        String name = bundle.getString("SAVE_AS") + "...   ";
        putValue(NAME, name);
    }


    protected Runnable getRunnable() {

        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        // Cancelling the chooser leaves the stored file unchanged, since the reference is updated
        // only after a file is chosen.
        File file = chooseFile(true, bundle.getString("SAVE"));
        if (file == null) return null;

        FileReference filereference =
            mediator.getSingleton(FileReference.class);

        filereference.setFile(file);
        return mediator.createAndPostConstructObject(WriteSheet.class, file);
    }


    /**
     * Not used as a task, because getRunnable supplies the WriteSheet command or null.
     */
    public void run() {
        assert false;
    }
}
