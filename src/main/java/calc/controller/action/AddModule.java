/*
 * Asks the user for a module location in a search dialog and, when the user confirms, hands back a
 * ReadModule command built for that URI so that it runs on the concurrent queue.
 */
package calc.controller.action;

import calc.Mediator;
import calc.controller.command.ReadModule;
import calc.view.ModuleSearchDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

/**
 * An action for adding a module.
 */

public final class AddModule extends ConcurrentAction {

    public AddModule(Mediator mediator) {
        super(mediator);
    }


    public void postConstruct() {
        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        putValue(NAME, bundle.getString("ADD_MODULE"));
     }



    protected Runnable getRunnable() {

        // The dialog is created and shown here, before anything is queued, and its value is read
        // right after setVisible returns.
        ModuleSearchDialog dialog =
            mediator.createAndPostConstructObject(ModuleSearchDialog.class);

        dialog.setVisible(true);
        Object value = dialog.getValue();

        if (dialog.isOK(value)) {

            try {
                URI uri = dialog.getURI();
                return mediator.createAndPostConstructObject(ReadModule.class,
                    uri);
            }
            catch (URISyntaxException exn) {
                assert false;
            }

        }

        // A cancelled dialog, or a URI that fails to parse, returns null, so nothing is queued.
        return null;
    }


    /**
     * Not used as a task, because getRunnable returns a ReadModule command or null instead of this
     * action.
     */
    public void run() {
        assert false;
    }

}
