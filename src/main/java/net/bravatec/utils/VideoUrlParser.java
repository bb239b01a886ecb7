/*
 * Extracts video ids from YouTube, Vimeo and Facebook links and turns them into thumbnail image
 * URLs. YouTube thumbnails are built from a URL prefix with no network access. Vimeo and Facebook
 * thumbnails are read from JSON fetched synchronously with SimpleHttpRequest, so those two calls
 * block and belong off the UI thread. Any exception in those lookups is logged and returns an
 * empty string.
 */
package net.bravatec.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bravatec.constants.AppData;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoUrlParser {

    public static String getYouTubeVideoId(String link) {
        // id follows "watch?v=" or "/videos/" and runs until '&' or '#'
        String pattern = "(?<=watch\\?v=|/videos/)[^&#]*";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(link);

        if(matcher.find()){
            return matcher.group();
        } else {
            return null;
        }
    }

    public static String getVimeoVideoId(String link) {
        // Takes everything after the last slash: ".../vimeo.com/12345" gives "12345". A link with
        // no slash, or with one only at index 0, gives null, and a trailing slash gives an empty
        // id.
        final int startPosition = link.lastIndexOf("/");
        if(startPosition > 0) {
            return link.substring(startPosition + 1);
        }
        return null;
    }

    public static String getFacebookVideoId(String link)
    {
        // Only a run of digits after "v=" counts: "...?v=987&x=1" gives "987"; with no match the
        // result is an empty string.
        Pattern p = Pattern.compile("v=(\\d+)");
        Matcher m = p.matcher(link);
        return m.find() ? m.group(1) : "";
    }

    public static String getYoutubeVideoThumbnailUrl(String videoUrl) {
        String videoId = getYouTubeVideoId(videoUrl);
        return AppData.YOUTUBE_IMAGE_URL + videoId + "/0.jpg";
    }

    public static String getVimeoVideoThumbnailUrl(String videoUrl) {
        String thumbnailUrl;
        try{
            String vimeoVideoId = getVimeoVideoId(videoUrl);
            String videoInfoUrl = AppData.VIMEO_API_URL + vimeoVideoId
                    + ".json";
            JSONArray json = new JSONArray(SimpleHttpRequest.getStringContent(videoInfoUrl));
            // The response must be a JSON array whose first element carries the thumbnail_medium
            // field.
            thumbnailUrl = json.getJSONObject(0).getString("thumbnail_medium");
        } catch (Exception e) {
            e.printStackTrace();
            thumbnailUrl = "";
        }
        return thumbnailUrl;
    }

    public static String getFacebookVideoThumbnailUrl(String videoUrl) {
        String thumbnailUrl;
        try{
            String videoId = getFacebookVideoId(videoUrl);
            String infoUrl = AppData.GRAPH_URL + "fql?q=SELECT%20thumbnail_link%20FROM%20video%20WHERE%20vid="+videoId;
            // The response must be a JSON object whose "data" array has at least one entry with a
            // thumbnail_link field.
            thumbnailUrl = new JSONObject(SimpleHttpRequest.getStringContent(infoUrl)).getJSONArray("data").getJSONObject(0).getString("thumbnail_link");
        } catch (Exception e) {
            e.printStackTrace();
            thumbnailUrl = "";
        }
        return thumbnailUrl;
    }

}
