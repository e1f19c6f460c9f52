package com.jalrefen.intervaltraining;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Offers the palette of theme colours, each shown in its own colour. A pick hands the colour and
 * its darker shade, for the status bar, to the Callback and closes the dialog.
 */
public class ColorChooserDialog {
    private static final String[] NAMES = {"Red", "Pink", "Purple", "Indigo", "Blue", "Teal", "Green", "Orange", "Brown", "Blue Grey"};
    private static final int[] COLORS = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
            0xFF009688, 0xFF4CAF50, 0xFFFF9800, 0xFF795548, 0xFF607D8B};
    private static final int[] DARKER = {0xFFD32F2F, 0xFFC2185B, 0xFF7B1FA2, 0xFF303F9F, 0xFF1976D2,
            0xFF00796B, 0xFF388E3C, 0xFFF57C00, 0xFF5D4037, 0xFF455A64};

    public interface Callback {
        void onColorSelection(int index, int color, int darker);
    }

    /**
     * preselect is the palette index to show as chosen; -1 chooses none.
     */
    public void show(Activity activity, int preselect, final Callback callback) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.select_dialog_singlechoice, NAMES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setBackgroundColor(COLORS[position]);
                row.setTextColor(Color.WHITE);
                return row;
            }
        };

        new AlertDialog.Builder(activity)
                .setTitle("Theme colour")
                .setSingleChoiceItems(adapter, preselect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onColorSelection(which, COLORS[which], DARKER[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
