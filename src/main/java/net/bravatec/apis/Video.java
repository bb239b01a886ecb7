/*
 * Models a video with ten strings and passes it through a Parcel as one string array, read back by
 * fixed index. Three checks each compare the type string against one code. A type that matches
 * none of them answers false to all three.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * type is "y" (YouTube), "v" (Vimeo) or "fb" (Facebook, played by typeId).
 */
public class Video implements Parcelable {
    private String id;
    private String typeId;
    private String title;
    private String url;
    private String imageUrl;
    private String played;
    private String length;
    private String body;
    private String type;
    private String categoryId;

    public String getId() {
        return id;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPlayed() {
        return played;
    }

    public String getLength() {
        return length;
    }

    public String getBody() {
        return body;
    }

    public String getType() {
        return type;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public boolean isFacebookVideo() {
        // The literal comes first, so a null type yields false instead of throwing.
        return "fb".equals(type);
    }

    public boolean isYouTubeVideo() {
        return "y".equals(type);
    }

    public boolean isVimeoVideo() {
        return "v".equals(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Positions 0 to 9 must match the reads in createFromParcel; for example, type is written
        // ninth and read from f[8].
        dest.writeStringArray(new String[] {id, typeId, title, url, imageUrl, played, length, body, type, categoryId});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            String[] f = in.createStringArray();
            Video video = new Video();
            video.id = f[0];
            video.typeId = f[1];
            video.title = f[2];
            video.url = f[3];
            video.imageUrl = f[4];
            video.played = f[5];
            video.length = f[6];
            video.body = f[7];
            video.type = f[8];
            video.categoryId = f[9];
            return video;
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
