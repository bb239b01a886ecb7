package net.bravatec.apis;

/**
 * A message from the server to show to the user.
 */
public class Message {
    /**
     * A title with its body text, each kept as sent.
     */
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
