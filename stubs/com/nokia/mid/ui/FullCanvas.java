/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves:
 * a MIDP Canvas that covers the whole screen, as on a Nokia phone.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    /** The right softkey's key code. */
    public static final int KEY_SOFTKEY2 = -7;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
