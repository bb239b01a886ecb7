/*
 * Carries two separate lists, the videos and their categories, each behind its own getter.
 */
package net.bravatec.apis;

import java.util.List;

public class Videos {
    private List<Video> videos;
    private List<VideoCategory> categories;

    public List<Video> getVideos() {
        return videos;
    }

    public List<VideoCategory> getCategories() {
        return categories;
    }
}
