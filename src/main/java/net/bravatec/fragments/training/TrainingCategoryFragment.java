/*
 * Browses a tree of training categories stored in a local database, one level per fragment. Each
 * instance lists the rows whose "parent" column equals its parent id, reloading them from the DAO
 * in onStart through refreshData. Tapping a row counts that row's children: if there are any, a
 * new instance for the next level replaces this one, otherwise a TrainingPlansFragment for that
 * category does, and both go on the back stack so Back walks up the tree. Only the top level,
 * parent id 0, also asks the hosting activity for request 62.
 */
package net.bravatec.fragments.training;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Tab;
import net.bravatec.apis.training.TrainingCategory;
import net.bravatec.constants.UI;
import net.bravatec.fragments.BaseFragment;
import net.bravatec.interace.OnRefreshListener;
import net.bravatec.utils.db.DatabaseHelper;

import org.holoeverywhere.LayoutInflater;

public class TrainingCategoryFragment extends BaseFragment implements OnRefreshListener {

    /**
     * Argument key for the id of the category whose children this instance lists.
     */
    private static final String TRAINING_PARENT_CATEGORY_KEY = "TrainingCategoryFragment:ParentCategoryID";

    private View mRootLayout;
    private View mEmptyView;
    private ListView mListView;

    private ListAdapter mAdapter;

    /**
     * 0 marks the top level; onActivityCreated reads it from the arguments.
     */
    private int mParentCategoryId;

    /**
     * Shared with the adapter, so refreshData can clear and refill it in place.
     */
    private List<TrainingCategory> mTrainingCategories = new ArrayList<TrainingCategory>();

    /**
     * Stays null if the database helper throws; clicks are then ignored.
     */
    private Dao<TrainingCategory, Integer> mCategoriesDao;

    /**
     * The background URL is stored under the key that the base class setBackground reads.
     */
    public static TrainingCategoryFragment newInstance(String backgroundUrl, int parentCategoryId){
        TrainingCategoryFragment fragment = new TrainingCategoryFragment();
        Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        args.putInt(TRAINING_PARENT_CATEGORY_KEY, parentCategoryId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState){

        mRootLayout = inflater.inflate(R.layout.fragment_list_with_top_baner);
        topBanner = (ImageView) mRootLayout.findViewById(R.id.top_banner);

        mEmptyView = mRootLayout.findViewById(R.id.empty);
        mListView = (ListView) mRootLayout.findViewById(R.id.list);

        mAdapter = new ListAdapter(ListAdapter.AdapterType.TITLE_AND_SUBTITLE,
                getLayoutInflater(), mBitmapCache, mTrainingCategories);

        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The adapter has no header rows, so the click position indexes the category list
                // directly.
                TrainingCategory selectedCategory = (TrainingCategory) mAdapter.getItem(i);

                if (mCategoriesDao == null)
                    return;

                try {

                    // Counts rows whose "parent" equals the tapped category's id; for example a
                    // category with id 7 and three rows having parent 7 gives 3.
                    QueryBuilder<TrainingCategory, Integer> countQuery = mCategoriesDao.queryBuilder();
                    Where<TrainingCategory, Integer> where = countQuery.where();
                    where.eq("parent", selectedCategory.getCategoryId());
                    long childrenCount = where.countOf();

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    // A count above zero means a deeper level exists, so the next screen is
                    // another category list rather than the plan list.
                    boolean hasChildCategories = childrenCount > 0;

                    if (hasChildCategories){

                        TrainingCategoryFragment fragment = TrainingCategoryFragment
                                .newInstance(mBackgroundUrl, selectedCategory.getCategoryId());

                        // Both branches replace the content container under the same "category"
                        // tag and back-stack name, so each tap adds one back step.
                        transaction.replace(R.id.content, fragment, "category");
                        transaction.addToBackStack("category");
                    } else {
                        TrainingPlansFragment fragment = TrainingPlansFragment
                                .newInstance(mBackgroundUrl, selectedCategory.getCategoryId());
                        transaction.replace(R.id.content, fragment, "category");
                        transaction.addToBackStack("category");
                    }

                    // A database failure is only printed, so the tap then does nothing.
                    transaction.commit();

                } catch (SQLException e) {
                    e.printStackTrace();
                }


            }
        });

        return mRootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Must be read before requestData and before onStart, since both depend on the parent id.
        mParentCategoryId = getArguments().getInt(TRAINING_PARENT_CATEGORY_KEY);

        // Fetched once here for the click handler; refreshData fetches its own DAO each time.
        try {
            DatabaseHelper dbHelper = ((AppMakerApp)getActivity().getApplication()).getDbHelper();
            mCategoriesDao = dbHelper.getTrainingCategoryDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // When the banner is enabled, its image is read from the app's external "Graphics" folder
        // and a tap opens the configured link in whatever app handles ACTION_VIEW.
        if(UI.GLOBALS.isTopBanerEnabled()) {

            File imgFile = new  File(getActivity().getExternalFilesDir("Graphics"), "topbanner.png");
            topBanner.setImageURI(Uri.fromFile(imgFile));
            topBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(UI.GLOBALS.getTopBannerHref()));
                    startActivity(intent);
                }
            });
        } else {
            topBanner.setVisibility(View.GONE);
        }

        setBackground(mRootLayout);

        requestData();
    }

    @Override
    public void onStart(){
        super.onStart();

        // Reloads from the database every time the fragment becomes visible, for example when
        // returning from a child level via Back.
        refreshData(62, null);
    }

    @Override
    public void refreshData(int requestType, Object data) {
        // Only request 62 is handled, whether the call comes from onStart or from the activity;
        // the data argument is ignored because rows are read from the database.
        if(62 == requestType){

            try {
                mTrainingCategories.clear();
                DatabaseHelper dbHelper = ((AppMakerApp)getActivity().getApplication()).getDbHelper();
                Dao<TrainingCategory, Integer> dao = dbHelper.getTrainingCategoryDao();
                // Replaces the list with rows whose parent equals this instance's id; at the top
                // level that is every row with parent 0.
                mTrainingCategories.addAll(dao.queryForEq("parent", mParentCategoryId));
                mAdapter.notifyDataSetChanged();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestData() {

        // Only the top level triggers the request; deeper levels rely on rows already stored.
        if(mParentCategoryId == 0){
            ((MainContentActivity) getActivity()).sendApiRequest(62);
        }

    }

    @Override
    public Tab.TabType getType() {
        // Reported as a training-plan tab to the hosting activity.
        return Tab.TabType.TRAININGPLAN;
    }
}
