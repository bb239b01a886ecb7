/*
 * Carries a list of Track objects behind one getter, with no setter.
 */
package net.bravatec.apis;

import java.util.List;

public class Tracks {
    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
