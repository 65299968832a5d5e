/*
 * Tests one time keeper through its own fields, with WindowDriver handling the window, reflection
 * and hand-fired ticks. Each test sets the hours, minutes and seconds text fields and presses
 * start, then fires ticks one at a time and reads back the fields, the feedback text, the Swing
 * timer's running state and any dialog that shows. Options changes go through the keeper's options
 * frame: select "(Options)" in typeBox, tick a customise box, edit, then press OK or Cancel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

/** The jobs of one time keeper: timer, repeat, stopwatch, clock, alarm, entry checks, buttons, options, test alarm. */
public class KeeperTest extends WindowDriver {

	/**
	 * Returns the keeper's feedback right after start, which is "Alarm Set!", an entry error, or
	 * "" when nothing was said.
	 */
	static String start(timer k, String h, String m, String s) throws Exception {
		set(k, h, m, s);
		click(k, "start");
		return feedback(k);
	}

	/**
	 * Index 1 of optTimetype is the 24-hour choice that the clock and alarm tests rely on; the
	 * clock test checks it shows HOUR_OF_DAY with an empty AM/PM label.
	 */
	static void customiseType24h(timer k) throws Exception {
		select(k, "typeBox", "(Options)");
		click(k, "customiseType");
		JComboBox<?> type = get(k, "optTimetype");
		run(() -> type.setSelectedIndex(1));
		click(k, "optOK");
	}

	@Test
	public void timerCountsDownAlertsAndSnoozes() throws Exception {
		timer k = keeper(1);
		start(k, "0", "0", "3");
		// A 3-second timer needs three ticks to reach 0:00:00, and only the fourth tick raises the
		// alert.
		for(int i = 0; i < 3; i++) tick(k);
		assertEquals("0", text(k, "seconds"));
		tick(k);
		assertEquals("", feedback(k));	//the alarm played, no "No Sound!"
		assertEquals("Time's Up! Time Keeper 1", answer("SNOOZE"));
		assertTrue(running(k));
		// SNOOZE reloads the default five snooze minutes and keeps the timer running, so 300 ticks
		// count them down and tick 301 alerts again.
		assertEquals("5", text(k, "minutes"));
		for(int i = 0; i <= 300; i++) tick(k);
		assertEquals("Time's Up! Time Keeper 1", answer("OK"));
		assertFalse(running(k));
		assertEquals("0", text(k, "minutes"));
	}

	@Test
	public void repeatReloadsTheStartTime() throws Exception {
		timer k = keeper(1);
		click(k, "repeatBox");
		start(k, "0", "0", "2");
		// Two ticks reach zero and the third would alert, but with repeat ticked it reloads the 2
		// seconds and shows no dialog.
		for(int i = 0; i < 3; i++) tick(k);
		assertEquals(null, shown());
		assertTrue(running(k));
		assertEquals("2", text(k, "seconds"));
	}

	@Test
	public void stopwatchCarriesSecondsAndMinutes() throws Exception {
		timer k = keeper(1);
		select(k, "typeBox", "Stopwatch");
		// From 0:58:59, one tick carries to 0:59:00, and 60 more carry the minutes into the hour,
		// giving 1:00:00.
		start(k, "0", "58", "59");
		tick(k);
		assertEquals("59", text(k, "minutes"));
		assertEquals("0", text(k, "seconds"));
		for(int i = 0; i < 60; i++) tick(k);
		assertEquals("1", text(k, "hours"));
		assertEquals("0", text(k, "minutes"));
	}

	@Test
	public void clockShows12hOr24hInTheChosenZone() throws Exception {
		timer k = keeper(1);
		select(k, "typeBox", "Clock");
		start(k, "0", "0", "0");
		tick(k);
		Calendar now = Calendar.getInstance();
		// Calendar.HOUR gives 0 for twelve o'clock, and the keeper is expected to show 12 instead.
		assertEquals(Integer.toString(now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR)), text(k, "hours"));
		assertEquals(now.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM", ((JLabel) get(k, "ampm")).getText());
		click(k, "stop");

		customiseType24h(k);
		select(k, "typeBox", "(Options)");
		click(k, "customiseZone");
		select(k, "optTimezone", "Asia/Kolkata");
		click(k, "optOK");
		select(k, "typeBox", "Clock");
		start(k, "0", "0", "0");
		tick(k);
		now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
		assertEquals(Integer.toString(now.get(Calendar.HOUR_OF_DAY)), text(k, "hours"));
		assertEquals("", ((JLabel) get(k, "ampm")).getText());
	}

	@Test
	public void alarmFiresAtItsTimeAndSnoozesToTheHourOfDay() throws Exception {
		TimeZone system = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset puts local time at 15:xx whatever the UTC hour is. For example, UTC hour 10
		// gives (39-10)%24 = 5, so GMT+5 and 15:xx. An afternoon hour differs between the 12- and
		// 24-hour readings, so the check after snoozing tells them apart.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (39 - utcHour) % 24));	//15:xx, an afternoon
		try {
			timer k = keeper(1);
			customiseType24h(k);
			select(k, "typeBox", "Alarm");
			Calendar at = Calendar.getInstance();
			// The alarm is set two seconds ahead; adding seconds lets Calendar roll the minute or
			// hour when needed.
			at.add(Calendar.SECOND, 2);
			String said = start(k, "" + at.get(Calendar.HOUR_OF_DAY), "" + at.get(Calendar.MINUTE), "" + at.get(Calendar.SECOND));
			assertEquals("Alarm Set!", said);
			// Ticks are fired by hand, so this waits on the real clock: at most 50 rounds of 100
			// ms, about five seconds, until the alarm dialog shows.
			for(int i = 0; i < 50 && shown() == null; i++) {
				tick(k);
				Thread.sleep(100);
			}
			assertEquals("Time's Up! Time Keeper 1", answer("SNOOZE"));
			// Snoozing an alarm moves its displayed time five minutes past the alarm time, read as
			// an hour of day in 24-hour mode.
			at.add(Calendar.MINUTE, 5);
			assertEquals(Integer.toString(at.get(Calendar.HOUR_OF_DAY)), text(k, "hours"));
			assertEquals(Integer.toString(at.get(Calendar.MINUTE)), text(k, "minutes"));
			assertTrue(running(k));
		}
		finally {
			TimeZone.setDefault(system);
		}
	}

	@Test
	public void entryChecksClearAndUnlockTheFields() throws Exception {
		timer k = keeper(1);
		// A non-number is refused. Only the bad field falls back to "0", the field stays editable,
		// and the timer does not start.
		assertEquals("Incorrect Format!", start(k, "0", "0", "x"));
		assertEquals("0", text(k, "seconds"));
		assertTrue(((JTextField) get(k, "seconds")).isEditable());
		assertFalse(running(k));
		assertEquals("Seconds should be 59 or Less!", start(k, "0", "0", "60"));
		assertEquals("Minutes should be 59 or Less!", start(k, "0", "60", "0"));
		assertEquals("", start(k, "99", "0", "0"));	//Timer hours have no bound
		click(k, "stop");
		select(k, "typeBox", "Alarm");
		// An alarm's hour bound follows the time type: 12 in AM/PM mode, 23 after switching to
		// 24-hour.
		assertEquals("Hours should be 12 or Less!", start(k, "13", "0", "0"));
		customiseType24h(k);
		select(k, "typeBox", "Alarm");
		assertEquals("Hours should be 23 or Less!", start(k, "24", "0", "0"));
		assertEquals("Alarm Set!", start(k, "13", "0", "0"));
	}

	@Test
	public void stopKeepsAndClearZeroesTheTime() throws Exception {
		timer k = keeper(1);
		// One tick takes 0:01:00 to 0:00:59. Stop keeps that value, while Clear stops the keeper
		// and zeroes it.
		start(k, "0", "1", "0");
		tick(k);
		click(k, "stop");
		assertFalse(running(k));
		assertEquals("59", text(k, "seconds"));
		click(k, "start");
		click(k, "clear");
		assertFalse(running(k));
		assertEquals("0", text(k, "minutes"));
		assertEquals("0", text(k, "seconds"));
	}

	@Test
	public void keeperOptionsCustomiseCancelAndKeep() throws Exception {
		timer k = keeper(1);
		select(k, "typeBox", "Stopwatch");
		// Choosing "(Options)" opens the options frame but leaves the previous type selected.
		select(k, "typeBox", "(Options)");
		JFrame options = get(k, "optionsPanel");
		assertTrue(options.isVisible());
		assertEquals("Time Keeper 1 Options", options.getTitle());
		assertEquals("Stopwatch", ((JComboBox<?>) get(k, "typeBox")).getSelectedItem());
		JTextField alarm = get(k, "optAlarm"), snooze = get(k, "optSnzeMin");
		JComboBox<?> zone = get(k, "optTimezone"), type = get(k, "optTimetype");
		// Each option stays locked until its own customise box is ticked, and optUncustomise locks
		// them all again.
		assertFalse(alarm.isEditable() || snooze.isEditable() || zone.isEnabled() || type.isEnabled());
		click(k, "customiseAlarm"); click(k, "customiseSnooze"); click(k, "customiseZone"); click(k, "customiseType");
		assertTrue(alarm.isEditable() && snooze.isEditable() && zone.isEnabled() && type.isEnabled());
		click(k, "optUncustomise");
		assertFalse(alarm.isEditable() || snooze.isEditable() || zone.isEnabled() || type.isEnabled());

		click(k, "customiseAlarm");
		type(k, "optAlarm", "bell");
		// Cancel throws the typed "bell" away, so reopening shows the default "alert" locked
		// again; OK keeps the value and its customise state.
		click(k, "optCancel");
		assertFalse(options.isVisible());
		select(k, "typeBox", "(Options)");
		assertEquals("alert", alarm.getText());
		assertFalse(alarm.isEditable());

		click(k, "customiseAlarm");
		type(k, "optAlarm", "bell");
		click(k, "optOK");
		select(k, "typeBox", "(Options)");
		assertEquals("bell", alarm.getText());
		assertTrue(alarm.isEditable());
	}

	@Test
	public void testAlarmPlaysTheSoundOrSaysNoSound() throws Exception {
		timer k = keeper(1);
		click(k, "testAlarm");
		// "" means the default sound played, while an unknown sound name gives "No Sound!".
		assertEquals("", feedback(k));
		select(k, "typeBox", "(Options)");
		click(k, "customiseAlarm");
		type(k, "optAlarm", "no-such-sound");
		click(k, "optOK");
		click(k, "testAlarm");
		assertEquals("No Sound!", feedback(k));
	}
}
