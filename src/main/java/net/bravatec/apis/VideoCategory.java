/*
 * Holds a video category's id, title, description and image path as read-only strings. Unlike
 * NewsCategory, it is not Parcelable.
 */
package net.bravatec.apis;

public class VideoCategory {
    private String categoryId;
    private String title;
    private String description;
    private String imagePath;

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImagePath() {
        return imagePath;
    }
}
