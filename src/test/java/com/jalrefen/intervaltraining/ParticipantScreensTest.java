/*
 * Tests the add-participant and participant-list screens against what they store through
 * ParticipantDBAdapter and HistoryDBAdapter. typeNames starts the add screen with both name fields
 * filled, so each test adds only the date step or the save. stored reads back every participant
 * row with a fresh adapter.
 */
package com.jalrefen.intervaltraining;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrefen.intervaltraining.data.adapter.HistoryDBAdapter;
import com.jalrefen.intervaltraining.data.adapter.ParticipantDBAdapter;
import com.jalrefen.intervaltraining.data.model.History;
import com.jalrefen.intervaltraining.data.model.Participant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParticipantScreensTest extends AppTest {

    private List<Participant> stored() {
        ParticipantDBAdapter adapter = new ParticipantDBAdapter(context).open();
        List<Participant> all = adapter.getAllParticipants();
        adapter.close();
        return all;
    }

    private AddParticipantActivity typeNames() {
        AddParticipantActivity activity = Robolectric.buildActivity(AddParticipantActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.first_name_field)).setText("Ann");
        ((EditText) activity.findViewById(R.id.last_name_field)).setText("Lee");
        return activity;
    }

    @Test
    public void addsParticipantWithPickedDate() {
        AddParticipantActivity activity = typeNames();
        activity.findViewById(R.id.dob_field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are counted from 0 in the picker, so month 2 is March and the field shows
        // 03/03/2001.
        picker.updateDate(2001, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("03/03/2001", ((TextView) activity.findViewById(R.id.dob_field)).getText().toString());

        activity.findViewById(R.id.save_button).performClick();
        assertEquals("Amazing! You added a participant!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Participant ann = stored().get(0);
        assertEquals("Ann Lee", ann.getFirstName() + " " + ann.getLastName());
        // Reading the stored date back with the same day/month/year pattern shows that the picked
        // date reached the database.
        assertEquals("03/03/2001", new SimpleDateFormat("dd/MM/yyyy").format(ann.getDateOfBirth()));
    }

    @Test
    public void emptyDateStoresEpoch() {
        typeNames().findViewById(R.id.save_button).performClick();
        // Saving with no date picked stores the date as 0 ms, the epoch.
        assertEquals(0, stored().get(0).getDateOfBirth().getTime());
    }

    @Test
    public void listsAddsAndDeletesParticipants() throws Exception {
        Participant ann = addParticipant("Ann", "Lee");
        addParticipant("Bob", "Ray");
        HistoryDBAdapter history = new HistoryDBAdapter(context).open();
        // This history row for Ann lets the test check later that deleting her also removes her
        // history.
        history.addHistory(new History(0, ann, 10, 1, 1000, new Date()));
        ActivityController<ViewParticipantActivity> controller = Robolectric.buildActivity(ViewParticipantActivity.class).setup();
        ViewParticipantActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.participant_list);
        assertEquals("Ann Lee", text(row(list, 0), R.id.participant_name));
        // The stored date 0 is shown in day/month/year order, and under the half-hour zone set in
        // AppTest it still falls on 01/01/1970.
        assertEquals("01/01/1970", text(row(list, 0), R.id.participant_age));

        activity.findViewById(R.id.fab).performClick();
        assertEquals(AddParticipantActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        addParticipant("Cid", "Moe");
        // The add screen is only started here, so Cid is added directly, and a pause followed by a
        // resume makes the list reload from the database.
        controller.pause().resume();
        assertEquals(3, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.trash_icon).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Participant", shadowOf(dialog).getTitle().toString());
        // Cancelling the confirmation deletes nothing. Confirming it deletes the participant in
        // row 0, Ann, removes her history row too, and leaves the list with one item decoration.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, stored().size());

        row(list, 0).findViewById(R.id.trash_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, stored().size());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(0, history.getHistorysCount());
        assertEquals(1, decorations(list));
        history.close();
    }
}
