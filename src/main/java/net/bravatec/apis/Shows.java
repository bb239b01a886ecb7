/*
 * Carries a list of Show objects behind one getter, with no setter.
 */
package net.bravatec.apis;

import java.util.List;

public class Shows {
    private List<Show> shows;

    public List<Show> getShows() {
        return shows;
    }
}
