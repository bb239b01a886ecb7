/*
 * Maps a training category to an ORMLite table keyed by categoryId and carries it through a
 * Parcel. writeToParcel writes the two ints and then the three strings, and the protected Parcel
 * constructor reads them back in exactly that order, so both must change together. As a
 * DataProvider, the description fills both the subtitle and the description.
 */
package net.bravatec.apis.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import net.bravatec.interace.DataProvider;

/**
 * A training category; parent holds the categoryId of the category above it, 0 at the top level.
 */
public class TrainingCategory implements Parcelable, DataProvider {
    /**
     * The categoryId is the primary key, assigned rather than generated.
     */
    @DatabaseField(id = true)
    private int categoryId;

    @DatabaseField
    private int parent;

    @DatabaseField
    private String title;

    @DatabaseField
    private String description;

    @DatabaseField
    private String image;

    public TrainingCategory() {
    }

    public int getCategoryId() {
        return categoryId;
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
        return image;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ints come first; reading a string where an int was written would misalign every
        // later field.
        dest.writeInt(categoryId);
        dest.writeInt(parent);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrainingCategory> CREATOR = new Creator<TrainingCategory>() {
        @Override
        public TrainingCategory createFromParcel(Parcel source) {
            return new TrainingCategory(source);
        }

        @Override
        public TrainingCategory[] newArray(int size) {
            return new TrainingCategory[size];
        }
    };

    protected TrainingCategory(Parcel in) {
        categoryId = in.readInt();
        parent = in.readInt();
        title = in.readString();
        description = in.readString();
        image = in.readString();
    }
}
