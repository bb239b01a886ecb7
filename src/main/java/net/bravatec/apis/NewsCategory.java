/*
 * Models a news category with four strings and carries it through a Parcel. Each field is written
 * separately and read back in the same sequence.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsCategory implements Parcelable {
	private String categoryId;
	private String title;
	private String description;
	private String imagePath;

	public String getCategoryId() {
		return categoryId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImagePath() {
		return imagePath;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads these four writes back by position, so the writes and the reads
		// must stay in the same order. writeString also accepts null.
		dest.writeString(categoryId);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(imagePath);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<NewsCategory> CREATOR = new Parcelable.Creator<NewsCategory>() {
		@Override
		public NewsCategory createFromParcel(Parcel in) {
			NewsCategory category = new NewsCategory();
			category.categoryId = in.readString();
			category.title = in.readString();
			category.description = in.readString();
			category.imagePath = in.readString();
			return category;
		}

		@Override
		public NewsCategory[] newArray(int size) {
			return new NewsCategory[size];
		}
	};
}
