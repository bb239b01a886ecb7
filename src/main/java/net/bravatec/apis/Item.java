package net.bravatec.apis;

import net.bravatec.interace.DataProvider;

/**
 * One row of a plain item tab; an item with a link opens it when tapped.
 */
public class Item implements DataProvider {
    private String title;
    private String subtitle;
    private String description;
    private String imagePath;
    private String link;

    /**
     * No-arg form for Gson; every field comes from the reply.
     */
    public Item() {
    }

    /**
     * A favourites row: the starred object's title and image.
     */
    public Item(String title, String imagePath) {
        // In a favourites row, subtitle, description and link stay null.
        this.title = title;
        this.imagePath = imagePath;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        return subtitle;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    public String getLink() {
        return link;
    }
}
