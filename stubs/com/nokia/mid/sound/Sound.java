/*
 * Stand-in for the Nokia UI API's Sound, the phone's speaker, which no registry serves:
 * silent.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
    }

    /**
     * play does nothing in this stub, unlike Nokia's Sound, which plays.
     */
    public void play(int loop) {
    }

    public void stop() {
    }
}
