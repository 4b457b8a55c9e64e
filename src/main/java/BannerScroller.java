/*
 * Animates a banner into the game's off-screen graphics until a key is pressed. The constructor
 * schedules this task every 150 ms. Each run slides the banner image back and forth and overlays
 * one of two logos on a repeating frame cycle. A key press stops the task and clears the game's
 * idle flag.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class BannerScroller
        extends TimerTask {

    GameCanvas game;
    ImageBuffer sprite;
    private Timer timer;
    Image bannerImage;
    String label;
    String message = "";
    int lanes = 3;
    int bannerWidth = 80;
    int scrollCount = 0;
    int baseY = 16;
    int offsetX = 0;
    int step = -14;
    int frame = 0;

    public BannerScroller(final GameCanvas game, final Image bannerImage, final String label) {
        try {
            this.game = game;
            this.bannerImage = bannerImage;
            timer = new Timer();
            timer.scheduleAtFixedRate(this, 0, 150);
        } catch (final Exception e) {
            System.out.println("endLevel err: " + e);
        }
    }

    public void run() {
        try {
            if (game.anyKeyPressed) {
                this.stop();
                game.idle = false;
            } else {
                // Bounces offsetX between 0 and -462: from 0 it falls by 14 to -448, which is not
                // below -448, so one more step reaches -462 before the step turns to +14 and
                // climbs back to 0.
                if (offsetX < -448) {
                    step = 14;
                }
                if (offsetX >= 0) {
                    step = -14;
                }
                offsetX = offsetX + step;
                game.bufferGraphics.drawImage(bannerImage, offsetX, 0, Graphics.TOP | Graphics.LEFT);
                 // Frames cycle through 35 ticks, 5.25 s at 150 ms: ticks 3 to 15 show the second
                 // logo, 19 to 34 the main logo, and 0 to 2 and 16 to 18 show neither.
                 switch (++frame % 35) {
//Logo
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    game.bufferGraphics.drawImage(game.secondLogo, 30, 10, Graphics.TOP | Graphics.LEFT);
                    break;
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                    game.bufferGraphics.drawImage(game.logoImage, 10, 10, Graphics.TOP | Graphics.LEFT);
                    break;
                 }
            }
        } catch (final Exception e) {
            System.out.println("endLevel run err: " + e);
        }
    }

    void stop() {
        if (timer != null) {
            // Cancels this task, and nulling timer makes repeat calls do nothing.
            cancel();
            timer = null;
        }
    }
}
