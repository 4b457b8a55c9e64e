/*
 * Drives the game canvas tick by tick under the emulated phone: setup stops the TickTask and gets
 * past the title, so only explicit updateState calls advance play and counts are exact. Each test
 * begins with a new game at level 1, rebuilt from its file, so arrays changed by one test do not
 * carry into the next. Several tests read or set canvas fields directly, and some rely on level
 * 1's layout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/* The play, through the canvas as the MIDlet creates it; the ticks are driven here, one by one. */
public class GameCanvasTest
{
	static Garfield midlet;
	static GameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception
	{
		midlet = Phone.start();
		canvas = midlet.gameCanvas;
		canvas.tickTask.stop();
		// Any first key only leaves the title for the main menu.
		canvas.keyPressed(Canvas.KEY_NUM1);
		Phone.waitFor(midlet.mainMenu);
		Phone.select(midlet, "Start Game");
		Phone.waitFor(canvas);
	}

	@Before
	public void newGame() throws Exception
	{
		midlet.startGame();
		Phone.waitFor(canvas);
		canvas.newGame();
	}

	static void tick(int ticks)
	{
		for (int i = 0; i < ticks; i++)
			canvas.updateState();
	}

	static void walk(int key, int ticks)
	{
		// A key held for n ticks moves n steps, and the release tick one more: walk(KEY_NUM6, 3)
		// moves 4 * STEP_X = 20 pixels.
		canvas.keyPressed(key);
		tick(ticks);
		canvas.keyReleased(key);
		tick(1);
	}

	/* Hits on every tick until the robocats of the stage are defeated. */
	static void fightStage()
	{
		// Presses fire each tick and relies on the robocats walking into reach of a right-facing
		// Garfield; 600 ticks (60 s of play) bound the loop.
		for (int i = 0; i < 600 && !canvas.stageCleared; i++)
		{
			canvas.keyPressed(Canvas.KEY_NUM7);
			tick(1);
		}
		assertTrue(canvas.stageCleared);
	}

	static void nextStage()
	{
		int stage = canvas.stage;
		// Each walk(KEY_NUM6, 1) moves two steps, 10 pixels; before a clear Garfield stops at the
		// stage edge and the stage never changes, so 200 tries bound it.
		for (int i = 0; i < 200 && canvas.stage == stage; i++)
			walk(Canvas.KEY_NUM6, 1);
	}

	static void clearLevel()
	{
		fightStage();
		while (canvas.stage < canvas.level.maxStep)
		{
			nextStage();
			fightStage();
		}
	}

	static int lasagnaLeft()
	{
		int left = 0;
		for (int i = 0; i < canvas.level.lasagnas.length; i++)
			left += canvas.level.lasagnas[i][3];
		return left;
	}

	@Test
	public void job1StartGameWalksOnTheFloor()
	{
		assertEquals(1, canvas.levelNumber);
		assertEquals(GameCanvas.LIVES, canvas.lives);
		int x = canvas.level.startX;
		assertEquals(x, canvas.playerX);
		assertEquals(canvas.level.startY, canvas.playerY);
		walk(Canvas.KEY_NUM6, 3);
		assertEquals(x + 4 * GameCanvas.STEP_X, canvas.playerX);
		walk(-3, 1);
		assertEquals(x + 2 * GameCanvas.STEP_X, canvas.playerX);
		walk(Canvas.KEY_NUM2, 20);
		assertEquals(GameCanvas.FLOOR_TOP, canvas.playerY);
		walk(Canvas.KEY_NUM3, 20);
		assertEquals(GameCanvas.FLOOR_BOTTOM, canvas.playerY);
	}

	@Test
	public void job2RobocatsDefeatedBareHandedAndWithWeapon()
	{
		// the first robocat (strength 3) comes to Garfield at the start
		fightStage();
		assertEquals(50 + 3, canvas.displayedScore);
		// on to the second stage, over the pan
		nextStage();
		assertEquals(0, canvas.weapon);
		assertEquals(2, canvas.stage);
		fightStage();
		// With the pan (25) the stage's two robocats, strengths 4 and 3, fall, and the lasagna
		// bonus follows, as stage 2 is level 1's last.
		assertEquals(53 + 25 + 4 + 25 + 3 + 100 * lasagnaLeft(), canvas.displayedScore);
	}

	@Test
	public void job3LasagnaGivesEnergyBack()
	{
		// Waits until a robocat's blow lowers energy, as lasagna is eaten only below full.
		for (int i = 0; i < 200 && canvas.energy == GameCanvas.MAX_ENERGY; i++)
			tick(1);
		int energy = canvas.energy;
		walk(Canvas.KEY_NUM6, 20);
		assertEquals(0, canvas.level.lasagnas[0][3]);
		assertTrue(canvas.energy > energy);
	}

	@Test
	public void job4StagesThenTheNextLevel()
	{
		fightStage();
		// Stage 1 of 2 cleared gives the move-on banner; stage 2 gives the level-complete banner
		// and, after the wait, level 2.
		assertSame(canvas.common.stageFrames[1], canvas.banner);
		nextStage();
		fightStage();
		assertSame(canvas.common.stageFrames[3], canvas.banner);
		tick(GameCanvas.MESSAGE_TICKS);
		assertEquals(2, canvas.levelNumber);
		assertEquals(1, canvas.stage);
		assertEquals(canvas.level.startX, canvas.playerX);
	}

	@Test
	public void job5PauseGameMenuAndRestart() throws Exception
	{
		walk(Canvas.KEY_NUM6, 5);
		int time = canvas.time, x = canvas.playerX;
		canvas.keyPressed(Canvas.KEY_NUM0);
		tick(5);
		assertEquals(time, canvas.time);
		canvas.keyPressed(Canvas.KEY_NUM0);
		tick(1);
		assertEquals(time + GameCanvas.TICK_MS, canvas.time);
		// -7 is KEY_SOFTKEY2; ticks while the menu is up do not advance play, and Start Game
		// resumes rather than restarts.
		canvas.keyPressed(-7);
		Phone.waitFor(midlet.mainMenu);
		tick(5);
		Phone.select(midlet, "Start Game");
		Phone.waitFor(canvas);
		tick(1);
		assertEquals(time + 2 * GameCanvas.TICK_MS, canvas.time);
		assertEquals(x, canvas.playerX);
		canvas.keyPressed(-7);
		Phone.select(midlet, "Restart Game");
		Phone.waitFor(canvas);
		assertEquals(canvas.level.startX, canvas.playerX);
		assertEquals(0, canvas.time);
	}

	@Test
	public void job6LosingEveryLifeEndsTheGame() throws Exception
	{
		midlet.saveHighScore(0);
		canvas.displayedScore = 150;
		// With no keys pressed, the robocats take every life within at most 2000 ticks; the
		// game-over wait then saves 150 and shows the main menu.
		for (int i = 0; i < 2000 && canvas.lives > 0; i++)
			tick(1);
		assertEquals(0, canvas.lives);
		tick(GameCanvas.MESSAGE_TICKS);
		Phone.waitFor(midlet.mainMenu);
		assertEquals(150, Garfield.loadHighScore());
		Phone.select(midlet, "Start Game");
		Phone.waitFor(canvas);
		assertEquals(GameCanvas.LIVES, canvas.lives);
		assertEquals(0, canvas.displayedScore);
		// the best score is still told in the new game
		Phone.select(midlet, "Highscore");
		Phone.select(midlet, "Show");
		assertEquals("Your best score is: 150", ((Alert) Garfield.display.getCurrent()).getString());
		Phone.back(midlet, midlet.mainMenu);
	}

	@Test
	public void job7WinningTheLastLevel() throws Exception
	{
		// Jumps to the last level; the first wait leads to the congratulations at y 60 with Odie
		// at y 110, and the second ends the game.
		canvas.startLevel(GameCanvas.LEVELS);
		clearLevel();
		tick(GameCanvas.MESSAGE_TICKS);
		// congratulations (pink) and Odie (yellow)
		assertEquals(0xffc0cb, Phone.pixel(canvas, 88, 70));
		assertEquals(0xffff00, Phone.pixel(canvas, 88, 120));
		tick(GameCanvas.MESSAGE_TICKS);
		Phone.waitFor(midlet.mainMenu);
		Phone.select(midlet, "Start Game");
		Phone.waitFor(canvas);
		assertEquals(1, canvas.levelNumber);
	}

	@Test
	public void levelFilesAreReadAsTheirHeaderSays() throws Exception
	{
		for (int n = 1; n <= GameCanvas.LEVELS; n++)
		{
			// Reads the first five shorts with their bytes swapped, as the file is little-endian
			// and DataInputStream reads big-endian.
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/res/" + n + ".lvl"));
			short[] header = new short[5];
			for (int i = 0; i < header.length; i++)
				header[i] = Short.reverseBytes(in.readShort());
			GameResources level = new GameResources(n);
			assertEquals(header[2], level.pickups.length);
			assertEquals(header[3], level.lasagnas.length);
			assertEquals(header[4] - 1, level.enemies.length);
			assertTrue(level.startX < GameCanvas.STAGE_WIDTH && level.startY >= GameCanvas.FLOOR_TOP && level.startY <= GameCanvas.FLOOR_BOTTOM);
			boolean[] fought = new boolean[level.maxStep + 1];
			for (int i = 0; i < level.enemies.length; i++)
			{
				int[] robocat = level.enemies[i];
				// A robocat's stage follows from its x: x 300 gives 300 / 215 + 1 = 2. Every stage
				// must have at least one robocat.
				assertEquals(robocat[0] / GameCanvas.STAGE_WIDTH + 1, robocat[10]);
				fought[robocat[10]] = true;
			}
			for (int stage = 1; stage <= level.maxStep; stage++)
				assertTrue(fought[stage]);
		}
	}

	@Test
	public void weaponsHitHarderAndScoreLess()
	{
		int[] robocat = canvas.level.enemies[0];
		int lastLoss = 0;
		// bare-handed, pan, racket, brush
		int[] points = {50, 25, 10, 5};
		for (int weapon = -1; weapon <= 2; weapon++)
		{
			// Garfield faces right after newGame; the robocat is set 20 pixels ahead at strength
			// 10, so each weapon's loss must beat the last one's.
			canvas.weapon = weapon;
			robocat[0] = canvas.playerX + 20;
			robocat[1] = canvas.playerY;
			robocat[3] = 10;
			canvas.keyPressed(Canvas.KEY_NUM7);
			tick(1);
			assertTrue(10 - robocat[3] > lastLoss);
			lastLoss = 10 - robocat[3];
			int score = canvas.displayedScore;
			// At strength 1 the next hit defeats it; [2] is reset so it fights again.
			robocat[3] = 1;
			canvas.keyPressed(Canvas.KEY_NUM7);
			tick(1);
			assertEquals(points[weapon + 1] + robocat[9], canvas.displayedScore - score);
			robocat[2] = 0;
		}
	}

	@Test
	public void stageCannotBeLeftWhileARobocatStands()
	{
		walk(Canvas.KEY_NUM6, 60);
		assertEquals(1, canvas.stage);
		// The stage is not cleared, so the walk stops at the stage edge less the player's width.
		assertEquals(GameCanvas.STAGE_WIDTH - 24, canvas.playerX);
		canvas.level.enemies[0][2] = 1;
		nextStage();
		assertEquals(2, canvas.stage);
	}

	@Test
	public void uneatenLasagnaCountsAtTheLevelsEnd()
	{
		// Stage 1's clear adds no bonus; crossing into stage 2, whose robocats are already down,
		// clears the last stage and counts the lasagna left.
		canvas.level.lasagnas[0][3] = 0;
		for (int i = 0; i < canvas.level.enemies.length; i++)
			canvas.level.enemies[i][2] = 1;
		tick(1);
		assertEquals(0, canvas.displayedScore);
		nextStage();
		assertEquals(100 * (canvas.level.lasagnas.length - 1), canvas.displayedScore);
	}
}
