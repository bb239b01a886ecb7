/*
 * Holds one response of news items and their categories as Gson deserializes them, with the
 * "newscategories" key feeding categories. It writes both lists into a Parcel and its CREATOR
 * rebuilds them, news first and then categories.
 */
package net.bravatec.apis;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsData {
    @SerializedName("newscategories")
    private List<NewsCategory> categories;

    private List<News> news;

    public NewsData() {

    }

    public List<News> getNews() {
        return news;
    }

    public List<NewsCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<NewsCategory> categories) {
        this.categories = categories;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as an empty one, so the rebuilt object always holds two non-null
        // lists.
        if (news == null)
            dest.writeTypedList(new ArrayList<News>());
        else
            dest.writeTypedList(news);

        if (categories == null)
            dest.writeTypedList(new ArrayList<NewsCategory>());
        else
            dest.writeTypedList(categories);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NewsData> CREATOR = new Parcelable.Creator<NewsData>() {
        public NewsData createFromParcel(Parcel source) {
            return new NewsData(source);
        }

        public NewsData[] newArray(int size) {
            return new NewsData[size];
        }
    };

    protected NewsData(Parcel in) {
        // Reads in the same order as writeToParcel, and each element's CREATOR rebuilds it.
        news = new ArrayList<>();
        in.readTypedList(news, News.CREATOR);

        categories = new ArrayList<>();
        in.readTypedList(categories, NewsCategory.CREATOR);
    }
}
