/*
 * Groups a category's id, title, description and image path with a growing list of its items. It
 * also presents the category itself as a DataProvider row, and that row takes both its subtitle
 * and its description from the description field.
 */
package net.bravatec.apis.utils;

import java.util.ArrayList;

import net.bravatec.interace.DataProvider;

/**
 * One category row and the items that belong to it.
 */
public class CategoryContainer<T> implements DataProvider {
	private String categoryId;
	private String title;
	private String description;
	private String imagePath;
	/**
	 * Starts empty, so getItems never returns null. getItems hands out this list itself, not a
	 * copy, so a caller's changes reach the container.
	 */
	private ArrayList<T> items = new ArrayList<T>();

	public String getId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public ArrayList<T> getItems() {
		return items;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getSubTitle() {
		return description;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}
}
