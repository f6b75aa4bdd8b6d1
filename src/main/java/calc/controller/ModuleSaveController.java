/*
 * Drives a two-step module save wizard whose steps are named "start", "login" and "done".
 * getNextStep checks the current step's fields, marks each invalid field on the dialog, and
 * returns the same step while any check fails. From "start", a local destination finishes at once
 * with a local URI, while a cloud destination moves on to "login", which builds a server URI.
 * getBackStep, hasNextStep and hasBackStep describe the allowed moves: "login" can go back to
 * "start", and "done" has no move in either direction.
 */
package calc.controller;

import calc.model.SaveDestination;
import calc.model.WizardModel;
import calc.view.ModuleSaveDialog;

import java.util.Collection;

/**
 * A controller for the module save process.
 */

public final class ModuleSaveController
    extends AbstractWizardController<ModuleSaveDialog>
{

    public ModuleSaveController(WizardModel model, ModuleSaveDialog dialog )
    {
        super(model, dialog);
    }


    @Override
    String getNextStep() {
        String step = getCurrentStep();
        ModuleSaveDialog dialog = getDialog();

        switch (step) {

        // All three fields are marked before deciding, so every empty field is flagged in one
        // attempt rather than one per attempt.
        case "start":

            // Retrieve values
            String name = dialog.getName();
            String commentde = dialog.getCommentDe();
            Collection<String> exports = dialog.getExports();
            SaveDestination destination = dialog.getSaveDestination();

            // Update view display
            dialog.markNameError(name.isEmpty());
            dialog.markCommentDeError(commentde.isEmpty());
            dialog.markExportsError(exports.isEmpty());

            // Determine next step
            if (name.isEmpty() || commentde.isEmpty() || exports.isEmpty())
                return "start";
            // A cloud destination needs a server and credentials, so its URI is set in the login
            // step instead.
            if (destination == SaveDestination.CLOUD)
                return "login";

            // Example: the name "tax" gives the URI "local:tax".
            dialog.setModuleURI(String.format("local:%s", name));
            return "done";

        case "login":

            // Retrieve values
            name = dialog.getName();
            String server = dialog.getServer();
            String emailaddress = dialog.getEmailAddress();
            // The password characters are copied into a String only to test for emptiness.
            String password = new String(dialog.getPassword());

            // Update view display
            dialog.markServerError(!server.startsWith("https://"));
            dialog.markEmailAddressError(emailaddress.isEmpty());
            dialog.markPasswordError(password.isEmpty());

            // Determine next step
            if (!server.startsWith("https://")
                    || emailaddress.isEmpty()
                    || password.isEmpty())
                return "login";

            // Email address and password are not verified here.
            dialog.setModuleURI(String.format("%s/module/pull.binary?name=%s",
                server, name));
            return "done";

        // An unknown step falls through and is returned unchanged when assertions are disabled.
        default: assert false;
        }

        return step;
    }


    @Override
    String getBackStep() {
        String step = getCurrentStep();

        switch (step) {

        case "login": return "start";
        }

        // Only "login" has a previous step; every other step yields null.
        return null;
    }


    @Override
    boolean hasNextStep() {

        switch (getCurrentStep()) {

        case "start":
        // Both input steps can advance; "done" and any other step cannot.
        case "login": return true;
        }

        return false;
    }


    @Override
    boolean hasBackStep() {
        return "login".equals(getCurrentStep());
    }

}
