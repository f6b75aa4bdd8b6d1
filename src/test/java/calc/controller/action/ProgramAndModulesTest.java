/*
 * Exercises the program editor and the modules editor through their actions. Edits are made in the
 * program text area or the modules panel and take effect in the sheet when ApplyProgram runs;
 * CancelProgramOrModules drops them. Modules are read through local: URIs from the folder named by
 * the calc.local.modules property. Adding a module also brings in the module it depends on.
 */
package calc.controller.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calc.Mediator;
import calc.model.Cell;
import calc.model.Sheet;
import calc.model.ViewMode;
import calc.view.ModulePanel;
import calc.view.ModuleSearchDialog;
import calc.view.ModulesPanel;
import calc.view.ProgramTextArea;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProgramAndModulesTest
{
	/**
	 * Builds module XML whose single export and local: URI both use the name. The dependency is
	 * raw XML appended after the body, or an empty string for none.
	 */
	private static String module(String name, String body, String dependency)
	{
		return "<module><name>" + name + "</name><version>1</version><uri>local:" + name + "</uri><export>" + name + "</export><body>" + body
			+ "</body>" + dependency + "</module>";
	}

	/**
	 * The search dialog watcher is armed before AddModule runs, since perform blocks while that
	 * dialog is open.
	 */
	private static void addModule(Mediator mediator, String uri) throws Exception
	{
		Dialogs.answer(ModuleSearchDialog.class, dialog -> {
			Dialogs.find(JTextField.class, dialog).setText(uri);
			Dialogs.find(JOptionPane.class, dialog).setValue(JOptionPane.OK_OPTION);
		});
		Dialogs.perform(mediator.getSingleton(AddModule.class));
	}

	@Test
	void appliedProgramIsUsedInCellsAndCancelDiscardsEdits() throws Exception
	{
		Mediator mediator = Dialogs.createMediator();
		Sheet sheet = mediator.getSingleton(Sheet.class);
		ProgramTextArea textarea = mediator.getSingleton(ProgramTextArea.class);
		sheet.findCell("A", 1).setFormula("(sq 3)", 0);

		Dialogs.perform(mediator.getSingleton(EditProgram.class));
		SwingUtilities.invokeAndWait(() -> textarea.setText("(setq sq (lambda (x) (times x x)))"));
		Dialogs.perform(mediator.getSingleton(ApplyProgram.class));
		Dialogs.waitFor(() -> "9".equals(sheet.findCell("A", 1).getValueString()));
		// After applying, the view mode is the sheet.
		assertEquals(ViewMode.SHEET, mediator.getSingleton(ViewMode.class).getModeName());

		Dialogs.perform(mediator.getSingleton(EditProgram.class));
		SwingUtilities.invokeAndWait(() -> textarea.setText("(setq sq (lambda (x) x))"));
		Dialogs.perform(mediator.getSingleton(CancelProgramOrModules.class));
		// The text typed before cancelling never reaches the sheet.
		assertEquals("(setq sq (lambda (x) (times x x)))", sheet.getProgram());
	}

	@Test
	void modulesAddedWithTheirDependencyAreAppliedUsedAndDeleted(@TempDir Path directory) throws Exception
	{
		// Set before the mediator is created, so that local:inc and local:missing resolve in this
		// folder.
		System.setProperty("calc.local.modules", directory.toString());
		Files.writeString(directory.resolve("inc.xml"), module("inc", "(setq inc (lambda (x) (add x 1)))", ""));
		Path twice = Files.writeString(directory.resolve("twice.xml"), module("twice", "(setq twice (lambda (x) (inc (inc x))))",
			"<dependency><name>inc</name><minimum-required-version>1</minimum-required-version><uri>local:inc</uri></dependency>"));
		Mediator mediator = Dialogs.createMediator();
		Sheet sheet = mediator.getSingleton(Sheet.class);
		ModulesPanel modulespanel = mediator.getSingleton(ModulesPanel.class);
		Cell cell = sheet.findCell("A", 1);
		cell.setFormula("(twice 5)", 0);

		Dialogs.perform(mediator.getSingleton(EditModules.class));
		addModule(mediator, twice.toUri().toString());
		// Two modules: twice, plus inc pulled in through its dependency.
		Dialogs.waitFor(() -> modulespanel.getModules().size() == 2);
		Dialogs.perform(mediator.getSingleton(ApplyProgram.class));
		// (twice 5) is inc applied twice to 5, which is 7, so both module bodies took effect.
		Dialogs.waitFor(() -> "7".equals(cell.getValueString()));
		assertEquals(2, sheet.getModules().size());

		Dialogs.perform(mediator.getSingleton(EditModules.class));
		// Presses the mouse on the first module panel and clicks the first button found in it;
		// after applying, one module is left.
		SwingUtilities.invokeAndWait(() -> {
			ModulePanel panel = Dialogs.find(ModulePanel.class, modulespanel);
			for (MouseListener listener : panel.getMouseListeners())
				listener.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			Dialogs.find(JButton.class, panel).doClick();
		});
		Dialogs.perform(mediator.getSingleton(ApplyProgram.class));
		assertEquals(1, sheet.getModules().size());

		Dialogs.perform(mediator.getSingleton(EditModules.class));
		addModule(mediator, "local:missing");
		AtomicReference<Object> error = new AtomicReference<Object>();
		// The failed add is reported after perform has returned, so the error watcher is armed
		// here and the test waits for its message.
		Dialogs.answer(JOptionPane.class, pane -> {
			error.set(pane.getMessage());
			pane.setValue(JOptionPane.OK_OPTION);
		});
		Dialogs.waitFor(() -> error.get() != null);
		assertTrue(error.get().toString().startsWith("The module cannot be added."));
	}
}
