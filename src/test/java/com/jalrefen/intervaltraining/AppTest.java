package com.jalrefen.intervaltraining;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrefen.intervaltraining.data.adapter.DBAdapter;
import com.jalrefen.intervaltraining.data.adapter.ParticipantDBAdapter;
import com.jalrefen.intervaltraining.data.model.Participant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen test starts from: the database file as the launcher screen creates it, media
 * info for the raw sounds, and a zone half an hour off UTC, where a duration formatted as a local
 * time goes wrong.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    protected Context context;

    @Before
    public void createDatabase() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        context = RuntimeEnvironment.getApplication();
        new DBAdapter(context).open().close();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    protected Participant addParticipant(String first, String last) {
        ParticipantDBAdapter adapter = new ParticipantDBAdapter(context).open();
        adapter.addParticipant(new Participant(0, first, last, new Date(0)));
        Participant added = new Participant(adapter.getParticipantsCount(), first, last, new Date(0));
        adapter.close();
        return added;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of a list, laid out afresh so that rows of a new adapter exist. */
    protected static View row(RecyclerView list, int i) {
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(i);
    }

    /** How many item decorations the list draws. */
    protected static int decorations(RecyclerView list) throws Exception {
        Field decorations = RecyclerView.class.getDeclaredField("mItemDecorations");
        decorations.setAccessible(true);
        return ((List<?>) decorations.get(list)).size();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
