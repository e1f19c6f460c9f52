/*
 * Stand-in for material-dialogs' MaterialDialog (com.afollestad:material-dialogs), whose served
 * versions lack the members this app calls. Only those members are here; they hand on to
 * Android's AlertDialog.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class MaterialDialog {
    private final AlertDialog dialog;

    private MaterialDialog(final Builder builder) {
        // The dialog is a plain Android AlertDialog, so it has the platform's dialog look rather
        // than the library's own material layout.
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context).setTitle(builder.title);
        if (builder.content != null) {
            alert.setMessage(builder.content);
        }
        final boolean[] checked = builder.items == null ? null : new boolean[builder.items.length];
        if (builder.items != null) {
            alert.setMultiChoiceItems(builder.items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checked[which] = isChecked;
                }
            });
        }
        if (builder.positiveText != null) {
            alert.setPositiveButton(builder.positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    if (builder.listCallbackMulti != null) {
                        List<Integer> which = new ArrayList<>();
                        List<CharSequence> text = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                which.add(i);
                                text.add(builder.items[i]);
                            }
                        }
                        builder.listCallbackMulti.onSelection(MaterialDialog.this,
                                which.toArray(new Integer[0]), text.toArray(new CharSequence[0]));
                    }
                    if (builder.buttonCallback != null) {
                        builder.buttonCallback.onPositive(MaterialDialog.this);
                    }
                }
            });
        }
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    if (builder.buttonCallback != null) {
                        builder.buttonCallback.onNegative(MaterialDialog.this);
                    }
                }
            });
        }
        dialog = alert.create();
    }

    /**
     * Shows the dialog, its buttons in ThemeSingleton's colours where those are set.
     */
    public void show() {
        dialog.show();
        ThemeSingleton theme = ThemeSingleton.get();
        if (theme.positiveColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(theme.positiveColor);
        }
        if (theme.negativeColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(theme.negativeColor);
        }
    }

    public interface ListCallbackMulti {
        void onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence[] items;
        private ListCallbackMulti listCallbackMulti;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private ButtonCallback buttonCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder items(CharSequence[] items) {
            this.items = items;
            return this;
        }

        /**
         * selectedIndices is taken as no preselection; the chosen ones reach the callback when the
         * positive button is pressed.
         */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMulti callback) {
            this.listCallbackMulti = callback;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.buttonCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
