/*
 * Shows the app's photo albums as a list and opens a photo screen for the tapped album. The
 * arguments carry a background URL and a grid layout value. The layout value is read in
 * onCreateView, kept across state saves and passed on to PhotosActivity. onActivityCreated builds
 * an adapter over the albums list and asks the host activity for data with request code 5. The
 * host then calls refreshData, which refills that same list in place so the adapter picks up the
 * change.
 */
package net.bravatec.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.activity.PhotosActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Album;
import net.bravatec.apis.Albums;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.interace.DataProvider;
import net.bravatec.interace.OnRefreshListener;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;

public class PhotoFragment extends BaseFragment implements OnRefreshListener {
    private View layout;
    private ImageView topBanner;
    private View empty;
    private ListView listView;

    /**
     * Backs the adapter. It is created once in onActivityCreated and afterwards only changed in
     * place, because the adapter keeps a reference to this same list.
     */
    private List<DataProvider> albums;

    private ListAdapter adapter;

    /**
     * Grid layout value passed on to PhotosActivity. If neither arguments nor saved state are
     * present, it keeps its default of 0.
     */
    private int mPhotoGridLayout;

    /**
     * The values are stored in the arguments Bundle so the framework can recreate the fragment
     * with the same settings.
     */
    public static PhotoFragment newInstance(String background, int photoGridLayout) {
        PhotoFragment f = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", background);
        args.putInt("Photos:Layout", photoGridLayout);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments take precedence. Saved state is read only when there are no arguments, and
        // then the value falls back to 4 if the key is absent.
        if (getArguments() != null) {
            mPhotoGridLayout = getArguments().getInt("Photos:Layout");
        } else if (savedInstanceState != null) {
            mPhotoGridLayout = savedInstanceState.getInt("Photos:Layout", 4);
        }
        layout = inflater.inflate(R.layout.fragment_photo);
        topBanner = (ImageView) layout.findViewById(R.id.top_banner);
        empty = layout.findViewById(R.id.empty);
        listView = (ListView) layout.findViewById(R.id.list);
        // The ListView shows this view by itself whenever the adapter has no rows.
        listView.setEmptyView(empty);
        listView.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), PhotosActivity.class);
                // Position i indexes albums directly because the adapter was built over this same
                // list; the cast requires every entry to be an Album.
                Album album = (Album) albums.get(i);
                intent.putExtra("Photos:ALBUM_ID", album.getId());
                intent.putExtra("Photos:ALBUM_TITLE", album.getName());
                intent.putExtra("Photos:Layout", mPhotoGridLayout);
                intent.putExtra("AppMakerBase:backgroundUrl", mBackgroundUrl);
                startActivity(intent);
            }
        });
        return layout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (UI.GLOBALS.isTopBanerEnabled()) {
            // The banner is read from the Graphics folder of the app's own external files
            // directory, and tapping it opens the configured link with whatever app handles
            // ACTION_VIEW.
            File banner = new File(getActivity().getExternalFilesDir("Graphics"), "topbanner.png");
            topBanner.setImageURI(Uri.fromFile(banner));
            topBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(UI.GLOBALS.getTopBannerHref()));
                    startActivity(browserIntent);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden banner takes no space in the layout.
            topBanner.setVisibility(View.GONE);
        }


        // The list must exist before the adapter is created and before requestData runs, since
        // refreshData writes into it.
        this.albums = new ArrayList<>();
        this.adapter = new ListAdapter(ListAdapter.AdapterType.TITLE_AND_SUBTITLE_AND_TEXT, getLayoutInflater(), mBitmapCache, this.albums);
        this.adapter.setDescriptionFormat(getResources().getString(R.string.photos_description));
        listView.setAdapter(this.adapter);
        requestData();
        setBackground(this.layout);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("Photos:Layout", mPhotoGridLayout);
    }

    /**
     * Models that are not Albums are ignored. Clearing and refilling the list keeps the same
     * object the adapter holds.
     */
    @Override
    public void refreshData(int api, Object model) {
        if (model instanceof Albums) {
            Albums newAlbums = (Albums) model;

            this.albums.clear();
            this.albums.addAll(newAlbums.getAlbums());
            adapter.notifyDataSetChanged();

            if (this.albums.isEmpty()) {
                this.empty.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The host must be a MainContentActivity, otherwise the cast throws ClassCastException.
     */
    @Override
    public void requestData() {
        ((MainContentActivity) getActivity()).sendApiRequest(5);
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.IMAGE;
    }
}
