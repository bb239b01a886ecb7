/*
 * Carries a list of Location objects behind one getter, with no setter.
 */
package net.bravatec.apis;

import java.util.List;

public class Locations {
    private List<Location> locations;

    public List<Location> getLocations() {
        return locations;
    }
}
