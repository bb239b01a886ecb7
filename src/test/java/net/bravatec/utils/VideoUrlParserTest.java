/*
 * Checks VideoUrlParser's static helpers: pulling video ids out of YouTube, Vimeo and Facebook
 * links, building thumbnail URLs, and fetching Vimeo and Facebook thumbnails from TestServer. It
 * also checks how VideoThubnailImageLoader either loads a thumbnail or hides the empty view.
 */
package net.bravatec.utils;

import static net.bravatec.utils.VideoUrlParser.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ImageView;

import net.bravatec.TestServer;
import net.bravatec.constants.AppData;
import net.bravatec.utils.cache.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoUrlParserTest {
    @Test
    public void youTubeIdFollowsWatchOrVideosUpToAmpersandOrHash() {
        assertEquals("abc_1-X", getYouTubeVideoId("http://www.youtube.com/watch?v=abc_1-X&feature=share"));
        assertEquals("xyz", getYouTubeVideoId("https://gdata.youtube.com/feeds/api/videos/xyz#t=5"));
        // A youtu.be short link has neither watch nor videos in it, so no id is found.
        assertNull(getYouTubeVideoId("http://youtu.be/abc"));
        assertEquals(AppData.YOUTUBE_IMAGE_URL + "abc/0.jpg", getYoutubeVideoThumbnailUrl("http://youtube.com/watch?v=abc"));
    }

    @Test
    public void vimeoIdIsAfterTheLastSlash() {
        assertEquals("12345", getVimeoVideoId("http://vimeo.com/channels/staff/12345"));
        // With no slash, or with nothing before the only slash, there is no id and the result is
        // null.
        assertNull(getVimeoVideoId("12345"));
        assertNull(getVimeoVideoId("/12345"));
    }

    @Test
    public void facebookIdIsTheDigitsAfterV() {
        assertEquals("10151", getFacebookVideoId("https://www.facebook.com/video.php?v=10151&set=vb"));
        // Letters after v= give no digits, and the result is an empty string rather than null.
        assertEquals("", getFacebookVideoId("https://www.facebook.com/video.php?v=abc"));
    }

    @Test
    public void vimeoAndFacebookThumbnailsAreTheLookUpsLinkAndAnUnreadableReplyGivesEmpty() throws Exception {
        // start() runs the local server, and the expected thumbnail links begin with its url.
        String server = TestServer.start().url;
        assertEquals(server + "img/album2.png", getVimeoVideoThumbnailUrl("http://vimeo.com/76979871"));
        assertEquals(server + "img/album3.png", getFacebookVideoThumbnailUrl("http://www.facebook.com/photo.php?v=10001"));
        // For id 1 the reply carries no link, which gives an empty string rather than null.
        assertEquals("", getVimeoVideoThumbnailUrl("http://vimeo.com/1"));
        assertEquals("", getFacebookVideoThumbnailUrl("http://www.facebook.com/photo.php?v=1"));
    }

    @Test
    public void thumbnailLoaderBuildsYouTubeThumbnailsAndHidesUnknownHosts() {
        final StringBuilder loaded = new StringBuilder();
        // The overridden loadImage only records the URL it is given, so no image is fetched and
        // the test can read which URL the loader chose.
        VideoThubnailImageLoader loader = new VideoThubnailImageLoader(new BitmapCache(RuntimeEnvironment.getApplication()) {
            @Override
            public void loadImage(String url, ImageView image, View progress) {
                loaded.append(url);
            }
        });
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        View empty = new View(RuntimeEnvironment.getApplication());
        loader.loadVideoThumbnailImage("http://www.youtube.com/watch?v=abc", image, empty);
        assertEquals(AppData.YOUTUBE_IMAGE_URL + "abc/0.jpg", loaded.toString());
        // A recognised YouTube link loads its thumbnail and leaves the empty view visible, while a
        // link from an unknown host hides it.
        assertEquals(View.VISIBLE, empty.getVisibility());
        loader.loadVideoThumbnailImage("http://example.com/clip.mp4", image, empty);
        assertEquals(View.GONE, empty.getVisibility());
    }
}
