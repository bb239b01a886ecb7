package net.bravatec.apis;

/**
 * Reply 25. The count is a String, shown as is.
 */
public class Like {
    /**
     * likes is text, not a number; parse it before doing any arithmetic.
     */
    private String id;
    private String likes;
    private boolean liked;

    public String getId() {
        return id;
    }

    public String getLikes() {
        return likes;
    }

    public boolean isLiked() {
        return liked;
    }
}
