package net.bravatec.apis;

/**
 * The signed-in user: the answer to request 37, and its parameter when the edited name and e-mail
 * are saved.
 */
public class Account {
    private String name;
    private String email;
    /**
     * Has no setter, unlike the editable name and e-mail.
     */
    private String membership;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getMembership() {
        return membership;
    }
}
