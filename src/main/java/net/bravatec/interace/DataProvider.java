package net.bravatec.interace;

/**
 * A row that ListAdapter can show.
 */
public interface DataProvider {

	String getTitle();

	String getSubTitle();

	String getDescription();

	String getImagePath();
}
