/*
 * Models a music track with eight strings and carries it through a Parcel as one string array,
 * read back by fixed index. As a DataProvider it supplies the title, the artist as subtitle, the
 * description and the image. Album, buyUrl and streamUrl are reachable only through their own
 * getters.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import net.bravatec.interace.DataProvider;

/**
 * A music track (reply 12); the service plays its stream.
 */
public class Track implements Parcelable, DataProvider {
    private String id;
    private String title;
    private String artist;
    private String album;
    private String description;
    private String imageUrl;
    private String buyUrl;
    private String streamUrl;

    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    @Override
    public String getSubTitle() {
        return artist;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getImagePath() {
        // getImagePath and getImageUrl return the same field.
        return imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines indices 0 to 7 in createFromParcel; for example, streamUrl is written
        // last and read from s[7]. Moving a field here without moving its read swaps values
        // silently.
        dest.writeStringArray(new String[]{id, title, artist, album, description, imageUrl, buyUrl, streamUrl});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            String[] s = source.createStringArray();
            Track t = new Track();
            t.id = s[0];
            t.title = s[1];
            t.artist = s[2];
            t.album = s[3];
            t.description = s[4];
            t.imageUrl = s[5];
            t.buyUrl = s[6];
            t.streamUrl = s[7];
            return t;
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
