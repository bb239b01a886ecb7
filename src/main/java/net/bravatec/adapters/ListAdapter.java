/*
 * Renders a list of DataProvider items into list_item rows. Every row has a title; subtitle and
 * description are shown according to the AdapterType, and an image is loaded through the
 * BitmapCache. Rows alternate between two cell colours. Each text is produced by String.format
 * with a single argument, using a format string that is "%s" by default and can be replaced
 * through the setters.
 */
package net.bravatec.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import net.bravatec.R;
import net.bravatec.constants.UI;
import net.bravatec.interace.DataProvider;
import net.bravatec.utils.BackgroundUtils;
import net.bravatec.utils.cache.BitmapCache;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.widget.TextView;

public class ListAdapter extends BaseAdapter {
	/**
	 * The type only decides which optional text views are made visible; TITLE matches no case and
	 * changes no visibility.
	 */
	public enum AdapterType {
		TITLE, TITLE_AND_SUBTITLE, TITLE_AND_TEXT, TITLE_AND_SUBTITLE_AND_TEXT
	}

	protected LayoutInflater mInflater;

	protected final BitmapCache mBitmapCache;

	protected List<? extends DataProvider> mData;
	protected AdapterType mType;
	/**
	 * Images are on by default; only the second constructor can turn them off.
	 */
	protected boolean mImage = true;

	protected String mTitleFormat;
	protected String mSubtitleFormat;
	protected String mDescriptionFormat;

	protected final int mCornerRadius;

	public ListAdapter(AdapterType type, LayoutInflater inflater, BitmapCache bitmapCache,
			List<? extends DataProvider> data) {
		mInflater = inflater;
		mData = data;
		mType = type;
		mBitmapCache = bitmapCache;
		// The corner radius is resolved to pixels once and reused for every image load.
		mCornerRadius = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.corner_radius);

		mTitleFormat = "%s";
		mSubtitleFormat = "%s";
		mDescriptionFormat = "%s";
	}

	public ListAdapter(AdapterType type, boolean image, LayoutInflater inflater, BitmapCache bitmapCache,
			List<? extends DataProvider> data) {
		mImage = image;
		mInflater = inflater;
		mData = data;
		mType = type;
		mBitmapCache = bitmapCache;
		mCornerRadius = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.corner_radius);

		mTitleFormat = "%s";
		mSubtitleFormat = "%s";
		mDescriptionFormat = "%s";
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public DataProvider getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			// A new row is built only when no recycled view is offered; its holder is stored as
			// the tag so later binds skip the findViewById calls.
			view = mInflater.inflate(R.layout.list_item, null);

			holder = new ViewHolder();

			holder.title = (TextView) view.findViewById(R.id.title);
			holder.title.setTextColor(UI.COLORS.getCellTitle());

			holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
			holder.subtitle.setTextColor(UI.COLORS.getCellSubtitle());

			holder.description = (TextView) view.findViewById(R.id.description);
			holder.description.setTextColor(UI.COLORS.getCellText());

			holder.image = (ImageView) view.findViewById(R.id.image);

			holder.imageBox = view.findViewById(R.id.image_box);
			holder.imageBox.setBackgroundDrawable(BackgroundUtils.getListAvatarBackground(mInflater.getContext()
					.getResources()));
			holder.progress = view.findViewById(R.id.progress);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Position 0 gets the "odd" colour and position 1 the "even" one, so numbering is
		// effectively 1-based.
		if (position % 2 == 0) {
			view.setBackgroundColor(UI.COLORS.getCellOdd());
		} else {
			view.setBackgroundColor(UI.COLORS.getCellEven());
		}

		DataProvider provider = getItem(position);

		holder.title.setText(String.format(mTitleFormat, provider.getTitle()));

		switch (mType) {
		case TITLE_AND_SUBTITLE:
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(String.format(mSubtitleFormat, provider.getSubTitle()));

			break;
		case TITLE_AND_TEXT:
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(String.format(mDescriptionFormat, provider.getDescription()));
			break;

		case TITLE_AND_SUBTITLE_AND_TEXT:
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(String.format(mSubtitleFormat, provider.getSubTitle()));

			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(String.format(mDescriptionFormat, provider.getDescription()));
			break;

		}

		// Subtitle and description text is written for every type, even when the view stays
		// hidden.
		if (holder.subtitle != null) {
			holder.subtitle.setText(String.format(mSubtitleFormat, provider.getSubTitle()));
		}

		if (holder.description != null) {
			holder.description.setText(String.format(mDescriptionFormat, provider.getDescription()));
		}

		// The image box shows only when the path is non-empty and images are enabled; for example,
		// a null path hides the box.
		if ((!StringUtils.isEmpty(provider.getImagePath()) && mImage)) {
			holder.imageBox.setVisibility(View.VISIBLE);
			// The progress view and corner radius are passed along, so the cache handles both the
			// loading indicator and the rounding.
			mBitmapCache.loadImage(provider.getImagePath(), holder.image, holder.progress, mCornerRadius);
		} else {
			holder.imageBox.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * A new format applies only to rows bound afterwards; rows already shown keep their old text
	 * until redrawn.
	 */
	public void setTitleFormat(String titleFormat) {
		mTitleFormat = titleFormat;
	}

	public void setSubtitleFormat(String subtitleFormat) {
		mSubtitleFormat = subtitleFormat;
	}

	public void setDescriptionFormat(String descriptionFormat) {
		mDescriptionFormat = descriptionFormat;
	}

	private class ViewHolder {
		TextView title;
		TextView description;
		TextView subtitle;
		ImageView image;
		View progress;
		View imageBox;
	}
}
