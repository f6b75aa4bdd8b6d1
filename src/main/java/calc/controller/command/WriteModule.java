package calc.controller.command;

import calc.Mediator;
import calc.io.ModuleWriter;
import calc.model.SaveDestination;
import calc.model.Sheet;
import calc.view.ExceptionDialogFactory;
import calc.view.ModuleSaveDialog;

import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Command to write the sheet's program as a module, as the module save
 * wizard specifies it.
 */
public final class WriteModule implements Runnable {

    /**
     * Logging facility.
     */
    private static final Logger logger = Logger.getAnonymousLogger();

    /**
     * Used to obtain singletons from.
     */
    private final Mediator mediator;

    private final String name;

    private final String commentde;

    private final Collection<String> exports;

    private final SaveDestination destination;

    private final String server;

    private final String emailaddress;

    private final String password;

    private final String uri;

    /**
     * Constructs this command from the values of a finished wizard. Must
     * be called on the event dispatch thread.
     * @param mediator The mediator that has a reference to this object.
     * @param dialog The wizard at its done step.
     */
    public WriteModule(Mediator mediator, ModuleSaveDialog dialog) {
        this.mediator = mediator;
        this.name = dialog.getName();
        this.commentde = dialog.getCommentDe();
        this.exports = dialog.getExports();
        this.destination = dialog.getSaveDestination();
        this.server = dialog.getServer();
        this.emailaddress = dialog.getEmailAddress();
        this.password = new String(dialog.getPassword());
        this.uri = dialog.getModuleURI();
    }

    /**
     * Gives the sheet the module name, description and exports, and
     * writes the module: to the local module folder, or to the module
     * server after logging in.
     */
    @Override
    public void run() {
        Sheet sheet = mediator.getSingleton(Sheet.class);
        sheet.setModuleName(name);
        sheet.setModuleCommentDe(commentde);
        sheet.setModuleExports(exports);
        try {
            ModuleWriter writer = new ModuleWriter(sheet, new URI(uri));
            writer.run();
            if (destination == SaveDestination.CLOUD) {
                writer.login(new URL(server + "/module/login.binary"), emailaddress, password);
                writer.writeTo(new URL(server + "/module/push.binary?name=" + name));
            } else {
                writer.writeTo(new URL(uri));
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "cannot write module", e);
            SwingUtilities.invokeLater(() -> {
                ExceptionDialogFactory dialogfactory =
                    mediator.getSingleton(ExceptionDialogFactory.class);
                dialogfactory.showDialog("SAVE_MODULE", "CANNOT_SAVE_MODULE", e);
            });
        }
    }

}
