/*
 * Redoes the next sheet edit on the timeline singleton, doing the work directly in
 * actionPerformed. As a timeline listener, it sets its enabled state from canRedo after each
 * change and applies it on the Swing event thread.
 */
package calc.controller.action;

import calc.Mediator;
import calc.model.Timeline;
import calc.model.TimelineListener;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * An action for redoing an edit of the sheet.
 */

public final class Redo extends AbstractMediatorAction implements TimelineListener {


    public Redo(Mediator mediator) {
        super(mediator);
    }

    public void postConstruct() {
        Timeline timeline = mediator.getSingleton(Timeline.class);

        ResourceBundle bundle =
            mediator.getSingleton(ResourceBundle.class);

        String name = bundle.getString("REDO") + "   ";
        putValue(NAME, name);

        // Stays disabled until a timeline change reports something to redo.
        setEnabled(false);

        timeline.addTimelineListener(this);
    }


    public void timelineChanged(Timeline timeline) {
        boolean enabled = timeline.canRedo();

        SwingUtilities.invokeLater(
            () -> setEnabled(enabled)
        );
    }


    public void actionPerformed(ActionEvent event) {
        Timeline timeline = mediator.getSingleton(Timeline.class);
        timeline.redo();
    }
}
