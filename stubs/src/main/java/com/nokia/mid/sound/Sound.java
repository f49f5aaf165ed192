/*
 * Stand-in for the phone's Nokia UI speaker, which no package registry serves. It takes the
 * tone data and the play and stop calls, and makes no audio.
 */
package com.nokia.mid.sound;

public class Sound {

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
