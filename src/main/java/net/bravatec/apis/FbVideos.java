package net.bravatec.apis;

/**
 * Facebook Graph answer for a video: {"data":[{"src":".."}]}.
 */
public class FbVideos {
    private FbVideo[] data;

    public FbVideo[] getData() {
        return data;
    }

    /**
     * One element of data; src is the only field kept from it.
     */
    public static class FbVideo {
        private String src;

        public String getSrc() {
            return src;
        }
    }
}
