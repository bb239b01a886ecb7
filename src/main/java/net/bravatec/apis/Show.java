/*
 * Models a show with eight strings and sends it between components as a Parcel. writeToParcel
 * packs the strings into one array, and CREATOR unpacks them by fixed index. The DataProvider view
 * maps name, time, location and imageUrl to title, subtitle, description and image. Info and both
 * Facebook ids are reachable only through their getters.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import net.bravatec.interace.DataProvider;

/**
 * A show (reply 10); listed by its name and time.
 */
public class Show implements Parcelable, DataProvider {
    private String id;
    private String fbId;
    private String fbEventId;
    private String name;
    private String time;
    private String location;
    private String info;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getFbId() {
        return fbId;
    }

    public String getFbEventId() {
        return fbEventId;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public String getInfo() {
        return info;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubTitle() {
        return time;
    }

    @Override
    public String getDescription() {
        // The DataProvider description is the location, not info.
        return location;
    }

    @Override
    public String getImagePath() {
        return imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Positions 0 to 7 here must match the indices read in createFromParcel. A reordered field
        // would land in the wrong member without any error.
        dest.writeStringArray(new String[]{id, fbId, fbEventId, name, time, location, info, imageUrl});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Show> CREATOR = new Parcelable.Creator<Show>() {
        @Override
        public Show createFromParcel(Parcel source) {
            String[] s = source.createStringArray();
            Show show = new Show();
            show.id = s[0];
            show.fbId = s[1];
            show.fbEventId = s[2];
            show.name = s[3];
            show.time = s[4];
            show.location = s[5];
            show.info = s[6];
            show.imageUrl = s[7];
            return show;
        }

        @Override
        public Show[] newArray(int size) {
            return new Show[size];
        }
    };
}
