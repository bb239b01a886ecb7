/*
 * Keeps a row's image view and its progress view together so they can be reused.
 */
package net.bravatec.utils;

import android.view.View;
import android.widget.ImageView;

public class ImageHolder {
	public ImageView image;
	public View progress;
}
