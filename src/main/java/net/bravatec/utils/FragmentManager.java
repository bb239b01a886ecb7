/*
 * Turns a tab description into the Fragment that shows it. A Builder is filled through setters
 * with a tab type, a tab list and either an index into that list or a directly selected tab. build
 * then picks the tab, preferring the selected one over the index, and a switch on the type chooses
 * which fragment factory to call and which tab fields to pass to it. After each build the tab list
 * is dropped and the index reset to -1, so both must be set again before another index-based
 * build. The static COURSE_WEEK_VIEW flag is shared by all builders.
 */
package net.bravatec.utils;

import java.util.List;

import net.bravatec.apis.Tab;
import net.bravatec.fragments.AccountFragment;
import net.bravatec.fragments.CollectionsFragment;
import net.bravatec.fragments.CommunityFragment;
import net.bravatec.fragments.CopyrightFragment;
import net.bravatec.fragments.CouponsFragment;
import net.bravatec.fragments.CoursesFragment;
import net.bravatec.fragments.CoursesWeekFragment;
import net.bravatec.fragments.FanWallFragment;
import net.bravatec.fragments.FavoritesFragment;
import net.bravatec.fragments.FranchiseFragment;
import net.bravatec.fragments.HomeFragment;
import net.bravatec.fragments.LinksFragment;
import net.bravatec.fragments.MusicFragment;
import net.bravatec.fragments.NewsCategoriesFragment;
import net.bravatec.fragments.NewsFragment;
import net.bravatec.fragments.PhotoFragment;
import net.bravatec.fragments.StoreFragment;
import net.bravatec.fragments.TopUsersFragment;
import net.bravatec.fragments.VideosCategoriesFragment;
import net.bravatec.fragments.VideosFragment;
import net.bravatec.fragments.WebViewFragment;
import net.bravatec.fragments.location.LocationFragment;
import net.bravatec.fragments.menu.MenuCategoryFragment;
import net.bravatec.fragments.show.ShowsFragment;
import net.bravatec.fragments.training.TrainingCategoryFragment;

import org.holoeverywhere.app.Fragment;

public class FragmentManager {

    /**
     * Read at build time for COURSES: true gives the weekly course fragment, false the plain
     * course list. Because it is static and mutable, changing it affects every builder.
     */
    public static boolean COURSE_WEEK_VIEW = true;

    public static class Builder {
        private List<Tab> tabs;
        /**
         * Index into tabs, used only when no selectedTab is set; build resets it to -1.
         */
        private int choosenTab;
        /**
         * Takes precedence over tabs and choosenTab in build; setChoosenTab clears it, build does
         * not.
         */
        private Tab selectedTab;
        /**
         * Decides which fragment is made and must be set before build, since a switch on a null
         * enum throws NullPointerException.
         */
        private Tab.TabType type;

        public Builder() {
        }

        public void setTabType(Tab.TabType type) {
            this.type = type;
        }

        public void setTab(List<Tab> tabs) {
            this.tabs = tabs;
        }

        /**
         * Clears any directly selected tab so that the new index is what build uses.
         */
        public void setChoosenTab(int choosenTab) {
            this.choosenTab = choosenTab;
            selectedTab = null;
        }

        public void setSelectedTab(Tab selectedTab) {
            this.selectedTab = selectedTab;
        }

        /**
         * Uses the tab's own background. Needs either selectedTab, or tabs and a valid choosenTab
         * set since the last build, because build nulls tabs.
         */
        public Fragment build() {
            Tab selectedTab;
            if (this.selectedTab != null) {
                selectedTab = this.selectedTab;
            } else {
                selectedTab = tabs.get(choosenTab);
            }
            return buildFragment(selectedTab, selectedTab.getBackground());
        }

        /**
         * Picks the tab the same way as build(), but the caller's backgroundUrl replaces the tab's
         * own background.
         */
        public Fragment build(String backgroundUrl) {
            final Tab selectedTab;
            if (this.selectedTab != null) {
                selectedTab = this.selectedTab;
            } else {
                selectedTab = tabs.get(choosenTab);
            }
            return buildFragment(selectedTab, backgroundUrl);
        }

        private Fragment buildFragment(Tab selectedTab, String backgroundUrl) {
            Fragment fragment;
            switch (type) {
                case HOME:
                    fragment = HomeFragment.newInstance(selectedTab, backgroundUrl);
                    break;
                case NEWS:
                    // Categorized tabs open a category list first; otherwise the flat news list is
                    // shown.
                    if (selectedTab.hasCategorization()) {
                        fragment = NewsCategoriesFragment.newInstance(backgroundUrl);
                    } else {
                        fragment = NewsFragment.newInstance(backgroundUrl);
                    }
                    break;
                case COLLECTIONS:
                    fragment = CollectionsFragment.newInstance(selectedTab.getHead(), backgroundUrl);
                    break;
                case TOPUSERS:
                    fragment = TopUsersFragment.newInstance(backgroundUrl);
                    break;
                case VIDEO:
                    if (selectedTab.hasCategorization()) {
                        fragment = VideosCategoriesFragment.newInstance(backgroundUrl);
                    } else {
                        fragment = VideosFragment.newInstance(backgroundUrl);
                    }
                    break;
                case IMAGE:
                    // the tab layout holds the grid column count; fall back to 4 if it isn't a number
                    int gridColumnsCount = 4;
                    try {
                        // For example, a layout of "3" gives three columns, while "grid" or null
                        // throws NumberFormatException and the 4 stays.
                        gridColumnsCount = Integer.parseInt(selectedTab.getLayout());
                    } catch (NumberFormatException e) {
                    }
                    fragment = PhotoFragment.newInstance(backgroundUrl, gridColumnsCount);
                    break;
                case LOCATION:
                    fragment = LocationFragment.newInstance(backgroundUrl);
                    break;
                case MENU:
                    fragment = MenuCategoryFragment.newInstance(selectedTab.getHead(), backgroundUrl);
                    break;
                case FRANCHISEES:
                    fragment = FranchiseFragment.newInstance(backgroundUrl);
                    break;
                case LINK:
                    fragment = LinksFragment.newInstance(backgroundUrl);
                    break;
                case STORE:
                    fragment = StoreFragment.newInstance(backgroundUrl);
                    break;
                case FANWALL:
                    fragment = FanWallFragment.newInstance(backgroundUrl);
                    break;
                case TRAININGPLAN:
                    fragment = TrainingCategoryFragment.newInstance(backgroundUrl, 0);
                    break;
                case SHOW:
                    fragment = ShowsFragment.newInstance(backgroundUrl);
                    break;
                case TRACK:
                    fragment = MusicFragment.newInstance(backgroundUrl);
                    break;
                case FAVORITE:
                    // Receives the whole tab list rather than only the selected tab; tabs is still
                    // set here because it is cleared only after the switch.
                    fragment = FavoritesFragment.newInstance(backgroundUrl, tabs);
                    break;
                case ACCOUNT:
                    fragment = AccountFragment.newInstance(backgroundUrl, selectedTab.getMembersEnabledState(), selectedTab.getAccountEditEnabledState());
                    break;
                case WEBPAGE:
                    // Gets the tab's content instead of backgroundUrl, so the background argument
                    // has no effect for web pages.
                    fragment = WebViewFragment.newInstance(selectedTab.getContent());
                    break;
                case COURSES:
                    if (COURSE_WEEK_VIEW) {
                        fragment = CoursesWeekFragment.newInstance(backgroundUrl);
                    } else {
                        fragment = CoursesFragment.newInstance(backgroundUrl);
                    }
                    break;
                case COMMUNITY:
                    fragment = CommunityFragment.newInstance(backgroundUrl);
                    break;
                case COUPON:
                    fragment = CouponsFragment.newInstance(backgroundUrl);
                    break;
                case COPYRIGHT:
                    // Built without the tab or background.
                    fragment = new CopyrightFragment();
                    break;
                default:
                    // Any type without its own case gets an empty Fragment instead of failing.
                    fragment = new Fragment();
                    break;
            }
            // Reset after every build, so a later index-based build must set the list and index
            // again; selectedTab and type are kept.
            tabs = null;
            choosenTab = -1;
            return fragment;
        }
    }
}
