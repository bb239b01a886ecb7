/*
 * Builds one table row from the table_item layout, giving the icon, label and value the table
 * colours taken from the app's settings.
 */
package net.bravatec.utils;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravatec.R;
import net.bravatec.constants.UI;

import org.holoeverywhere.LayoutInflater;

public class AppMakerViewBuilder {

    /**
     * A table row with an icon, a label and its value; the row is clickable only with a listener.
     */
    public static View getTableItem(LayoutInflater inflater, String label, String value,
            View.OnClickListener listener, int icon) {
        View view = inflater.inflate(R.layout.table_item);

        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        iconView.setImageResource(icon);
        // MULTIPLY keeps the icon's shape and shading while tinting it with the configured action
        // colour.
        iconView.setColorFilter(UI.COLORS.getTableActionIcon(), PorterDuff.Mode.MULTIPLY);

        TextView labelView = (TextView) view.findViewById(R.id.title);
        // Colours are read when the row is built, so a row made before UI.COLORS changes keeps the
        // old colours.
        labelView.setTextColor(UI.COLORS.getTableTitle());
        labelView.setText(label);

        TextView valueView = (TextView) view.findViewById(R.id.description);
        valueView.setTextColor(UI.COLORS.getTableText());
        valueView.setText(value);

        if (listener != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }
}
