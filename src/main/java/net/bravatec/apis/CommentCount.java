/*
 * Holds one integer comment count, which is zero until the field is set.
 */
package net.bravatec.apis;

public class CommentCount {
    private int commentsCount;

    public int getCommentsCount() {
        return commentsCount;
    }
}
