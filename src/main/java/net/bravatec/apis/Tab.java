/*
 * Describes one configuration entry and keeps its type as a raw string, turning it into a TabType
 * on demand. The icon name is resolved to a drawable id by reflection over R.drawable, with a
 * default as fallback. For parceling, the whole object is written as one Gson JSON string and
 * rebuilt by Gson in CREATOR. Every non-transient field therefore travels without any hand-written
 * ordering.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.Locale;

import net.bravatec.R;

/**
 * One tab of the settings, or the grid menu's configuration. It crosses screens as its settings
 * JSON.
 */
public class Tab implements Parcelable {

	public enum TabType {
		HOME, NEWS, COLLECTIONS, TOPUSERS, VIDEO, IMAGE, LOCATION, MENU, FRANCHISEES, LINK, STORE, FANWALL,
		TRAININGPLAN, SHOW, TRACK, FAVORITE, ACCOUNT, WEBPAGE, COURSES, COMMUNITY, COUPON, COPYRIGHT, COURSEDETAIL;

		/**
		 * The inverse of name(), in any case: "video" gives VIDEO.
		 */
		public static TabType parseName(String name) {
			return valueOf(name.toUpperCase(Locale.US));
		}
	}

	public enum GridTabBackgroundType {
		TRANSPARENT, IMAGE, COLOR
	}

	private String type;
	private String title;
	/** A drawable's name, e.g. "ic_tab". */
	private String icon;
	private String background;
	private String head;
	private String layout;
	private String content;
	private boolean categorization;
	private boolean membersEnabled;
	private boolean accountEditEnabled;
	private boolean selected;
	private int rowsCount;
	private int columnsCount;
	private GridTabBackgroundType gridItemBackgroundType;
	private String gridItemBackgroundImageUrl;

	public TabType getType() {
		// The string is parsed on every call and not cached. A missing or unknown type makes this
		// throw rather than return null.
		return TabType.parseName(type);
	}

	public String getTitle() {
		return title;
	}

	public int getIconResource() {
		try {
			// Reads the int id of the public static field named by icon on R.drawable.
			return R.drawable.class.getField(icon).getInt(null);
		} catch (Exception e) {
			// Any failure falls back to the default icon, including a null icon or a name with no
			// matching drawable.
			return R.drawable.ic_tab;
		}
	}

	public String getBackground() {
		return background;
	}

	public String getHead() {
		return head;
	}

	public String getLayout() {
		return layout;
	}

	public String getContent() {
		return content;
	}

	public boolean hasCategorization() {
		return categorization;
	}

	public boolean getMembersEnabledState() {
		return membersEnabled;
	}

	public boolean getAccountEditEnabledState() {
		return accountEditEnabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public int getRowsCount() {
		return rowsCount;
	}

	public int getColumnsCount() {
		return columnsCount;
	}

	public GridTabBackgroundType getGridTabItemBackgroundType() {
		return gridItemBackgroundType;
	}

	public String getGridItemBackgroundImageUrl() {
		return gridItemBackgroundImageUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The entire state goes in as JSON text, which createFromParcel reads back with Tab.class.
		dest.writeString(new Gson().toJson(this));
	}

	public static final Parcelable.Creator<Tab> CREATOR = new Parcelable.Creator<Tab>() {
		@Override
		public Tab createFromParcel(Parcel source) {
			return new Gson().fromJson(source.readString(), Tab.class);
		}

		@Override
		public Tab[] newArray(int size) {
			return new Tab[size];
		}
	};
}
