/*
 * Tests the main window through WindowDriver, using its menus, its Stop Alarm, Multi S/S and ?
 * buttons, and its file dialogs. Save and load round-trip one keeper's settings through a .jtk
 * file in a temporary folder and check them in a different keeper. Program-wide options are saved
 * to options.dat, read back after disposing the frame and calling start again, and then reset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AudioClip;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the main window: start, menus, file load and save, default options, all-keeper buttons. */
@SuppressWarnings("deprecation")
public class WindowTest extends WindowDriver {
	/**
	 * Gives each test a fresh folder for .jtk files and removes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startShowsMenusButtonsAndNineKeepers() throws Exception {
		item("File"); item("Tools"); item("Help");
		button(frame, "Stop Alarm"); button(frame, "Multi S/S"); button(frame, "?");
		assertEquals(9, keepers.size());
		// Each keeper's default message is "Time Keeper " followed by its 1-based place.
		for(int i = 1; i <= 9; i++) assertEquals("Time Keeper " + i, keeper(i).getMessage());
	}

	@Test
	public void newResetsEveryKeeper() throws Exception {
		timer k = keeper(3);
		type(k, "message", "Tea");
		select(k, "typeBox", "Stopwatch");
		set(k, "1", "2", "3");
		click(k, "multiBox");
		click(keeper(4), "start");
		menu("File", "New");
		// New asks first, and Yes resets every keeper's message, type, time and multi box and
		// stops any that run.
		assertTrue(answer("Yes").startsWith("Warning!"));
		assertEquals("Time Keeper 3", k.getMessage());
		assertEquals("Timer", ((JComboBox<?>) get(k, "typeBox")).getSelectedItem());
		assertEquals("0", text(k, "hours"));
		assertFalse(((JCheckBox) get(k, "multiBox")).isSelected());
		assertFalse(running(keeper(4)));
	}

	@Test
	public void saveAndLoadCarryAKeeperThroughAJtkFile() throws Exception {
		timer k = keeper(2);
		set(k, "1", "2", "3");
		type(k, "message", "Tea");
		select(k, "typeBox", "Stopwatch");
		click(k, "multiBox");
		click(k, "alarmBox");
		select(k, "typeBox", "(Options)");
		click(k, "customiseSnooze");
		type(k, "optSnzeMin", "9");
		click(k, "optOK");

		menu("File", "Save", "Time Keeper 2");
		choose(new File(folder.getRoot(), "tea"));
		// Saving "tea" adds the .jtk ending, as the message and the saved file name show.
		assertEquals("Save Successful! The program has saved tea.jtk successfully", answer("OK"));
		File saved = new File(folder.getRoot(), "tea.jtk");
		menu("File", "Save", "Time Keeper 2");
		choose(saved);
		// Saving over an existing file asks to overwrite; Yes is followed by the success message.
		assertTrue(answer("Yes").endsWith("File exists. Overwrite?"));
		assertTrue(answer("OK").startsWith("Save Successful!"));

		menu("File", "Load", "Time Keeper 5");
		JFileChooser chooser = choose(saved);
		assertTrue(answer("OK").startsWith("Load Successful!"));
		// The load chooser's filter accepts folders and .jtk files and rejects other endings such
		// as .txt.
		assertTrue(chooser.accept(folder.getRoot()) && chooser.accept(saved));
		assertFalse(chooser.accept(new File(folder.getRoot(), "tea.txt")));
		timer l = keeper(5);
		assertEquals("1", text(l, "hours"));
		assertEquals("3", text(l, "seconds"));
		assertEquals("Tea", l.getMessage());
		assertEquals("Stopwatch", ((JComboBox<?>) get(l, "typeBox")).getSelectedItem());
		assertTrue(((JCheckBox) get(l, "multiBox")).isSelected());
		// The alarm box ticked on keeper 2 is expected unticked after loading, while the time,
		// message, type, multi box and snooze option carry over.
		assertFalse(((JCheckBox) get(l, "alarmBox")).isSelected());
		select(l, "typeBox", "(Options)");
		assertTrue(((JCheckBox) get(l, "customiseSnooze")).isSelected());
		assertEquals("9", text(l, "optSnzeMin"));
	}

	@Test
	public void loadRefusesWrongAndBrokenFiles() throws Exception {
		File wrong = folder.newFile("notes.txt"), broken = folder.newFile("broken.jtk"), named = folder.newFile("named.jtk");
		Files.writeString(broken.toPath(), "not a keeper");
		// The file is well-formed XML naming a class to build, yet loading must fail and leave
		// keeper 1 unchanged.
		Files.writeString(named.toPath(), "<java><object class=\"java.util.ArrayList\"/></java>");
		menu("File", "Load", "Time Keeper 1");
		choose(wrong);
		assertTrue(answer("OK").startsWith("File Incorrect!"));
		menu("File", "Load", "Time Keeper 1");
		choose(broken);
		assertTrue(answer("OK").startsWith("Load Failed!"));
		menu("File", "Load", "Time Keeper 1");
		choose(named);	//a class named in the file is not created
		assertTrue(answer("OK").startsWith("Load Failed!"));
		assertEquals("Time Keeper 1", keeper(1).getMessage());
	}

	@Test
	public void stopAlarmStopsTheSound() throws Exception {
		// A one-element array lets the anonymous clip count stops, since a local int cannot be
		// changed from inside it.
		int[] stops = {0};
		java.lang.reflect.Field clip = timerWindow.class.getDeclaredField("clip");
		clip.setAccessible(true);
		clip.set(window(), new AudioClip() {
			public void play() {}
			public void loop() {}
			public void stop() { stops[0]++; }
		});
		click(button(frame, "Stop Alarm"));
		menu("Tools", "Stop Alarm");
		// The Stop Alarm button and the Tools menu item each stop the clip once.
		assertEquals(2, stops[0]);
	}

	@Test
	public void multiStartsAndStopsTickedKeepers() throws Exception {
		click(keeper(1), "multiBox");
		click(keeper(2), "multiBox");
		click(button(frame, "Multi S/S"));
		assertTrue(running(keeper(1)) && running(keeper(2)));
		assertFalse(running(keeper(3)));
		menu("Tools", "Multi S/S");
		// Multi S/S starts the keepers whose multi box is ticked and stops them on the next press;
		// unticked keepers are not touched.
		assertFalse(running(keeper(1)) || running(keeper(2)));
	}

	@Test
	public void startAllAndStopAll() throws Exception {
		menu("Tools", "Start All");
		for(timer k : keepers) assertTrue(running(k));
		menu("Tools", "Stop All");
		for(timer k : keepers) assertFalse(running(k));
	}

	@Test
	public void optionsAreSavedAndReadAtTheNextStart() throws Exception {
		timerWindow win = window();
		menu("Tools", "Options");
		assertTrue(((JFrame) get(win, "optionsPanel")).isVisible());
		assertEquals("5", text(win, "optSnzeMin"));
		type(win, "optSnzeMin", "7");
		type(win, "optAlarm", "bell");
		// resetAlarm puts the alarm name back to "alert" without closing the frame.
		click(win, "resetAlarm");
		assertEquals("alert", text(win, "optAlarm"));
		select(win, "optTimetype", "24Hr");
		click(win, "optOK");
		assertTrue(new File("options.dat").isFile());

		run(frame::dispose);
		// Disposing the frame and calling start again reruns main, which should read options.dat
		// back.
		start();
		win = window();
		menu("Tools", "Options");
		assertEquals("7", text(win, "optSnzeMin"));
		assertEquals("24Hr", ((JComboBox<?>) get(win, "optTimetype")).getSelectedItem());
		// resetAll restores every default: 5 snooze minutes and AM/PM.
		click(win, "resetAll");
		assertEquals("5", text(win, "optSnzeMin"));
		assertEquals("AM/PM", ((JComboBox<?>) get(win, "optTimetype")).getSelectedItem());
	}

	@Test
	public void optionsItemIsOffWhileAKeeperRuns() throws Exception {
		JMenuItem options = item("Tools", "Options");
		timer k = keeper(1);
		click(k, "stop");	//stopping a stopped keeper leaves the count alone
		click(k, "start");
		click(k, "start");	//a second Start on a running keeper is no new start
		assertFalse(options.isEnabled());
		click(k, "stop");
		assertTrue(options.isEnabled());

		click(k, "start");
		tick(k);
		// A keeper that alerts and is snoozed keeps running, so Options stays off.
		answer("SNOOZE");
		assertFalse(options.isEnabled());

		menu("File", "Save", "Time Keeper 1");	//saving stops every keeper
		JFileChooser chooser = find(dialog(), JFileChooser.class).get(0);
		// Even a cancelled save is expected to have stopped every keeper, which turns Options back
		// on.
		run(chooser::cancelSelection);
		assertFalse(running(k));
		assertTrue(options.isEnabled());
	}

	@Test
	public void aboutAndQuestionMark() throws Exception {
		menu("Help", "About");
		assertTrue(answer("OK").endsWith("Version 2.2.0."));
		click(button(frame, "?"));
		assertTrue(answer("OK").startsWith("Where's That Feature?"));
	}
}
