// Stand-in for the Nokia UI API class com.nokia.mid.ui.DirectUtils: no package registry serves the
// Nokia UI API, so this keeps only what the game uses, built on plain MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {
    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
