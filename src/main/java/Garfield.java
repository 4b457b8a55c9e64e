/*
 * Runs the application lifecycle and its menus. startApp shows a splash screen and creates the
 * game canvas. commandAction handles each choice by matching the selected entry's label text
 * against menuItems. The main menu is cleared and rebuilt whenever the user backs out of a
 * submenu, and the canvas's idle flag decides whether its first entry reads Start or Resume. The
 * best score is kept as two big-endian bytes in one record store and the option flags as three
 * bytes in another, each in record 1.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Garfield extends MIDlet implements CommandListener
{
	private static final String[] menuItems = new String[] {"Start Game", "Resume Game", "Restart Game", "Options", "Help", "About", "Quit", "Highscore", "Show", "Reset", "Sound"};
	private static final String scoreResetMessage = "Score reset";
	private static final String aboutText = "(c) 2003 www.studio.example GmbH\n(c) Rights Holder. All Rights Reserved.\nLicensed by Example Publisher AG\n1.0 ";
	private static final String controlsHelp = " 5, navigation key left: moves to the left. 6, navigation key right: moves to the right. 2, navigation key up: moves to the top. 3, navigation key down: moves to the bottom. 0: pause. 7, navigation key select: hit. Right softkey: game menu.";
	private static final String gameDescription = "In \"Robocats From Outer Space\" Garfield has to fight against alien cat robots, which have kidnapped his best friend Odie. The game consists of four levels that are divided into stages. In order to get to the next stage, you must defeat all intruders in the previous one. Some high-tech weapons like a pan or a broom will help you fight your way across the levels. Lasagna will refresh Garfield's energy on his way to Odie's rescue. You have 3 lives. 5, navigation key left: moves to the left. 6, navigation key right: moves to the right. 2, navigation key up: moves to the top. 3, navigation key down: moves to the bottom. 0: pause. 7, navigation key select: hit. Right softkey: game menu. Highscore: for every lasagna you didn't pick up, add 100 pts, defeating an enemy barehandedly is rewarded with +50 pts, using a pan +25, using the racket +10, using the brush +5, + opponent's strength. ";
	private static final String bestScorePrefix = "Your best score is: ";

	/**
	 * The list starts empty with the MIDlet-Name property as its title, and fillMainMenu fills it.
	 */
	public List mainMenu = new List(getAppProperty("MIDlet-Name"), List.IMPLICIT, new String[] {}, null);
	/**
	 * The list shows a single check box, while optionFlags has three entries, so the two without a
	 * box are carried over when the flags are read back.
	 */
	public List optionsMenu = new List(getAppProperty("MIDlet-Name"), List.MULTIPLE, new String[] {menuItems[10]}, null);
	private static final Command backCommand = new Command("Back", Command.BACK, 1);
	public boolean[] optionFlags = {true, false, true};

	/**
	 * This is the index selected when the main menu is rebuilt: 0 by default, 3 after opening
	 * Options and 2 after any highscore action.
	 */
	private int menuState = 0;
	public static Display display;
	public GameCanvas gameCanvas;
	private Alert alert;
	private boolean ready = false;
	public int highScore = loadHighScore();

	/**
	 * Constructs a new Garfield midlet.
	 */
	public Garfield()
	{ 
		fillMainMenu(menuState);
		loadOptions();
	}

	public void startApp()
	{
		display = Display.getDisplay(this);
		display.setCurrent(new SplashScreen(this));
		// The menu handlers read fields of gameCanvas and depend on this having run.
		gameCanvas = new GameCanvas(this);
	}

	public void pauseApp()
	{
	}
	
	public void destroyApp(boolean unconditional)
	{
		saveHighScore(1);
		display.setCurrent(null);
		notifyDestroyed();
	}

	public static void noop()
	{
	}

	void showGame(int missionNum)
	{
		switch(missionNum)
		{
			case 1:
				display.setCurrent(gameCanvas);
				break;
		}
	}

	/**
	 * Shows the main menu screen.
	 */
	void showMainMenu()
	{
		mainMenu.setCommandListener(this);
		display.setCurrent(mainMenu);
	}
	public void pauseAndShowMenu()
	{
		if (gameCanvas != null)
			gameCanvas.idle = true;
			
		mainMenu.setCommandListener(this);
		display.setCurrent(mainMenu);
	}
	void startGame()
	{
		gameCanvas.idle = false;
		display.setCurrent(gameCanvas);
	}
	void resumeGame()
	{
		gameCanvas.idle = false;
		display.setCurrent(gameCanvas);
	}
	void restartGame()
	{
		// The level is restarted only if the canvas has seen a key press; otherwise the canvas is
		// just shown again.
		if (gameCanvas.anyKeyPressed)
			gameCanvas.restartLevel();
		
		gameCanvas.menuOpen = false;
		gameCanvas.idle = false;
		display.setCurrent(gameCanvas);
	}

	/*
	 * Show an informational dialog box.
     *
     * @param title  the title of the dialog
     * @param text   the information to be displayed
	 */
	void showAlert(String title, String text)
	{
		alert = new Alert(title, text, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		mainMenu.setCommandListener(this);
		// With a FOREVER timeout the alert stays until it is dismissed, then the display returns
		// to mainMenu.
		display.setCurrent(alert, mainMenu);
		alert = null;
	}

	private void clearList(List l)
	{
		// Deleting from the last index down keeps the remaining indexes valid while the list
		// shrinks.
		int i = l.size();
		for (; i > 0; i--)
			l.delete(i - 1);
	}

	private void addHighscoreItems()
	{
		mainMenu.append(menuItems[8], null);
		mainMenu.append(menuItems[9], null);
	}

	private void fillMainMenu(int menuState)
	{
		mainMenu.append(menuItems[0], null);
		mainMenu.append(menuItems[2], null);
		mainMenu.append(menuItems[7], null);
		mainMenu.append(menuItems[3], null);
		mainMenu.append(menuItems[4], null);
		mainMenu.append(menuItems[5], null);
		mainMenu.append(menuItems[6], null);
		// The entries are Start, Restart, Highscore, Options, Help, About and Quit, so menuState 3
		// reselects Options and 2 reselects Highscore.
		mainMenu.setSelectedIndex(menuState, true);
	}
	 
	/*
	 * Replaces the first entry of the list with the start game label.
	 *
	 * @param l               the main menu list containing the elements
	 */
	void setStartLabel(List l)
	{
		l.delete(0);
		l.insert(0, menuItems[0], null);
	}

	/*
	 * Replaces the first entry of the list with the resume game label.
	 *
	 * @param l               the main menu list containing the elements
	 */
	void setResumeLabel(List l)
	{
		l.delete(0);
		l.insert(0, menuItems[1], null);
	}

	public void commandAction(Command c, Displayable s)
	{
		if (c == List.SELECT_COMMAND)
		{
			String choice = "";
			if (s == mainMenu)
				choice = mainMenu.getString(mainMenu.getSelectedIndex());
			menuState = 0;
			// Entries are identified by their label text, and choice stays empty for other
			// screens, so nothing matches there.
			if (choice.equals(menuItems[0]))
				startGame();
			else if (choice.equals(menuItems[1]))
				resumeGame();
			else if (choice.equals(menuItems[2]))
				restartGame();
			else if (choice.equals(menuItems[3]))
			{
				menuState = 3;
				optionsMenu.setCommandListener(this);
				display.setCurrent(optionsMenu);
				optionsMenu.addCommand(backCommand);
				optionsMenu.setSelectedFlags(optionFlags);
			}
			else if (choice.equals(menuItems[4]))
				showAlert (menuItems[4], gameDescription);
			else if (choice.equals(menuItems[5]))
				showAlert (menuItems[5], aboutText);
			else if (choice.equals(menuItems[6]))
				destroyApp(true);
			else if (choice.equals(menuItems[7]))
			{
				menuState = 2;
				// The main menu is replaced in place by Show and Reset plus Back, and the back
				// branch below restores the normal entries.
				clearList(mainMenu);
				addHighscoreItems();
				mainMenu.addCommand(backCommand);
			}
			else if (choice.equals(menuItems[8]))
			{
				menuState = 2;
				// Shows whichever is larger: the stored best or the current game's score.
				if (highScore > gameCanvas.displayedScore)
					showAlert (menuItems[7], bestScorePrefix + highScore);
				else
					showAlert (menuItems[7], bestScorePrefix + gameCanvas.displayedScore);
			}
			else if (choice.equals(menuItems[9]))
			{
				menuState = 2;
				saveHighScore (0);
				showAlert (menuItems[9], scoreResetMessage);
			}
		}
		else
		{
			// Any command other than the list selection, such as Back, lands here and rebuilds the
			// main menu.
			if (s == optionsMenu)
			{
				boolean[] tempFlags = new boolean[3];
				optionsMenu.getSelectedFlags(tempFlags);
				// getSelectedFlags fills only as many entries as the list has, here one, so the
				// rest come from the current flags. Unticking the box turns {true, false, true}
				// into {false, false, true}.
				for (int i = optionsMenu.size(); i < tempFlags.length; i++)
					tempFlags[i] = optionFlags[i];

				if ((tempFlags[0] != optionFlags[0])||(tempFlags[1] != optionFlags[1])||(tempFlags[2] != optionFlags[2]))
				{
					optionFlags = tempFlags;
					saveOptions();
				}
			}
			clearList(mainMenu);
			fillMainMenu(menuState);
			if (gameCanvas.idle)
				setResumeLabel(mainMenu);
			display.setCurrent(mainMenu);
			mainMenu.removeCommand(backCommand);
		}
	}

	public static int loadHighScore()
	{
		int ret = 0;

		try
		{
			// The store is opened without being created, so a missing store throws and the method
			// returns 0. The bytes are read big-endian: {0x01, 0x2C} gives 300.
			RecordStore rs = RecordStore.openRecordStore("Garfield", false);
			byte[] b = (rs.getNumRecords() == 0) ? null : rs.getRecord(1);
			if(rs != null)
				rs.closeRecordStore();
			if(b != null)
				ret = (((b[0] + 256) % 256) << 8) | ((b[1] + 256) % 256);
		} catch(Exception err){
			System.out.println("getHighScore err: " + err);
		}

		return ret;
	}

	public void saveHighScore(int keepScore)
	{
		// keepScore 0 resets the stored score, the in-memory best and the canvas score to 0 in any
		// case. Any other value writes only a new best.
		if ((highScore < gameCanvas.displayedScore)||(keepScore == 0))
		{
			try
			{
				RecordStore rs = RecordStore.openRecordStore("Garfield", true);

				byte b[] = new byte[2];
				if (keepScore != 0)
				{
					// Only the low 16 bits are stored, so a saved score reads back in the range 0
					// to 65535.
					b[0] = (byte) ((gameCanvas.displayedScore >> 8) & 0x0ff);
					b[1] = (byte) (gameCanvas.displayedScore & 0x0ff);
					highScore = gameCanvas.displayedScore;
				}
				else
				{
					b[0] = 0;
					b[1] = 0;
					highScore = 0;
					gameCanvas.displayedScore = 0;
				}

				// Record 1 is the first record added to a new store, so later writes overwrite it.
				if(rs.getNumRecords() == 0)
					rs.addRecord(b, 0, b.length);
				else
					rs.setRecord(1, b, 0, b.length);

				rs.closeRecordStore();
			} catch(Exception err){
				System.out.println("setHighScore err: " + err);
			}
		}
	}

	public void saveOptions()
	{
		byte b[] = new byte[3];
		// Each flag becomes a nonzero marker byte or 0, and loadOptions treats any nonzero byte as
		// true.
		if (optionFlags[0])
			b[0] = 0x0b;
		else
			b[0] = 0;

		if (optionFlags[1])
			b[1] = 0x0b;
		else
			b[1] = 0;

		if (optionFlags[2])
			b[2] = 0x0b;
		else
			b[2] = 0;

		try
		{
			RecordStore rs = RecordStore.openRecordStore("Garfield Option", true);
			if(rs.getNumRecords() == 0)
				rs.addRecord(b, 0, b.length);
			else
				rs.setRecord(1, b, 0, b.length);
			rs.closeRecordStore();
		} catch(Exception err){
			System.out.println("saveOptionRecord err: " + err);
		}
	}

	public void loadOptions()
	{
		byte[] b = null;

		try
		{
			// The store is created if missing, and with no record yet the flags keep their
			// initialiser defaults.
			RecordStore rs = RecordStore.openRecordStore("Garfield Option", true);
			b = (rs.getNumRecords() == 0) ? null : rs.getRecord(1);
			if(rs != null)
				rs.closeRecordStore();
		} catch(Exception err){
			System.out.println("getOptionRecord err: " + err);
		}

		if(b != null)
		{
			if (b[0] == 0)
				optionFlags[0] = false;
			else
				optionFlags[0] = true;
			if (b[1] == 0)
				optionFlags[1] = false;
			else
				optionFlags[1] = true;
			if (b[2] == 0)
				optionFlags[2] = false;
			else
				optionFlags[2] = true;
		}
	}
}
