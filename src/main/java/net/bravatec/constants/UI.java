/*
 * Holds the app-wide colour scheme and global settings as two static objects, so any screen can
 * read them without passing them along. Colors keeps each colour as the settings' text and
 * converts it to an Android colour int on every getter call. Globals exposes the share link, the
 * banner link and two switches. Both statics have to be assigned before a screen calls a getter on
 * them; reading through a null one throws a NullPointerException.
 */
package net.bravatec.constants;

import android.graphics.Color;

/**
 * Colours and globals of the app's settings, filled by SplashScreen; null again after the process
 * died (see BaseActivity.finishIfEmptyUiConst).
 */
public class UI {

	public static Colors COLORS;
	public static Globals GLOBALS;

	/**
	 * Each colour is a "#rrggbb" string in the settings.
	 */
	public static class Colors {
		/**
		 * Kept as text and parsed on each call. A value Color.parseColor cannot read, such as a
		 * missing field, makes the getter throw instead of returning a colour.
		 */
		private String cellCategoryBackground, cellCategoryLabel, cellEven, cellOdd, cellSeparator, cellSubtitle,
				cellText, cellTitle, globalBackground, globalIcon, navigationBackground, navigationIcon, tabBar,
				tabIcon, tabIconSelected, tabLabel, tableActionIcon, tableActionLabel, tableBackground, tableBorder,
				tableSubtitle, tableText, tableTitle;

		/**
		 * Each getter parses its string anew. For example "#336699" gives 0xFF336699, because the
		 * six-digit form gets full opacity.
		 */
		public int getCellCategoryBackground() { return Color.parseColor(cellCategoryBackground); }
		public int getCellCategoryLabel() { return Color.parseColor(cellCategoryLabel); }
		public int getCellEven() { return Color.parseColor(cellEven); }
		public int getCellOdd() { return Color.parseColor(cellOdd); }
		public int getCellSeparator() { return Color.parseColor(cellSeparator); }
		public int getCellSubtitle() { return Color.parseColor(cellSubtitle); }
		public int getCellText() { return Color.parseColor(cellText); }
		public int getCellTitle() { return Color.parseColor(cellTitle); }
		public int getGlobalBackground() { return Color.parseColor(globalBackground); }
		public int getGlobalIcon() { return Color.parseColor(globalIcon); }
		public int getNavigationBackground() { return Color.parseColor(navigationBackground); }
		public int getNavigationIcon() { return Color.parseColor(navigationIcon); }
		public int getTabBar() { return Color.parseColor(tabBar); }
		public int getTabIcon() { return Color.parseColor(tabIcon); }
		public int getTabIconSelected() { return Color.parseColor(tabIconSelected); }
		public int getTabLabel() { return Color.parseColor(tabLabel); }
		public int getTableActionIcon() { return Color.parseColor(tableActionIcon); }
		public int getTableActionLabel() { return Color.parseColor(tableActionLabel); }
		public int getTableBackground() { return Color.parseColor(tableBackground); }
		public int getTableBorder() { return Color.parseColor(tableBorder); }
		public int getTableSubtitle() { return Color.parseColor(tableSubtitle); }
		public int getTableText() { return Color.parseColor(tableText); }
		public int getTableTitle() { return Color.parseColor(tableTitle); }
	}

	/**
	 * Any flag that is never assigned reads as false, by Java's default for boolean fields.
	 */
	public static class Globals {
		private String shareLink;
		private String topBannerHref;
		private boolean tabLabel;
		private boolean topBanerEnabled;

		public String getShareLink() {
			return shareLink;
		}

		public String getTopBannerHref() {
			return topBannerHref;
		}

		public boolean hasTabLabel() {
			return tabLabel;
		}

		public boolean isTopBanerEnabled() {
			return topBanerEnabled;
		}
	}
}
