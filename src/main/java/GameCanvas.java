/*
 * Runs the game one tick at a time: updateState advances play, then draws the whole frame into an
 * off-screen buffer that paint only copies to the screen. Key handlers just set directions and
 * flags that the next tick acts on. Each level's state lives in the int arrays of a fresh
 * GameResources, which play changes in place and drawGame reads to place the AnimatedImages of a
 * DrawableList. A level-complete or end picture sets waitTicks, which freezes play for
 * MESSAGE_TICKS ticks before endWait moves on.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * The game itself: the scrolling title, then four levels of stages.
 *
 * The arrays that GameResources fills are read this way:
 * enemies[i], the robocats: [0],[1] x,y in the level; [2] state (0 while fighting, 1 defeated);
 *   [3] strength left, [9] its strength; [4] milliseconds between its blows; [5],[6] to [7],[8] the box
 *   it moves in; [10] its stage; [11] its kind; [12] the energy a blow takes.
 * pickups[i], the weapons lying in the level: [0],[1] x,y; [2] 1 while lying there; [5] its kind,
 *   0 pan, 1 racket, 2 brush.
 * lasagnas[i]: [0],[1] x,y; [3] 1 until eaten; [5] the energy it gives back.
 */
public class GameCanvas extends FullCanvas
{
	static int
		screenWidth,
		screenHeight;
	/**
	 * Stage n spans x from (n - 1) * STAGE_WIDTH to n * STAGE_WIDTH; REACH is the range of blows
	 * both ways; MESSAGE_TICKS of 20 at 100 ms lasts two seconds. HIT_STRENGTH and HIT_POINTS are
	 * indexed by weapon + 1, since weapon is -1 bare-handed.
	 */
	static final int
		TICK_MS = 100,
		LEVELS = 4,
		LIVES = 3,
		MAX_ENERGY = 100,
		STAGE_WIDTH = 215,
		FLOOR_TOP = 120,
		FLOOR_BOTTOM = 150,
		STEP_X = 5,
		STEP_Y = 3,
		REACH = 30,
		LASAGNA_BONUS = 100,
		MESSAGE_TICKS = 20;
	// bare-handed, pan, racket, brush
	static final int[]
		HIT_STRENGTH = {1, 2, 3, 4},
		HIT_POINTS = {50, 25, 10, 5};

	/**
	 * play advances only once a key has been pressed and while idle, menuOpen and paused are all
	 * clear.
	 */
	public boolean
		idle = true,
		anyKeyPressed,
		menuOpen;
	public int displayedScore;
	Graphics bufferGraphics;
	Image
		logoImage,
		secondLogo;
	TickTask tickTask;

	private Garfield midlet;
	private Image
		buffer,
		topBar,
		bottomBar,
		pausedImage,
		gameOverImage,
		odieImage,
		congratulationsImage,
		endImage;
	GameResources
		common,
		level;
	/**
	 * [0] lasagna, [1] weapons, [2] robocats; for weapons and robocats, kind k has image 2k facing
	 * right and 2k + 1 facing left.
	 */
	private Image[][] sprites;
	private DrawableList drawables;
	private AnimatedImage[]
		enemyImages,
		pickupImages,
		lasagnaImages;
	/**
	 * Frame 2 starts a stage, 1 marks a cleared stage with more to come, 3 a completed level.
	 */
	AnimatedImage banner;
	private AnimatedImage held;
	private Sound sound;
	/**
	 * time is milliseconds of play in the level; moveX and moveY are -1, 0 or 1; bannerTicks,
	 * waitTicks, hitTicks and hurtTicks count down in ticks.
	 */
	int
		levelNumber,
		stage,
		lives,
		energy,
		playerX,
		playerY,
		weapon,
		time,
		moveX,
		moveY,
		bannerTicks,
		waitTicks,
		hitTicks,
		hurtTicks;
	/**
	 * stageCleared lets Garfield walk past the stage's right edge; keyHeld keeps a direction for
	 * later ticks; gameEnded makes showNotify start a new game.
	 */
	boolean
		paused,
		stageCleared,
		gameEnded,
		facingLeft,
		keyHeld,
		hitRequested;

	public GameCanvas(Garfield midlet)
	{
		this.midlet = midlet;
		screenWidth = getWidth();
		screenHeight = getHeight();
		buffer = Image.createImage(screenWidth, screenHeight);
		bufferGraphics = buffer.getGraphics();
		common = new GameResources();
		sprites = common.loadImages();
		// A failure is only printed, leaving the image that failed and the later ones in the block
		// null.
		try
		{
			logoImage = Image.createImage(GameResources.LOGO_IMAGE);
			secondLogo = Image.createImage(GameResources.SECOND_LOGO_IMAGE);
			topBar = Image.createImage(GameResources.TOP_BAR_IMAGE);
			bottomBar = Image.createImage(GameResources.BOTTOM_BAR_IMAGE);
			pausedImage = Image.createImage(GameResources.PAUSED_IMAGE);
			gameOverImage = Image.createImage(GameResources.GAME_OVER_IMAGE);
			odieImage = Image.createImage(GameResources.ODIE_IMAGE);
			congratulationsImage = Image.createImage(GameResources.CONGRATULATIONS_IMAGE);
		} catch (Exception e)
		{
			System.out.println("GameCanvas err: " + e);
		}
		newGame();
		new BannerScroller(this, level.levelImage, "Robocats From Outer Space");
		playSound(GameResources.INTRO_SOUND);
		tickTask = new TickTask(this, 0, TICK_MS);
	}

	void newGame()
	{
		gameEnded = false;
		lives = LIVES;
		displayedScore = 0;
		startLevel(1);
	}

	void restartLevel()
	{
		if (lives == 0)
			newGame();
		else
			startLevel(levelNumber);
	}

	void startLevel(int n)
	{
		levelNumber = n;
		// A fresh GameResources brings back eaten lasagna, taken weapons and defeated robocats.
		level = new GameResources(n);
		drawables = new DrawableList();
		drawables.addImage(new ImageBuffer(level.levelImage));
		lasagnaImages = addSprites(level.lasagnas, sprites[0], -1);
		pickupImages = addSprites(level.pickups, sprites[1], 5);
		enemyImages = addSprites(level.enemies, sprites[2], 11);
		drawables.addAnimation(common.playerSprite);
		drawables.addAnimation(common.stageFrames[4]);
		time = 0;
		waitTicks = 0;
		endImage = null;
		paused = false;
		weapon = -1;
		held = null;
		stage = 1;
		startStage();
	}

	private AnimatedImage[] addSprites(int[][] items, Image[] images, int kind)
	{
		AnimatedImage[] list = new AnimatedImage[items.length];
		try
		{
			for (int i = 0; i < items.length; i++)
			{
				list[i] = new AnimatedImage(images[kind < 0 ? 0 : 2 * items[i][kind]], 1);
				drawables.addAnimation(list[i]);
			}
		} catch (Exception e)
		{
			System.out.println("addSprites err: " + e);
		}
		return list;
	}

	private void startStage()
	{
		// A later stage is started here only after a death, at its left edge: stage 3 at 2 * 215 =
		// 430.
		playerX = (stage == 1) ? level.startX : (stage - 1) * STAGE_WIDTH;
		playerY = level.startY;
		facingLeft = false;
		energy = MAX_ENERGY;
		stageCleared = false;
		showBanner(2);
	}

	private void showBanner(int frame)
	{
		banner = common.stageFrames[frame];
		bannerTicks = MESSAGE_TICKS;
	}

	/**
	 * Synchronized with showNotify, so a new game is not built mid-tick. A waitTicks of 20 runs
	 * endWait on the 20th tick. drawGame runs while paused too, so the paused picture shows.
	 */
	synchronized void updateState()
	{
		if (anyKeyPressed && isShown())
		{
			if (!idle && !menuOpen && !paused)
			{
				if (waitTicks == 0)
					play();
				else if (--waitTicks == 0)
					endWait();
			}
			drawGame();
		}
		repaint();
	}

	private void play()
	{
		time += TICK_MS;
		if (bannerTicks > 0)
			bannerTicks--;
		if (hitTicks > 0)
			hitTicks--;
		if (hurtTicks > 0)
			hurtTicks--;
		if (moveX != 0 || moveY != 0)
			move();
		// Only a clear lets playerX reach the edge, 215 for stage 1; the next stage keeps energy
		// and position, as startStage is not called.
		if (stageCleared && playerX >= stage * STAGE_WIDTH)
		{
			stage++;
			stageCleared = false;
			showBanner(2);
		}
		if (hitRequested)
			hit();
		int standing = 0;
		for (int i = 0; i < level.enemies.length; i++)
		{
			int[] e = level.enemies[i];
			if (e[10] == stage && e[2] == 0)
			{
				standing++;
				moveEnemy(e);
			}
		}
		if (energy <= 0)
		{
			playSound(GameResources.PLAYER_DIED_SOUND);
			// A death resets only this stage's robocats; lasagnas, weapons and other stages keep
			// their state, and startStage refills energy.
			if (--lives == 0)
				showEnd(gameOverImage, GameResources.GAME_OVER_SOUND);
			else
			{
				// the stage again, its robocats as the level file sets them
				int[][] enemies = new GameResources(levelNumber).enemies;
				for (int i = 0; i < enemies.length; i++)
					if (enemies[i][10] == stage)
						level.enemies[i] = enemies[i];
				startStage();
			}
		}
		else if (standing == 0 && !stageCleared)
			clearStage();
	}

	private void move()
	{
		if (moveX != 0)
			facingLeft = moveX < 0;
		// The right end is this stage's edge before a clear and the level's end after it, less the
		// player's width; a 24-wide player stops at 191 in stage 1.
		int end = (stageCleared ? level.maxStep : stage) * STAGE_WIDTH - common.playerImage.getWidth();
		playerX = Math.max(0, Math.min(end, playerX + moveX * STEP_X));
		playerY = Math.max(FLOOR_TOP, Math.min(FLOOR_BOTTOM, playerY + moveY * STEP_Y));
		// Without a held key the direction is dropped after this step, so a release still moves
		// once more.
		if (!keyHeld)
			moveX = moveY = 0;
		for (int i = 0; i < level.pickups.length; i++)
		{
			int[] p = level.pickups[i];
			if (p[2] == 1 && touches(p, pickupImages[i]))
			{
				p[2] = 0;
				weapon = p[5];
				held = pickupImages[i];
			}
		}
		for (int i = 0; i < level.lasagnas.length; i++)
		{
			int[] lasagna = level.lasagnas[i];
			// Eaten only below full energy; 70 + 50 is capped to 100.
			if (lasagna[3] == 1 && energy < MAX_ENERGY && touches(lasagna, lasagnaImages[i]))
			{
				lasagna[3] = 0;
				energy = Math.min(MAX_ENERGY, energy + lasagna[5]);
			}
		}
	}

	private boolean touches(int[] item, AnimatedImage image)
	{
		// Strict box overlap, so touching edges miss; the player's height is a seventh of the
		// sprite image, one of the frames 0 to 6 that drawGame picks.
		return item[0] < playerX + common.playerImage.getWidth() && playerX < item[0] + image.image.getWidth()
			&& item[1] < playerY + common.playerSprite.image.getHeight() / 7 && playerY < item[1] + image.image.getHeight();
	}

	private void hit()
	{
		hitRequested = false;
		hitTicks = 3;
		playSound(GameResources.ATTACK_SOUND);
		for (int i = 0; i < level.enemies.length; i++)
		{
			int[] e = level.enemies[i];
			// Only robocats ahead in his facing direction, 0 to REACH away and within 10 pixels
			// vertically, are hit.
			int distance = facingLeft ? playerX - e[0] : e[0] - playerX;
			if (e[10] == stage && e[2] == 0 && distance >= 0 && distance <= REACH && Math.abs(e[1] - playerY) <= 10)
			{
				// A defeat scores the weapon's points plus the robocat's strength [9]:
				// bare-handed, a strength-3 robocat takes three hits and scores 50 + 3 = 53.
				e[3] -= HIT_STRENGTH[weapon + 1];
				if (e[3] <= 0)
				{
					e[2] = 1;
					displayedScore += HIT_POINTS[weapon + 1] + e[9];
				}
			}
		}
	}

	/* A robocat walks in its box towards Garfield and strikes when he is near. */
	private void moveEnemy(int[] e)
	{
		// It stops closing in within 20 pixels; otherwise it moves 2 pixels a tick in x and 1 in
		// y, clamped to its box.
		if (playerX - e[0] > REACH - 10)
			e[0] += 2;
		else if (e[0] - playerX > REACH - 10)
			e[0] -= 2;
		if (playerY != e[1])
			e[1] += (playerY > e[1]) ? 1 : -1;
		e[0] = Math.max(e[5], Math.min(e[7], e[0]));
		e[1] = Math.max(e[6], Math.min(e[8], e[1]));
		// This is true on one tick per e[4] ms, since time grows by 100 first: with 1000, it is
		// true at time 1000, 2000 and so on.
		if (Math.abs(playerX - e[0]) <= REACH && Math.abs(playerY - e[1]) <= 10 && time % e[4] < TICK_MS)
		{
			energy -= e[12];
			hurtTicks = 2;
		}
	}

	private void clearStage()
	{
		stageCleared = true;
		// The last stage adds 100 per uneaten lasagna, 300 for three, and starts the wait for the
		// next level.
		if (stage < level.maxStep)
			showBanner(1);
		else
		{
			for (int i = 0; i < level.lasagnas.length; i++)
				if (level.lasagnas[i][3] == 1)
					displayedScore += LASAGNA_BONUS;
			showBanner(3);
			playSound(GameResources.LEVEL_COMPLETE_SOUND);
			waitTicks = MESSAGE_TICKS;
		}
	}

	/* The game ends with this picture: game over, or congratulations after the last level. */
	private void showEnd(Image image, String soundName)
	{
		// endImage marks the wait as the game's end for endWait.
		endImage = image;
		playSound(soundName);
		waitTicks = MESSAGE_TICKS;
	}

	private void endWait()
	{
		// After an end picture the score is saved and the next showNotify starts a new game; after
		// the last level the congratulations wait follows, so winning takes two waits.
		bannerTicks = 0;
		if (endImage != null)
		{
			endImage = null;
			midlet.saveHighScore(1);
			gameEnded = true;
			midlet.showMainMenu();
		}
		else if (levelNumber < LEVELS)
			startLevel(levelNumber + 1);
		else
			showEnd(congratulationsImage, GameResources.GAME_WON_SOUND);
	}

	private void drawGame()
	{
		// Centres Garfield, clamped to [0, level width - screen width]: a 128-wide screen and
		// playerX 300 give 236.
		int camera = Math.max(0, Math.min(level.levelImage.getWidth() - screenWidth, playerX - screenWidth / 2));
		for (int i = 0; i < level.enemies.length; i++)
		{
			int[] e = level.enemies[i];
			enemyImages[i].image = sprites[2][2 * e[11] + ((e[0] > playerX) ? 1 : 0)];
			place(enemyImages[i], e[0] - camera, e[1], e[2] == 0);
		}
		for (int i = 0; i < level.pickups.length; i++)
			place(pickupImages[i], level.pickups[i][0] - camera, level.pickups[i][1], level.pickups[i][2] == 1);
		for (int i = 0; i < level.lasagnas.length; i++)
			place(lasagnaImages[i], level.lasagnas[i][0] - camera, level.lasagnas[i][1], level.lasagnas[i][3] == 1);
		if (held != null)
		{
			held.image = sprites[1][2 * weapon + (facingLeft ? 1 : 0)];
			place(held, playerX - camera + (facingLeft ? -8 : 20), playerY + 12, true);
		}
		// 6 while hurt; 5, 4, 5 for hitTicks 3, 2, 1; 1 to 3 cycling while walking; else 0. Both
		// player sprites share it, and only the one matching the facing is visible.
		int frame = 0;
		if (hurtTicks > 0)
			frame = 6;
		else if (hitTicks > 0)
			frame = 4 + hitTicks % 2;
		else if (moveX != 0 || moveY != 0)
			frame = 1 + (time / TICK_MS) % 3;
		common.playerSprite.setFrame(frame);
		common.stageFrames[4].setFrame(frame);
		place(common.playerSprite, playerX - camera, playerY, !facingLeft);
		place(common.stageFrames[4], playerX - camera, playerY, facingLeft);
		drawables.drawAll(bufferGraphics, -camera, 0);

		bufferGraphics.drawImage(topBar, 0, 0, Graphics.TOP | Graphics.LEFT);
		bufferGraphics.drawImage(bottomBar, 0, screenHeight - bottomBar.getHeight(), Graphics.TOP | Graphics.LEFT);
		drawNumber(common.scoreDigits, displayedScore, 4, 6);
		drawNumber(common.timerDigits, time / 1000, screenWidth - 40, 6);
		drawNumber(common.scoreDigits, lives, 4, screenHeight - 14);
		bufferGraphics.setColor(0x00ff0000);
		// Up to 60 pixels: energy 50 gives 30.
		bufferGraphics.fillRect(20, screenHeight - 14, energy * 60 / MAX_ENERGY, 8);
		if (bannerTicks > 0)
			banner.paint(bufferGraphics, (screenWidth - banner.image.getWidth()) / 2, 40);
		if (paused)
			drawCentered(pausedImage, 90);
		if (endImage != null)
			drawCentered(endImage, 60);
		if (endImage == congratulationsImage)
			drawCentered(odieImage, 110);
	}

	private void place(AnimatedImage image, int x, int y, boolean visible)
	{
		image.setPosition(x, y);
		image.setVisible(visible);
	}

	private void drawCentered(Image image, int y)
	{
		bufferGraphics.drawImage(image, screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
	}

	private void drawNumber(AnimatedImage digits, int value, int x, int y)
	{
		// 53 draws frame 5 at x and frame 3 at x + width + 1.
		String text = String.valueOf(value);
		for (int i = 0; i < text.length(); i++)
		{
			digits.setFrame(text.charAt(i) - '0');
			digits.paint(bufferGraphics, x + i * (digits.image.getWidth() + 1), y);
		}
	}

	protected void keyPressed(int keyCode)
	{
		// The first key only opens the main menu; KEY_SOFTKEY2 (-7) opens the game menu, and
		// menuOpen holds play until showNotify.
		if (!anyKeyPressed)
		{
			anyKeyPressed = true;
			midlet.showMainMenu();
			return;
		}
		if (keyCode == KEY_SOFTKEY2)
		{
			menuOpen = true;
			midlet.pauseAndShowMenu();
			return;
		}
		if (keyCode == KEY_NUM0)
		{
			paused = !paused;
			return;
		}
		// the digits first: on a phone 2, 5 and 6 may stand for other game actions too
		int action = (keyCode == KEY_NUM5) ? LEFT : (keyCode == KEY_NUM6) ? RIGHT : (keyCode == KEY_NUM2) ? UP
			: (keyCode == KEY_NUM3) ? DOWN : (keyCode == KEY_NUM7) ? FIRE : getGameAction(keyCode);
		// A direction replaces both axes, so moves are never diagonal; other keys are ignored.
		if (action == FIRE)
			hitRequested = true;
		else if (action == LEFT || action == RIGHT || action == UP || action == DOWN)
		{
			moveX = (action == LEFT) ? -1 : (action == RIGHT) ? 1 : 0;
			moveY = (action == UP) ? -1 : (action == DOWN) ? 1 : 0;
			keyHeld = true;
		}
	}

	protected void keyReleased(int keyCode)
	{
		keyHeld = false;
	}

	protected synchronized void showNotify()
	{
		menuOpen = false;
		if (gameEnded)
			newGame();
	}

	protected void paint(Graphics g)
	{
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	private void playSound(String name)
	{
		// Only with optionFlags[0], the sound option; the previous sound is stopped, and a null
		// from loadSound plays nothing.
		if (midlet.optionFlags[0])
		{
			if (sound != null)
				sound.stop();
			sound = common.loadSound(name);
			if (sound != null)
				sound.play(1);
		}
	}
}
