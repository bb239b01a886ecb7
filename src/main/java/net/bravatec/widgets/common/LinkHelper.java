package net.bravatec.widgets.common;

import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

public class LinkHelper {

	/**
	 * Makes the web and mail addresses written in the text clickable, keeping the links it already
	 * has (Linkify alone would drop them).
	 */
	public static void applyCustomLinks(TextView view) {
		SpannableString text = new SpannableString(view.getText());
		// Copied before Linkify because addLinks removes the URLSpans the text already holds.
		SpannableString links = new SpannableString(text);
		Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		for (URLSpan link : links.getSpans(0, links.length(), URLSpan.class)) {
			// Puts each earlier link back at its old range, beside the ones Linkify added.
			text.setSpan(link, links.getSpanStart(link), links.getSpanEnd(link), 0);
		}
		view.setText(text);
	}
}
