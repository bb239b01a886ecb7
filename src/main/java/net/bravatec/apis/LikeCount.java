/*
 * Holds one integer likes count, which is zero until the field is set.
 */
package net.bravatec.apis;

public class LikeCount {
    private int likesCount;

    public int getLikesCount() {
        return likesCount;
    }
}
