/*
 * Models a course with its weekly entries and lets it pass between Android components as a Parcel.
 * writeToParcel puts the five string fields into one string array and then the entry list as typed
 * parcelables. CREATOR reads them back in exactly that order and rebuilds the entries with
 * CourseEntry.CREATOR. As a DataProvider it supplies a title, description and image, with an empty
 * subtitle.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.interace.DataProvider;

/**
 * A course (reply 11) with its weekly entries.
 */
public class Course implements Parcelable, DataProvider {
    private String id;
    private String title;
    private String description;
    private String imagePath;
    private String videoUrl;
    private List<CourseEntry> entries;

    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        // Always the empty string, never null.
        return "";
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<CourseEntry> getEntries() {
        return entries;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, title, description, imagePath, videoUrl is the contract that
        // createFromParcel reads as indices 0 to 4. A new field must be appended in both places.
        dest.writeStringArray(new String[]{id, title, description, imagePath, videoUrl});
        dest.writeTypedList(entries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            String[] s = source.createStringArray();
            Course c = new Course();
            c.id = s[0];
            c.title = s[1];
            c.description = s[2];
            c.imagePath = s[3];
            c.videoUrl = s[4];
            // readTypedList fills the list it is given, so an empty list must exist before the
            // read.
            c.entries = new ArrayList<CourseEntry>();
            source.readTypedList(c.entries, CourseEntry.CREATOR);
            return c;
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
