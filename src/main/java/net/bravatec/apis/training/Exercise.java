/*
 * Maps an exercise both to an ORMLite table and to a Parcel. The string id is the primary key, and
 * category is stored as a foreign reference to ExerciseCategory. Parceling writes only the four
 * strings, one after another, and the protected Parcel constructor reads them in that order.
 */
package net.bravatec.apis.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import net.bravatec.interace.DataProvider;

/**
 * An exercise of the catalogue; id is the server's key.
 */
public class Exercise implements Parcelable, DataProvider {
    /**
     * With id = true, this string is the primary key, so two exercises with the same id cannot be
     * separate rows.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String description;

    @DatabaseField
    private String image;

    @DatabaseField(foreign = true)
    private ExerciseCategory category;

    public Exercise() {
    }

    public String getId() {
        return id;
    }

    public void setCategory(ExerciseCategory category) {
        this.category = category;
    }

    @Override
    public String getTitle() {
        return name;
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
        // The category is not written, so an exercise rebuilt from a Parcel has a null category.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel source) {
            return new Exercise(source);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    protected Exercise(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        image = in.readString();
    }
}
