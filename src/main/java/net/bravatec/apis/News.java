/*
 * Models one news item that Gson parses from JSON, with the @SerializedName fields mapping
 * snake_case keys, and that Android components pass around as a Parcelable. Through DataProvider
 * it exposes a subtitle built from the creation timestamp, a plain-text description taken from the
 * HTML body, and the image URL. The Parcel writer and the Parcel constructor must keep the same
 * field order.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.bravatec.interace.DataProvider;

public class News implements Parcelable, DataProvider {
    /**
     * Pattern for the raw created timestamp. The two formats below re-render the parsed instant in
     * the device locale, the date at MEDIUM length and the time at SHORT length.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final DateFormat DATE_FORMAT = DateFormat
            .getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    private static final DateFormat TIME_FORMAT = DateFormat
            .getTimeInstance(DateFormat.SHORT, Locale.getDefault());

    @SerializedName("news_id")
    private String id;
    private String category;
    private String created;
    private String title;
    private String body;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("fb_post_id")
    private String fbPostId;

    @SerializedName("gallery")
    private List<String> gallery;

    public News() {

    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getCreated() {
        return created;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String getSubTitle() {
        String subtitle = "";
        // If the text doesn't match the pattern, the subtitle stays empty and the caller gets no
        // error.
        try {
            Date date = SDF.parse(created);
            subtitle = DATE_FORMAT.format(date) + " " + TIME_FORMAT.format(date);
        } catch (ParseException ignored) {

        }

        return subtitle;
    }

    @Override
    public String getDescription() {
        // Html.fromHtml drops tags and decodes entities, so the description is plain text.
        return Html.fromHtml(body).toString();
    }

    @Override
    public String getImagePath() {
        return imageUrl;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public String getFbPostId() {
        return fbPostId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must mirror the Parcel constructor exactly. categoryId is not
        // written, so it is null after a round trip.
        dest.writeString(this.id);
        dest.writeString(this.category);
        dest.writeString(this.created);
        dest.writeString(this.title);
        dest.writeString(this.body);
        dest.writeString(this.imageUrl);
        dest.writeString(this.fbPostId);
        dest.writeStringList(this.gallery);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android and NewsData's readTypedList use this to rebuild News objects from a Parcel.
     */
    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    protected News(Parcel in) {
        this.id = in.readString();
        this.category = in.readString();
        this.created = in.readString();
        this.title = in.readString();
        this.body = in.readString();
        this.imageUrl = in.readString();
        this.fbPostId = in.readString();
        // readStringList fills an existing list, so one is created before the call.
        this.gallery = new ArrayList<>();
        in.readStringList(this.gallery);
    }
}
