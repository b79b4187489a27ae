/*
 * Shows a GameCanvas built with this MIDlet once started and passes pause and resume calls on to
 * it; destroyApp only reports destruction to the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Palice extends MIDlet {
   public Display display;
    public GameCanvas canvas;

    public void startApp() {
        display = Display.getDisplay(this);
        canvas = new GameCanvas(this);
        display.setCurrent(canvas);
    }
    
    public void pauseApp() {
        canvas.pause();
    }

    public void resumeApp() {
        canvas.resume();
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

}
