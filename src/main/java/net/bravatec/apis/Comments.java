package net.bravatec.apis;

import java.util.List;

/**
 * Reply 68. commentsCount is the count as text, for the badge.
 */
public class Comments {
    /**
     * count is the number; the badge uses commentsCount, its text form.
     */
    private int count;
    private String commentsCount;
    private List<Comment> comments;

    public int getCount() {
        return count;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
