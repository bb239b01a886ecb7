package net.bravatec.apis;

/**
 * The signed-in user (request 37).
 */
public class Account {
    private String name;
    private String email;
    private String membership;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMembership() {
        return membership;
    }
}
