/*
 * Stand-in for the phone's Nokia UI full-screen canvas, which no package registry serves.
 * It is a plain MIDP Canvas switched to full-screen mode, so the game draws on the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
