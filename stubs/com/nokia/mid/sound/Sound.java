// Stand-in for the Nokia UI API's tone player, which no registry serves. It plays nothing:
// every sound ends at once, so it reports the stopped state.
package com.nokia.mid.sound;

public class Sound {
    public static final int SOUND_STOPPED = 1;

    public Sound(byte[] data, int type) {
    }

    public int getState() {
        return SOUND_STOPPED;
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
