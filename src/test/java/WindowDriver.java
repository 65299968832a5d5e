/*
 * Starts the program through mainTimer.main on the Swing event thread and keeps its main frame and
 * its timer keepers for the tests. Controls are reached by reading private fields through
 * reflection. Clicks, typing and selections are queued on the event thread, and each waits there
 * until it ends or opens a modal dialog. Dialogs are then found by polling the open windows and
 * answered with their buttons. After each test all windows are disposed and options.dat is
 * deleted.
 */
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the program as mainTimer does and drives its window as a user would. Each keeper's
 * one-second Swing timer is slowed to an hour, so only the ticks a test fires count.
 */
abstract class WindowDriver {
	/**
	 * The main window, told apart from the options frames by having a menu bar.
	 */
	JFrame frame;
	/**
	 * The keepers in depth-first component order, which keeper(n) numbers from 1.
	 */
	List<timer> keepers;

	@Before
	public void start() throws Exception {
		run(() -> mainTimer.main(new String[0]));
		for(Frame f : Frame.getFrames())
			if(f.isShowing() && f instanceof JFrame && ((JFrame) f).getJMenuBar() != null) frame = (JFrame) f;
		keepers = find(frame, timer.class);
		for(timer k : keepers) {
			Timer t = get(k, "time");
			t.setInitialDelay(3600000);
			t.setDelay(3600000);
		}
	}

	@After
	public void stop() throws Exception {
		// Deleting options.dat stops options saved in one test from being read at the next start.
		run(() -> { for(Window w : Window.getWindows()) w.dispose(); });
		new File("options.dat").delete();
	}

	/** Runs r on the event thread and waits until it ends or blocks in a modal dialog. */
	static void run(Runnable r) throws Exception {
		SwingUtilities.invokeLater(r);
		// The empty task runs only after r has run. If r blocks in a modal dialog, the dialog's
		// own event loop still runs this task, so the call returns and the test can answer the
		// dialog.
		SwingUtilities.invokeAndWait(() -> {});
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception {
		// getDeclaredField sees only fields declared in the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The search includes c itself before its children.
		if(type.isInstance(c)) found.add(type.cast(c));
		if(c instanceof Container)
			for(Component child : ((Container) c).getComponents()) found.addAll(find(child, type));
		return found;
	}

	timer keeper(int n) { return keepers.get(n - 1); }

	timerWindow window() throws Exception {
		AbstractButton stopSound = button(frame, "Stop Alarm");
		// Reaches the timerWindow through this$0, the enclosing-instance field of the Stop Alarm
		// button's first listener.
		return get(stopSound.getActionListeners()[0], "this$0");
	}

	static AbstractButton button(Container c, String text) {
		for(AbstractButton b : find(c, AbstractButton.class)) if(text.equals(b.getText())) return b;
		throw new AssertionError("no button " + text);
	}

	JMenuItem item(String... path) {
		Container menu = frame.getJMenuBar();
		for(String name : path) {
			JMenuItem next = null;
			// A JMenu keeps its items in its popup, so they come from getMenuComponents and not
			// from getComponents. When two items share a name, the last one wins.
			Component[] items = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
			for(Component c : items) if(c instanceof JMenuItem && name.equals(((JMenuItem) c).getText())) next = (JMenuItem) c;
			if(next == null) throw new AssertionError("no menu item " + name);
			menu = next;
		}
		return (JMenuItem) menu;
	}

	void menu(String... path) throws Exception { JMenuItem i = item(path); run(i::doClick); }

	static void click(AbstractButton b) throws Exception { run(b::doClick); }

	static void click(Object owner, String field) throws Exception { click((AbstractButton) get(owner, field)); }

	static String text(Object owner, String field) throws Exception { return ((JTextField) get(owner, field)).getText(); }

	static void type(Object owner, String field, String text) throws Exception {
		JTextField f = get(owner, field);
		run(() -> f.setText(text));
	}

	static void select(Object owner, String field, Object item) throws Exception {
		JComboBox<?> box = get(owner, field);
		run(() -> box.setSelectedItem(item));
	}

	static void set(timer k, String h, String m, String s) throws Exception {
		type(k, "hours", h); type(k, "minutes", m); type(k, "seconds", s);
	}

	static String feedback(timer k) { return k.getFeedback(); }

	static boolean running(timer k) throws Exception { return ((Timer) get(k, "time")).isRunning(); }

	static void tick(timer k) throws Exception {
		Timer t = get(k, "time");
		// Calls the timer's first listener directly with a null event on the event thread, so one
		// call counts as one second.
		run(() -> t.getActionListeners()[0].actionPerformed(null));
	}

	/** The dialog that shows, or null. */
	static JDialog shown() {
		// When several dialogs show, the first one in Window.getWindows() is returned.
		for(Window w : Window.getWindows()) if(w.isShowing() && w instanceof JDialog) return (JDialog) w;
		return null;
	}

	static JDialog dialog() throws Exception {
		// Polls for up to 200 × 50 ms, about ten seconds, before failing.
		for(int i = 0; i < 200 && shown() == null; i++) Thread.sleep(50);
		if(shown() == null) fail("no dialog");
		return shown();
	}

	/** Answers the message dialog that shows by its button and returns its title and message. */
	static String answer(String buttonText) throws Exception {
		JDialog d = dialog();
		// Joins the title and message with a space, for example "Time's Up!" and "Time Keeper 1"
		// give "Time's Up! Time Keeper 1".
		String said = d.getTitle() + " " + find(d, JOptionPane.class).get(0).getMessage();
		click(button(d, buttonText));
		return said;
	}

	/** Picks the file in the file chooser that shows and returns the chooser. */
	static JFileChooser choose(File file) throws Exception {
		JFileChooser c = find(dialog(), JFileChooser.class).get(0);
		// Both steps run in one event-thread task, so the chooser is approved with the file
		// already set.
		run(() -> { c.setSelectedFile(file); c.approveSelection(); });
		return c;
	}
}
