// Stand-in for the Nokia UI API class com.nokia.mid.ui.FullCanvas: no package registry serves the
// Nokia UI API, so this keeps only what the game uses, built on plain MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/** A Canvas that covers the whole screen. */
public abstract class FullCanvas extends Canvas {
    /**
     * Commands can still be added here; Nokia's FullCanvas throws IllegalStateException from
     * addCommand.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
