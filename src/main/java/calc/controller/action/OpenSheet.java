/*
 * Opens a sheet file. On the event thread it checks for unsaved changes, lets the user choose a
 * file, clears the timeline, and returns a ReadSheet command for the concurrent queue.
 */
package calc.controller.action;

import calc.Mediator;
import calc.controller.command.ReadSheet;
import calc.model.Timeline;
import calc.view.Style;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;

/**
 * An action for opening a sheet.
 */

public final class OpenSheet extends FileAction {


    public OpenSheet(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {
        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        putValue(NAME, bundle.getString("OPEN") + "...   ");
        putValue(ACCELERATOR_KEY, Style.createAccelerator(KeyEvent.VK_F));
    }


    protected Runnable getRunnable() {

        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        // A true result means the changes are to be kept, so nothing is opened.
        boolean cancel = keepUnsavedChanges(bundle.getString("WANT_OPEN_SHEET"));
        if (cancel) return null;

        File file = chooseFile(false, bundle.getString("OPEN"));
        if (file == null) return null;

        // The timeline is cleared only after a file is chosen, so cancelling at any earlier point
        // leaves it intact.
        Timeline timeline = mediator.getSingleton(Timeline.class);
        timeline.clear();

        return mediator.createAndPostConstructObject(ReadSheet.class, file);
    }


    /**
     * Not used as a task, because getRunnable returns the ReadSheet command or null instead.
     */
    public void run() {
        assert false;
    }
}
