/*
 * Each getter picks a fill colour and a border colour from UI.COLORS, and box() turns them into a
 * GradientDrawable with a 1-pixel stroke and the corner_radius dimension.
 */
package net.bravatec.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import net.bravatec.R;
import net.bravatec.constants.UI;

/**
 * Rounded boxes in the colours of the app's settings.
 */
public class BackgroundUtils {

	public static Drawable getTableBackground(Resources res) {
		return box(res, UI.COLORS.getTableBackground(), UI.COLORS.getTableBorder());
	}

	public static Drawable getTableActionBackground(Resources res) {
		return box(res, UI.COLORS.getGlobalBackground(), UI.COLORS.getTableBorder());
	}

	public static Drawable getTableAvatarBackground(Resources res) {
		// Transparent fill: only the border is drawn, so whatever lies behind the avatar shows
		// through.
		return box(res, Color.TRANSPARENT, UI.COLORS.getTableBorder());
	}

	public static Drawable getTableExpandableBackground(Resources res) {
		return box(res, UI.COLORS.getTableBackground(), UI.COLORS.getTableBorder());
	}

	public static Drawable getListAvatarBackground(Resources res) {
		return box(res, Color.TRANSPARENT, UI.COLORS.getCellSeparator());
	}

	/**
	 * Returns a new drawable on each call, so no two views share one; a shared drawable's bounds
	 * and state would affect every view that uses it.
	 */
	private static Drawable box(Resources res, int color, int border) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setStroke(1, border);
		drawable.setCornerRadius(res.getDimension(R.dimen.corner_radius));
		return drawable;
	}
}
