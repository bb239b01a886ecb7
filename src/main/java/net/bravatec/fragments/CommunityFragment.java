/*
 * Shows a paged list of community profiles with a live search over them. onCreateView builds the
 * list and the search view, onActivityCreated wraps the shared profiles list in a
 * CommunityEndlessAdapter and sends an unfiltered request 71, and every answer comes back through
 * refreshData, which refills that same list. Typing clears the list and, after a 500 ms pause run
 * by SearchDelayed on mHandler, sends a filtered request; closing the search sends an unfiltered
 * one again. isSerchQuery marks that the next accepted answer replaces the list instead of
 * extending it.
 */
package net.bravatec.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.actionbarsherlock.widget.SearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.adapters.CommunityEndlessAdapter;
import net.bravatec.apis.Profile;
import net.bravatec.apis.Profiles;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.interace.OnRefreshListener;
import net.bravatec.services.request.CommunityRequest;
import net.bravatec.utils.cache.BitmapCache;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;

public class CommunityFragment extends BaseFragment implements OnRefreshListener {

    private ListView list;
    private View layout;

    private CommunityEndlessAdapter adapter;
    private View empty;
    /**
     * Handed to the adapter in onActivityCreated; everything here only clears and refills this
     * list, never replaces it.
     */
    private List<Profile> profiles;
    private String backgroundUrl;
    private ImageView topBanner;
    /**
     * Empty means no search; refreshData accepts filtered answers only when their filter is this
     * exact String object.
     */
    public String searchQuery = "";
    public String previousSearchQuery = "";
    /**
     * Starts true, so the first accepted answer, at startup or after a new search, clears the old
     * rows before adding its own.
     */
    public Boolean isSerchQuery = true;
    protected Handler mHandler = new Handler();
    /**
     * Created on the first text change and then reused, so removeCallbacks can cancel a run that
     * is still waiting.
     */
    protected SearchDelayed mSearchDelayedAction;

    public static CommunityFragment newInstance(String backgroundUrl) {
        CommunityFragment communityFragment = new CommunityFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onActivityCreated.
        bundle.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        communityFragment.setArguments(bundle);
        return communityFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_community);

        setBackground(layout);

        topBanner = (ImageView) layout.findViewById(R.id.top_banner);

        profiles = new ArrayList<Profile>();
        list = (ListView) layout.findViewById(R.id.list);
        empty = layout.findViewById(R.id.empty);
        list.setEmptyView(empty);
        list.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
        list.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String uri = "fb://profile/" + profiles.get(position).getSocialId();
                    Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(fbIntent);
                } catch (ActivityNotFoundException ex) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"
                            + profiles.get(position).getSocialId()));
                    startActivity(intent);
                }
            }
        });

        addRequiredMenuItem();

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // backgroundUrl is read here and used at the end of this method to pick a color or an
        // image background.
        backgroundUrl = getArguments().getString("AppMakerBase:backgroundUrl");

        if (UI.GLOBALS.isTopBanerEnabled()) {
            // The banner image comes from the app's external files dir, Graphics/topbanner.png,
            // and a tap opens the configured banner link.
            File top_file = new File(getActivity().getExternalFilesDir("Graphics"), "topbanner.png");
            topBanner.setImageURI(Uri.fromFile(top_file));
            topBanner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(UI.GLOBALS.getTopBannerHref()));
                    startActivity(intent);
                }
            });
        } else {
            topBanner.setVisibility(View.GONE);
        }

        BitmapCache bitmapCache = ((AppMakerApp) getActivity().getApplication()).getBitmapCache();

        adapter = new CommunityEndlessAdapter((BaseActivity) getActivity(), getLayoutInflater(), bitmapCache, profiles);
        // Paging stays off until an answer brings a full page, which turns it back on in
        // refreshData.
        adapter.keepOnAppending.set(false);
        list.setAdapter(adapter);

        if (StringUtils.isEmpty(backgroundUrl)) {
            layout.setBackgroundColor(UI.COLORS.getGlobalBackground());
        } else {
            bitmapCache.loadBackground(backgroundUrl, layout);
        }
        // Must run after the adapter exists, because requestData writes adapter.searchQuery.
        requestData();
    }

    @Override
    public void refreshData(int what, Object data) {
        switch (what) {
            // 71 is the id every CommunityRequest here is sent with; other ids fall through and
            // are ignored.
            case 71:
                if (!(data instanceof CommunityRequest)) {
                    return;
                }

                CommunityRequest request = (CommunityRequest) data;
                // only the response to the latest search query (the same String object) is shown; an
                // unfiltered one only while no search is typed
                if (request.getFilter() == null ? searchQuery.isEmpty() : request.getFilter() == searchQuery) {
                    Profiles responce = (Profiles) request.getResponce();
                    // Example: after typing "an", the first matching page replaces the old rows
                    // and clears the flag, so later pages for "an" are appended.
                    if (isSerchQuery) {
                        profiles.clear();
                        isSerchQuery = false;
                    }

                    // An answer with no list ends the paging like a short page.
                    if (responce == null || responce.getProfiles() == null || responce.getProfiles().size() == 0
                            || responce.getProfiles().size() < CommunityRequest.limit) {
                        adapter.setThereIsNoMoreData();
                    } else {
                        // A full page means more may follow, so the adapter may keep asking for
                        // further pages.
                        adapter.keepOnAppending.set(true);
                    }

                    if (responce != null && responce.getProfiles() != null)
                        profiles.addAll(responce.getProfiles());

                    if (profiles.isEmpty()) {
                        empty.setVisibility(View.GONE);
                    } else {
                        // onDataReady tells the adapter that the new rows are in place.
                        adapter.onDataReady();
                    }
                }
                break;
        }
    }

    @Override
    public void requestData() {
        // Both copies are reset so answers to older filtered requests fail the check in
        // refreshData and the unfiltered answer is accepted.
        adapter.searchQuery = searchQuery = ""; // reset previous search query
        profiles.clear();
        ((BaseActivity) getActivity()).sendApiRequest(71, new CommunityRequest());
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.COMMUNITY;
    }

    @Override
    public void onDetach() {
        // A search still waiting for its delay would run without an activity.
        mHandler.removeCallbacks(mSearchDelayedAction);
        super.onDetach();
    }

    private void addRequiredMenuItem() {

        // A new SearchView is made on each onCreateView and handed to the activity to place in the
        // action bar.
        SearchView mSearch = new SearchView(getActivity());
        ((BaseActivity) getActivity()).addSearchItemCommunity(mSearch, mBackgroundUrl);

        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public String oldText = "";

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard, since the search already runs from text
                // changes; false leaves the default handling in place.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // SearchView can report the same text again; only a real change replaces the query
                // and restarts the search, and the return value reports whether it did.
                boolean state = !oldText.equals(newText);
                if (state) {
                    oldText = newText;
                    searchQuery = newText;

                    // Removing the pending run restarts the 500 ms wait, so typing "abc" quickly
                    // sends a single request, for "abc".
                    if (mSearchDelayedAction == null)
                        mSearchDelayedAction = new SearchDelayed();
                    else
                        mHandler.removeCallbacks(mSearchDelayedAction);
                    isSerchQuery = true;
                    // Rows are dropped at once so old results don't stay visible during the wait.
                    profiles.clear();
                    adapter.notifyDataSetChanged();
                    mHandler.postDelayed(mSearchDelayedAction, 500);
                    // Keeps the adapter's query in step with the fragment's.
                    adapter.searchQuery = searchQuery;
                }

                return state;
            }
        });

        mSearch.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                // Same reset as requestData, plus an immediate empty list and the action bar title
                // restored; false lets SearchView close as usual.
                adapter.searchQuery = searchQuery = ""; // reset previous search query
                CommunityRequest request = new CommunityRequest();
                profiles.clear();
                adapter.notifyDataSetChanged();
                ((BaseActivity) getActivity()).showActionBarTitleAndIcon();
                ((BaseActivity) getActivity()).sendApiRequest(71, request);

                return false;
            }
        });
    }

    /**
     * Reads searchQuery when it runs, not when posted, and sets that same String object as the
     * filter, so refreshData's identity check accepts the answer only while the query is
     * unchanged.
     */
    class SearchDelayed implements Runnable {
        @Override
        public void run() {
            CommunityRequest request = new CommunityRequest();
            request.setFilter(searchQuery);
            ((BaseActivity) getActivity()).sendApiRequest(71, request);
        }
    }
}
