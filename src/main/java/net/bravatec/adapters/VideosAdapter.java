/*
 * Adapts a list of Video objects to rows inflated from list_item_video, colouring each row and its
 * text from UI.COLORS when the row is bound. Thumbnails go through a VideoThubnailImageLoader
 * built on the given bitmap cache. The loader receives the video URL and fills the row's image and
 * progress views.
 */
package net.bravatec.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import net.bravatec.R;
import net.bravatec.apis.Video;
import net.bravatec.constants.UI;
import net.bravatec.utils.BackgroundUtils;
import net.bravatec.utils.VideoThubnailImageLoader;
import net.bravatec.utils.cache.BitmapCache;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

/**
 * Video rows: thumbnail taken from the video's host, title and length.
 */
public class VideosAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final VideoThubnailImageLoader mThumbnailLoader;
    /**
     * The list is held as given, not copied, so the owner must call notifyDataSetChanged after
     * changing it.
     */
    private final List<Video> mVideos;

    public VideosAdapter(LayoutInflater inflater, BitmapCache bitmapCache, List<Video> videos) {
        mInflater = inflater;
        mThumbnailLoader = new VideoThubnailImageLoader(bitmapCache);
        mVideos = videos;
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    @Override
    public Video getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The avatar background is set only when a row is first inflated, because it is the same
        // for every row.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_video, null);
            view.findViewById(R.id.image_box).setBackgroundDrawable(BackgroundUtils.getListAvatarBackground(view.getResources()));
        }
        // Even positions get the odd-cell colour, since position 0 is the first row when counting
        // from one.
        view.setBackgroundColor(position % 2 == 0 ? UI.COLORS.getCellOdd() : UI.COLORS.getCellEven());
        Video video = getItem(position);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(video.getTitle());
        title.setTextColor(UI.COLORS.getCellTitle());
        TextView length = (TextView) view.findViewById(R.id.subtitle);
        length.setText(video.getLength());
        length.setTextColor(UI.COLORS.getCellSubtitle());
        // Runs on every bind, recycled rows included, so a reused row gets the new video's
        // thumbnail.
        mThumbnailLoader.loadVideoThumbnailImage(video.getUrl(), (ImageView) view.findViewById(R.id.image),
                view.findViewById(R.id.progress));
        return view;
    }
}
