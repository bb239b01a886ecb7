/*
 * Holds the menu categories and hands them out either sorted or flattened into one list of
 * submenus.
 */
package net.bravatec.apis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.bravatec.fragments.menu.MenuCategory;

/**
 * Reply 53: the menu categories.
 */
public class Menus {
    private List<MenuCategory> categories;

    /**
     * The categories in their position order.
     */
    public List<MenuCategory> sort() {
        // Sorts the stored list in place by MenuCategory's natural order, so later getSubmenus
        // calls also see that order.
        Collections.sort(categories);
        return categories;
    }

    public List<SubMenu> getSubmenus() {
        // Builds a new list and appends each category's submenus in the current category order.
        List<SubMenu> submenus = new ArrayList<SubMenu>();
        for (MenuCategory category : categories) {
            submenus.addAll(category.getSubmenus());
        }
        return submenus;
    }
}
