package calc.controller.command;

import calc.Mediator;
import calc.model.ModuleRepository;
import calc.view.ExceptionDialogFactory;
import calc.view.ModulesPanel;

import java.net.URI;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Command to read a module from either the file system or an
 * URL and add it to the list of existing modules.
 */
public final class ReadModule implements Runnable {
    
    /**
     * Logging facility.
     */
    private static final Logger logger = Logger.getAnonymousLogger();
    
    /**
     * Mediator to obtain singletons from.
     */
    private final Mediator mediator;
    
    /**
     * Address of the module.
     */
    private final URI uri;
    
    /**
     * Constructs this command to read a module from the given 
     * address.
     * @param mediator The Mediator to obtain singletons from.
     * @param uri The address of the module.
     */
    public ReadModule(Mediator mediator, URI uri) {
        this.mediator = mediator;
        this.uri = uri;
    }

    /**
     * Reads the module.
     */
    @Override
    public void run() {
        ModulesPanel modulespanel = mediator.getSingleton(ModulesPanel.class);
        try {
            // A fresh repository is seeded with the modules already shown, so the new module's
            // dependencies are resolved against them.
            ModuleRepository repository = new ModuleRepository();
            Collection<lisp.module.Module> modules = modulespanel.getModules();
            repository.addModules(modules);
            lisp.module.Module module = repository.addModule(uri);
            // Dependencies are satisfied even when addModule returns null; only the panel update
            // is skipped then.
            repository.satisfyDependencies();
            if (module == null) {
                return;
            }
            // The dependencies loaded on the way are shown too.
            Collection<lisp.module.Module> loaded = repository.getModules();
            // The panel is changed only on the event dispatch thread.
            SwingUtilities.invokeLater(() -> {
                for (lisp.module.Module each : loaded) {
                    modulespanel.addOrUpdateModule(each);
                }
                JComponent modulecomponent = modulespanel.addOrUpdateModule(module);
                modulespanel.validateAndScroll(modulecomponent);
            });
        } catch (Exception e) {
            logger.log(Level.WARNING, "cannot read module", e);
            SwingUtilities.invokeLater(() -> {        
                ExceptionDialogFactory dialogfactory = 
                    mediator.getSingleton(ExceptionDialogFactory.class);
                dialogfactory.showDialog("ADD_MODULE", "CANNOT_ADD_MODULE", e);
            });
        }
    }
}
