/*
 * Lists videos and opens a details screen for the tapped one. When created with a category and a
 * list, it shows the passed videos without sending a request. When created with only a background
 * URL, it requests code 8 from the host and shows every video that comes back. refreshData refills
 * the list the adapter holds and filters by category when one is set.
 */
package net.bravatec.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.activity.VideoDetailsActivity;
import net.bravatec.adapters.VideosAdapter;
import net.bravatec.apis.Tab;
import net.bravatec.apis.Video;
import net.bravatec.apis.Videos;
import net.bravatec.constants.UI;
import net.bravatec.interace.OnRefreshListener;

import org.holoeverywhere.LayoutInflater;

public class VideosFragment extends BaseFragment implements OnRefreshListener {
    /**
     * Argument keys for the passed video list and category id.
     */
    private static final String VIDEOS = "Videos::Videos";
    private static final String CATEGORY = "Videos::Category";

    private View layout;
    private View empty;
    private ListView listView;

    /**
     * Shared with the adapter. It comes from the arguments, or is a new empty list when none was
     * passed.
     */
    private List<Video> videos;
    private VideosAdapter adapter;
    private String category;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; its values come
     * back through the arguments.
     */
    public VideosFragment() {}

    public static VideosFragment newInstance(String backgroundUrl) {
        VideosFragment f = new VideosFragment();
        Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        f.setArguments(args);
        return f;
    }

    public static VideosFragment newInstance(String background, String category, List<Video> videos) {
        VideosFragment f = new VideosFragment();

        Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", background);
        args.putString(CATEGORY, category);
        // The cast to ArrayList throws ClassCastException if a List of another class is passed.
        args.putParcelableArrayList(VIDEOS, (ArrayList<? extends Parcelable>) videos);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both reads return null when the single-argument factory was used; a null list is
        // replaced so the adapter and refreshData always have a list to work on.
        this.videos = getArguments().getParcelableArrayList(VIDEOS);
        this.category = getArguments().getString(CATEGORY);
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        layout = inflater.inflate(R.layout.fragment_video);
        topBanner = (ImageView) layout.findViewById(R.id.top_banner);
        empty = layout.findViewById(R.id.empty);
        listView = (ListView) layout.findViewById(R.id.list);
        listView.setEmptyView(empty);
        listView.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
                // Position i indexes videos, the same list the adapter shows.
                intent.putExtra(VideoDetailsActivity.INTENT_VIDEO, videos.get(i));
                intent.putExtra("AppMakerBase:backgroundUrl", mBackgroundUrl);
                startActivity(intent);
            }
        });
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopBanner();

        // The adapter needs the videos list set in onCreateView, so onCreateView must run first.
        setBackground(layout);
        adapter = new VideosAdapter(getLayoutInflater(), mBitmapCache, videos);

        listView.setAdapter(adapter);

        // videos passed in for a category are already filtered
        if (category == null) {
            requestData();
        } else if (videos.isEmpty()) {
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshData(int api, Object model) {
        if (model instanceof Videos) {
            Videos newVideos = (Videos) model;

            this.videos.clear();

            // With a category set, a video is kept only when its category id equals it, so a
            // category "7" keeps only videos whose category id is "7". Without a category, every
            // video is kept.
            if (category == null) {
                this.videos.addAll(newVideos.getVideos());
            } else {
                for (Video video : newVideos.getVideos()) {
                    if (category.equals(video.getCategoryId())) {
                        videos.add(video);
                    }
                }
            }


            // The clear and add calls change the adapter's own list, so this single notification
            // redraws it.
            adapter.notifyDataSetChanged();

            if (videos.isEmpty()) {
                empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestData() {
        ((MainContentActivity) getActivity()).sendApiRequest(8);
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.VIDEO;
    }
}
