/*
 * Shows a timed splash sequence and then hands control to the game. A task repaints every 200 ms,
 * and paint chooses the image from the elapsed time. After 8 s, finish stops the timer, switches
 * to the loading image and calls game.showGame(1).
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashScreen
        extends FullCanvas {

    private static final String SPLASH_IMAGE = "/images/splash.png";
    private static final String SPLASH_PLANB_IMAGE = "/images/splash_planb.png";
    private static final String NOW_LOADING_IMAGE = "/images/now_loading.png";
    private static final int LOADING_TIMEOUT_MS = 8000;
    private static final int SPLASH_SHOW_MS = 4000;
    long startTime;
    private final Garfield game;
    private Image splashImage;
    private Image splashPlanBImage;
    private Image loadingImage;
    private Timer timer = new Timer();
    private boolean finished;
    private int screenWidth;
    private int screenHeight;
    /**
     * Empty, so key presses cannot skip the splash.
     */
    @Override
    public void keyPressed(final int keyCode) {
    }

    SplashScreen(final Garfield game) {
        this.game = game;
        try {
            this.splashImage = Image.createImage(SPLASH_IMAGE);
            this.splashPlanBImage = Image.createImage(SPLASH_PLANB_IMAGE);
            this.loadingImage = Image.createImage(NOW_LOADING_IMAGE);
        } catch (final IOException e) {
            // The timer still starts, and any image not loaded stays null.
            System.out.println("SpashScreen err: " + e);
        }
        startTimer();
    }

    void startTimer() {
        timer = new Timer();
        startTime = System.currentTimeMillis();
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // Checked every 200 ms, so finish fires on the first tick past 8000 ms, by about
                // 8.2 s; the repaint below still runs because cancelling a Timer lets the running
                // task complete.
                if (System.currentTimeMillis() - startTime > LOADING_TIMEOUT_MS) {
                    finish();
                }
                repaint();
            }
        }, 0, 200);
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    final void finish() {
        timer.cancel();
        finished = true;
        repaint();
        game.showGame(1);
    }
    @Override
    public void paint(final Graphics graphics) {
        graphics.setColor(0x00ffffff);
        // Clears to white, then centres the image: HCENTER at half the width and TOP at
        // (screenHeight - height) / 2, so a 128-pixel screen and a 60-pixel image give y = 34.
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (finished) {
            graphics.drawImage(loadingImage, screenWidth / 2, (screenHeight - loadingImage.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        } else {
            // Until finish, the first 4000 ms show the splash image and the time after that shows
            // the plan B one.
            if (System.currentTimeMillis() - startTime < SPLASH_SHOW_MS) {
                graphics.drawImage(splashImage, screenWidth / 2, (screenHeight - splashImage.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
            } else {
                graphics.drawImage(splashPlanBImage, screenWidth / 2, (screenHeight - splashPlanBImage.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
}
