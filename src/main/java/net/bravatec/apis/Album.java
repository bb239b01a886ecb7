/*
 * Holds an album's id, name, creation text, cover image path and photo URLs, and exposes them as a
 * DataProvider for the shared list rows.
 */
package net.bravatec.apis;

import java.util.List;

import net.bravatec.interace.DataProvider;

/**
 * A photo album; its description is the photo count, shown through R.string.photos_description.
 */
public class Album implements DataProvider {
    private String id;
    private String name;
    private String created;
    private String imagePath;
    private List<String> photos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhotos() {
        return photos;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubTitle() {
        // The creation text serves as the subtitle.
        return created;
    }

    @Override
    public String getDescription() {
        // The photo count as text, so 12 photos give "12".
        return Integer.toString(photos.size());
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }
}
