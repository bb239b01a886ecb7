package net.bravatec.constants;

/**
 * These are plain statics, not final: TITLE starts null, and any of them can be replaced at run
 * time.
 */
public class AppData {
    /**
     * Alert title, the app name from the settings.
     */
    public static String TITLE;
    /**
     * Base addresses of the content server and the Facebook Graph, each ending with "/".
     */
    public static String SERVER_URL = "http://localhost:8080/";
    public static String GRAPH_URL = "https://graph.facebook.com/";
    /**
     * Base addresses of the video thumbnail look-ups: YouTube's images and Vimeo's video API.
     */
    public static String YOUTUBE_IMAGE_URL = "http://img.youtube.com/vi/";
    public static String VIMEO_API_URL = "http://vimeo.com/api/v2/video/";
}
