package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

import net.bravatec.constants.UI;

/**
 * The app's settings (reply 1): tabs, colours, globals, the app's title, and the grid menu's
 * configuration when the app starts with a grid menu instead of a tab bar. Crosses screens as its
 * JSON.
 */
public class Init implements Parcelable {

	private String title;
	private UI.Colors colors;
	private UI.Globals globals;
	private List<Tab> tabs;
	private Tab gridMenu;

	public String getTitle() {
		return title;
	}

	public UI.Colors getColors() {
		return colors;
	}

	public UI.Globals getGlobals() {
		return globals;
	}

	public List<Tab> getTabs() {
		return tabs;
	}

	public Tab getGridMenu() {
		return gridMenu;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcelled as one JSON string, so the nested colours, globals and tabs need no Parcelable
		// of their own.
		dest.writeString(new Gson().toJson(this));
	}

	public static final Parcelable.Creator<Init> CREATOR = new Parcelable.Creator<Init>() {
		@Override
		public Init createFromParcel(Parcel source) {
			// Reads back the JSON from writeToParcel, so both sides must map the fields the same
			// way.
			return new Gson().fromJson(source.readString(), Init.class);
		}

		@Override
		public Init[] newArray(int size) {
			return new Init[size];
		}
	};
}
