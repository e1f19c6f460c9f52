/*
 * Tests the settings screen: the stored values it shows, the sound preview, the theme chooser and
 * saving. stored reads a setting back through a fresh SettingDBAdapter, and toolbarColor reads the
 * app bar's background colour, so each check can compare the screen with the database.
 */
package com.jalrefen.intervaltraining;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalrefen.intervaltraining.data.adapter.SettingDBAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {

    private SettingActivity start() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        return activity;
    }

    private String stored(String name) {
        SettingDBAdapter settings = new SettingDBAdapter(context).open();
        String value = settings.getSettingByName(name).getValue();
        settings.close();
        return value;
    }

    private static int toolbarColor(android.app.Activity activity) {
        return ((ColorDrawable) ((Toolbar) activity.findViewById(R.id.app_bar)).getBackground()).getColor();
    }

    @Test
    public void editsAndSavesSettingsAndTheme() {
        SettingActivity activity = start();
        Spinner sound = (Spinner) activity.findViewById(R.id.sound_spinner);
        EditText interval = (EditText) activity.findViewById(R.id.interval_input);
        // The interval and decrement fields start from their stored values, 10 each.
        assertEquals("10", interval.getText().toString());
        assertEquals("10", ((EditText) activity.findViewById(R.id.decrement_input)).getText().toString());
        // The stored selection plays nothing; a pick plays its sound.
        assertNull(ReflectionHelpers.getField(activity, "mediaPlayer"));
        // Entry 3 of the sound list is the one later saved as Moo. Picking it creates and starts
        // the media player, which was null until then.
        sound.setSelection(3);
        idle();
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(activity, "mediaPlayer").isPlaying());

        activity.findViewById(R.id.theme_button).performClick();
        idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Row 0 of the chooser is its first palette entry. Its colour and darker shade go to the
        // toolbar and status bar at once, and the dialog closes.
        shadowOf(chooser).clickOnItem(0);
        idle();
        assertFalse(chooser.isShowing());
        assertEquals(0xFFF44336, toolbarColor(activity));
        assertEquals(0xFFD32F2F, activity.getWindow().getStatusBarColor());
        // The pick alone writes nothing: the stored primary colour keeps its default until save.
        assertEquals("-12627531", stored("primary_color"));

        interval.setText("8");
        ((EditText) activity.findViewById(R.id.distance_input)).setText("20");
        activity.findViewById(R.id.save_button).performClick();
        assertEquals("Beautiful! It saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("Moo", stored("sound"));
        assertEquals("8", stored("interval"));
        assertEquals("20", stored("distance"));
        // Colours are stored as the decimal text of the signed int, as Integer.toString gives it,
        // and a newly built MainActivity reads the saved colour into its toolbar.
        assertEquals(Integer.toString(0xFFF44336), stored("primary_color"));
        assertEquals(Integer.toString(0xFFD32F2F), stored("dark_color"));
        assertEquals(0xFFF44336, toolbarColor(Robolectric.buildActivity(MainActivity.class).setup().get()));

        // Reopened, the screen shows the stored sound without playing it, and preselects the last pick.
        SettingActivity again = start();
        assertEquals("Moo", ((Spinner) again.findViewById(R.id.sound_spinner)).getSelectedItem());
        assertNull(ReflectionHelpers.getField(again, "mediaPlayer"));
        again.findViewById(R.id.theme_button).performClick();
        idle();
        // The checked position, 0, is the first palette entry, the one picked and saved above.
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void savingWithoutPickKeepsStoredColours() {
        start().findViewById(R.id.save_button).performClick();
        // Saving without a theme pick writes both stored default colours back unchanged.
        assertEquals("-12627531", stored("primary_color"));
        assertEquals("-13022813", stored("dark_color"));
    }
}
