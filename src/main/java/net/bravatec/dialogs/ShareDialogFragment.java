/*
 * Builds a dialog that lists the share channels from a string-array resource and turns the chosen
 * row into an Intent. newInstance packs the texts into the fragment arguments, which Android keeps
 * when it recreates the fragment. onCreateDialog reads them back when the dialog is built and
 * again on every tap. Whichever row is chosen, the Intent is started through a system chooser.
 */
package net.bravatec.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.bravatec.R;

import org.holoeverywhere.app.AlertDialog;

/**
 * Offers to share an item by e-mail (title, description and link) or by SMS or another app (the
 * long text).
 */
public class ShareDialogFragment extends DialogFragment {

    /**
     * The data goes into the arguments because the framework recreates a fragment through its
     * no-argument constructor and restores only those arguments.
     */
    public static ShareDialogFragment newInstance(String title, String description, String link, String imageUrl, String largeDescription) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        args.putString("link", link);
        args.putString("largeDescription", largeDescription);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Declared final so the click listener can read the same bundle later, when a row is
        // tapped.
        final Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title"))
                .setItems(R.array.share_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // which is the index of the tapped row in R.array.share_options, so these
                        // branches depend on that array's order: 0 is e-mail, 1 is SMS, and any
                        // later index is a generic send.
                        if (which == 0) {
                            // ACTION_SENDTO with a bare mailto: URI narrows the choice to e-mail
                            // apps. The body joins description and link with a newline.
                            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                            intent.putExtra(Intent.EXTRA_SUBJECT, args.getString("title"));
                            intent.putExtra(Intent.EXTRA_TEXT, args.getString("description") + "\n" + args.getString("link"));
                        } else if (which == 1) {
                            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                            // "sms_body" is the extra that messaging apps read for the message
                            // text; Intent has no constant for it.
                            intent.putExtra("sms_body", args.getString("largeDescription"));
                        } else {
                            // ACTION_SEND needs a MIME type; text/plain lets any app that accepts
                            // plain text offer itself.
                            intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, args.getString("largeDescription"));
                        }
                        // The chooser also copes with a device that has no app for it.
                        startActivity(Intent.createChooser(intent, null));
                    }
                }).create();
    }
}
