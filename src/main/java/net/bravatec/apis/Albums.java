/*
 * Carries a list of Album objects behind one getter, with no setter.
 */
package net.bravatec.apis;

import java.util.List;

public class Albums {
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }
}
