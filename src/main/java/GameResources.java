/*
 * Loads the images, sounds and level layouts the game draws from. The no-argument constructor
 * loads the player strip and two digit strips. The int constructor loads one level's background
 * image and parses its binary level file into the pickups, lasagnas and enemies tables and the
 * player start. loadImages builds the weapon and enemy image groups and, as a side effect,
 * stageFrames. Every loader catches and prints its own exceptions, so a failed load leaves fields
 * null or partly filled instead of throwing.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

class GameResources
{
	int
		tileCols,
		tileRows,
		currentLevel,
		spriteCount,
		tiles[][],
		counters[],
		layerA[][][],
		layerB[][][],
		layerC[][][];
	
	byte[] scratch = new byte[1];
	public byte[][][] mapData;
	public AnimatedImage[] stageFrames;
	public int
		levelCount = 0,
		levelParams[],
		startX,
		startY,
		pickups[][],
		lasagnas[][],
		enemies[][],
		maxStep = 1;

	private static final byte
		FLAG_ONE = 1,
		FLAG_FOUR = 4,
		FLAG_FIVE = 5;
	
	public Image levelImage;
	public Image playerImage;
	public AnimatedImage
		playerSprite,
		extraSprite,
		scoreDigits,
		levelSprite,
		timerDigits;

	/**
	 * Both are set by the level constructor and, being static, hold the paths of the last level
	 * loaded across instances.
	 */
	public static String
		levelDataPath = "",
		imagePath = "";
		
	public static final String
		IMAGE_DIR = "/images/",
		RES_DIR = "/res/",
		SOUND_DIR = "/sounds/",
		GAME_OVER_IMAGE = IMAGE_DIR + "game_over.png",
		SECOND_LOGO_IMAGE = IMAGE_DIR + "hg_logo.png",
		LOGO_IMAGE = IMAGE_DIR + "garfield_logo.png",
		TOP_BAR_IMAGE = IMAGE_DIR + "top176.png",
		BOTTOM_BAR_IMAGE = IMAGE_DIR + "bottom_176.png",
		PAUSED_IMAGE = IMAGE_DIR + "paused.png",
		ODIE_IMAGE = IMAGE_DIR + "odie.png",
		CONGRATULATIONS_IMAGE = IMAGE_DIR + "congratulations.png",
		INTRO_SOUND = SOUND_DIR + "Gar_Intro_1_(NO_loopable).ott",
		ATTACK_SOUND = SOUND_DIR + "Gar_Attack.ott",
		GAME_WON_SOUND = SOUND_DIR + "Gar_Game_Ended_(won).ott",
		GAME_OVER_SOUND = SOUND_DIR + "Gar_Game_Over.ott",
		LEVEL_COMPLETE_SOUND = SOUND_DIR + "Gar_Level_Complete.ott",
		PLAYER_DIED_SOUND = SOUND_DIR + "Gar_Player_Died.ott";

	public GameResources()
	{
		try
		{
			playerImage = Image.createImage(IMAGE_DIR + "boy.png");
			playerSprite = new AnimatedImage(playerImage, 7);
			scoreDigits = new AnimatedImage(Image.createImage(IMAGE_DIR + "numbers.png"), 10);
			timerDigits = new AnimatedImage(Image.createImage(IMAGE_DIR + "numbers.png"), 10);
		} catch (Exception e)
		{
			System.out.println("gInit err: " + e);
		}
	}

	public GameResources(int levelNumber)
	{
		try
		{
			imagePath = IMAGE_DIR + "1.png";
			levelDataPath = RES_DIR + levelNumber + ".lvl";
			levelImage = Image.createImage(RES_DIR + levelNumber + ".png");
			loadLevel(RES_DIR + levelNumber + ".lvl");
		} catch (Exception e)
		{
			System.out.println("err gInit1: " + e);
		}
	}

	/**
	 * Group 0 holds one image, and groups 1 and 2 hold images in pairs of a plain file and its
	 * "_m" variant.
	 */
	public Image[][] loadImages()
	{
		Image[][] sprites = new Image[3][];

		try
		{
			sprites[0] = new Image[1];
			sprites[0][0] = Image.createImage(IMAGE_DIR + "medi.png");

			sprites[1] = new Image[8];
			sprites[1][0] = Image.createImage(IMAGE_DIR + "sword.png");
			sprites[1][1] = Image.createImage(IMAGE_DIR + "sword_m.png");
			sprites[1][2] = Image.createImage(IMAGE_DIR + "bat.png");
			sprites[1][3] = Image.createImage(IMAGE_DIR + "bat_m.png");
			sprites[1][4] = Image.createImage(IMAGE_DIR + "knife.png");
			sprites[1][5] = Image.createImage(IMAGE_DIR + "knife_m.png");

			sprites[2] = new Image[10];
			sprites[2][0] = Image.createImage(IMAGE_DIR + "bad1.png");
			sprites[2][1] = Image.createImage(IMAGE_DIR + "bad1_m.png");
			sprites[2][2] = Image.createImage(IMAGE_DIR + "bad2.png");
			sprites[2][3] = Image.createImage(IMAGE_DIR + "bad2_m.png");
			sprites[2][4] = Image.createImage(IMAGE_DIR + "bad3.png");
			sprites[2][5] = Image.createImage(IMAGE_DIR + "bad3_m.png");
			sprites[2][6] = Image.createImage(IMAGE_DIR + "bad4.png");
			sprites[2][7] = Image.createImage(IMAGE_DIR + "bad4_m.png");

			stageFrames = new AnimatedImage[] {
				null,
				new AnimatedImage(Image.createImage(IMAGE_DIR + "stage_clear.png"), 1),
				new AnimatedImage(Image.createImage(IMAGE_DIR + "fight_on.png"), 1),
				new AnimatedImage(Image.createImage(IMAGE_DIR + "level_complete.png"), 1),
				new AnimatedImage(Image.createImage(IMAGE_DIR + "boy_m.png"), 7)};
		} catch (Exception e)
		{
			System.out.println("err gInit2: " + e);
		}
		return sprites;
	}

	/**
	 * The file is a stream of 16-bit little-endian values. A header gives the level count, the
	 * element count and the three table sizes, then each element begins with a kind code: 0 for an
	 * enemy or the player start, 1 for a pickup, 2 for a lasagna.
	 */
	private void loadLevel(String lvlFile)
	{
		short
			i,
			who,
			numberOfElements = 0,
			pickupsIndex = 0,
			lasagnasIndex = 0,
			enemiesIndex = 0,
			enemiesType = 0;

		// maxStep is a running maximum over this level's enemies, so it restarts at 1.
		maxStep = 1;
		byte[] data = new byte[2];

		try
		{
			InputStream is = this.getClass().getResourceAsStream(lvlFile);
			if (is == null)
				System.out.println("File " + lvlFile + " not found");

			is.read(data);
			levelCount = byte2short(data);
			is.read(data);
			numberOfElements = byte2short(data);

			is.read(data);
			pickups = new int[byte2short(data)][7];
			is.read(data);
			lasagnas = new int[byte2short(data)][6];
			is.read(data);
			// the stored count includes the player's start entry
			enemies = new int[byte2short(data) - 1][13];

			for (i = 0; i < numberOfElements; i++)
			{
				is.read(data);
				who = byte2short(data);
				switch(who)
				{
					case 0:
						is.read(data);
						enemiesType = byte2short(data);
						if (enemiesType == 0)
						{
							is.read(data);
							is.read(data);
							is.read(data);
							is.read(data);
							is.read(data);
							is.read(data);
							is.read(data);
							is.read(data);
							is.read(data);
							startX = byte2short(data);
							is.read(data);

							startY = byte2short(data);
						}
						else
						{
							// Enemy subtypes start at 1 in the file, so column 11 stores a
							// zero-based type.
							enemies[enemiesIndex][11] = enemiesType -1;
							is.read(data);
							enemies[enemiesIndex][9] = byte2short(data);
							enemies[enemiesIndex][3] = enemies[enemiesIndex][9];
							is.read(data);
							// A stored 3 becomes 3*20 + 100 = 160.
							enemies[enemiesIndex][4] = byte2short(data)*20 + 100;
							is.read(data);
							enemies[enemiesIndex][12] = byte2short(data);
							is.read(data);

							// This placeholder is replaced below, and the value read just before
							// it is not kept.
							enemies[enemiesIndex][10] = 1;
							is.read(data);
							enemies[enemiesIndex][5] = byte2short(data);
							is.read(data);
							enemies[enemiesIndex][7] = byte2short(data);
							is.read(data);
							enemies[enemiesIndex][6] = byte2short(data);
							is.read(data);
							enemies[enemiesIndex][8] = byte2short(data);
							is.read(data);
							enemies[enemiesIndex][0] = byte2short(data);
							// Column 0 of 500 gives 500/215 + 1 = 3, and maxStep keeps the largest
							// such value across all enemies.
							enemies[enemiesIndex][10] = (enemies[enemiesIndex][0] / 215) + 1;
							maxStep = (maxStep < enemies[enemiesIndex][10])?enemies[enemiesIndex][10]:maxStep;
							is.read(data);
							enemies[enemiesIndex][1] = byte2short(data);

							enemies[enemiesIndex][2] = 0;
							enemiesIndex++;
						}
						break;
					case 1:
						is.read(data);
						pickups[pickupsIndex][5] = byte2short(data);
						is.read(data);
						pickups[pickupsIndex][3] = byte2short(data);
						is.read(data);
						pickups[pickupsIndex][0] = byte2short(data);
						is.read(data);
						pickups[pickupsIndex][1] = byte2short(data);
						// Columns 2, 4 and 6 are not in the file and start at 1, 0 and 0.
						pickups[pickupsIndex][2] = 1;
						pickups[pickupsIndex][4] = 0;
						pickups[pickupsIndex][6] = 0;
						pickupsIndex++;
						break;
					case 2:
						is.read(data);
						lasagnas[lasagnasIndex][5] = byte2short(data);
						is.read(data);
						lasagnas[lasagnasIndex][2] = byte2short(data);
						is.read(data);
						lasagnas[lasagnasIndex][0] = byte2short(data);
						is.read(data);
						lasagnas[lasagnasIndex][1] = byte2short(data);
						lasagnas[lasagnasIndex][3] = 1;
						lasagnas[lasagnasIndex][4] = 0;
						lasagnasIndex++;
						break;
					default:
						System.out.println("unknown subtype: " + who);
						break;
				}
			}
			is.close();

		} catch (Exception e1)
		{
			System.out.println("err loadLevelFile: " + e1);
		}
	}

	/**
	 * bytes[1] becomes the high byte and bytes[0] the low byte. Adding 256 and taking the
	 * remainder maps a signed byte to 0..255, so {0x2C, 0x01} gives 300. Results of 0x8000 and
	 * above turn negative in the short cast, and -1 is returned if indexing fails.
	 */
	private short byte2short(byte[] bytes)
	{
		short ret = -1;
		try
		{
			ret = (short) (((bytes[1] + 256) % 256)<<8 | ((bytes[0] + 256) % 256));
		} catch (Exception e)
		{
			System.out.println("err byte2short: " + e);
		}
		return ret;
	}

	/**
	 * At most the first 1024 bytes of the resource go into a zero-filled buffer, which is then
	 * built into a tone-format Sound. Returns null if opening, reading or building fails.
	 */
	public Sound loadSound(String fileName)
	{
		Sound song = null;

		try
		{
			byte[] song_data = new byte[1024];

			InputStream is = this.getClass().getResourceAsStream(fileName);
			is.read(song_data);
			is.close();
			song = new Sound(song_data, Sound.FORMAT_TONE);
			song.init(song_data, Sound.FORMAT_TONE);
		} catch (Exception e)
		{
			System.out.println("initSound err: " + e);
		}
		return song;
	}

	public void noop()
	{
	}
}
