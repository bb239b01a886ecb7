package net.bravatec.apis;

import java.util.List;

/**
 * Gson target for the plain item tabs (requests 30, 31, 33..36).
 */
public class Items {
    /**
     * Stays null if the reply has no items key.
     */
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
