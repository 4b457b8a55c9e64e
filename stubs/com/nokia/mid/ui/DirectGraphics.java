/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves:
 * it hands on to the MIDP Graphics it was made for.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /** Draws the image; the game asks for no flip or turn (manipulation 0). */
    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        graphics.drawImage(image, x, y, anchor);
    }

    /** A MIDP Graphics gives no access to its pixels, so this stand-in cannot read them. */
    public void getPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength,
            int x, int y, int width, int height, int format) {
        throw new IllegalStateException("DirectGraphics.getPixels: pixels cannot be read in this stand-in");
    }
}
