/*
 * Presents a community member as a DataProvider row: name becomes the title and imageUrl the image
 * path. Subtitle and description are always null, and socialId is reachable only through its own
 * getter.
 */
package net.bravatec.apis;

import net.bravatec.interace.DataProvider;

/**
 * A community member, listed by name and picture.
 */
public class Profile implements DataProvider {
    private String name;
    private String socialId;
    private String imageUrl;

    public String getSocialId() {
        return socialId;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getImagePath() {
        return imageUrl;
    }
}
