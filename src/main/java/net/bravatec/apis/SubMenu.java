package net.bravatec.apis;

import java.io.Serializable;

/**
 * One item of a menu category. likes is null while its count is being fetched; favorite is kept
 * on the device, not sent by the server.
 */
public class SubMenu implements Serializable {
    /**
     * Serializable, so every field is written on serialization, including favorite and likes.
     */
    private String id;
    private String title;
    private String description;
    private String imageUrl;
    private String price;
    private String priceDetail;
    private boolean hidden;
    private String likes;
    private boolean favorite;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceDetail() {
        return priceDetail;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getLikes() {
        return likes;
    }

    /**
     * null marks the count as still loading; set it once the count arrives.
     */
    public void setLikes(String likes) {
        this.likes = likes;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Set from the device's own store; the server never sends it.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
