/*
 * Pairs a playing flag with a track id. Both are set only through the constructor and read through
 * getters.
 */
package net.bravatec.apis;

/**
 * The service's player state (reply 19).
 */
public class PlayerStatus {
    private boolean playing;
    private String trackId;

    public PlayerStatus(boolean playing, String trackId) {
        this.playing = playing;
        this.trackId = trackId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getTrackId() {
        return trackId;
    }
}
