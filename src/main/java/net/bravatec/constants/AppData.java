package net.bravatec.constants;

public class AppData {
    /**
     * Alert title, the app name from the settings.
     */
    public static String TITLE;
    /**
     * Base addresses of the content server and the Facebook Graph, each ending with "/".
     */
    public static String SERVER_URL = "http://localhost:8080/";
    public static String GRAPH_URL = "http://localhost:8080/graph/";
}
