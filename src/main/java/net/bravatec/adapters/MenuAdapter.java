/*
 * Lists the submenus of a MenuCategory as rows showing title, price, currency, description and a
 * social bar (like, comment, share, favorite). Each bind attaches a fresh SocialBarListener for
 * that row's SubMenu. The listener calls BaseActivity actions, updates the item in place and calls
 * notifyDataSetChanged, so the row redraws from the new item state. A null like count means a like
 * is pending, and the row then shows a spinner.
 */
package net.bravatec.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.apis.SubMenu;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.dialogs.ShareDialogFragment;
import net.bravatec.fragments.menu.MenuCategory;
import net.bravatec.utils.Constants;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class MenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private MenuCategory category;

	/**
	 * The inflater's context must be a BaseActivity, because getView casts it when creating
	 * listeners.
	 */
	public MenuAdapter(LayoutInflater inflater, MenuCategory category) {
		this.inflater = inflater;
		this.category = category;
	}

	@Override
	public int getCount() {
		return category.getSubmenus().size();
	}

	@Override
	public SubMenu getItem(int position) {
		return category.getSubmenu(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;

		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_submenu_item);

			holder.title = (TextView) view.findViewById(R.id.title);

			holder.price = (TextView) view.findViewById(R.id.price);
			holder.price.setTextColor(UI.COLORS.getCellText());

			holder.priceDetails = (TextView) view.findViewById(R.id.price_details);
			holder.priceDetails.setTextColor(UI.COLORS.getCellText());

			holder.description = (TextView) view.findViewById(R.id.description);
			holder.description.setTextColor(UI.COLORS.getCellText());
			holder.socialBar = view.findViewById(R.id.social_bar);

			holder.like = view.findViewById(R.id.social_like);
			holder.likeIcon = view.findViewById(R.id.social_like_icon);
			holder.likeCount = (TextView) view.findViewById(R.id.social_like_badge);
			holder.likeProgress = view.findViewById(R.id.social_like_progress);
			holder.comment = view.findViewById(R.id.social_comment);
			holder.share = view.findViewById(R.id.social_share);
			holder.favorite = (ImageView) view.findViewById(R.id.social_favorite);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.title.setText(getItem(position).getTitle());
		holder.title.setTextColor(UI.COLORS.getCellTitle());

		if (position % 2 == 0) {
			view.setBackgroundColor(UI.COLORS.getCellOdd());
		} else {
			view.setBackgroundColor(UI.COLORS.getCellEven());
		}

		// A new listener per bind keeps recycled views pointing at the current item rather than
		// the one they last showed.
		SocialBarListener listener = new SocialBarListener((BaseActivity) inflater.getContext(), getItem(position));
		holder.like.setOnClickListener(listener);
		holder.comment.setOnClickListener(listener);
		holder.share.setOnClickListener(listener);
		holder.favorite.setOnClickListener(listener);

		// Likes is a string: null shows the progress spinner, "0" shows only the icon, and any
		// other value such as "12" shows icon and count.
		if (getItem(position).getLikes() == null) {
			holder.likeProgress.setVisibility(View.VISIBLE);
			holder.likeIcon.setVisibility(View.INVISIBLE);
			holder.likeCount.setVisibility(View.INVISIBLE);
		} else if ("0".equals(getItem(position).getLikes())) {
			holder.likeProgress.setVisibility(View.INVISIBLE);
			holder.likeCount.setVisibility(View.INVISIBLE);
			holder.likeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.likeProgress.setVisibility(View.INVISIBLE);
			holder.likeIcon.setVisibility(View.VISIBLE);
			holder.likeCount.setVisibility(View.VISIBLE);
			holder.likeCount.setText(getItem(position).getLikes());
		}

		if (getItem(position).isFavorite()) {
			holder.favorite.setImageResource(R.drawable.ic_full_start);
		} else {
			holder.favorite.setImageResource(R.drawable.ic_empty_star);
		}

		// A price that does not parse as a float counts as 0, so "abc" and "0.00" both hide the
		// price, while "4.5" shows it.
		if (!StringUtils.isEmpty(getItem(position).getPrice())) {

			float priceValue = 0f;

			try {
				priceValue = Float.parseFloat(getItem(position).getPrice());
			} catch (NumberFormatException e) {
				/* nothing */}

			if (priceValue == 0) {
				holder.price.setVisibility(View.GONE);
				holder.priceDetails.setVisibility(View.GONE);
			} else {
				holder.price.setVisibility(View.VISIBLE);
				// The price text is the price and price detail joined by a space; the category
				// currency goes into the separate priceDetails view, or is hidden when empty.
				holder.price.setText(String.format("%s %s", getItem(position).getPrice(), getItem(position)
						.getPriceDetail()));

				if (StringUtils.isEmpty(category.getCurrency())) {
					holder.priceDetails.setVisibility(View.GONE);
				} else {
					holder.priceDetails.setVisibility(View.VISIBLE);
					holder.priceDetails.setText(category.getCurrency());
				}
			}

		} else {
			holder.price.setVisibility(View.GONE);
			holder.priceDetails.setVisibility(View.GONE);
		}

		// Hidden items lose the description and social bar but still show title and price.
		if (getItem(position).isHidden()) {
			holder.description.setVisibility(View.GONE);
			holder.socialBar.setVisibility(View.GONE);
		} else {
			if (StringUtils.isEmpty(getItem(position).getDescription())) {
				holder.description.setVisibility(View.GONE);
			} else {
				holder.description.setText(getItem(position).getDescription());
				holder.description.setVisibility(View.VISIBLE);
			}

			holder.socialBar.setVisibility(View.VISIBLE);
		}

		return view;
	}

	private static class ViewHolder {

		private TextView title;
		private ImageView favorite;
		private TextView likeCount;
		private TextView priceDetails;
		private TextView description;
		private TextView price;
		private View socialBar;
		private View like;
		private View likeIcon;
		private View likeProgress;
		private View comment;
		private View share;
	}

	private class SocialBarListener implements View.OnClickListener {

		private BaseActivity context;
		private SubMenu item;

		public SocialBarListener(BaseActivity context, SubMenu item) {
			this.context = context;
			this.item = item;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.social_like:
				// Clearing likes makes the redraw show the spinner while the like request is sent.
				item.setLikes(null);

				notifyDataSetChanged();

				context.sendLike("menu", item.getId(), null);
				break;

			case R.id.social_comment:
				context.openCommentsActivity(item.getTitle(), Tab.TabType.MENU.name().toLowerCase(), null,
						item.getId());
				break;

			case R.id.social_share:
				// Null fields become empty strings so the share text never contains the word
				// "null".
				String title = item.getTitle();
				if (title == null) {
					title = "";
				}

				String description = item.getDescription();
				if (description == null) {
					description = "";
				}

				String imageUrl = item.getImageUrl();
				if (imageUrl == null) {
					imageUrl = "";
				}

				String price = item.getPrice();
				if (price == null) {
					price = "";
				}

				String priceDetails = item.getPriceDetail();
				if (priceDetails == null) {
					priceDetails = "";
				}

				String link = UI.GLOBALS.getShareLink();

				String shortDescription = description;
				// Descriptions of 147 or more characters are cut to 146 plus "...", giving 149; a
				// 200-character text becomes 149, and one of 146 is kept whole.
				if (description.length() >= 147) {
					shortDescription = description.substring(0, 146) + "...";
				}

				// Four lines: title, price with detail, shortened description, share link.
				String largeDescription = title + "\n" + price + " " + priceDetails + "\n" + shortDescription + "\n"
						+ link;
				// The dialog gets the full description separately; only largeDescription uses the
				// shortened one.
				ShareDialogFragment dialog = ShareDialogFragment.newInstance(title, description, link, imageUrl,
						largeDescription);

				dialog.show(context.getFragmentManager(), Constants.SHARE_DIALOG_TAG);
				break;

			case R.id.social_favorite:
				// The add or delete call is chosen by the current state, then the flag is flipped
				// locally and the row redrawn right away.
				if (item.isFavorite()) {
					context.deleteFavorite(item.getId(), Tab.TabType.MENU.name().toLowerCase());
				} else {
					context.addFavorite(item.getId(), Tab.TabType.MENU.name().toLowerCase());
				}

				item.setFavorite(!item.isFavorite());
				notifyDataSetChanged();
				break;
			}
		}
	}
}
