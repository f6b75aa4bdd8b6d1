package calc.controller.action;

import calc.Mediator;
import calc.view.AppFrame;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Base class for actions that open or save a sheet file.
 */

abstract class FileAction extends SheetAction {


    FileAction(Mediator mediator) {
        super(mediator);
    }


    /**
     * Lets the user choose a sheet file; runs on the event thread.
     * @return the chosen file, with the extension added when saving, or null if cancelled.
     */

    final File chooseFile(boolean save, String title) {
        AppFrame appframe = mediator.getSingleton(AppFrame.class);
        SheetFileFilter filter = new SheetFileFilter(mediator);

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setFileFilter(filter);

        int option = save
            ? chooser.showSaveDialog(appframe)
            : chooser.showOpenDialog(appframe);
        if (option != JFileChooser.APPROVE_OPTION) return null;

        File file = chooser.getSelectedFile();
        return save ? filter.normalize(file) : file;
    }
}
