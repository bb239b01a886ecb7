/*
 * Holds a comment's text and its created value as read-only strings.
 */
package net.bravatec.apis;

public class Comment {
    private String text;
    private String created;

    public String getText() {
        return text;
    }

    public String getCreated() {
        return created;
    }
}
