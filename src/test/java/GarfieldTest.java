/*
 * Walks the MIDlet's start, title and menus in name order. Each test continues from the state the
 * previous one left in the shared MIDlet and canvas, so the job numbers fix the sequence.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/* The start, the title and the menus, in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GarfieldTest
{
	static Garfield midlet;
	static GameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception
	{
		midlet = Phone.start();
		canvas = midlet.gameCanvas;
	}

	static String alertText()
	{
		return ((Alert) Garfield.display.getCurrent()).getString();
	}

	@Test
	public void job1StartShowsTheScrollingTitle() throws Exception
	{
		// first start: no high score stored yet
		try
		{
			// With create false, opening a store that does not exist throws, which shows no high
			// score has been saved yet.
			RecordStore.openRecordStore("Garfield", false);
			fail();
		} catch (RecordStoreNotFoundException e)
		{
			assertEquals(0, midlet.highScore);
		}
		assertTrue(canvas.idle);
		// the first level's background, skyblue
		assertEquals(0x87ceeb, Phone.pixel(canvas, 5, 150));
	}

	@Test
	public void job2KeyOnTitleShowsMainMenu() throws Exception
	{
		// The first key on the title opens the main menu of seven entries; 300 ms later the canvas
		// is no longer idle.
		canvas.keyPressed(Canvas.KEY_NUM1);
		Phone.waitFor(midlet.mainMenu);
		String[] items = {"Start Game", "Restart Game", "Highscore", "Options", "Help", "About", "Quit"};
		assertEquals(items.length, midlet.mainMenu.size());
		for (int i = 0; i < items.length; i++)
			assertEquals(items[i], midlet.mainMenu.getString(i));
		Thread.sleep(300);
		assertFalse(canvas.idle);
	}

	@Test
	public void job3StartGameAndGameMenu() throws Exception
	{
		Phone.select(midlet, "Start Game");
		Phone.waitFor(canvas);
		// The right softkey's code -7 opens the menu over the game, which sets idle and menuOpen;
		// Start Game clears both.
		canvas.keyPressed(-7);
		Phone.waitFor(midlet.mainMenu);
		assertTrue(canvas.idle && canvas.menuOpen);
		Phone.select(midlet, "Start Game");
		Phone.waitFor(canvas);
		assertFalse(canvas.idle || canvas.menuOpen);
	}

	@Test
	public void job4SoundOptionIsSavedAndLoaded() throws Exception
	{
		// back with nothing changed saves nothing and keeps the flags past the list
		Phone.select(midlet, "Options");
		Phone.back(midlet, midlet.optionsMenu);
		Phone.waitFor(midlet.mainMenu);
		assertEquals(0, RecordStore.openRecordStore("Garfield Option", false).getNumRecords());
		Phone.select(midlet, "Options");
		Phone.waitFor(midlet.optionsMenu);
		assertTrue(midlet.optionsMenu.isSelected(0));
		// Unticking sound and going back clears flag 0 and stores it: loadOptions reads false over
		// a true set in memory, and flag 2 stays set.
		midlet.optionsMenu.setSelectedIndex(0, false);
		Phone.back(midlet, midlet.optionsMenu);
		Phone.waitFor(midlet.mainMenu);
		assertFalse(midlet.optionFlags[0]);
		midlet.optionFlags[0] = true;
		midlet.loadOptions();
		assertFalse(midlet.optionFlags[0]);
		assertTrue(midlet.optionFlags[2]);
	}

	@Test
	public void job5HelpAndAbout()
	{
		Phone.select(midlet, "Help");
		assertTrue(alertText().startsWith("In \"Robocats From Outer Space\" Garfield has to fight"));
		Phone.select(midlet, "About");
		assertTrue(alertText().startsWith("(c) 2003"));
	}

	@Test
	public void job6Highscore() throws Exception
	{
		// Highscore swaps the menu for Show and Reset. Show reports the score on screen, Reset
		// zeroes it, and Back brings a main menu led by Resume Game while a game is on.
		canvas.keyPressed(-7);
		Phone.select(midlet, "Highscore");
		assertEquals("Show", midlet.mainMenu.getString(0));
		assertEquals("Reset", midlet.mainMenu.getString(1));
		canvas.displayedScore = 120;
		Phone.select(midlet, "Show");
		assertEquals("Your best score is: 120", alertText());
		Phone.select(midlet, "Reset");
		assertEquals("Score reset", alertText());
		assertEquals(0, canvas.displayedScore);
		Phone.back(midlet, midlet.mainMenu);
		assertEquals("Resume Game", midlet.mainMenu.getString(0));
		Phone.select(midlet, "Resume Game");
		Phone.waitFor(canvas);
	}

	@Test
	public void job7QuitSavesHighScoreAndEnds()
	{
		// Quit saves the score as the high score and leaves the MIDlet no longer current.
		canvas.displayedScore = 300;
		Phone.select(midlet, "Quit");
		assertEquals(300, Garfield.loadHighScore());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
