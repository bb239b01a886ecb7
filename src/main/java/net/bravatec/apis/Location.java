/*
 * Models a location with nine string fields and passes it between components as a Parcel.
 * writeToParcel packs all nine into a single string array, and CREATOR unpacks them by fixed
 * index, so the two lists must stay in the same order. As a DataProvider it reuses name as the
 * title and address as the subtitle. City, phone and hours are reachable only through their own
 * getters.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import net.bravatec.interace.DataProvider;

/**
 * A location (reply 54 and franchisees); listed by its name and address.
 */
public class Location implements Parcelable, DataProvider {
    private String id;
    private String fbId;
    private String name;
    private String description;
    private String imagePath;
    private String address;
    private String city;
    private String phone;
    private String hours;

    public String getId() {
        return id;
    }

    public String getFbId() {
        return fbId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        // getTitle and getName return the same field.
        return name;
    }

    @Override
    public String getSubTitle() {
        // The address doubles as the subtitle.
        return address;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public String getHours() {
        return hours;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the indices 0 to 8 that createFromParcel reads. Inserting a field in
        // the middle shifts every later value into the wrong member without any error.
        dest.writeStringArray(new String[]{id, fbId, name, description, imagePath, address, city, phone, hours});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            String[] s = source.createStringArray();
            Location l = new Location();
            l.id = s[0];
            l.fbId = s[1];
            l.name = s[2];
            l.description = s[3];
            l.imagePath = s[4];
            l.address = s[5];
            l.city = s[6];
            l.phone = s[7];
            l.hours = s[8];
            return l;
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
