package calc.controller.action;

import calc.Mediator;
import calc.model.Timeline;
import calc.model.TimelineListener;
import calc.view.Style;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * An Action that undoes the latest command.
 */
public final class Undo 
    extends AbstractMediatorAction 
    implements TimelineListener {
    
    /**
     * Constructs an action that undoes the latest command.
     * @param mediator The mediator-pattern based mediator that 
     * has a reference to the singleton of this class.
     */
    public Undo(Mediator mediator) {
        super(mediator);
    }
    
    /**
     * Initializes this Undo-action.
     */
    public void postConstruct() {
        ResourceBundle bundle = mediator.getSingleton(ResourceBundle.class);
        String name = bundle.getString("UNDO") + "   ";
        putValue(Action.NAME, name);
        KeyStroke accelerator = Style.createAccelerator(KeyEvent.VK_Z);
        putValue(Action.ACCELERATOR_KEY, accelerator);
        ImageIcon icon = Style.getImageIcon("undo.png");
        putValue(Action.SMALL_ICON, icon);
        // Starts disabled; only a timeline notification with canUndo true enables it.
        setEnabled(false);
        Timeline timeline = mediator.getSingleton(Timeline.class);
        // Registration comes last, so no notification reaches a half-initialized action.
        timeline.addTimelineListener(this);        
    }
    
    /**
     * Is invoked when the timeline changes.
     */
    @Override
    public void timelineChanged(Timeline timeline) {
        // canUndo is read at notification time, while setEnabled is deferred to the event dispatch
        // thread, so Swing state is only touched there, whatever thread notifies.
        final boolean enabled = timeline.canUndo();
        SwingUtilities.invokeLater(() -> {
            setEnabled(enabled);
        });
    }

    /**
     * Undoes the last command on the timeline.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Timeline timeline = mediator.getSingleton(Timeline.class);
        timeline.undo();    
    }

}
