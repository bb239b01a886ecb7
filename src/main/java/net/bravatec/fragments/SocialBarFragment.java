/*
 * Provides a bar of like, comment, share and favorite controls for one item, identified by an id
 * and a type string. onCreateView binds and tints the views, and onActivityCreated then reads the
 * item's fields from the arguments and attaches a single click listener. That listener dispatches
 * by view id to the hosting BaseActivity, which sends likes, opens comments, shows sharing and
 * stores favorites. Results come back asynchronously through onReceiveMessage, keyed by numeric
 * message codes. These messages update the badge counts and end the progress state that a like
 * click starts. Counts are requested again on every resume so the badges follow changes made on
 * other screens.
 */
package net.bravatec.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.apis.CommentCount;
import net.bravatec.apis.Comments;
import net.bravatec.apis.Like;
import net.bravatec.apis.LikeCount;
import net.bravatec.constants.UI;
import net.bravatec.dialogs.ShareDialogFragment;
import net.bravatec.interace.MessageListener;
import net.bravatec.utils.Constants;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.TextView;

public class SocialBarFragment extends Fragment implements MessageListener {
    private View like;
    private View comment;
    private ImageView likeIcon;
    private ImageView commentIcon;
    private View likeProgress;
    private View commentProgress;
    private TextView likeCount;
    private TextView commentCount;
    private ImageView share;
    private ImageView favorite;
    /**
     * Mirrors the star icon. It is loaded from the host in onActivityCreated and flipped on each
     * star click.
     */
    private boolean favorited;
    private String id;
    /**
     * Null when the overload without a Facebook id was used.
     */
    private String facebookId;
    private String type;
    private String title;
    private String shareLink;
    private String description;
    private String imageUrl;
    private String largeDescription;
    private String commentActivityBackgroundUrl;

    /**
     * Same as the full factory, with the Facebook id passed as null.
     */
    public static SocialBarFragment newInstance(String id, String type, String title, String description, String shareLink, String imageUrl, String largeDescription, String commentActivityBackgroundUrl) {
        return newInstance(id, type, null, title, description, shareLink, imageUrl, largeDescription, commentActivityBackgroundUrl);
    }

    public static SocialBarFragment newInstance(String id, String type, String facebookId, String title, String description, String shareLink, String imageUrl, String largeDescription, String commentActivityBackgroundUrl) {
        SocialBarFragment f = new SocialBarFragment();

        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("type", type);
        args.putString("facebookId", facebookId);
        args.putString("title", title);
        args.putString("description", description);
        args.putString("shareLink", shareLink);
        args.putString("imageUrl", imageUrl);
        args.putString("largeDescription", largeDescription);
        args.putString("AppMakerBase:backgroundUrl", commentActivityBackgroundUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.social_bar);
        v.setBackgroundColor(UI.COLORS.getNavigationBackground());
        // Only the background URL is read here; the remaining fields are read in
        // onActivityCreated, which assumes the arguments exist.
        if (getArguments() != null) {
            commentActivityBackgroundUrl = getArguments().getString("AppMakerBase:backgroundUrl");
        }

        like = v.findViewById(R.id.social_like);
        likeIcon = (ImageView) v.findViewById(R.id.social_like_icon);
        // MULTIPLY tints the icon with the theme's navigation icon colour; the same filter is
        // applied to all four icons.
        likeIcon.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
        likeProgress = v.findViewById(R.id.social_like_progress);
        likeCount = (TextView) v.findViewById(R.id.social_like_badge);

        comment = v.findViewById(R.id.social_comment);
        commentIcon = (ImageView) v.findViewById(R.id.social_comment_icon);
        commentIcon.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
        commentProgress = v.findViewById(R.id.social_comment_progress);
        commentCount = (TextView) v.findViewById(R.id.social_comment_badge);

        share = (ImageView) v.findViewById(R.id.social_share);
        share.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);

        favorite = (ImageView) v.findViewById(R.id.social_star);
        favorite.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        id = getArguments().getString("id");
        type = getArguments().getString("type");
        facebookId = getArguments().getString("facebookId");
        title = getArguments().getString("title");
        description = getArguments().getString("description");
        shareLink = getArguments().getString("shareLink");
        imageUrl = getArguments().getString("imageUrl");
        largeDescription = getArguments().getString("largeDescription");

        // One listener instance serves all four controls and tells them apart by view id.
        SocialOnClickListener onClickListener = new SocialOnClickListener();
        like.setOnClickListener(onClickListener);
        comment.setOnClickListener(onClickListener);
        share.setOnClickListener(onClickListener);
        favorite.setOnClickListener(onClickListener);


        // The star starts from the host's stored favorites, so an item saved earlier shows a full
        // star.
        favorited = ((BaseActivity) getActivity()).isFavorite(id, type);

        if (favorited) {
            favorite.setImageResource(R.drawable.ic_full_start);
        } else {
            favorite.setImageResource(R.drawable.ic_empty_star);
        }
        // Asks the host to refresh the like and comment badges for this item; onResume repeats the
        // request.
        requestSocialCount();

    }

    private void requestSocialCount() {
        ((BaseActivity) getActivity()).refreshBadge(type, facebookId, id);
    }

    @Override
    public void onResume() {
        super.onResume();

        requestSocialCount();
    }

    /**
     * INVISIBLE rather than GONE keeps the icon and badge space, so the bar does not shift while
     * the spinner is shown.
     */
    private void showLikeProgress() {
        likeIcon.setVisibility(View.INVISIBLE);
        likeCount.setVisibility(View.INVISIBLE);
        likeProgress.setVisibility(View.VISIBLE);
    }

    private void hideLikeProgress() {
        likeIcon.setVisibility(View.VISIBLE);
        likeCount.setVisibility(View.VISIBLE);
        likeProgress.setVisibility(View.GONE);
    }

    private void showCommentProgress() {
        commentIcon.setVisibility(View.INVISIBLE);
        commentCount.setVisibility(View.INVISIBLE);
        commentProgress.setVisibility(View.VISIBLE);
    }

    private void hideCommentProgress() {
        commentIcon.setVisibility(View.VISIBLE);
        commentCount.setVisibility(View.VISIBLE);
        commentProgress.setVisibility(View.GONE);
    }

    /**
     * Each code expects a matching model type, and the cast throws ClassCastException if a
     * different type arrives with that code.
     */
    @Override
    public void onReceiveMessage(int messageCode, Object model) {
        switch (messageCode) {
            // like sent
            case 25: {
                // Any like response first ends the spinner. When the item is reported as not
                // liked, the badge stays hidden.
                hideLikeProgress();
                Like like = (Like) model;

                if (!like.isLiked()) {
                    likeCount.setVisibility(View.INVISIBLE);
                    break;
                }

                likeCount.setVisibility(View.VISIBLE);
                likeCount.setText(like.getLikes());
                break;
            }
            // sending the like failed
            case 24: {
                // A failed like only restores the icon and badge; the shown count is left as it
                // was.
                hideLikeProgress();
                break;
            }

            // like count received
            case 26: {
                LikeCount like = (LikeCount) model;

                // A zero count hides the badge instead of showing 0; a count of 3 is shown as "3".
                if (like.getLikesCount() == 0) {
                    likeCount.setVisibility(View.INVISIBLE);
                    break;
                }

                likeCount.setVisibility(View.VISIBLE);
                likeCount.setText(Integer.toString(like.getLikesCount()));
                break;
            }
            // comment count received
            case 67: {
                CommentCount comments = (CommentCount) model;
                // Same rule as likes: zero hides the comment badge, otherwise the number is shown.
                if (comments.getCommentsCount() == 0) {
                    commentCount.setVisibility(View.INVISIBLE);
                    break;
                }

                commentCount.setVisibility(View.VISIBLE);
                commentCount.setText(Integer.toString(comments.getCommentsCount()));
                break;
            }

            // comments received
            case 68: {
                // A full comments response also ends the comment spinner.
                hideCommentProgress();
                Comments comments = (Comments) model;

                if (comments.getCount() == 0) {
                    commentCount.setVisibility(View.INVISIBLE);
                    break;
                }

                commentCount.setVisibility(View.VISIBLE);
                commentCount.setText(comments.getCommentsCount());
                break;
            }
        }
    }


    /**
     * An inner class, so it reads the fragment's fields and views directly.
     */
    private class SocialOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.social_like: {
                    // The like spinner is shown here and stays until message 25 or 24 arrives.
                    likeIcon.setVisibility(View.INVISIBLE);
                    likeCount.setVisibility(View.INVISIBLE);
                    likeProgress.setVisibility(View.VISIBLE);
                    ((BaseActivity) getActivity()).sendLike(type, id, facebookId);
                    break;
                }
                case R.id.social_comment: {
                    ((BaseActivity) getActivity()).openCommentsActivity(title, type, facebookId, id, commentActivityBackgroundUrl);
                    break;
                }
                case R.id.social_share: {
                    ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(title, description, shareLink, imageUrl, largeDescription);
                    // The dialog is shown through the activity's fragment manager under a shared
                    // constant tag.
                    shareDialog.show(getActivity().getFragmentManager(), Constants.SHARE_DIALOG_TAG);
                    break;
                }
                case R.id.social_star: {
                    // The icon and flag are switched right after the host call, without waiting
                    // for any result from it.
                    if (favorited) {
                        ((BaseActivity) getActivity()).deleteFavorite(id, type);
                        favorite.setImageResource(R.drawable.ic_empty_star);
                        favorited = false;
                    } else {
                        ((BaseActivity) getActivity()).addFavorite(id, type);
                        favorite.setImageResource(R.drawable.ic_full_start);
                        favorited = true;

                    }
                    break;
                }
            }
        }

    }
}
