/*
 * Shows a thumbnail for a video link in an ImageView through a BitmapCache. The link's host
 * decides the route: YouTube thumbnail URLs are built directly on the calling thread, while Vimeo
 * and Facebook URLs need a network lookup, run in an AsyncTask whose result comes back to
 * setThumbnailImage on the UI thread. Each route ends either by handing a URL to the cache or by
 * hiding the empty view.
 */
package net.bravatec.utils;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import net.bravatec.utils.cache.BitmapCache;

import org.apache.commons.lang3.StringUtils;

public class VideoThubnailImageLoader {

    private BitmapCache mBitmapCache;

    public VideoThubnailImageLoader(BitmapCache bitmapCache) {
        mBitmapCache = bitmapCache;
    }

    public void loadVideoThumbnailImage(String videoUrl, ImageView imageView, View emptyView) {

        // StringUtils.contains returns false for a null URL, so null falls through to the last
        // branch and hides the empty view.
        if(StringUtils.contains(videoUrl, "youtube.com")) {
            String videoThumbnailUrl = VideoUrlParser.getYoutubeVideoThumbnailUrl(videoUrl);
            setThumbnailImage(videoThumbnailUrl, imageView, emptyView);
        } else if(StringUtils.contains(videoUrl, "vimeo.com")) {
            VimeoLoadVideoThumbnailTask loadThumbnailTask = new VimeoLoadVideoThumbnailTask(mBitmapCache, videoUrl, imageView, emptyView);
            loadThumbnailTask.execute();
        } else if(StringUtils.contains(videoUrl, "facebook")) {
            FacebookLoadVideoThumbnailTask loadThumbnailTask = new FacebookLoadVideoThumbnailTask(mBitmapCache, videoUrl, imageView, emptyView);
            loadThumbnailTask.execute();
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Shared end point of all routes; a null or empty URL, which the lookups return on failure,
     * hides the empty view instead of loading.
     */
    protected void setThumbnailImage(String thumbnailUrl, ImageView imageView, View emptyView) {
        if(!StringUtils.isEmpty(thumbnailUrl)) {
            mBitmapCache.loadImage(thumbnailUrl, imageView, emptyView);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static inner class, so onPostExecute can call the outer setThumbnailImage and use the
     * outer cache.
     */
    private abstract class LoadVideoThumbnailTask extends AsyncTask<Void, Void, String> {
        protected View mEmptyView;
        protected ImageView mImageView;
        protected String mVideoUrl;

        public LoadVideoThumbnailTask(BitmapCache bitmapCache, String videoUrl, ImageView imageView, View emptyView) {
            mEmptyView = emptyView;
            mImageView = imageView;
            mVideoUrl = videoUrl;
        }

        /**
         * Runs on the UI thread after doInBackground, so the view updates happen there.
         */
        @Override
        protected void onPostExecute(String thumbnailUrl) {
            setThumbnailImage(thumbnailUrl, mImageView, mEmptyView);
        }
    }

    private class VimeoLoadVideoThumbnailTask extends LoadVideoThumbnailTask {

        public VimeoLoadVideoThumbnailTask(BitmapCache bitmapCache, String videoUrl, ImageView imageView, View emptyView) {
            super(bitmapCache, videoUrl, imageView, emptyView);
        }

        @Override
        protected String doInBackground(Void... urls) {
            return VideoUrlParser.getVimeoVideoThumbnailUrl(mVideoUrl);
        }
    }

    private class FacebookLoadVideoThumbnailTask extends LoadVideoThumbnailTask {

        public FacebookLoadVideoThumbnailTask(BitmapCache bitmapCache, String videoUrl, ImageView imageView, View emptyView) {
            super(bitmapCache, videoUrl, imageView, emptyView);
        }

        @Override
        protected String doInBackground(Void... urls) {
            return VideoUrlParser.getFacebookVideoThumbnailUrl(mVideoUrl);
        }
    }

}
