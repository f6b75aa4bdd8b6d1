/*
 * Drives the file actions end to end through real Swing dialogs. Each dialog answer is armed with
 * Dialogs.answer before Dialogs.perform runs the action, because perform blocks on the event
 * thread until the action's modal dialogs close. The first test saves a sheet holding a locked
 * cell, a program and module settings under a chosen name, then edits it. It reopens the file
 * after answering the lose-changes question and saves again to the same file. The second test
 * opens a plain text file and checks that the error message appears and the cell keeps its
 * formula.
 */
package calc.controller.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calc.Mediator;
import calc.model.Cell;
import calc.model.Sheet;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileActionTest
{
	/**
	 * Arms a one-shot watcher that picks the file in the next file chooser shown. It must be
	 * called before the action that opens the chooser, since perform does not return while the
	 * dialog is open.
	 */
	private static void choose(File file)
	{
		Dialogs.answer(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	@Test
	void saveAsThenOpenAfterTheQuestionRestoresTheSheetAndSaveReusesTheFile(@TempDir Path directory) throws Exception
	{
		Mediator mediator = Dialogs.createMediator();
		Sheet sheet = mediator.getSingleton(Sheet.class);
		sheet.findCell("A", 1).setFormula("(add 1 2)", 0);
		Cell locked = sheet.findCell("B", 3);
		locked.setFormula("(sq 4)", 0);
		locked.setLocked(true);
		sheet.setProgram("(setq sq (lambda (x) (times x x)))");
		sheet.setModuleName("m");
		sheet.setModuleExports(List.of("sq"));

		// B3 shows 16 only once the program defining sq has been evaluated.
		Dialogs.waitFor(() -> "16".equals(locked.getValueString()));
		choose(directory.resolve("s").toFile());
		Dialogs.perform(mediator.getSingleton(SaveSheetAs.class));
		// The chooser was given the name s, and the saved file carries the .sheet.xml suffix.
		File file = directory.resolve("s.sheet.xml").toFile();
		Dialogs.waitFor(() -> file.exists() && !sheet.wasChanged());

		sheet.findCell("A", 1).setFormula("7", 0);
		sheet.setProgram(null);
		// Closing the question keeps the changes: no file is chosen. The chooser's answer serves
		// the open below.
		AtomicBoolean chosen = new AtomicBoolean();
		Dialogs.answer(JOptionPane.class, pane -> SwingUtilities.getWindowAncestor(pane).dispatchEvent(
			new WindowEvent(SwingUtilities.getWindowAncestor(pane), WindowEvent.WINDOW_CLOSING)));
		Dialogs.answer(JFileChooser.class, chooser -> {
			chosen.set(true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		Dialogs.perform(mediator.getSingleton(OpenSheet.class));
		assertFalse(chosen.get());

		AtomicReference<Object> question = new AtomicReference<Object>();
		Dialogs.answer(JOptionPane.class, pane -> {
			question.set(pane.getMessage());
			// Choosing the first option lets the open go ahead.
			pane.setValue(pane.getOptions()[0]);
		});
		Dialogs.perform(mediator.getSingleton(OpenSheet.class));
		Dialogs.waitFor(() -> "16".equals(sheet.findCell("B", 3).getValueString()));
		assertTrue(question.get().toString().contains("lost"));
		assertEquals("3", sheet.findCell("A", 1).getValueString());
		assertTrue(sheet.findCell("B", 3).isLocked());
		assertEquals("(setq sq (lambda (x) (times x x)))", sheet.getProgram());
		assertEquals(List.of("sq"), List.copyOf(sheet.getModuleExports()));

		sheet.findCell("A", 2).setFormula("5", 0);
		Dialogs.perform(mediator.getSingleton(SaveSheet.class));
		Dialogs.waitFor(() -> !sheet.wasChanged());
		// No chooser is armed here: after save as, the save writes straight to the same file.
		assertTrue(Files.readString(file.toPath()).contains("<formula>5</formula>"));
	}

	@Test
	void fileThatIsNotASheetShowsTheErrorAndLeavesTheSheet(@TempDir Path directory) throws Exception
	{
		Mediator mediator = Dialogs.createMediator();
		Sheet sheet = mediator.getSingleton(Sheet.class);
		sheet.findCell("A", 1).setFormula("1", 0);
		sheet.setUnchanged();
		File file = directory.resolve("notes.txt").toFile();
		Files.writeString(file.toPath(), "no sheet");

		AtomicReference<Object> error = new AtomicReference<Object>();
		Dialogs.answer(JOptionPane.class, pane -> {
			error.set(pane.getMessage());
			pane.setValue(JOptionPane.OK_OPTION);
		});
		choose(file);
		Dialogs.perform(mediator.getSingleton(OpenSheet.class));
		Dialogs.waitFor(() -> error.get() != null);
		// The open fails with this message, and the cell's formula is untouched.
		assertTrue(error.get().toString().startsWith("The sheet cannot be opened."));
		assertEquals("1", sheet.findCell("A", 1).getFormula());
	}
}
