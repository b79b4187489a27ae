// Stand-in for the Nokia UI API type com.nokia.mid.ui.DirectGraphics: no package registry serves the
// Nokia UI API, so this keeps only what the game uses, built on plain MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Draws img turned counter-clockwise by degrees (0, 90, 180 or 270); the anchor applies to the
     * turned image. Sprite's transforms turn clockwise, so 90 ccw is TRANS_ROT270.
     */
    public void drawImage(Image img, int x, int y, int anchor, int degrees) {
        int transform;
        switch (degrees) {
            case 90:
                transform = Sprite.TRANS_ROT270;
                break;
            case 180:
                transform = Sprite.TRANS_ROT180;
                break;
            case 270:
                transform = Sprite.TRANS_ROT90;
                break;
            // Flip flags, alone or added to a turn, draw unturned here; the Nokia class flips and
            // turns.
            default:
                transform = Sprite.TRANS_NONE;
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
}
