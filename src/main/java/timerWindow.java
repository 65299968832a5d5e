/*
 * Builds the main window: nine timer panels in a 3x3 grid, a button bar, menus and a separate
 * options frame. Menu and button actions either go out to all nine timers or go to one timer
 * chosen by its number. Each timer gets this window at construction and calls back into it.
 * Through alert it plays the alarm sound, through runInc/runDec it reports start and stop so
 * Options can be disabled, and through the getters it reads snooze and time-format settings.
 * Options are loaded from options.dat before the window is shown and written again when OK is
 * pressed, while each timer is saved to and loaded from its own .jtk XML file.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.NoSuchElementException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The constructor does all widget setup and shows the frame, so creating one instance is enough to
 * start the interface.
 */
class timerWindow {
	private JFrame tWindow; //Time Keeper window
	/**
	 * One chooser serves every load and save, so its filter and current directory carry over
	 * between dialogs, while setupFc resets the title each time.
	 */
	private final JFileChooser fc=new JFileChooser(); //JFileChooser instantiated as a restrictive load save dialog

	/**
	 * Compared field by field against the three numbers the update check reads, major first.
	 */
	private static final int major=2;		//Version information, shown in About and used by the update check
	private static final int minor=2;
	private static final int bugfix=0;
	private static final String date="24/07/07";
	
	/**
	 * Given the "jtk" extension in the constructor before it is attached to the chooser.
	 */
	private TimerFileFilter filter = new TimerFileFilter(); //This is to ensure only .jtk files are opened and saved as
	
	//Menu system setup
	private JMenuBar menu;
	/**
	 * Built by sortMenus, so they are null until the constructor calls it.
	 */
	private JMenu fileMenu, toolsMenu, helpMenu; //File, Tools, Help
	private JMenuItem fileBlank, fileLoad, fileSave, fileExit; //New (Blank), Load, Save, Exit
	private JMenuItem toolsStop, toolsMulti, toolsStartAll, toolsStopAll, toolsOptions; //Stop Alarm, Multi S/S, Start All, Stop All, Options
	private JMenuItem helpUpdate, helpAbout; //Check for updates, About
	
	//Sound Related Components
	private JPanel soundPanel;
	private JPanel timerPanel;
	private JButton stopSound;
	private JButton multi;
	private JButton egg;

	//Time Keepers
	private timer t1=new timer(this,1), t2=new timer(this,2), t3=new timer(this,3), t4=new timer(this,4), 
	t5=new timer(this,5), t6=new timer(this,6), t7=new timer(this,7), t8=new timer(this,8), t9=new timer(this,9);

	/**
	 * Options stays disabled whenever this count is above zero, so each runInc must be matched by
	 * exactly one runDec for it to come back.
	 */
	private int running=0; //Running will be +1 every time a timer starts and -1 every time one stops. 

	/**
	 * Holds only the clip made by the latest alert call, so the stop actions reach that clip
	 * alone.
	 */
	private AudioClip clip; //Variables used for sounds
	private URL soundURL;

	/**
	 * A relative name, so it resolves against the working directory the program was started from.
	 */
	private final String optionsFile="options.dat"; //Options Variables
	private final String ralert="alert"; //Default alarm file name
	/**
	 * Defaults that the Reset buttons copy into the option fields; a time type of 0 selects the
	 * first combo entry, AM/PM.
	 */
	private final int rsnoozehour=0, rsnoozemin=5, rsnoozesec=0, rtimetype=0; //Default snooze and time used

	/**
	 * alert is a sound base name without ".wav", which alert(timer,String) appends.
	 */
	private String alert="alert"; //Current snooze and type information used
	private int snoozehour=0, snoozemin=5, snoozesec=0, timetype=0;

	/**
	 * Hidden rather than disposed on close, so the same frame and fields are shown again each time
	 * Options is chosen.
	 */
	private JFrame optionsPanel;
	private JPanel optPanel1=new JPanel(),optPanel2=new JPanel(),optPanel3=new JPanel(),optPanel4=new JPanel();
	private final JLabel optAlarmLabel=new JLabel("Alarm Sound:"),
		 optSnoozeLabel=new JLabel("Snooze Time:"),
		 optTypeLabel=new JLabel("Time Type:");
	private JButton resetAlarm=new JButton("Reset"), resetSnooze=new JButton("Reset"), resetType=new JButton("Reset"),
			resetAll=new JButton("Reset All");
	/**
	 * Text fields read only when OK is pressed; their numbers are parsed then, not as they are
	 * typed.
	 */
	private JTextField optAlarm=new JTextField(10),optSnzeHr=new JTextField(2),optSnzeMin=new JTextField(2),
		optSnzeSec=new JTextField(2);
	/**
	 * timetype is stored as this combo's selected index, so the order of the items added in the
	 * constructor fixes what 0 and 1 mean.
	 */
	private JComboBox optTimetype=new JComboBox();
	private JButton optOK=new JButton("OK"),optCancel=new JButton("Cancel");
	
	/**
	 * Order matters here: menus and panels are built first, then the options layout, then saved
	 * options are loaded, and the frame is made visible last.
	 */
	public timerWindow() {
		//Timer Window Setup
		tWindow=new JFrame("Corvane's Time Keepers V"+major);
		menu=new JMenuBar();
		soundPanel=new JPanel();
		timerPanel=new JPanel();

		filter.addExtension("jtk");
		filter.setDescription("Corvane's Time Keeper");
		fc.setFileFilter(filter);

		// Must come before the menu.add calls, since it is what creates fileMenu, toolsMenu and
		// helpMenu.
		sortMenus();
		menu.add(fileMenu);
		menu.add(toolsMenu);
		menu.add(helpMenu);

		//Sound Panel Setup
		stopSound = new JButton("Stop Alarm");
		// The buttons and the matching Tools items get separate instances of the same listener
		// classes, so both paths behave the same.
		stopSound.addActionListener(new stopAlarm());
		multi = new JButton("Multi S/S");
		multi.addActionListener(new multiListener());
		egg=new JButton("?");
		egg.addActionListener(new eggListener());
		soundPanel.add(stopSound);
		soundPanel.add(multi);
		soundPanel.add(egg);

		//Time Keeper Panel setup
		timerPanel.setLayout(new GridLayout(3,3));
		setTimerPanel();

		// Index 0 is AM/PM and index 1 is 24Hr; rtimetype and the saved timetype rely on this
		// order.
		optTimetype.addItem("AM/PM");
		optTimetype.addItem("24Hr");
		// The listener has no state and branches on the event source, so each button can have its
		// own instance.
		optOK.addActionListener(new optionsPanelRespond());
		optCancel.addActionListener(new optionsPanelRespond());
		resetAll.addActionListener(new optionsPanelRespond());
		optPanel1.add(optAlarm);
		optPanel1.add(new JLabel(".wav"));
		optPanel2.add(new JLabel("Hr:"));
		optPanel2.add(optSnzeHr);
		optPanel2.add(new JLabel("Min:"));
		optPanel2.add(optSnzeMin);
		optPanel2.add(new JLabel("Sec:"));
		optPanel2.add(optSnzeSec);
		optPanel3.add(optTimetype);
		optPanel4.add(optCancel);
		optPanel4.add(optOK);
		resetAlarm.addActionListener(new optionsResetRespond());
		resetSnooze.addActionListener(new optionsResetRespond());
		resetType.addActionListener(new optionsResetRespond());
		optionsPanel=new JFrame("Default Options");
		optionsPanel.setSize(450,200);
		optionsPanel.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// Lays the options out as three columns (labels, Reset buttons, input panels) by four rows
		// aligned on baseline. The addGap(1) calls hold the empty label cell in the last row,
		// where Reset All and OK/Cancel sit.
		GroupLayout gl=new GroupLayout(optionsPanel.getContentPane());
		optionsPanel.getContentPane().setLayout(gl);
		GroupLayout.SequentialGroup hGroup=gl.createSequentialGroup();
		hGroup.addGroup(gl.createParallelGroup()
			.addComponent(optAlarmLabel)
			.addComponent(optSnoozeLabel)
			.addComponent(optTypeLabel)
			.addGap(1));
		hGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(resetAlarm)
			.addComponent(resetSnooze)
			.addComponent(resetType)
			.addComponent(resetAll));
		hGroup.addGroup(gl.createParallelGroup()
			.addComponent(optPanel1)
			.addComponent(optPanel2)
			.addComponent(optPanel3)
			.addComponent(optPanel4));
		gl.setHorizontalGroup(hGroup);
		GroupLayout.SequentialGroup vGroup=gl.createSequentialGroup();
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(optAlarmLabel)
			.addComponent(resetAlarm)
			.addComponent(optPanel1)); 
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(optSnoozeLabel)
			.addComponent(resetSnooze)
			.addComponent(optPanel2)); 
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(optTypeLabel)
			.addComponent(resetType)
			.addComponent(optPanel3));
		vGroup.addGroup(gl.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addGap(1)
			.addComponent(resetAll)
			.addComponent(optPanel4));
		gl.setVerticalGroup(vGroup);

		// Runs before the frame is shown, so a stored options file replaces the field defaults
		// before any timer can read them, and a load-failure dialog appears first.
		loadData();
		tWindow.setLayout(new BorderLayout());
		tWindow.setJMenuBar(menu);
		tWindow.getContentPane().add(soundPanel, BorderLayout.NORTH);
		tWindow.getContentPane().add(timerPanel, BorderLayout.CENTER);
		tWindow.setSize(800,700);
		// Closing the main window ends the program, unlike the options frame.
		tWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		tWindow.setVisible(true);
	}

	/**
	 * Load and Save are submenus, JMenu objects kept in JMenuItem fields (JMenu extends
	 * JMenuItem), each holding nine entries. Ctrl+digit loads into the timer with that number and
	 * Alt+digit saves it. Each entry's listener stores its number, so the digit, the label and the
	 * timer index always agree.
	 */
	private void sortMenus() {
		//Instantiating Menu structure
		fileMenu=new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		fileBlank=new JMenuItem("New",KeyEvent.VK_N);
		fileBlank.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		fileBlank.addActionListener(new fileListener());
		fileLoad=new JMenu("Load");
		fileLoad.setMnemonic(KeyEvent.VK_L);
		JMenuItem fileLoad1=new JMenuItem("Time Keeper 1");
		fileLoad1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, ActionEvent.CTRL_MASK));
		fileLoad1.addActionListener(new loadListener(1));
		JMenuItem fileLoad2=new JMenuItem("Time Keeper 2");
		fileLoad2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, ActionEvent.CTRL_MASK));
		fileLoad2.addActionListener(new loadListener(2));
		JMenuItem fileLoad3=new JMenuItem("Time Keeper 3");
		fileLoad3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, ActionEvent.CTRL_MASK));
		fileLoad3.addActionListener(new loadListener(3));
		JMenuItem fileLoad4=new JMenuItem("Time Keeper 4");
		fileLoad4.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, ActionEvent.CTRL_MASK));
		fileLoad4.addActionListener(new loadListener(4));
		JMenuItem fileLoad5=new JMenuItem("Time Keeper 5");
		fileLoad5.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, ActionEvent.CTRL_MASK));
		fileLoad5.addActionListener(new loadListener(5));
		JMenuItem fileLoad6=new JMenuItem("Time Keeper 6");
		fileLoad6.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, ActionEvent.CTRL_MASK));
		fileLoad6.addActionListener(new loadListener(6));
		JMenuItem fileLoad7=new JMenuItem("Time Keeper 7");
		fileLoad7.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_7, ActionEvent.CTRL_MASK));
		fileLoad7.addActionListener(new loadListener(7));
		JMenuItem fileLoad8=new JMenuItem("Time Keeper 8");
		fileLoad8.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_8, ActionEvent.CTRL_MASK));
		fileLoad8.addActionListener(new loadListener(8));
		JMenuItem fileLoad9=new JMenuItem("Time Keeper 9");
		fileLoad9.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_9, ActionEvent.CTRL_MASK));
		fileLoad9.addActionListener(new loadListener(9));
		fileLoad.add(fileLoad1);
		fileLoad.add(fileLoad2);
		fileLoad.add(fileLoad3);
		fileLoad.add(fileLoad4);
		fileLoad.add(fileLoad5);
		fileLoad.add(fileLoad6);
		fileLoad.add(fileLoad7);
		fileLoad.add(fileLoad8);
		fileLoad.add(fileLoad9);
		fileSave=new JMenu("Save");
		fileSave.setMnemonic(KeyEvent.VK_S);
		JMenuItem fileSave1=new JMenuItem("Time Keeper 1");
		fileSave1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, ActionEvent.ALT_MASK));
		fileSave1.addActionListener(new saveListener(1));
		JMenuItem fileSave2=new JMenuItem("Time Keeper 2");
		fileSave2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, ActionEvent.ALT_MASK));
		fileSave2.addActionListener(new saveListener(2));
		JMenuItem fileSave3=new JMenuItem("Time Keeper 3");
		fileSave3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, ActionEvent.ALT_MASK));
		fileSave3.addActionListener(new saveListener(3));
		JMenuItem fileSave4=new JMenuItem("Time Keeper 4");
		fileSave4.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, ActionEvent.ALT_MASK));
		fileSave4.addActionListener(new saveListener(4));
		JMenuItem fileSave5=new JMenuItem("Time Keeper 5");
		fileSave5.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, ActionEvent.ALT_MASK));
		fileSave5.addActionListener(new saveListener(5));
		JMenuItem fileSave6=new JMenuItem("Time Keeper 6");
		fileSave6.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_6, ActionEvent.ALT_MASK));
		fileSave6.addActionListener(new saveListener(6));
		JMenuItem fileSave7=new JMenuItem("Time Keeper 7");
		fileSave7.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_7, ActionEvent.ALT_MASK));
		fileSave7.addActionListener(new saveListener(7));
		JMenuItem fileSave8=new JMenuItem("Time Keeper 8");
		fileSave8.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_8, ActionEvent.ALT_MASK));
		fileSave8.addActionListener(new saveListener(8));
		JMenuItem fileSave9=new JMenuItem("Time Keeper 9");
		fileSave9.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_9, ActionEvent.ALT_MASK));
		fileSave9.addActionListener(new saveListener(9));
		fileSave.add(fileSave1);
		fileSave.add(fileSave2);
		fileSave.add(fileSave3);
		fileSave.add(fileSave4);
		fileSave.add(fileSave5);
		fileSave.add(fileSave6);
		fileSave.add(fileSave7);
		fileSave.add(fileSave8);
		fileSave.add(fileSave9);
		// Exit has a mnemonic but no accelerator, so it needs the menu to be open.
		fileExit=new JMenuItem("Exit",KeyEvent.VK_E);
		fileExit.addActionListener(new fileListener());
		fileMenu.add(fileBlank);
		fileMenu.addSeparator();
		fileMenu.add(fileLoad);
		fileMenu.add(fileSave);
		fileMenu.addSeparator();
		fileMenu.add(fileExit);
		toolsMenu=new JMenu("Tools");
		toolsMenu.setMnemonic(KeyEvent.VK_T);
		toolsStop=new JMenuItem("Stop Alarm",KeyEvent.VK_S);
		// Plain Enter and plain Backspace, with no modifier, fire Stop Alarm and Multi S/S from
		// anywhere in the frame.
		toolsStop.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		toolsStop.addActionListener(new stopAlarm());
		toolsMulti=new JMenuItem("Multi S/S",KeyEvent.VK_M);
		toolsMulti.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
		toolsMulti.addActionListener(new multiListener());
		toolsStartAll=new JMenuItem("Start All",KeyEvent.VK_A);
		// Start All and Stop All share one listener type that tells them apart by comparing the
		// event source to these fields.
		toolsStartAll.addActionListener(new startStopListener());
		toolsStartAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
		toolsStopAll=new JMenuItem("Stop All",KeyEvent.VK_Z);
		toolsStopAll.addActionListener(new startStopListener());
		toolsStopAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
		toolsOptions=new JMenuItem("Options",KeyEvent.VK_O);
		toolsOptions.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		toolsOptions.addActionListener(new optionsListener());
		toolsMenu.add(toolsStop);
		toolsMenu.add(toolsMulti);
		toolsMenu.add(toolsStartAll);
		toolsMenu.add(toolsStopAll);
		toolsMenu.addSeparator();
		toolsMenu.add(toolsOptions);
		helpMenu=new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		helpUpdate=new JMenuItem("Check for Updates",KeyEvent.VK_U);
		helpUpdate.addActionListener(new helpListener());
		helpAbout=new JMenuItem("About",KeyEvent.VK_A);
		helpAbout.setMnemonic(KeyEvent.VK_A);
		helpAbout.addActionListener(new helpListener());
		helpMenu.add(helpUpdate);
		helpMenu.add(helpAbout);
	}

	/**
	 * Read by the timers when they work out snooze and time display.
	 */
	public int getSnoozeHour() { return snoozehour;	}

	public int getSnoozeMin() { return snoozemin; }

	public int getSnoozeSec() { return snoozesec; }

	public int getTimeType() { return timetype; }

	/**
	 * Repaints the whole frame, including all nine timer panels.
	 */
	public void refresh() { tWindow.repaint(); }

	/**
	 * Used after timers are reset or loaded so their new contents are drawn.
	 */
	private void reload() { refresh(); tWindow.setVisible(true); }

	/**
	 * Plays the configured alarm sound by passing the stored base name on.
	 */
	public void alert(timer t) {
		alert(t,alert);
	}

	/**
	 * Builds a file URL from the working directory plus the name plus ".wav"; for example,
	 * user.dir /home/u and name "alert" give file:/home/u/alert.wav. A clip is made and played
	 * only if that path exists. A successful play sets feedback code 0 when the timer was showing
	 * "No Sound!". A missing file, or a NullPointerException while playing, sets code 2 instead.
	 */
	public void alert(timer t, String s) {
		try {
			soundURL=new URL("file:"+System.getProperty("user.dir")+"/"+s+".wav");
			clip = Applet.newAudioClip(soundURL);
		}
		catch(MalformedURLException e) {
			System.err.println(e.getMessage());
		}
		// getFile gives the URL's path part, so this checks the same file the clip was made from.
		File f = new File(soundURL.getFile());
		if(f.exists())
		{
			try {clip.play();	if(t.getFeedback()=="No Sound!") t.feedbackUser(0);	}
			catch(NullPointerException e) { t.feedbackUser(2); }
		}
		else	t.feedbackUser(2);
	}

	/**
	 * Disables Options only on the change from 0 to 1 running timers.
	 */
	public void runInc() {
		if(running==0) toolsOptions.setEnabled(false);
		running++;
	}

	/**
	 * Enables Options again only when the last running timer stops.
	 */
	public void runDec() {
		running--;
		if(running==0) toolsOptions.setEnabled(true);
	}

	/**
	 * The add order sets the grid position of each timer.
	 */
	private void setTimerPanel() {
		timerPanel.add(t1); timerPanel.add(t2); timerPanel.add(t3);
		timerPanel.add(t4); timerPanel.add(t5); timerPanel.add(t6);
		timerPanel.add(t7); timerPanel.add(t8); timerPanel.add(t9);
	}

	/**
	 * Only a Yes answer resets anything; each timer is reset with its own number, then the frame
	 * is redrawn.
	 */
	private void newtimers() {
		int x=JOptionPane.showConfirmDialog(null,"This will reset all time keepers.\nAre you sure you want to proceed?","Warning!",JOptionPane.YES_NO_OPTION);
		if(x==JOptionPane.YES_OPTION) {
			t1.newtimer(1); t2.newtimer(2); t3.newtimer(3); 
			t4.newtimer(4); t5.newtimer(5); t6.newtimer(6); 
			t7.newtimer(7); t8.newtimer(8); t9.newtimer(9);
			reload();
		}
	}

	/**
	 * t (1 to 9) picks the timer to load into and also sets the dialog title. The chosen file is
	 * vetted by checkTimerFile before XMLDecoder reads it, and every failure ends in a warning
	 * dialog rather than an exception.
	 */
	private void loadtimers(int t) {
		setupFc(JFileChooser.OPEN_DIALOG,t);
		if(fc.showOpenDialog(tWindow)==JFileChooser.APPROVE_OPTION) {
			File file=fc.getSelectedFile();
			// ".jtk" is added only when the chosen name is not an existing file and lacks the
			// extension, so typing "work" opens "work.jtk".
			if((!file.isFile()) && (!file.getName().endsWith(".jtk"))) {
				file=new File(file.getAbsolutePath()+".jtk");
			}
			if((file.isFile())&&(file.getName().endsWith(".jtk"))) {
				try {
					checkTimerFile(file);
					XMLDecoder in=new XMLDecoder(new BufferedInputStream(new FileInputStream(file)));
					// A try-with-resources on the existing variable closes the decoder even when
					// loadTimer throws.
					try(in) {
						if(t==1) 	t1.loadTimer(in);
						else if(t==2) 	t2.loadTimer(in);
						else if(t==3) 	t3.loadTimer(in);
						else if(t==4) 	t4.loadTimer(in);
						else if(t==5) 	t5.loadTimer(in);
						else if(t==6) 	t6.loadTimer(in);
						else if(t==7) 	t7.loadTimer(in);
						else if(t==8) 	t8.loadTimer(in);
						else if(t==9) 	t9.loadTimer(in);
						in.close();
						reload();
						JOptionPane.showMessageDialog(null, "The program has loaded "+file.getName()+" successfully","Load Successful!",JOptionPane.INFORMATION_MESSAGE);
					}
					catch(ArrayIndexOutOfBoundsException e) { throw new IOException(); }
				}
				catch(IOException e) {
					JOptionPane.showMessageDialog(null,"The program failed to load the file. Please check you have provided an accurate file name.","Load Failed!",JOptionPane.WARNING_MESSAGE);
					System.out.println(e);
				}
				catch(NoSuchElementException n) {
					JOptionPane.showMessageDialog(null,"The program failed to load the file. This file is an old version of .jtk and is no longer supported.","Load Failed!",JOptionPane.WARNING_MESSAGE);
					System.out.println(n);
				}
			}
			else {
				JOptionPane.showMessageDialog(null,"The file you have chosen is not a Corvane's Time Keeper. Please try again.","File Incorrect!",JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * All nine timers get prepareSerialise before the dialog, not only the one being saved. In the
	 * overwrite prompt, Yes writes, No reopens the chooser through a recursive call, and Cancel or
	 * closing the prompt abandons the save.
	 */
	private void savetimers(int t) {
		t1.prepareSerialise(); t2.prepareSerialise(); t3.prepareSerialise(); 
		t4.prepareSerialise(); t5.prepareSerialise(); t6.prepareSerialise(); 
		t7.prepareSerialise(); t8.prepareSerialise(); t9.prepareSerialise();
		refresh();
		setupFc(JFileChooser.SAVE_DIALOG,t);
		if(fc.showSaveDialog(tWindow)==JFileChooser.APPROVE_OPTION) {
			File file=fc.getSelectedFile();
			// ".jtk" is appended unless the name already ends with it, so "work" becomes
			// "work.jtk" and "a.jtk" is kept.
			if(!file.getName().endsWith(".jtk")) { file=new File(file.getAbsolutePath()+".jtk"); }
			try {
				boolean proceed=true;
				if(file.exists()) {
					int option = JOptionPane.showConfirmDialog(tWindow, "File exists. Overwrite?");
					if(option==JOptionPane.CANCEL_OPTION || option==JOptionPane.CLOSED_OPTION) { proceed=false; }
					else if(option==JOptionPane.NO_OPTION) { 
						//Answering No lets the user pick another file
						proceed=false;
						savetimers(t);
					}
				}
				if(proceed) {
					// Opening the stream can throw FileNotFoundException, an IOException, which
					// goes to the save-failed dialog.
					FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
					XMLEncoder oos=new XMLEncoder(fos);
					if(t==1) t1.saveTimer(oos);
					else if(t==2) t2.saveTimer(oos);
					else if(t==3) t3.saveTimer(oos);
					else if(t==4) t4.saveTimer(oos);
					else if(t==5) t5.saveTimer(oos);
					else if(t==6) t6.saveTimer(oos);
					else if(t==7) t7.saveTimer(oos);
					else if(t==8) t8.saveTimer(oos);
					else if(t==9) t9.saveTimer(oos);
					// The encoder's XML is written out on close, so the file is only complete
					// after this call.
					oos.close();
					JOptionPane.showMessageDialog(null, "The program has saved "+file.getName()+" successfully", "Save Successful!",JOptionPane.INFORMATION_MESSAGE);
				}
			}
			catch(IOException e) {
				JOptionPane.showMessageDialog(null,"The program failed to save the file. Please try again.","Save Failed!",JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Reads one String and then four Integers, in the same order that saveData writes them.
	 * Without options.dat the defaults stay and no message is shown. Any exception, including a
	 * class rejected by openNumberStream or a failed cast, brings up the dialog but keeps the
	 * fields already assigned before the failure.
	 */
	private void loadData() {
		File f= new File(optionsFile);
		if(f.exists())
		{
			try(ObjectInputStream in = openNumberStream(new FileInputStream(f)))
			{
				alert=(String) in.readObject(); snoozehour=(Integer)in.readObject(); snoozemin=(Integer)in.readObject();
				snoozesec=(Integer)in.readObject(); timetype=(Integer)in.readObject();
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(null,"The program failed to load the options data. The Options file may be corrupted.","Load Failed!",JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	// XMLDecoder creates whatever class a file names, so a .jtk may hold only the plain values that
	// saveTimer writes: strings (with the characters XMLEncoder escapes), ints, longs and booleans.
	private static void checkTimerFile(File file) throws IOException {
		try {
			// The disallow-doctype-decl feature makes parsing fail on any DOCTYPE, so no entity
			// declarations are processed; the SAXException becomes an IOException below.
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root=dbf.newDocumentBuilder().parse(file).getDocumentElement();
			// The wildcard returns every descendant element in document order, not just direct
			// children, so nested elements are checked as well.
			NodeList all=root.getElementsByTagName("*");
			// plain only ever goes from true to false, so one wrong element fails the file. A root
			// holding no elements passes, and text nodes are never visited.
			boolean plain=root.getTagName().equals("java");
			for(int i=0; i<all.getLength(); i++) {
				Element e=(Element)all.item(i);
				Node parent=e.getParentNode();
				// Direct children need no attributes and one of the four tags; anything deeper
				// must be a char inside a string that sits right under the root. For example,
				// <java><string>a</string><int>5</int></java> passes, but <java><object/></java>
				// fails.
				if(parent==root) plain&=!e.hasAttributes() && Arrays.asList("string","int","long","boolean").contains(e.getTagName());
				else plain&=e.getTagName().equals("char") && parent.getNodeName().equals("string") && parent.getParentNode()==root;
			}
			// loadtimers catches this with its IOException handler, so a rejected file shows the
			// generic load-failed dialog.
			if(!plain) throw new IOException(file.getName()+" holds more than time keeper values");
		}
		catch(ParserConfigurationException | SAXException e) { throw new IOException(e); }
	}

	/**
	 * Overrides resolveClass so only the Integer class and its superclass Number can be resolved,
	 * and any other class descriptor throws InvalidClassException. Strings are written as their
	 * own stream records, not as class descriptors, so loadData's String read does not go through
	 * this check. Used for options.dat and for the update data.
	 */
	private static ObjectInputStream openNumberStream(InputStream is) throws IOException {
		return new ObjectInputStream(is) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name=desc.getName();
				if(!name.equals("java.lang.Integer") && !name.equals("java.lang.Number"))
					throw new InvalidClassException(name, "Unexpected class in stream");
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Writes the five values in the order loadData reads them, autoboxing the ints to Integer, and
	 * replaces the whole file each time. If writing fails, the values in memory have already
	 * changed.
	 */
	private void saveData() {
		File f= new File(optionsFile);

		try{
			FileOutputStream fos=new FileOutputStream(f.getAbsolutePath());
			ObjectOutputStream oos=new ObjectOutputStream(fos);
			oos.writeObject(alert); oos.writeObject(snoozehour); oos.writeObject(snoozemin); oos.writeObject(snoozesec); oos.writeObject(timetype);
			oos.close();
		}
		catch(IOException e) {
			JOptionPane.showMessageDialog(null,"The program failed to save options changes! Please try again.","Save Failed!",JOptionPane.WARNING_MESSAGE);
		}
	}

	private void setupFc(int type, int t) {
		// Only open and save dialogs get a prefix; a t outside 1 to 9 leaves just the prefix. For
		// t=3 with message "Tea" the title is "Load into Tea".
		String title=""; 
		if(type==JFileChooser.OPEN_DIALOG) { title="Load into "; }
		else if(type==JFileChooser.SAVE_DIALOG) { title="Save "; }
		if(t==1) { title+=t1.getMessage(); }
		else if(t==2) { title+=t2.getMessage(); }
		else if(t==3) { title+=t3.getMessage(); }
		else if(t==4) { title+=t4.getMessage(); }
		else if(t==5) { title+=t5.getMessage(); }
		else if(t==6) { title+=t6.getMessage(); }
		else if(t==7) { title+=t7.getMessage(); }
		else if(t==8) { title+=t8.getMessage(); }
		else if(t==9) { title+=t9.getMessage(); }
		fc.setDialogTitle(title);
	}
//Inner classes for timerWindow
	class stopAlarm implements ActionListener {
		/**
		 * Does nothing until some alert has made a clip.
		 */
		public void actionPerformed(ActionEvent e) {
			if(clip!=null) clip.stop();
		}
	}

	class multiListener implements ActionListener {
		/**
		 * Calls multi on all nine timers in grid order.
		 */
		public void actionPerformed(ActionEvent e) {
			t1.multi(); t2.multi(); t3.multi(); 
			t4.multi(); t5.multi(); t6.multi(); 
			t7.multi(); t8.multi(); t9.multi();
		}
	}

	class startStopListener implements ActionListener {
		/**
		 * Any other source does nothing, so this listener is only meant for the two Tools items.
		 */
		public void actionPerformed(ActionEvent e) {
			if(e.getSource()==toolsStartAll) {
				t1.allStart(); t2.allStart(); t3.allStart(); 
				t4.allStart(); t5.allStart(); t6.allStart(); 
				t7.allStart(); t8.allStart(); t9.allStart();
			}
			else if(e.getSource()==toolsStopAll) {
				t1.allStop(); t2.allStop(); t3.allStop(); 
				t4.allStop(); t5.allStop(); t6.allStop(); 
				t7.allStop(); t8.allStop(); t9.allStop();
			}
		}
	}

	class eggListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JOptionPane.showMessageDialog(null, "If you see something missing from this program,\n why not tell me? I might well add your idea!\n See the Readme for more information.","Where's That Feature?",JOptionPane.INFORMATION_MESSAGE);
		}
	}

	class fileListener implements ActionListener {
		/**
		 * Shared by New and Exit; Exit ends the program at once without asking.
		 */
		public void actionPerformed(ActionEvent e) {
			if(e.getSource()==fileBlank) {
				newtimers();
			}
			else if(e.getSource()==fileExit) {
				System.exit(0);
			}
		}
	}

	class loadListener implements ActionListener {
		/**
		 * Timer number fixed when sortMenus builds the Load entry.
		 */
		int x;
		public loadListener(int z) {	x=z;	}
		public void actionPerformed(ActionEvent e) {
			loadtimers(x);
		}
	}

	class saveListener implements ActionListener {
		/**
		 * Timer number fixed when sortMenus builds the Save entry.
		 */
		int x;
		public saveListener(int z) {	x=z;	}
		public void actionPerformed(ActionEvent e) {
			savetimers(x);
		}
	}

	class optionsListener implements ActionListener {
		/**
		 * Fills the fields from the stored values each time, so edits left from an earlier Cancel
		 * are thrown away.
		 */
		public void actionPerformed(ActionEvent e) {
			optAlarm.setText(alert);
			optSnzeHr.setText(Integer.toString(snoozehour));
			optSnzeMin.setText(Integer.toString(snoozemin));
			optSnzeSec.setText(Integer.toString(snoozesec));
			optTimetype.setSelectedIndex(timetype);
			optionsPanel.setVisible(true);
		}
	}

	class helpListener implements ActionListener {
		/**
		 * The update check reads three Integers (major, minor, bugfix) and compares them in that
		 * order. For example, remote 2.3.0 against 2.2.0 has a larger minor and reports an update,
		 * while 2.1.9 stops at the smaller minor and reports up to date. Any exception, including
		 * a rejected class, shows the connection-failure dialog.
		 */
		public void actionPerformed(ActionEvent e) {
			if(e.getSource()==helpAbout) {
				JOptionPane.showMessageDialog(null,"Created by Corvane Works.\n"+date+".\nVersion "+major+"."+minor+"."+bugfix+".","About Corvane's Time Keepers V2.0",JOptionPane.INFORMATION_MESSAGE);
			}
			else if(e.getSource()==helpUpdate) {
				try {
					boolean updateNeeded=false;
					URL u=new URL("http://updates.example/timerupdate.dat");
					URLConnection dat=u.openConnection();
					ObjectInputStream in=openNumberStream(dat.getInputStream());
					int ma=(Integer)in.readObject(), mi=(Integer)in.readObject(), bf=(Integer)in.readObject();
					in.close();
					if(ma>major) { updateNeeded=true; }
					else {
						if(ma==major) { 
							if(mi>minor) { updateNeeded=true; }
							else if (mi==minor) {
								if(bf>bugfix) { updateNeeded=true; }
							}
						}
					}
					if(updateNeeded) {
						JOptionPane.showMessageDialog(null, "Update Available! \nVersion "+ma+"."+mi+"."+bf+" is available to download.", "Update Corvane's Time Keepers",JOptionPane.WARNING_MESSAGE);
					}
					else {
						JOptionPane.showMessageDialog(null, "Program is up to date.", "Update Corvane's Time Keepers",JOptionPane.INFORMATION_MESSAGE);
					}
				}
				catch (Exception err) {
					JOptionPane.showMessageDialog(null, "Program failed to connect to server.", "Update Corvane's Time Keepers",JOptionPane.ERROR_MESSAGE);
					System.out.println(err);
				}
			}
		}
	}

	class optionsPanelRespond implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The alarm name is taken exactly as typed, and each snooze field is parsed on its
			// own. Text that does not parse keeps that field's previous value, so "abc" in Min
			// leaves snoozemin at 5, and the others still change. The options are saved to disk
			// after the frame is hidden.
			if(e.getSource()==optOK) {
				alert=optAlarm.getText();
				try {snoozehour=Integer.parseInt(optSnzeHr.getText()); } catch(NumberFormatException e1) {}
				try {snoozemin=Integer.parseInt(optSnzeMin.getText()); } catch(NumberFormatException e1) {}
				try {snoozesec=Integer.parseInt(optSnzeSec.getText()); } catch(NumberFormatException e1) {}
				timetype=optTimetype.getSelectedIndex();
				optionsPanel.setVisible(false);
				saveData();
			}
			else if(e.getSource()==optCancel) {
				optionsPanel.setVisible(false);
			}
			else if(e.getSource()==resetAll) {
				optAlarm.setText(ralert);
				optSnzeHr.setText(Integer.toString(rsnoozehour));
				optSnzeMin.setText(Integer.toString(rsnoozemin));
				optSnzeSec.setText(Integer.toString(rsnoozesec));
				optTimetype.setSelectedIndex(rtimetype);
			}
		}
	}

	class optionsResetRespond implements ActionListener {
		/**
		 * Each Reset button refills only its own row's fields, and like Reset All it stores
		 * nothing until OK.
		 */
		public void actionPerformed(ActionEvent e) {
			if(e.getSource()==resetAlarm) {
				optAlarm.setText(ralert);
			}
			else if(e.getSource()==resetSnooze) {
				optSnzeHr.setText(Integer.toString(rsnoozehour));
				optSnzeMin.setText(Integer.toString(rsnoozemin));
				optSnzeSec.setText(Integer.toString(rsnoozesec));
			}
			else if(e.getSource()==resetType) {
				optTimetype.setSelectedIndex(rtimetype);
			}
		}
	}
}
