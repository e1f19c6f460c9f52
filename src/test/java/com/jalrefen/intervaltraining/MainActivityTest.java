/*
 * Drives the main screen through Robolectric: starting it from the launcher, picking participants
 * through the add dialog, the row adapter, the drawer, and a full training run. Helpers start the
 * activity and idle the main looper, open the add dialog and pick rows, and shorten the interval
 * setting so that a training produces signals within seconds. The training tests then poll the
 * screen's texts from the test thread while the training runs on its own thread, and they count
 * such threads by stack frame.
 */
package com.jalrefen.intervaltraining;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrefen.intervaltraining.data.adapter.HistoryDBAdapter;
import com.jalrefen.intervaltraining.data.adapter.SettingDBAdapter;
import com.jalrefen.intervaltraining.data.model.History;
import com.jalrefen.intervaltraining.data.model.Participant;
import com.jalrefen.intervaltraining.data.model.Setting;
import com.melnykov.fab.FloatingActionButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void startsFromLauncherWithStoredTheme() throws Exception {
        // The launcher activity is looked up through the package manager rather than named, so the
        // test holds whichever class the manifest marks as launcher and then requires it to be
        // MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        SettingDBAdapter settings = new SettingDBAdapter(context).open();
        // After a first start, the stored primary colour, the toolbar and the add button must all
        // carry the same default value.
        assertEquals("-12627531", settings.getSettingByName("primary_color").getValue());
        settings.close();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.app_bar);
        assertEquals(-12627531, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(-12627531, ((FloatingActionButton) activity.findViewById(R.id.fab)).getColorNormal());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer));
        System.out.println("Started " + launch.getComponent().getShortClassName() + ": toolbar, "
                + ((RecyclerView) activity.findViewById(R.id.participant_list_main)).getAdapter().getItemCount()
                + " participants picked, add button and drawer shown");
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Opens the add dialog and picks the given rows of what it offers; null if it toasts instead. */
    private AlertDialog pick(MainActivity activity, int... rows) {
        // Resetting first means that any dialog found afterwards was opened by this click. When
        // the button only shows a toast, the latest dialog is null and the method returns null
        // without clicking anything.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.fab).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            for (int row : rows) {
                shadowOf(dialog).clickOnItem(row);
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return dialog;
    }

    private static RecyclerView list(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.participant_list_main);
    }

    @Test
    public void picksParticipantsNotYetPicked() {
        addParticipant("Ann", "Lee");
        addParticipant("Bob", "Ray");
        addParticipant("Cid", "Moe");
        MainActivity activity = start();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.start_button).getVisibility());

        AlertDialog dialog = pick(activity, 0, 2);
        // All three stored participants are offered on the first pick. Rows 0 and 2 are Ann and
        // Cid, and the second list row shows the initial of Cid's first name.
        assertEquals(3, dialog.getListView().getCount());
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("Ann Lee", text(row(list(activity), 0), R.id.participant_name_main));
        assertEquals("C", text(row(list(activity), 1), R.id.initial_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_button).getVisibility());

        // With Ann and Cid already picked, only Bob remains to be offered. Once he is picked too,
        // nothing is left, and the button toasts instead of opening a dialog.
        dialog = pick(activity, 0);
        assertEquals(1, dialog.getListView().getCount());
        assertEquals("Bob Ray", dialog.getListView().getAdapter().getItem(0).toString());
        assertNull(pick(activity));
        assertEquals("There are no participants to add :(", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picksByIndexWhenFullNamesRepeat() {
        addParticipant("Ann", "Lee");
        addParticipant("Ann", "Lee");
        MainActivity activity = start();
        pick(activity, 0, 1);

        // Both namesakes are picked, so none is left to offer.
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertNull(pick(activity));
    }

    @Test
    public void showsParticipantWithEmptyFirstName() {
        addParticipant("", "Solo");
        MainActivity activity = start();
        pick(activity, 0);

        // The shown name is the first name, a space and the last name, so an empty first name
        // leaves a leading space, and the initial shows as empty.
        assertEquals(" Solo", text(row(list(activity), 0), R.id.participant_name_main));
        assertEquals("", text(row(list(activity), 0), R.id.initial_text));
    }

    @Test
    public void stopBeforeTrainingDropsParticipant() throws Exception {
        addParticipant("Ann", "Lee");
        addParticipant("Bob", "Ray");
        MainActivity activity = start();
        pick(activity, 0, 1);

        // Stopping Ann before any training has started removes her row, leaving Bob alone, and the
        // list still has a single item decoration after the change.
        row(list(activity), 0).findViewById(R.id.stop_icon).performClick();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Bob Ray", text(row(list(activity), 0), R.id.participant_name_main));
        assertEquals(1, decorations(list(activity)));
    }

    @Test
    public void rowOfFinishedParticipantReusedForRunningOne() {
        // The adapter is built directly, and one holder is bound to position 0 and then to
        // position 1, as a scrolled list reuses rows. Nothing the first binding set on the laps
        // text or the stop icon may remain for Bob.
        MainAdapter adapter = new MainAdapter(context, Arrays.asList(
                new Participant(1, "Ann", "Lee---3", new Date(0)), new Participant(2, "Bob", "Ray", new Date(0))), 0);
        MainAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);

        assertEquals("Bob Ray", text(holder.itemView, R.id.participant_name_main));
        assertEquals("", text(holder.itemView, R.id.participant_laps_main));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.stop_icon).getVisibility());
    }

    @Test
    public void drawerOpensEachScreen() {
        MainActivity activity = start();
        ListView drawer = (ListView) activity.findViewById(R.id.fragment_navigation_drawer);
        // These arrays mirror the drawer's own order of titles and screens.
        Class<?>[] screens = {ViewParticipantActivity.class, ViewHistoryActivity.class, SettingActivity.class};
        String[] titles = {"Participants", "History", "Settings"};

        assertEquals(3, drawer.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(titles[i], ((TextView) row).getText().toString());
            // performItemClick runs the drawer's click listener, and getNextStartedActivity takes
            // the intent that listener started, so each pass checks a fresh one.
            drawer.performItemClick(row, i, i);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Idles the main looper until the given text shows, or fails after five seconds. */
    private static void waitFor(TextView view, String pattern) throws InterruptedException {
        // 100 tries of 50 ms each give the five seconds. Idling after each sleep lets updates
        // posted to the main looper reach the view.
        for (int i = 0; i < 100 && !view.getText().toString().matches(pattern); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(view.getText() + " !~ " + pattern, view.getText().toString().matches(pattern));
    }

    /** Sets the interval to 1, so signals come every 500 ms. */
    private void shortInterval() {
        SettingDBAdapter settings = new SettingDBAdapter(context).open();
        Setting interval = settings.getSettingByName("interval");
        interval.setValue("1");
        settings.updateSetting(interval);
        settings.close();
    }

    /** How many threads run the training loop. */
    private static long loops() {
        // Counts live threads that have any frame of a class nested in MainActivity, whose class
        // names start with MainActivity$.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(MainActivity.class.getName() + "$"))).count();
    }

    @Test
    public void trainingStoresEachStopAndEnds() throws Exception {
        Participant ann = addParticipant("Ann", "Lee");
        Participant bob = addParticipant("Bob", "Ray");
        shortInterval();
        MainActivity activity = start();
        pick(activity, 0, 1);
        TextView laps = (TextView) activity.findViewById(R.id.lap_main);

        activity.findViewById(R.id.start_button).performClick();
        waitFor(laps, "Laps completed: [1-9].*");
        // Waiting for the duration to pass 00:01 makes the stored duration at least one second.
        waitFor((TextView) activity.findViewById(R.id.duration), "00:0[1-9]:\\d{3}");
        row(list(activity), 0).findViewById(R.id.stop_icon).performClick();

        HistoryDBAdapter history = new HistoryDBAdapter(context).open();
        History stored = history.getHistoryByParicipant(ann).get(0);
        // For example, a stored distance of 30 gives 3 signals and 1 lap, since laps count one per
        // two signals, rounded down.
        int signals = (int) stored.getDistance() / 10; // the distance setting is 10 m
        assertTrue(signals >= 2 && stored.getDistance() == signals * 10);
        assertEquals(signals / 2, stored.getLaps());
        assertTrue(stored.getDuration() >= 1000);
        assertEquals("Laps Completed: " + signals / 2, text(row(list(activity), 0), R.id.participant_laps_main));
        // A stopped participant keeps its row, which now shows its laps and no stop icon.
        assertEquals(View.INVISIBLE, row(list(activity), 0).findViewById(R.id.stop_icon).getVisibility());

        row(list(activity), 1).findViewById(R.id.stop_icon).performClick();
        assertEquals(1, history.getHistoryByParicipant(bob).size());
        history.close();
        // With both participants stopped, two waits, each longer than two 500 ms signals, must
        // leave the lap text as it was, showing that the training loop has ended.
        Thread.sleep(1200);
        idle();
        String lapsAtEnd = laps.getText().toString();
        Thread.sleep(1200);
        idle();
        assertEquals(lapsAtEnd, laps.getText().toString());

        // A start after the training has ended asks for a new training, and confirming it finishes
        // this activity and starts a fresh MainActivity.
        activity.findViewById(R.id.start_button).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New Training", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondStartAddsNoLoopAndLeavingEndsIt() throws Exception {
        addParticipant("Ann", "Lee");
        shortInterval();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pick(controller.get(), 0);
        controller.get().findViewById(R.id.start_button).performClick();
        waitFor((TextView) controller.get().findViewById(R.id.lap_main), "Laps completed: [1-9].*");

        // Pressing start while a training runs must not start a second loop thread. After the
        // activity is paused, stopped and destroyed, the loop thread must end within five seconds.
        controller.get().findViewById(R.id.start_button).performClick();
        Thread.sleep(200);
        assertEquals(1, loops());
        controller.pause().stop().destroy();
        for (int i = 0; i < 50 && loops() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, loops());
    }
}
