import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Starts the Garfield MIDlet in MicroEmulator's Headless, as a phone would, and works its menus.
 */
class Phone
{
	static Garfield start() throws Exception
	{
		// Record stores are kept in memory, so each run starts with none stored.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Garfield"});
		Garfield midlet = (Garfield) MIDletBridge.getCurrentMIDlet();
		// the splash screen hands on to the game canvas after 8 s
		waitFor(midlet.gameCanvas);
		return midlet;
	}

	static void waitFor(Displayable d) throws InterruptedException
	{
		// Waits up to 300 × 50 ms = 15 s, longer than the 8 s splash.
		for (int i = 0; i < 300 && Garfield.display.getCurrent() != d; i++)
			Thread.sleep(50);
		assertSame(d, Garfield.display.getCurrent());
	}

	/* The colour the canvas shows at x, y. */
	static int pixel(GameCanvas canvas, int x, int y)
	{
		Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		canvas.paint(screen.getGraphics());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte.
		return rgb[0] & 0xffffff;
	}

	/* Picks an entry of the main menu, as the phone's select key does. */
	static void select(Garfield midlet, String item)
	{
		// If no entry matches, the selection stays as it was.
		for (int i = 0; i < midlet.mainMenu.size(); i++)
			if (midlet.mainMenu.getString(i).equals(item))
				midlet.mainMenu.setSelectedIndex(i, true);
		midlet.commandAction(List.SELECT_COMMAND, midlet.mainMenu);
	}

	static void back(Garfield midlet, Displayable d)
	{
		midlet.commandAction(new Command("Back", Command.BACK, 1), d);
	}
}
