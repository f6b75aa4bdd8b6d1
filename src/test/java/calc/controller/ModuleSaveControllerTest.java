/*
 * Drives the save-module wizard through its dialog on the Swing thread. It finds the dialog's text
 * fields and buttons by walking the component tree, types into the fields and clicks the buttons.
 * It then checks the model's step, which of back, next and save are enabled, and which fields have
 * the error background. One test goes through the cloud login; the other saves a module locally
 * into a temporary folder and reads it back.
 */
package calc.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calc.Mediator;
import calc.controller.command.WriteModule;
import calc.io.ModuleReader;
import calc.model.Sheet;
import calc.model.WizardModel;
import calc.view.ModuleSaveDialog;
import calc.view.Style;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import lisp.module.Module;
import lisp.module.ModuleDependency;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The save module wizard through its dialog: the steps, the marked fields, and a local save read back.
 */
class ModuleSaveControllerTest {

    /**
     * calc.local.modules points at this folder, so local saves land in it.
     */
    @TempDir
    File folder;

    private Mediator mediator;
    private Sheet sheet;
    private WizardModel model;
    private ModuleSaveDialog dialog;
    /** name, description, exports, server, e-mail address, password, module address */
    private final List<JTextComponent> fields = new ArrayList<>();
    /** local, cloud, back, next, save, cancel */
    private final List<AbstractButton> buttons = new ArrayList<>();

    @BeforeEach
    void openWizard() throws Exception {
        // The JDK looks for URL handlers for custom schemes such as local: in the packages this
        // property names.
        System.setProperty("java.protocol.handler.pkgs", "calc.io.streamhandler");
        System.setProperty("calc.local.modules", folder.getPath());
        SwingUtilities.invokeAndWait(() -> {
            mediator = new Mediator(ResourceBundle.getBundle("calc.Messages"));
            sheet = mediator.getSingleton(Sheet.class);
            sheet.setModuleName("m");
            sheet.setModuleExports(List.of("f"));
            model = new WizardModel();
            dialog = mediator.createAndPostConstructObject(ModuleSaveDialog.class, model);
            ModuleSaveController controller = new ModuleSaveController(model, dialog);
            dialog.setWizardActions(controller.getNextAction(), controller.getBackAction());
            collect(dialog.getContentPane());
        });
        // The empty task runs after any events that building the dialog queued, so the tests start
        // from a settled dialog.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Walks depth first in component order, which fixes the indices on fields and buttons; text
     * components and buttons are not searched further.
     */
    private void collect(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextComponent)
                fields.add((JTextComponent) component);
            else if (component instanceof JRadioButton || component instanceof JButton)
                buttons.add((AbstractButton) component);
            else if (component instanceof Container)
                collect((Container) component);
        }
    }

    private void click(int button) throws Exception {
        SwingUtilities.invokeAndWait(() -> buttons.get(button).doClick());
        // Waits for the events that the click itself posted.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private void type(int field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> fields.get(field).setText(text));
    }

    private boolean marked(int field) {
        return Style.ERROR_COLOR.equals(fields.get(field).getBackground());
    }

    /**
     * Buttons 2, 3 and 4 are back, next and save.
     */
    private void assertStep(String step, boolean back, boolean next, boolean save) {
        assertEquals(step, model.getStep());
        assertEquals(back, buttons.get(2).isEnabled(), "back");
        assertEquals(next, buttons.get(3).isEnabled(), "next");
        assertEquals(save, buttons.get(4).isEnabled(), "save");
    }

    @Test
    void stepsThroughTheLoginToACloudAddress() throws Exception {
        assertEquals("m", fields.get(0).getText());
        assertEquals("f", fields.get(2).getText());
        assertStep("start", false, true, false);

        // Next with an empty description stays at start and marks only the description.
        click(3);
        assertStep("start", false, true, false);
        assertTrue(marked(1));
        assertFalse(marked(0) || marked(2));

        // With the exports emptied and cloud chosen, next marks the exports instead.
        type(1, "d");
        type(2, "");
        click(1);
        click(3);
        assertTrue(marked(2));
        assertFalse(marked(1));
        // Two exports, "f g", are accepted, and the wizard moves on to login.
        type(2, "f g");
        click(3);
        assertStep("login", true, true, false);

        click(2);
        assertStep("start", false, true, false);
        click(3);
        assertStep("login", true, true, false);

        // An http server and a missing password are both marked; the e-mail address a@b passes.
        type(3, "http://localhost:8443");
        type(4, "a@b");
        click(3);
        assertStep("login", true, true, false);
        assertTrue(marked(3));
        assertTrue(marked(5));
        assertFalse(marked(4));

        // With https and a password the wizard reaches done, and the address is the server plus
        // /module/pull.binary?name= and the module name.
        type(3, "https://localhost:8443");
        type(5, "p");
        click(3);
        assertStep("done", false, false, true);
        assertEquals("https://localhost:8443/module/pull.binary?name=m", fields.get(6).getText());
    }

    @Test
    void savesLocallyAndReadsBack() throws Exception {
        URI guri = new URI("local:g");
        sheet.setProgram("(define f 1)");
        sheet.setModules(List.of(new Module("g", 3, guri, "", null, List.of("h"), "(define h 2)", List.of())));
        // Without choosing cloud, one next leads from start straight to done with the address
        // local:m.
        type(1, "d");
        click(3);
        assertStep("done", false, false, true);
        assertEquals("local:m", fields.get(6).getText());
        click(4);
        assertTrue(dialog.isSaved());

        // Clearing the sheet's comment shows at the end that WriteModule puts the dialog's
        // description "d" back on the sheet.
        sheet.setModuleCommentDe(null);
        new WriteModule(mediator, dialog).run();
        Module module = new ModuleReader().readFrom(new URI("local:m"));
        assertEquals("m", module.getName());
        assertEquals(1, module.getVersion());
        assertEquals(new URI("local:m"), module.getURI());
        assertEquals("d", module.getCommentDe());
        assertEquals(List.of("f"), module.getExports());
        assertEquals("(define f 1)", module.getBody());
        // The dependency takes module g's name, URI and version, which becomes the minimum
        // required version 3.
        ModuleDependency dependency = module.getDependencies().iterator().next();
        assertEquals("g", dependency.getName());
        assertEquals(3, dependency.getMinimumRequiredVersion());
        assertEquals(guri, dependency.getURI());
        assertTrue(new File(folder, "m.xml").isFile());
        assertEquals("d", sheet.getModuleCommentDe());
    }
}
