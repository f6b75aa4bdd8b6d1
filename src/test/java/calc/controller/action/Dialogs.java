package calc.controller.action;

import static org.junit.jupiter.api.Assertions.assertTrue;

import calc.Mediator;
import calc.controller.Evaluator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Runs actions as a user does, and answers the modal dialogs they show.
 */
final class Dialogs
{
	static Mediator createMediator()
	{
		System.setProperty("java.protocol.handler.pkgs", "calc.io.streamhandler");
		Mediator mediator = new Mediator(ResourceBundle.getBundle("calc.Messages"));
		mediator.getSingleton(Evaluator.class);
		return mediator;
	}

	/**
	 * Clicks the action on the event thread; returns once its dialogs are closed.
	 */
	static void perform(Action action) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(action, 0, null)));
	}

	/**
	 * Once a window shows a component of the class, answers it on the event thread.
	 */
	static <T> void answer(Class<T> type, Consumer<T> answer)
	{
		Thread thread = new Thread(() -> {
			for (;; sleep())
			{
				for (Window window : Window.getWindows())
				{
					T component = window.isShowing() ? find(type, window) : null;
					if (component != null)
					{
						SwingUtilities.invokeLater(() -> answer.accept(component));
						return;
					}
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static void sleep()
	{
		try
		{
			Thread.sleep(20);
		}
		catch (InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static <T> T find(Class<T> type, Component component)
	{
		if (type.isInstance(component))
			return type.cast(component);
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
			{
				T found = find(type, child);
				if (found != null)
					return found;
			}
		return null;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200 && !condition.getAsBoolean(); ++i)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}
}
