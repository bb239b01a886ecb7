/*
 * Groups videos by category and shows one row per category. Tapping a row hands that category's
 * videos to a VideosFragment, which the host activity adds, and hides this list. The list view,
 * empty view, layout and adapter fields come from the base class through initView. refreshData
 * rebuilds the category containers from the API model. A null model makes the list visible again.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Tab;
import net.bravatec.apis.Video;
import net.bravatec.apis.VideoCategory;
import net.bravatec.apis.Videos;
import net.bravatec.apis.utils.CategoryContainer;
import net.bravatec.fragments.base.CategoriesFragment;
import net.bravatec.interace.OnRefreshListener;

import org.holoeverywhere.LayoutInflater;

public class VideosCategoriesFragment extends CategoriesFragment implements OnRefreshListener {
    /**
     * Fixes CategoryContainer to Video items so the containers can be handed to VideosFragment.
     */
    public class VideoContainer extends CategoryContainer<Video> {

    }

    /**
     * Backs the adapter and is rebuilt in place on each refresh.
     */
    private List<VideoContainer> mCategories;

    public static VideosCategoriesFragment newInstance(String background) {
        VideosCategoriesFragment f = new VideosCategoriesFragment();
        Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", background);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_video);
        initView();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((MainContentActivity) getActivity()).addContent(Tab.TabType.VIDEO.name().toLowerCase(Locale.getDefault()), VideosFragment.newInstance(mBackgroundUrl, mCategories.get(i).getId(), mCategories.get(i).getItems()));
                // Hidden while the category's videos are shown; the null branch of refreshData
                // makes it visible again.
                listView.setVisibility(View.INVISIBLE);
            }
        });
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTopBanner();
        mCategories = new ArrayList<>();
        adapter = new ListAdapter(ListAdapter.AdapterType.TITLE_AND_SUBTITLE, getLayoutInflater(), mBitmapCache, mCategories);
        listView.setAdapter(adapter);


        requestData();
        setBackground(layout);
    }

    @Override
    public void refreshData(int api, Object model) {
        if (model instanceof Videos) {
            Videos newVideos = (Videos) model;

            mCategories.clear();

            // Each category scans all videos, so 3 categories and 20 videos mean 60 comparisons. A
            // video whose category id matches no category ends up in no container.
            for (VideoCategory category : newVideos.getCategories()) {
                VideoContainer container = new VideoContainer();
                container.setCategoryId(category.getCategoryId());
                container.setTitle(category.getTitle());
                container.setDescription(category.getDescription());
                container.setImagePath(category.getImagePath());

                for (Video video : newVideos.getVideos()) {
                    if (category.getCategoryId().equals(video.getCategoryId())) {
                        container.addItem(video);
                    }
                }

                mCategories.add(container);
            }
            adapter.notifyDataSetChanged();

            if (mCategories.isEmpty()) {
                empty.setVisibility(View.GONE);
            }
        } else if (model == null) {
            listView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Uses the same request code 8 as VideosFragment, so both receive the same Videos model.
     */
    @Override
    public void requestData() {
        ((MainContentActivity) getActivity()).sendApiRequest(8);
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.VIDEO;
    }
}
