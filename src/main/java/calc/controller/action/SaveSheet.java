/*
 * Writes the sheet to its current file, asking for a file only when none is set yet, and returns a
 * WriteSheet command for the concurrent queue. The chosen file is stored in the file reference
 * singleton before writing, so later saves reuse it without a dialog.
 */
package calc.controller.action;

import calc.Mediator;
import calc.controller.command.WriteSheet;
import calc.model.FileReference;
import calc.view.Style;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;

/**
 * An action for saving the sheet.
 */

public final class SaveSheet extends FileAction {


    public SaveSheet(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {
        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        String name = bundle.getString("SAVE") + "   ";

        putValue(NAME, name);
        putValue(ACCELERATOR_KEY, Style.createAccelerator(KeyEvent.VK_S));
        putValue(SMALL_ICON, Style.getImageIcon("save.png"));
    }


    protected Runnable getRunnable() {

        FileReference filereference =
            mediator.getSingleton(FileReference.class);

        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        File file = filereference.getFile();

        // On the first save the user picks a file; cancelling leaves file null, so nothing is
        // queued.
        if (file == null) {
            file = chooseFile(true, bundle.getString("SAVE"));
        }

        if (file == null) {
            return null;
        }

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
