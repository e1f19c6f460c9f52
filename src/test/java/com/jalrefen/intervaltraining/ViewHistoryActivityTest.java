/*
 * Runs ViewHistoryActivity under Robolectric against history rows written beforehand through
 * HistoryDBAdapter. The first test checks that the 5-lap run is listed above the 2-lap run, checks
 * how a row shows name, time and laps, and checks that tapping a row opens an alert dialog with
 * that run's details. The second test starts with no rows and expects a toast instead.
 */
package com.jalrefen.intervaltraining;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.jalrefen.intervaltraining.data.adapter.HistoryDBAdapter;
import com.jalrefen.intervaltraining.data.model.History;
import com.jalrefen.intervaltraining.data.model.Participant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewHistoryActivityTest extends AppTest {

    @Test
    public void listsMostLapsFirstAndShowsDetails() {
        Participant ann = addParticipant("Ann", "Lee");
        Participant bob = addParticipant("Bob", "Ray");
        HistoryDBAdapter history = new HistoryDBAdapter(context).open();
        // The History arguments run id, participant, distance, laps, duration in milliseconds and
        // date, as DataLayerTest's getters confirm.
        history.addHistory(new History(0, ann, 40, 2, 20000, new GregorianCalendar(2026, 0, 5, 9, 0, 0).getTime()));
        history.addHistory(new History(0, bob, 100, 5, 83450, new GregorianCalendar(2026, 0, 5, 13, 5, 9).getTime()));
        history.close();
        // setup() drives the activity through create, start and resume, so the list is already
        // filled from the stored rows when it is read.
        ViewHistoryActivity activity = Robolectric.buildActivity(ViewHistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.history_list);

        assertEquals("Bob Ray", text(row(list, 0), R.id.history_participant));
        // GregorianCalendar counts months from 0, so month 0 appears as 01 in the formatted text.
        assertEquals("2026/01/05 13:05:09", text(row(list, 0), R.id.history_date));
        assertEquals("Laps Completed: 5", text(row(list, 0), R.id.history_score));
        assertEquals("Ann Lee", text(row(list, 1), R.id.history_participant));

        row(list, 0).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String details = shadowOf(dialog).getMessage().toString();
        assertTrue(details, details.startsWith("Bob Ray\n"));
        // The duration of 83450 ms is shown as minutes, seconds and milliseconds, 01:23:450, and
        // the distance of 100 as 100.0m.
        assertTrue(details, details.contains("Laps: 5\nDistance: 100.0m\nDuration: 01:23:450"));
    }

    @Test
    public void toastsWhenThereIsNoHistory() {
        // No rows are added in this test, so the activity finds the history empty and reports that
        // with a toast.
        Robolectric.buildActivity(ViewHistoryActivity.class).setup();
        assertEquals("There is no history to report!", ShadowToast.getTextOfLatestToast());
    }
}
