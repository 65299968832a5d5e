import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

//Defining timer class which extends the javax Swing JPanel...
//...and implements the Serializable interface *for purposes of saving a...
//...timer...
///////////////////////////////////////////////////////////////////////////
class timer extends JPanel implements Serializable
{
	//version id for class identification during serialisation
	private static final long serialVersionUID = 2L;

	//STATIC final VARIABLES of TIMER ID's
	private static final long VersionNo = 3L;	//Current/Latest version
	//TimeType
	private static final int TYPE_TIMER = 0;	//Timer
	/**
	 * These values double as item positions in typeBox (Timer 0, Stopwatch 1, Clock 2, Alarm 3).
	 * newtimer and optionsRespond pass them straight to setSelectedIndex, so the two orders must
	 * stay in step.
	 */
	private static final int TYPE_STOPW = 1;	//Stopwatch
	private static final int TYPE_CLOCK = 2;	//Clock
	private static final int TYPE_ALARM = 3;	//Alarm

	//reference of timerWindow so that timerWindow methods and variables can be called...
	//...NOT to be modified by timer objects
	private transient timerWindow win;			//NOT-serializable

	//use of javax Swing's Timer method. Update method implemented specifically...
	//...for this class (see appropriate subclass below)
	private Timer time;

	//holds text fields (JTextField) of layout
	private JPanel textFields;

	//panels that house shared layout and button combinations of TimeType's
	private JPanel messageP, fb, ap, tp, buttons;

	//Memory variables of interest (showing to the user)
	private JTextField hours;
	private JTextField minutes;
	private JTextField seconds;

	//and the message & feedback out-puts and amPm label
	private JLabel ampm;
	private JTextField message;
	private JLabel feedback;

	//miscellaneous JCheckbox'es
	private JCheckBox alarmBox;
	private JCheckBox multiBox;
	private JCheckBox repeatBox;

	//JComboBox of time type
	private JComboBox typeBox;
	private static final String typeTimer = "Timer";
	private static final String typeStopw = "Stopwatch";
	private static final String typeClock = "Clock";
	private static final String typeAlarm = "Alarm";
	private static final String typeOptns = "(Options)";

	//button of interest AND test-alarm button
	private JButton testAlarm;
	private JButton start;
	private JButton stop;
	private JButton clear;

	//timing system:
	//	currentTime:
	private int hourT;	private int autohourT;
	private int minuteT;	private int autominuteT;	//extra 'auto'...
	private int secondT;	private int autosecondT;	//...for Repeat option

	//constants used in various metric calculations
	private String zero = "0";
	private final String rMessage = "Time Keeper ";
	private String tMessage = rMessage;

	//tracker variable that tracks type of TimeType
	private int type = TYPE_TIMER;

	//temporary variable used in displaying feedback to user
	private int dots = 0;

	//All variables relating to customisation
	private boolean	customAlarm = false; private String  alert = "alert";
	private boolean customSnooze = false; private int snoozehour = 0; private int snoozemin = 5; private int snoozesec = 0;
	private boolean customZone = false; private String timezone = ""; private String timezoneSel = "";
	private boolean customType = false; private int timetype = 0;

	//timer options:
	private transient JFrame optionsPanel; //NOT-serializable

		//optPanels used to hold the relevant components on the options window
		private JPanel optPanel1= new JPanel();
		private JPanel optPanel2 = new JPanel();
		private JPanel optPanel3 = new JPanel();
		private JPanel optPanel4 = new JPanel();
		private JPanel optPanel5 = new JPanel();

	//option text fields & button boxes with the corresponding descriptive titles...
	//...i.e., jLabel objects
	//jLabel's:
	private final JLabel optAlarmLabel = new JLabel("Alarm Sound:");
	private final JLabel optSnoozeLabel = new JLabel("Snooze Time:");
	private final JLabel optZoneLabel = new JLabel("Time Zone:");
	private final JLabel optTypeLabel = new JLabel("Time Type:");
	//buttons:
	private JCheckBox customiseAlarm = new JCheckBox("Customise");
	private JCheckBox customiseSnooze = new JCheckBox("Customise");
	private JCheckBox customiseZone = new JCheckBox("Customise");
	private JCheckBox customiseType = new JCheckBox("Customise");
	private JButton optUncustomise = new JButton("Uncustomise All");
	//text fields:
	private JTextField optAlarm = new JTextField(10);
	private JTextField optSnzeHr = new JTextField(2);
	private JTextField optSnzeMin = new JTextField(2);
	private JTextField optSnzeSec = new JTextField(2);
	//combo box:
	private JComboBox optTimezone;
	private JComboBox optTimetype = new JComboBox();
	//ok and cancel:
	private JButton optOK = new JButton("OK");
	private JButton optCancel = new JButton("Cancel");

	//Constructor
	///////////////////////////////////////////////////////////////////////////
	//Method 'timer'
	///////////////////////////////////////////////////////////////////////////
	public timer(timerWindow w, int no)
	{
		setBorder(new EtchedBorder());						//aesthetic border

		tMessage += Integer.toString(no);					//defining timer as a 'temporary' number

		win=w;											//set reference to **parent** win

		// Fires every 1000 ms. All counting in timeDown and timeUp assumes one tick equals one
		// second.
		time = new Timer(1000, new update());//create timer and update countdown timer...
		//construct TimeZone
		Calendar rightNow = Calendar.getInstance();

		textFields = new JPanel();
		messageP = new JPanel();
		fb = new JPanel();
		ap = new JPanel();
		tp = new JPanel();
		buttons = new JPanel();
		//create Test-Alarm button
		ImageIcon icon = new ImageIcon("soundicon.dat");
		testAlarm = new JButton(icon);
		testAlarm.setPreferredSize(new Dimension(28,25));		//28x25
		testAlarm.setToolTipText("Test Alarm");
		testAlarm.addActionListener(new alertRespond());

		hours = new JTextField(zero, 2);
		minutes = new JTextField(zero, 2);
		seconds = new JTextField(zero, 2);
		ampm = new JLabel();

		textFields.add(new JLabel("Hr:"));
		textFields.add(hours);
		textFields.add(new JLabel("Min:"));
		textFields.add(minutes);
		textFields.add(new JLabel("Sec:"));
		textFields.add(seconds);
		textFields.add(ampm);

		message = new JTextField(tMessage, 15);
		messageP.add(message);

		alarmBox = new JCheckBox("Play Alarm", true);
		multiBox = new JCheckBox("Multi S/S", false);
		repeatBox = new JCheckBox("Repeat", false);

		typeBox = new JComboBox();
		// Item order must match TYPE_TIMER..TYPE_ALARM, with "(Options)" last at index 4.
		typeBox.addItem(typeTimer);
		typeBox.addItem(typeStopw);
		typeBox.addItem(typeClock);
		typeBox.addItem(typeAlarm);
		typeBox.addItem(typeOptns);
		typeBox.addActionListener(new typeRespond());

		ap.add(alarmBox);
		ap.add(multiBox);
		ap.add(repeatBox);
		tp.add(typeBox);
		tp.add(testAlarm);

		feedback = new JLabel();
		fb.add(feedback);

		start = new JButton("Start");
		start.addActionListener(new playRespond());
		stop = new JButton("Stop");
		stop.addActionListener(new pauseRespond());
		clear = new JButton("Clear");
		clear.addActionListener(new clearRespond());

		buttons.add(start);
		buttons.add(stop);
		buttons.add(clear);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));	//set layout AFTER constructing panels!!!!
		add(textFields);
		add(messageP);
		add(ap);
		add(tp);
		add(fb);
		add(buttons);

		//time array and JComboBox's for possible timezones
		String[] timezones = TimeZone.getAvailableIDs();	//1st time execution
		Arrays.sort(timezones);							//OPTIONAL adopted sort method of timezone's
		optTimezone = new JComboBox(timezones);
		//set timezone for option to system default
		TimeZone t = rightNow.getTimeZone();
		// timezoneSel keeps the zone found at construction. systemTimeZone restores it when zone
		// customisation is switched off.
		timezone = t.getID();
		timezoneSel = t.getID();
		//timetype; unlike 'optTimezone' can manually be auto generated
		optTimetype.addItem("AM/PM");
		optTimetype.addItem("24Hr");

		//button responses
		optOK.addActionListener(new optionsPanelRespond());
		optCancel.addActionListener(new optionsPanelRespond());
		optUncustomise.addActionListener(new optionsPanelRespond());
		//add to relevant objects
		optPanel1.add(optAlarm); optPanel1.add(new JLabel(".wav"));
		optPanel2.add(new JLabel("Hr:")); optPanel2.add(optSnzeHr); optPanel2.add(new JLabel("Min:"));
		optPanel2.add(optSnzeMin); optPanel2.add(new JLabel("Sec:")); optPanel2.add(optSnzeSec);
		optPanel3.add(optTimezone);
		optPanel4.add(optTimetype);
		optPanel5.add(optCancel); optPanel5.add(optOK);

		//ACTION responses
		customiseAlarm.addActionListener(new optionsCustomiseRespond());
		customiseSnooze.addActionListener(new optionsCustomiseRespond());
		customiseZone.addActionListener(new optionsCustomiseRespond());
		customiseType.addActionListener(new optionsCustomiseRespond());

		//build window
		optionsPanel = new JFrame();
		optionsPanel.setSize(450,200);
		//set basic method of exiting the options
		optionsPanel.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		//define layout manager for container and temporary referencing instance...
		//...& define and add components (which are added to the container of the...
		//...frame)
		GroupLayout gl = new GroupLayout(optionsPanel.getContentPane());
		optionsPanel.getContentPane().setLayout(gl);
		//arrange the components to lay out components on the map
		//-> define horizontal 'collection' of lists of components
		GroupLayout.SequentialGroup hGroup = gl.createSequentialGroup();
		//define types, headers and blank spaces
		hGroup.addGroup(gl.createParallelGroup().addComponent(optAlarmLabel).addComponent(optSnoozeLabel).addComponent(optZoneLabel).addComponent(optTypeLabel).addGap(1));
		hGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(customiseAlarm).addComponent(customiseSnooze).addComponent(customiseZone).addComponent(customiseType).addComponent(optUncustomise));
		hGroup.addGroup(gl.createParallelGroup().addComponent(optPanel1).addComponent(optPanel2).addComponent(optPanel3).addComponent(optPanel4).addComponent(optPanel5));
		gl.setHorizontalGroup(hGroup);
		//-> define vertical 'collection' of lists of components
		GroupLayout.SequentialGroup vGroup = gl.createSequentialGroup();
		//define types, headers and blank spaces
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(optAlarmLabel).addComponent(customiseAlarm).addComponent(optPanel1));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(optSnoozeLabel).addComponent(customiseSnooze).addComponent(optPanel2));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(optZoneLabel).addComponent(customiseZone).addComponent(optPanel3));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(optTypeLabel).addComponent(customiseType).addComponent(optPanel4));
		//to distinguish the '(un)customise all' button and the cancel & ok
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE).addGap(1).addComponent(optUncustomise).addComponent(optPanel5));
		gl.setVerticalGroup(vGroup);

		//disable initial customise fields
		optSetEditable(0, false);
	}

	//Auxiliary Methods
	//etc. are public to allow timerWindow to access them!
	///////////////////////////////////////////////////////////////////////////
	//Method 'getFeedback'
	///////////////////////////////////////////////////////////////////////////
	//method for timerWindow to get feedback
	public String getFeedback()
	{
		return feedback.getText();
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'getMessage'
	///////////////////////////////////////////////////////////////////////////
	//simple method for timer returns the message value
	public String getMessage()
	{
		return message.getText();
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'getSerialUID'
	///////////////////////////////////////////////////////////////////////////
	//simple method returns the serialisation version id for class identification
	public long getSerialUID()
	{
		// This is the Java serialisation id (2), not the VersionNo (3) written at the head of the
		// XML stream.
		return serialVersionUID;
	}

	///////////////////////////////////////////////////////////////////////////
	//Method 'systemTimeZone'
	///////////////////////////////////////////////////////////////////////////
	//restores the system default time zone
	private void systemTimeZone()
	{
		timezone = timezoneSel;
		optTimezone.setSelectedItem(timezone);
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'prepareSerialise'
	///////////////////////////////////////////////////////////////////////////
	//method executed directly *before* serialisation
	public void prepareSerialise()
	{
		// Stops ticking and unlocks the fields, so the saved text is the static values the user
		// sees. The feedback and animation start blank after a load.
		if(time.isRunning())
		{
			time.stop();
			win.runDec();
		}
		setEntry(true);
		feedback.setText("");		//clear feedback
		dots=0;					//reset dots
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'saveTimer'
	///////////////////////////////////////////////////////////////////////////
	//method required for the serialisation of the timer
	public void saveTimer(XMLEncoder stream)
	{
		//add the VersionNo first
		stream.writeObject(VersionNo);
		//save standard items (hours, minutes etc.)
		stream.writeObject(hours.getText());
		stream.writeObject(minutes.getText());
		stream.writeObject(seconds.getText());

		stream.writeObject(message.getText());
		stream.writeObject(type);

		stream.writeObject(typeBox.getSelectedIndex());

		//miscellaneous standard component's
		//check boxes
		stream.writeObject(alarmBox.isSelected());
		stream.writeObject(multiBox.isSelected());
		stream.writeObject(repeatBox.isSelected());

		//save customisation objects
		stream.writeObject(customAlarm);
		stream.writeObject(customSnooze);
		stream.writeObject(customType);
		stream.writeObject(customZone);
		//variables of custom
		stream.writeObject(alert);

		stream.writeObject(snoozehour);
		stream.writeObject(snoozemin);
		stream.writeObject(snoozesec);

		stream.writeObject(timezone);
		stream.writeObject(timetype);
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'loadTimer'
	///////////////////////////////////////////////////////////////////////////
	//method required for the de-serialisation of the timer
	public void loadTimer(XMLDecoder stream) throws ArrayIndexOutOfBoundsException
	{
		// The read order here must match the write order in saveTimer exactly, field by field and
		// with the same boxed types. Any field added, removed or moved in one method needs the
		// same change in the other, or every later cast reads the wrong value.
		long ver = (Long)stream.readObject();

		//load standard items (hours, minutes etc.)
		hours.setText((String)stream.readObject());
		minutes.setText((String)stream.readObject());
		seconds.setText((String)stream.readObject());

		message.setText((String)stream.readObject());
		type = (Integer)stream.readObject();

		//type box
		typeBox.setSelectedIndex((Integer)stream.readObject());

		//check boxes
		alarmBox.setSelected((Boolean)stream.readObject());
		multiBox.setSelected((Boolean)stream.readObject());
		repeatBox.setSelected((Boolean)stream.readObject());

		//load customisation objects
		customAlarm = (Boolean)stream.readObject();
		customSnooze = (Boolean)stream.readObject();
		customType = (Boolean)stream.readObject();
		customZone = (Boolean)stream.readObject();
		//variables of custom
		alert = (String)stream.readObject();

		snoozehour = (Integer)stream.readObject();
		snoozemin = (Integer)stream.readObject();
		snoozesec = (Integer)stream.readObject();

		timezone = (String)stream.readObject();
		timetype = (Integer)stream.readObject();
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'startTimer'
	///////////////////////////////////////////////////////////////////////////
	//Method called by 'playButton' to get timer ticking!
	private void startTimer()
	{
		feedbackUser(0);		//clear any earlier message
		// Locked before parsing, so the catch blocks below must unlock it again.
		setEntry(false);		//only allow user to modify the timer after its been stopped i.e. '!time.isRunning'

		// Seconds, then minutes, then hours are checked. The first failure wins, and its code maps
		// to the matching feedbackUser message.
		try
		{	//Acquires the time for processing:
			//	currentTime:
				secondT = Integer.parseInt(seconds.getText());
				if (secondT > 59)
				{
					throw new TimeAboveException(3);
				}
				minuteT = Integer.parseInt(minutes.getText());
				if (minuteT > 59)
				{
					throw new TimeAboveException(4);
				}
				hourT = Integer.parseInt(hours.getText());
				// A negative entry never counts down to zero nor matches the clock: a format error.
				if (hourT < 0 || minuteT < 0 || secondT < 0)
				{
					throw new NumberFormatException();
				}
				// Hour limits apply only to Alarm: 12 in 12h mode and 23 in 24h mode. Custom time
				// type overrides the window's setting, where 0 means 12h and 1 means 24h. Timer
				// and Stopwatch hours are not bounded here.
				if (hourT > 12 && type == TYPE_ALARM && (customType && timetype == 0 || !customType && win.getTimeType() == 0))
				{
					throw new TimeAboveException(5);
				}
				if (hourT > 23 && type == TYPE_ALARM && (customType && timetype == 1 || !customType && win.getTimeType() == 1))
				{
					throw new TimeAboveException(7);
				}
			//Other requirements for time button etc.:
				//Repeat button specific number *processing*
				if (type == TYPE_TIMER && repeatBox.isSelected())
				{
					autosecondT = secondT;
					autominuteT = minuteT;
					autohourT = hourT;
				}
			boolean wasRunning = time.isRunning();	//Start on a running keeper is no new start
			time.start();
			if(type==TYPE_ALARM)
			{
				feedbackUser(6);
			}
			// Only reached on a successful start of a stopped keeper. It pairs with runDec in stopTimer.
			if(!wasRunning) win.runInc();
		}
		catch (NumberFormatException e)
		{
			feedbackUser(1);
			clearTimer();
			setEntry(true);
		}
		catch (TimeAboveException f)
		{
			feedbackUser(f.getFN());
			clearTimer();
			setEntry(true);
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'time states' i.e./e.g. 'Down', 'Up', 'Clock', 'Alarm' etc.
	///////////////////////////////////////////////////////////////////////////
	//Note: Time type methods to do with values should only be executed whilst
	//			the clock is ACTIVE i.e. time.isRunning() == true
	///////////////////////////////////////////////////////////////////////////
	//Method 'timeDown'
	///////////////////////////////////////////////////////////////////////////
	private void timeDown()
	{
		if(time.isRunning())
		{
			// One call per one-second tick, borrowing from minutes then hours. Example: 1:00:00
			// becomes 0:59:59. At 0:00:00 nothing is decremented and alert fires instead, one tick
			// after the display first reads 0:0:0.
			if (secondT > 0)
			{
				secondT--;
			}
			//course assumed that secondT CANNOT be < 0
			else if (secondT == 0)
			{
				if (minuteT > 0)
				{
					minuteT--;
					secondT=59;
				}
				else if (minuteT == 0)
				{
					if(hourT > 0)
					{
						hourT--;
						minuteT=59;
						secondT=59;
					}
					else if(hourT == 0)
					{
						alert();
					}
				}
			}
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'timeUp'
	///////////////////////////////////////////////////////////////////////////
	private void timeUp()
	{
		if(time.isRunning())
		{
			if(secondT < 59)
			{
				secondT++;
			}
			else if(secondT == 59)
			{
				// Minutes carry into hours. Hours have no upper bound, so a stopwatch passing
				// 0:59:59 shows 1:0:0.
				if(minuteT < 59)
				{
					minuteT++;
					secondT=0;
				}
				else if(minuteT == 59)
				{
					hourT++;
					minuteT=0;
					secondT=0;
				}
			}
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'clock'
	//Utilises the calendar object to grab the details about the current time...
	//self explanatory enough!
	///////////////////////////////////////////////////////////////////////////
	private void clock()
	{
		Calendar rightNow = Calendar.getInstance();
		// Without a custom zone the calendar uses the system default zone.
		if(customZone)
		{
			TimeZone t = TimeZone.getTimeZone(timezone);
			rightNow.setTimeZone(t);
		}

		//determine hr difference...
		//24h
		if((customType && timetype==1) || (!customType && win.getTimeType()==1))
				hourT = rightNow.get(Calendar.HOUR_OF_DAY);
		//12h
		else
		{
			// HOUR is 0..11. The 12h branch below turns 0 into 12, so 00:30 shows as 12:30 AM and
			// 12:30 shows as 12:30 PM.
			hourT = rightNow.get(Calendar.HOUR);
		}
		minuteT = rightNow.get(Calendar.MINUTE);
		secondT = rightNow.get(Calendar.SECOND);

		if((customType && timetype==0) || (!customType && win.getTimeType()==0))
		{
			if(hourT == 0)
			{
				hourT = 12;
			}

			// AM/PM is shown only in 12h mode. stopTimer clears it.
			if(rightNow.get(Calendar.AM_PM) == Calendar.AM)
			{
				ampm.setText("AM");
			}
			else
			{
				ampm.setText("PM");
			}
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'alarm'
	//Activates alarm IF the set alarm time is the same as the current...
	//...time
	///////////////////////////////////////////////////////////////////////////
	private void alarm()
	{
		Calendar rightNow = Calendar.getInstance();
		if(customZone)
		{
			TimeZone t = TimeZone.getTimeZone(timezone);
			rightNow.setTimeZone(t);
		}

		//12h
		if((customType && timetype==0) || (!customType && win.getTimeType()==0))
		{
			// Calendar.HOUR runs 0..11, so a 12h alarm set to 12 is compared as 0 and restored to
			// 12 afterwards for display. Only hour, minute and second are compared, so in 12h mode
			// both 12:00:00 AM and PM match.
			if(hourT == 12)
			{
				hourT = 0;
			}
			if (rightNow.get(Calendar.HOUR) == hourT && rightNow.get(Calendar.MINUTE) == minuteT && rightNow.get(Calendar.SECOND) == secondT)
			{
				alert();
			}
			if(hourT == 0)
			{
				hourT = 12;
			}
		}
		//24h
		else if((customType && timetype==1) || (!customType && win.getTimeType()==1))
		{
			if (rightNow.get(Calendar.HOUR_OF_DAY) == hourT && rightNow.get(Calendar.MINUTE) == minuteT && rightNow.get(Calendar.SECOND) == secondT)
			{
				alert();
			}
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'snooze'
	///////////////////////////////////////////////////////////////////////////
	private void snooze()
	{
		if(type==TYPE_TIMER)
		{
			if (customSnooze)
			{
				secondT = snoozesec;
				minuteT = snoozemin;
				hourT = snoozehour;
			}
			else
			{
				secondT = win.getSnoozeSec();
				minuteT = win.getSnoozeMin();
				hourT = win.getSnoozeHour();
			}
		}
		//ALARM WITH THIS LOGIC APPLIES
		else if (type == TYPE_ALARM)
		{
			Calendar alarmTime = Calendar.getInstance();
			int hourField = Calendar.HOUR;	//hour read back after the addition
			//hourT doesn't require change, can be directly utilised...
			//24h
			if((customType && timetype==1) || (!customType && win.getTimeType()==1))
			{
				alarmTime.set(Calendar.HOUR_OF_DAY, hourT);
				hourField = Calendar.HOUR_OF_DAY;
			}
			//12h
			else
			{
				alarmTime.set(Calendar.HOUR_OF_DAY, hourT);
			}
			alarmTime.set(Calendar.MINUTE, minuteT);
			alarmTime.set(Calendar.SECOND, secondT);
			//perform addition of alarm
			if(customSnooze)
			{
				// Calendar.add carries overflow into the next field. Example: 10:58:30 plus 45
				// seconds becomes 10:59:15.
				alarmTime.add(Calendar.SECOND, snoozesec);
				alarmTime.add(Calendar.MINUTE, snoozemin);
				alarmTime.add(Calendar.HOUR, snoozehour);
				//and set new time
				secondT = alarmTime.get(Calendar.SECOND);
				minuteT = alarmTime.get(Calendar.MINUTE);
				// Reads Calendar.HOUR (0..11) after the addition in 12h mode, HOUR_OF_DAY in 24h
				// mode. Example: alarm 10:58:00 plus a custom snooze of 0h 5m 0s gives 11:03:00.
				// An alarm of 11:58:00 plus 5 minutes gives hour 0, which alarm() compares as 0 in
				// 12h mode.
				hourT = alarmTime.get(hourField);
			}
			else
			{
				alarmTime.add(Calendar.SECOND, win.getSnoozeSec());
				alarmTime.add(Calendar.MINUTE, win.getSnoozeMin());
				alarmTime.add(Calendar.HOUR, win.getSnoozeHour());
				//and set new time
				secondT = alarmTime.get(Calendar.SECOND);
				minuteT = alarmTime.get(Calendar.MINUTE);
				hourT = alarmTime.get(hourField);
			}
		}

		setEntry(false);
		time.start();
		win.runInc();
		if(type==TYPE_ALARM)
		{
			feedbackUser(6); //same as in 'startTimer'
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'stopTimer'
	///////////////////////////////////////////////////////////////////////////
	private void stopTimer()
	{
		if (time.isRunning())
		{
			//stop time
			time.stop();
			win.runDec();	//decrement the running timers count
		}
		setEntry(true);
		feedback.setText("");
		ampm.setText("");
		// Restarts the animation from blank on the next run.
		dots=0;
		win.refresh();
	}

		///////////////////////////////////////////////////////////////////////////
		//Method 'clearTimer'
		///////////////////////////////////////////////////////////////////////////
	private void clearTimer()
	{
		hours.setText(zero);
		minutes.setText(zero);
		seconds.setText(zero);
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'alert'
	///////////////////////////////////////////////////////////////////////////
	private void alert()
	{
		//Apply 'Repeat' button count down
		if (type == TYPE_TIMER && repeatBox.isSelected())
		{
			// With Repeat, the timer keeps running and reloads the start values captured in
			// startTimer, so it counts down again without stopping.
			hourT = autohourT;
			minuteT = autominuteT;
			secondT = autosecondT;
			//but still alert the user that the 'Repeat' timer is ticking...
			if (alarmBox.isSelected() && customAlarm)
			{
				win.alert(this, alert);
			}
			else if (alarmBox.isSelected() && customAlarm==false)
			{
				win.alert(this);
			}
		}
		else
		{
			// Stops ticking and updates the window before the modal dialog. That way the one-shot
			// alert does not fire again while the dialog blocks the event thread. Choosing SNOOZE
			// (index 1) starts it again.
			stopTimer();
			if (alarmBox.isSelected() && customAlarm)
			{
				win.alert(this, alert);
			}
			else if (alarmBox.isSelected() && customAlarm==false)
			{
				win.alert(this);
			}
			//ask the user whether to snooze
			Object[] options = {"OK", "SNOOZE"};
			int x = JOptionPane.showOptionDialog(null, message.getText(),
					"Time's Up!", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			if(x == 1)
			{
				snooze();
			}

			//DANGER; NEED TO CLEAR THE TIMER AFTER USER EXISTS OTHERWISE WARNING AGAIN
			clearTimer();
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'testAlarm'
	///////////////////////////////////////////////////////////////////////////
	//plays the alarm as a test
	public void testAlarm()
	{
		 if(customAlarm)
		 {
			 win.alert(this, alert);
		 }
		 else if (customAlarm==false)
		 {
			 win.alert(this);
		 }
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'setEntry'
	///////////////////////////////////////////////////////////////////////////
	//method applied to generically set editable the user-modifiable JTextField's
	// & set enabled the JComboBox of types
	private void setEntry(boolean editable)
	{
		hours.setEditable(editable);
		minutes.setEditable(editable);
		seconds.setEditable(editable);
		message.setEditable(editable);

		typeBox.setEnabled(editable);
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'newTimer'
	///////////////////////////////////////////////////////////////////////////
	public void newtimer(int no)
	{
		if(time.isRunning())
		{
			stopTimer();
		}
		clearTimer();
		// Resets every setting to the same defaults as the field initialisers.
		message.setText(rMessage + Integer.toString(no));

		type=TYPE_TIMER;

		alarmBox.setSelected(true);
		multiBox.setSelected(false);
		repeatBox.setSelected(false);
		// Fires typeRespond, which restores the Repeat and Play Alarm boxes for the Timer type.
		typeBox.setSelectedIndex(TYPE_TIMER);

		//reset all customisation
		customAlarm = false;
		customSnooze = false;
		customZone = false;
		customType = false;

		alert = "alert";
		snoozehour = 0;
		snoozemin = 5;
		snoozesec = 0;

		timetype = 0;

		Calendar rightNow = Calendar.getInstance();
		TimeZone t = rightNow.getTimeZone();
		timezone = t.getID();
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'multi'
	///////////////////////////////////////////////////////////////////////////
	//Toggles the timer if 'multiBox' is selected
	public void multi()
	{
		// Acts only when Multi S/S is ticked, toggling between running and stopped.
		if(multiBox.isSelected() && time.isRunning())
		{
			stopTimer();
		}
		else if(multiBox.isSelected())
		{
			startTimer();
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'allStart'
	///////////////////////////////////////////////////////////////////////////
	//Starts the timer if it is not running
	public void allStart()
	{
		if(time.isRunning()==false)
		{
			startTimer();
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'allStop'
	///////////////////////////////////////////////////////////////////////////
	//Stops the timer if it is running
	public void allStop()
	{
		if(time.isRunning())
		{
			stopTimer();
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'feedbackUser'
	///////////////////////////////////////////////////////////////////////////
	//Method 'feedbackUser()'
	//Custom JLabel message displayed
	//...contingent on the 'n' value passed
	public void feedbackUser(int n)
	{
		if(n==0)
		{
			feedback.setText("");
		}
		else if(n==1)
		{
			feedback.setText("Incorrect Format!");
		}
		else if(n==2)
		{
			feedback.setText("No Sound!");
		}
		else if(n==3)
		{
			feedback.setText("Seconds should be 59 or Less!");
		}
		else if(n==4)
		{
			feedback.setText("Minutes should be 59 or Less!");
		}
		else if(n==5)
		{
			feedback.setText("Hours should be 12 or Less!");
		}
		else if(n==6)
		{
			feedback.setText("Alarm Set!");
		}
		else if(n==7)
		{
			feedback.setText("Hours should be 23 or Less!");
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'feedbackDots'
	//timer specific animated feedback shown while running
	///////////////////////////////////////////////////////////////////////////
	private void feedbackDotsSW()
	{
		// dots cycles 0..9 and wraps at 10, so the bar grows from 1 to 5 marks and shrinks back.
		// Example: dots 4 and 6 both show four marks. Blank at 0.
		if(dots==0)
		{
			feedback.setText("     ");
		}
		else if(dots==1 || dots==9)
		{
			feedback.setText(">    ");
		}
		else if(dots==2 || dots==8)
		{
			feedback.setText(">>   ");
		}
		else if(dots==3 || dots==7)
		{
			feedback.setText(">>>  ");
		}
		else if(dots==4 || dots==6)
		{
			feedback.setText(">>>> ");
		}
		else if(dots==5)
		{
			feedback.setText(">>>>>");
		}

		dots++;

		if(dots==10)
		{
			dots=0;
		}
	}
	private void feedbackDotsTM()
	{
		if(dots==0)
		{
			feedback.setText("     ");
		}
		else if(dots==1 || dots==9)
		{
			feedback.setText("    <");
		}
		else if(dots==2 || dots==8)
		{
			feedback.setText("   <<");
		}
		else if(dots==3 || dots==7)
		{
			feedback.setText("  <<<");
		}
		else if(dots==4 || dots==6)
		{
			feedback.setText(" <<<<");
		}
		else if(dots==5)
		{
			feedback.setText("<<<<<");
		}

		dots++;

		if(dots==10)
		{
			dots=0;
		}
	}
	private void feedbackDotsCL()
	{
		if(dots==0)
		{
			feedback.setText("     ");
		}
		else if(dots==1 || dots==9)
		{
			feedback.setText("  O  ");
		}
		else if(dots==2 || dots==8)
		{
			feedback.setText(" O O ");
		}
		else if(dots==3 || dots==7)
		{
			feedback.setText("O O O");
		}
		else if(dots==4 || dots==6)
		{
			feedback.setText("OO OO");
		}
		else if(dots==5)
		{
			feedback.setText("OOOOO");
		}

		dots++;

		if(dots==10)
		{
			dots=0;
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'optSetEditable'
	///////////////////////////////////////////////////////////////////////////
	//Method sets the editability of the text fields and combo boxes applied
	//...to the options set given the possibilites described
	///////////////////////////////////////////////////////////////////////////
	//PO = 0 means All options solicited to be set same editability state
	private void optSetEditable(int PO, boolean editable)
	{
		// PO 0 applies to all groups; 1 alarm sound, 2 snooze, 3 time zone, 4 time type.
		if(PO==1 || PO==0)
		{
			optAlarm.setEditable(editable);
		}
		if(PO==2 || PO==0)
		{
			optSnzeHr.setEditable(editable);
			optSnzeMin.setEditable(editable);
			optSnzeSec.setEditable(editable);
		}
		if(PO==3 || PO==0)
		{
			optTimezone.setEnabled(editable);
		}
		if(PO==4 || PO==0)
		{
			optTimetype.setEnabled(editable);
		}
	}
	///////////////////////////////////////////////////////////////////////////
	//Method 'optGetEditable'
	///////////////////////////////////////////////////////////////////////////
	//Method allows for return of the editable state of the various editables
	//...available based on DEPENDENCY on the PO argument
	private boolean optGetEditable(int PO)
	{
		// Snooze reports the hour field only, since the three snooze fields are always set
		// together. Any other PO, including 0, returns false.
		if(PO==1)
		{
			return optAlarm.isEditable();
		}
		else if(PO==2)
		{
			return optSnzeHr.isEditable();
		}
		else if(PO==3)
		{
			return optTimezone.isEnabled();
		}
		else if(PO==4)
		{
			return optTimetype.isEnabled();
		}
		else
		{
			return false;
		}
	}

	//subclass required by 'Timer' contruction upon initialisation
	class update implements ActionListener
	{
		/**
		 * One tick: advance the time for the current type, copy hourT/minuteT/secondT into the
		 * fields, then animate the feedback. Alarm has no animation, so "Alarm Set!" stays shown.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if(type==TYPE_TIMER)
			{
				timeDown();
			}
			else if(type==TYPE_STOPW)
			{
				timeUp();
			}
			else if(type==TYPE_CLOCK)
			{
				clock();
			}
			else if(type==TYPE_ALARM)
			{
				alarm();
			}

			//display countdown to user; 'displays' any out-of-range values of time
			hours.setText(Integer.toString(hourT));
			minutes.setText(Integer.toString(minuteT));
			seconds.setText(Integer.toString(secondT));

			//another instruction to displayer, something for the feedback to show...

			if(type==TYPE_STOPW)
			{
				feedbackDotsSW();
			}
			else if(type==TYPE_TIMER)
			{
				feedbackDotsTM();
			}
			else if(type==TYPE_CLOCK)
			{
				feedbackDotsCL();
			}

			//...and update all variables in window that the timer refers to
			win.refresh();
		}
	}
	//subclass required for allowing user to start the timer
	class playRespond implements ActionListener
	{
		//called when the button is pressed
		public void actionPerformed(ActionEvent e)
		{
			startTimer();
		}
	}
	//subclass required for allowing user to stop
	class pauseRespond implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			stopTimer();
		}
	}
	//subclass required for toggling the timer between running and stopped
	class bothRespond implements ActionListener
	{
		//stops the timer if running, otherwise starts it
		public void actionPerformed(ActionEvent e)
		{
			if(time.isRunning())
			{
				stopTimer();
			}
			else
			{
				startTimer();
			}
		}
	}
	//subclass required for allowing timer to respond to the clear button click event
	class clearRespond implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if(time.isRunning())
			{
				stopTimer();
			}
			clearTimer();
		}
	}
	//subclass required for allowing ComboBox of types to be defined and initialised
 	class typeRespond implements ActionListener
 	{
 		public void actionPerformed(ActionEvent e)
 		{
 			String z = (String)typeBox.getSelectedItem();
 			if(z.equals(typeTimer))
 			{
 				type = TYPE_TIMER;
 			}
 			else if(z.equals(typeStopw))
 			{
 				type = TYPE_STOPW;
 			}
 			else if(z.equals(typeClock))
 			{
 				type = TYPE_CLOCK;
 			}
 			else if(z.equals(typeAlarm))
 			{
 				type = TYPE_ALARM;
 			}
 			else if(z.equals(typeOptns))
 			{
 				optionsRespond();
 			}

 			//BETTER, TIDIER MANAGEMENT OF JCheckBox SELECTION BEHAVIOUR...
 			if(type == TYPE_TIMER && !repeatBox.isVisible())
 			{
 				repeatBox.setVisible(true);
 			}
 			if(type != TYPE_TIMER && repeatBox.isVisible())
 			{
 				repeatBox.setVisible(false);
 			}
 			//ALARM ENABLE
 			if((type == TYPE_TIMER || type == TYPE_ALARM) && !alarmBox.isVisible())
 			{
 				alarmBox.setVisible(true);
 			}
 			if((type != TYPE_TIMER && type != TYPE_ALARM) && alarmBox.isVisible())
 			{
 				alarmBox.setVisible(false);
 			}
 		}
 		//fills the options window with the current settings and shows it
 		public void optionsRespond()
 		{
 			// The checkboxes are reloaded from the saved flags, and the fields from the saved
 			// values below, so edits left behind by Cancel are discarded when the window reopens.
 			customiseAlarm.setSelected(customAlarm);
 			//ALARM no processing
 			if(customiseAlarm.isSelected() == true && optGetEditable(1) == false)
 			{
 				optSetEditable(1, true);
 			}
 			else if(customiseAlarm.isSelected() == false && optGetEditable(1) == true)
 			{
 				optSetEditable(1, false);
 			}
 			//SNOOZE no processing
 			customiseSnooze.setSelected(customSnooze);
 			if(customiseSnooze.isSelected() == true && optGetEditable(2) == false)
 			{
 				optSetEditable(2, true);
 			}
 			else if(customiseSnooze.isSelected() == false && optGetEditable(2) == true)
 			{
 				optSetEditable(2, false);
 			}
 			//ZONE no processing
 			customiseZone.setSelected(customZone);
 			if(customiseZone.isSelected() == true && optGetEditable(3) == false)
 			{
 				optSetEditable(3, true);
 			}
 			else if(customiseZone.isSelected() == false && optGetEditable(3) == true)
 			{
 				optSetEditable(3, false);
 			}
 			//TYPE no processing
 			customiseType.setSelected(customType);
 			if(customiseType.isSelected() == true && optGetEditable(4) == false)
 			{
 				optSetEditable(4, true);
 			}
 			else if(customiseType.isSelected() == false && optGetEditable(4) == true)
 			{
 				optSetEditable(4, false);
 			}
 			//ALARM
 			optAlarm.setText(alert);
 			//SNOOZES**
 			optSnzeHr.setText(Integer.toString(snoozehour));
 			optSnzeMin.setText(Integer.toString(snoozemin));
 			optSnzeSec.setText(Integer.toString(snoozesec));
 			//TIMEZONE
 			optTimezone.setSelectedItem(timezone);
 			//TIMETYPE
 			optTimetype.setSelectedIndex(timetype);

 			optionsPanel.setTitle(message.getText() + " Options");
 			optionsPanel.setVisible(true);

 			// Selecting type's index fires typeRespond again with a real type. That moves the
 			// combo off "(Options)" and keeps the Repeat and Play Alarm visibility as it was. It
 			// relies on TYPE_* values equalling the combo item positions.
 			typeBox.setSelectedIndex(type);//undo; so not seen as changed
 		}
	}
  	//subclass required for allowing cancel & OK button actions to do their stuff
 	class optionsPanelRespond implements ActionListener
 	{
 		//called when the button is pressed
 		public void actionPerformed(ActionEvent e)
 		{
 			//CANCEL
 			if(e.getSource() == optCancel)
 			{
 				optionsPanel.setVisible(false);
 			}
 			//OK
 			else if(e.getSource() == optOK)
 			{
 				// Uses the old customZone, so it must run before customZone is overwritten below.
 				// systemTimeZone also moves the combo to the system zone, which the TIMEZONE step below
 				// then reads back as timezone.
 				if(customZone && customiseZone.isSelected() == false)
 				{
 					//change 'override' TimeZone to system default
		 			systemTimeZone();
				}
 				customAlarm = customiseAlarm.isSelected();
 				customSnooze = customiseSnooze.isSelected();
 				customZone = customiseZone.isSelected();
 				customType = customiseType.isSelected();
	 			//ALARM
	 			alert = optAlarm.getText();	//no safety nets!
	 			//SNOOZES**
	 			//careful here!
	 			try
	 			{
	 				// Each snooze field is parsed on its own, so one bad field does not discard
	 				// the others.
	 				snoozehour = Integer.parseInt(optSnzeHr.getText());
	 			}
	 			catch(NumberFormatException e1)
	 			{
//invalid input keeps the previous value
	 			}
	 			try
	 			{
	 				snoozemin = Integer.parseInt(optSnzeMin.getText());
	 			}
	 			catch(NumberFormatException e1)
	 			{
//See above
	 			}
	 			try
	 			{
	 				snoozesec = Integer.parseInt(optSnzeSec.getText());
	 			}
	 			catch(NumberFormatException e1)
	 			{
//See above
	 			}
	 			//TIMEZONE
	 			timezone = (String)optTimezone.getSelectedItem();
	 			//TIMETYPE, remember, '24h = 1' and '12h = 0'
	 			timetype = optTimetype.getSelectedIndex();
	 			optionsPanel.setVisible(false);
 			}
 			//UNCUSTOMISE
 			else if(e.getSource() == optUncustomise)
 			{
 				// Only the checkboxes and editability change here. The custom flags themselves
 				// change only when OK is pressed.
 				customiseAlarm.setSelected(false);
 				customiseSnooze.setSelected(false);
 				customiseZone.setSelected(false);
 				customiseType.setSelected(false);

 				optSetEditable(0, false);
 			}
 		}
 	}
 	class optionsCustomiseRespond implements ActionListener
 	{
 		//called when the button is pressed
 		public void actionPerformed(ActionEvent e)
 		{
 			//all buttons act in a similar way i.e.
 			//pushed 'down'->text fields enabled
 			//...'up'->text fields **disabled**
 			//ALARM
 			if(e.getSource() == customiseAlarm)
 			{
 				if(customiseAlarm.isSelected() == true)
 				{
 					optSetEditable(1, true);
 				}
 				else
 				{
 					optSetEditable(1, false);
 				}
 			}
 			//SNOOZE
 			else if(e.getSource() == customiseSnooze)
 			{
 				if(customiseSnooze.isSelected() == true)
 				{
 					optSetEditable(2, true);
 				}
 				else
 				{
 					optSetEditable(2, false);
 				}
 			}
 			//ZONE
 			else if(e.getSource() == customiseZone)
 			{
 				if(customiseZone.isSelected() == true)
 				{
 					optSetEditable(3, true);
 				}
 				else
 				{
 					optSetEditable(3, false);
 				}
 			}
 			//TYPE
 			else if(e.getSource() == customiseType)
 			{
 				if(customiseType.isSelected() == true)
 				{
 					optSetEditable(4, true);
 				}
 				else
 				{
 					optSetEditable(4, false);
 				}
 			}
 		}
 	}
   	//subclass required for allowing components to do their stuff
 	class alertRespond implements ActionListener
 	{
 		//called when the button is pressed
 		public void actionPerformed(ActionEvent e)
 		{
 			testAlarm();
 		}
 	}
}
