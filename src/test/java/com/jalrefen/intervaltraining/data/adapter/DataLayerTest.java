/*
 * Tests the SQLite adapters directly. Before each test, openAdapters stores two participants and
 * three history rows, two for Ann and one for Bob, and closeAdapters closes both adapters
 * afterwards. The tests check counts, reads by id, updates that report one changed row, and
 * deletes that return true once and false when repeated. One test shows that deleting a
 * participant also removes that participant's history but not anyone else's. The last test reads
 * and updates settings that the test itself never inserts.
 */
package com.jalrefen.intervaltraining.data.adapter;

import com.jalrefen.intervaltraining.AppTest;
import com.jalrefen.intervaltraining.data.model.History;
import com.jalrefen.intervaltraining.data.model.Participant;
import com.jalrefen.intervaltraining.data.model.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataLayerTest extends AppTest {
    private ParticipantDBAdapter participants;
    private HistoryDBAdapter histories;
    /**
     * Both are compared with participants read back from the database, so these tests pass only if
     * Participant equality holds between such copies.
     */
    private Participant ann;
    private Participant bob;

    @Before
    public void openAdapters() {
        ann = addParticipant("Ann", "Lee");
        bob = addParticipant("Bob", "Ray");
        participants = new ParticipantDBAdapter(context).open();
        histories = new HistoryDBAdapter(context).open();
        // The date of 1500999 ms is read back as 1500000 in historiesRoundTrip, so storage keeps
        // only whole seconds.
        histories.addHistory(new History(0, ann, 20, 1, 1500, new Date(1500999)));
        histories.addHistory(new History(0, ann, 60, 3, 4000, new Date(0)));
        histories.addHistory(new History(0, bob, 40, 2, 3000, new Date(0)));
    }

    @After
    public void closeAdapters() {
        participants.close();
        histories.close();
    }

    @Test
    public void participantsRoundTrip() {
        // A count of exactly 2 relies on each test starting from a database holding only the two
        // participants added above.
        assertEquals(2, participants.getParticipantsCount());
        Participant read = participants.getParticipant(ann.getParticipantId());
        assertEquals("Ann", read.getFirstName());

        read.setLastName("Fox");
        // 86400000 ms is one day; the test expects this value to round-trip without loss.
        read.setDateOfBirth(new Date(86400000L));
        // updateParticipant returns the number of rows changed, one for an existing id.
        assertEquals(1, participants.updateParticipant(read));
        // Ann is expected as the first participant returned here.
        Participant updated = participants.getAllParticipants().get(0);
        assertEquals("Fox", updated.getLastName());
        assertEquals(86400000L, updated.getDateOfBirth().getTime());
    }

    @Test
    public void deletingParticipantDeletesOnlyItsHistory() {
        assertTrue(participants.deleteParticipant(ann));
        assertEquals(1, participants.getParticipantsCount());
        // Ann's two history rows go with her, leaving only Bob's single row out of three.
        assertEquals(1, histories.getHistorysCount());
        assertEquals(bob, histories.getAllHistorys().get(0).getParticipant());
        // A second delete of the same participant matches no row and so returns false.
        assertFalse(participants.deleteParticipant(ann));
    }

    @Test
    public void historiesRoundTrip() {
        assertEquals(3, histories.getHistorysCount());
        List<History> all = histories.getAllHistorys();
        // getAllHistorys returns the rows with 3, 2 and 1 laps in that order, not in insertion
        // order.
        assertEquals(3, all.get(0).getLaps());
        assertEquals(1, all.get(2).getLaps());

        // Unlike getAllHistorys, this list starts with Ann's first inserted row, the 20-distance,
        // 1-lap one, as the distance check below shows.
        List<History> annsRows = histories.getHistoryByParicipant(ann);
        assertEquals(2, annsRows.size());
        History first = histories.getHistory(annsRows.get(0).getHistoryId());
        assertEquals(ann, first.getParticipant());
        assertEquals(20.0, first.getDistance(), 0);
        assertEquals(1500000L, first.getDate().getTime());

        first.setLaps(7);
        first.setDuration(9000);
        assertEquals(1, histories.updateHistory(first));
        // The updated row now leads with 7 laps although its distance of 20 is the smallest, so
        // the order follows laps rather than distance.
        assertEquals(7, histories.getAllHistorys().get(0).getLaps());
        // getDuration returns a floating-point value, hence the comparison with a delta of 0.
        assertEquals(9000.0, histories.getHistory(first.getHistoryId()).getDuration(), 0);

        assertTrue(histories.deleteHistory(first));
        assertFalse(histories.deleteHistory(first));
        // This removes Bob's single row by participant id; the repeat finds nothing and returns
        // false.
        assertTrue(histories.deleteHistoryByParticipantId(bob.getParticipantId()));
        assertFalse(histories.deleteHistoryByParticipantId(bob.getParticipantId()));
        // Three rows less two single deletes leaves only Ann's 60-distance, 3-lap row.
        assertEquals(1, histories.getHistorysCount());
    }

    @Test
    public void settingsRoundTrip() {
        SettingDBAdapter settings = new SettingDBAdapter(context).open();
        Setting distance = settings.getSettingByName("distance");
        // Both the distance and interval settings exist with the value "10" before any update,
        // without this test creating them.
        assertEquals("10", distance.getValue());

        distance.setValue("25");
        assertEquals(1, settings.updateSetting(distance));
        assertEquals("25", settings.getSettingByName("distance").getValue());
        // Updating distance leaves interval unchanged, so updateSetting changes only the row for
        // that one setting.
        assertEquals("10", settings.getSettingByName("interval").getValue());
        settings.close();
    }
}
