/*
 * Plays the game's sound through MMAPI and keeps at most one Player alive. Every play first closes
 * the player before it. A load that fails leaves no player behind. A single shared instance is
 * created on first use.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's sound: one MMAPI player at a time, playing the track /snd/N.wav.
 */
public final class Assets {
    private static Assets instance;

    /** The track last asked for: showNotify starts it again. */
    public int currentTrack;
    private Player player;

    /**
     * The first call creates the shared instance, and every later call returns that same object.
     */
    public static Assets getInstance() {
        if (instance == null) {
            instance = new Assets();
        }
        return instance;
    }

    /** Stops the current track and plays track: loops -1 repeats it forever, 1 plays it once. */
    public void play(int track, int loops) {
        release();
        // Set before loading, so the track number is kept even when the load below fails.
        currentTrack = track;
        try {
            InputStream in = getClass().getResourceAsStream("/snd/" + track + ".wav");
            player = Manager.createPlayer(in, "audio/x-wav");
            player.setLoopCount(loops);
            player.start();
        } catch (Exception e) {
            // No sound this time (no such track, or no audio device): the game goes on silent.
            release();
        }
    }

    /** Stops the current track and frees its player. */
    public void release() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
