/*
 * Data holder for one menu category and its submenus; it is Serializable so MenuFragment can carry
 * it in its arguments, and Comparable so categories can be sorted by position.
 */
package net.bravatec.fragments.menu;

import java.io.Serializable;
import java.util.List;

import net.bravatec.apis.SubMenu;
import net.bravatec.interace.DataProvider;

/**
 * A menu category of reply 53, listed by title and description and ordered by position.
 */
public class MenuCategory implements DataProvider, Serializable, Comparable<MenuCategory> {
	private String title;
	private String description;
	private String imagePath;
	private String currency;
	private int position;
	private List<SubMenu> submenus;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getSubTitle() {
		// Always null: categories carry no subtitle.
		return null;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

	public String getCurrency() {
		return currency;
	}

	public List<SubMenu> getSubmenus() {
		return submenus;
	}

	public SubMenu getSubmenu(int position) {
		return submenus.get(position);
	}

	@Override
	public int compareTo(MenuCategory another) {
		// Lower position first: positions 2 and 5 give -3, so the first sorts ahead.
		return position - another.position;
	}
}
