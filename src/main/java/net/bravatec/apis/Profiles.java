/*
 * Carries a list of Profile objects behind one getter, with no setter.
 */
package net.bravatec.apis;

import java.util.List;

public class Profiles {
    private List<Profile> profiles;

    public List<Profile> getProfiles() {
        return profiles;
    }
}
