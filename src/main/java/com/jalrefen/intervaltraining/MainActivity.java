/*
 * Runs a group interval session: the user picks participants from the database into a shared list,
 * then a background thread plays a chosen sound at a shrinking interval, two signals per lap,
 * until each participant is stopped. Stop presses arrive through itemClicked, which saves a
 * history row with laps, distance and duration. It also marks the row by appending "---" and the
 * lap count to the participant's last name, which MainAdapter splits for display. The UI thread
 * and the loop thread share isTraining, signals and totalParticipantCounter, and the loop posts
 * its text updates back to the views. Every list change rebuilds the adapter over the same
 * selectedData list.
 */
package com.jalrefen.intervaltraining;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrefen.intervaltraining.data.adapter.DBAdapter;
import com.jalrefen.intervaltraining.data.adapter.HistoryDBAdapter;
import com.jalrefen.intervaltraining.data.adapter.ParticipantDBAdapter;
import com.jalrefen.intervaltraining.data.adapter.SettingDBAdapter;
import com.jalrefen.intervaltraining.data.model.History;
import com.jalrefen.intervaltraining.data.model.Participant;
import com.jalrefen.intervaltraining.data.model.Setting;
import com.jalrefen.intervaltraining.util.DividerItemDecoration;
import com.melnykov.fab.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class MainActivity extends ActionBarActivity implements MainAdapter.ClickListener {
    private Toolbar toolbar;
    private FloatingActionButton fab; //Adding participants to training
    private FloatingActionButton startButton; //Starts training
    private DBAdapter db;
    private ParticipantDBAdapter participantDBAdapter;
    private SettingDBAdapter settingDBAdapter;
    private RecyclerView recyclerView; //RecyclerView
    private LinearLayoutManager layoutManager; //Layout manager for RecyclerView
    /**
     * Shared with every MainAdapter built here, so adding, removing or replacing entries changes
     * what the list shows once the adapter is rebuilt.
     */
    private List<Participant> selectedData; //List of selected participants
    private TextView lapDoneNowAtThisExactMomentLive; //Live number of laps done
    private MainAdapter mainAdapter; //Adapter for main RecyclerView
    private TextView durationText; //Field for training duration
    /**
     * Set true by the loop thread when it starts and false in onDestroy; itemClicked reads it to
     * choose between removing a row and recording a stop.
     */
    private volatile boolean isTraining; //Checks if user is training
    private volatile int signals; //Signals played, two per lap
    /**
     * Primary theme color, set by loadTheme and passed to each new MainAdapter.
     */
    private int mainColor;
    /**
     * Created and released by the loop thread for each session.
     */
    private MediaPlayer mediaPlayer;
    private HistoryDBAdapter historyDBAdapter;
    private long startCounter; //Start counter of training
    /**
     * Written by the loop thread, then read by the posted Runnable that formats it on the UI
     * thread.
     */
    private long elapsedMillis; //Time elapsed during training
    private volatile int totalParticipantCounter; //Counter for how many participants has stopped
    /**
     * Distance setting parsed by the loop thread at start; itemClicked multiplies it by the signal
     * count.
     */
    private int distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_appbar);


        //Instantiates objects
        selectedData = new ArrayList<>();
        lapDoneNowAtThisExactMomentLive = (TextView) findViewById(R.id.lap_main);
        durationText = (TextView) findViewById(R.id.duration);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        startButton = (FloatingActionButton) findViewById(R.id.start_button);
        // Both counters start at zero, so the first start press with a non-empty selection opens
        // no new-session dialog.
        totalParticipantCounter = 0;
        signals = 0;
        isTraining = false;

        // Opened before loadTheme, which reads the settings adapter, and loadTheme sets mainColor
        // before the adapter below is built.
        openDB();
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        loadTheme();

        //Sets up recyclerview list
        recyclerView = (RecyclerView) findViewById(R.id.participant_list_main);
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        recyclerView.setItemAnimator(new FadeInLeftAnimator());

        mainAdapter = new MainAdapter(getApplicationContext(), selectedData, mainColor);
        mainAdapter.setClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mainAdapter);


        fab.setShadow(true);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showParticipantList();
            }
        });


        startButton.setShadow(true);
        // Stays hidden until the selection dialog leaves at least one participant selected.
        startButton.setVisibility(View.INVISIBLE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTraining();
            }
        });

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
    }


    //Loads theme
    private void loadTheme() {
        Setting primary = settingDBAdapter.getSettingByName("primary_color");
        Setting dark = settingDBAdapter.getSettingByName("dark_color");
        // The primary color also becomes mainColor, which tints the list tiles.
        fab.setColorNormal(Integer.parseInt(primary.getValue()));
        fab.setColorRipple(Integer.parseInt(dark.getValue()));
        mainColor = Integer.parseInt(primary.getValue());
        startButton.setColorNormal(Integer.parseInt(primary.getValue()));
        startButton.setColorRipple(Integer.parseInt(dark.getValue()));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Integer.parseInt(primary.getValue())));


        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Integer.parseInt(dark.getValue()));
        }
    }


    //Shows a list of participants
    private void showParticipantList() {
        // Offers only participants not already selected; data is final so the callback indexes the
        // same list whose names were shown.
        final List<Participant> data = filterParticipants(participantDBAdapter.getAllParticipants());
        List<String> listOfParticipantNames = new ArrayList<String>();
        if (data.size() == 0) {
            Toast.makeText(getApplicationContext(), "There are no participants to add :(", Toast.LENGTH_SHORT).show();
        } else {
            // Names are added in data's order, so an index chosen in the dialog is also an index
            // into data.
            for (Participant participant : data) {
                listOfParticipantNames.add(participant.getFirstName() + " " + participant.getLastName());
            }

            CharSequence[] charSequencesOfParticipants = listOfParticipantNames.toArray(new CharSequence[listOfParticipantNames.size()]);

            new MaterialDialog.Builder(this)
                    .title(R.string.select_participants)
                    .items(charSequencesOfParticipants)
                    .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMulti() {
                        @Override
                        public void onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                            for (int i = 0; i < which.length; i++) {
                                // which holds the chosen indices into data, the list offered.
                                selectedData.add(data.get(which[i]));
                            }

                            // A new adapter over the grown list replaces the old one, so the added
                            // rows appear.
                            mainAdapter = new MainAdapter(getApplicationContext(), selectedData, mainColor);
                            mainAdapter.setClickListener(MainActivity.this);
                            recyclerView.setAdapter(mainAdapter);
                            if (selectedData.size() > 0) {
                                startButton.setVisibility(View.VISIBLE);
                            }
                        }
                    })
                    .positiveText(R.string.add_participant)
                    .show();

        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Ends the training loop, which then releases its player.
        isTraining = false;
        closeDB();
    }


    //Life cycle
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the saved colors on each return to this screen, then rebuilds the list so its
        // tiles use the fresh mainColor.
        loadTheme();
        refreshParticipantList();
    }


    // Open the database
    private void openDB() {
        // The four adapters opened here are closed in closeDB, called from onDestroy.
        db = new DBAdapter(this);
        db.open();
        participantDBAdapter = new ParticipantDBAdapter(this);
        participantDBAdapter.open();
        settingDBAdapter = new SettingDBAdapter(this);
        settingDBAdapter.open();
        historyDBAdapter = new HistoryDBAdapter(this);
        historyDBAdapter.open();
    }

    // Close the database on destroy.
    private void closeDB() {
        db.close();
        participantDBAdapter.close();
        settingDBAdapter.close();
        historyDBAdapter.close();
    }


    //Checks and filters for possible duplicates
    private ArrayList<Participant> filterParticipants(List<Participant> participants) {
        // removeAll changes the list passed in and matches by Participant.equals; the result is a
        // fresh copy of what remains.
        participants.removeAll(selectedData);
        return new ArrayList<Participant>(participants);
    }

    //Refreshes list participants. Used to remove name from list after click.
    private void refreshParticipantList() {
        // Replaces the adapter and layout manager instead of notifying the old adapter.
        mainAdapter = new MainAdapter(getApplicationContext(), selectedData, mainColor);
        mainAdapter.setClickListener(this);
        recyclerView.setItemAnimator(new FadeInLeftAnimator());
        recyclerView.setAdapter(mainAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void itemClicked(View view, int position) {
        // Before a session, a tap on the stop icon drops the participant from the selection.
        if (!isTraining) {
            selectedData.remove(position);
            refreshParticipantList();
        } else {
            // Counts this stop; the loop ends once the count equals the list size it read at
            // start.
            totalParticipantCounter++;
            Participant participant = selectedData.get(position);
            History history = new History();
            history.setParticipant(participant);
            // Two signals make a lap, so 7 signals record 3 laps. Distance is the signal
            // count times the distance setting, and duration is milliseconds since start.
            history.setLaps(signals / 2);
            history.setDate(new Date());
            history.setDistance(signals * distance);
            history.setDuration(System.currentTimeMillis() - startCounter);
            historyDBAdapter.addHistory(history);
            // The "---" marker makes MainAdapter show the name without it plus the laps, so a last
            // name ending in "---3" shows 3 laps with no stop icon.
            participant.setLastName(participant.getLastName() + "---" + signals / 2);
            selectedData.set(position, participant);
            refreshParticipantList();
        }
    }


    //Starts the interval timer
    private void startTraining() {
        // While a participant is still running, a press starts no second loop.
        if (isTraining && totalParticipantCounter != selectedData.size()) {
            return;
        }
        // Hides the add button so the selection cannot grow once a session starts.
        fab.setVisibility(View.INVISIBLE);

        // When every participant has stopped, the dialog offers a new session by restarting this
        // activity with its own intent, which rebuilds all state; the thread below still starts,
        // but its loop ends at once because the counter already equals the list size.
        if (totalParticipantCounter == selectedData.size()) {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("New Training")
                    .content("Do you want to start a new training session?")
                    .positiveText("Yes")
                    .negativeText("No")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {

                        }
                    })
                    .build();
            dialog.show();
        }

        Runnable myRunnable = new Runnable() {
            public void run() {
                // Marks the session active and resets the clock and signal count before any sound
                // plays.
                isTraining = true;
                startCounter = System.currentTimeMillis();
                signals = 0;
                // Read once, so the loop compares against the size at session start.
                int totalParticipants = selectedData.size();
                Setting soundSetting = settingDBAdapter.getSettingByName("sound");
                Setting timeSetting = settingDBAdapter.getSettingByName("interval");
                Setting distanceSetting = settingDBAdapter.getSettingByName("distance");
                Setting decrementSetting = settingDBAdapter.getSettingByName("decrement");
                distance = Integer.parseInt(distanceSetting.getValue());
                String selectedItem = soundSetting.getValue();
                int resId;
                //Checks which sound the user selected.
                switch (selectedItem) {
                    case "Bark":
                        resId = R.raw.bark;
                        break;
                    case "Beep":
                        resId = R.raw.beep;
                        break;
                    case "Moo":
                        resId = R.raw.moo;
                        break;
                    case "Quack":
                        resId = R.raw.quack;
                        break;
                    case "Huzzah":
                        resId = R.raw.huzzah;
                        break;
                    case "Inception":
                        resId = R.raw.inception;
                        break;
                    default:
                        resId = R.raw.beep;

                }

                // A player left from an earlier session is released before a new one is created.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
                // Each signal waits interval × 500 ms, so a lap of two signals spans interval ×
                // 1000 ms; an interval of 10 gives 5000 ms per signal.
                long sleepTime = Integer.parseInt(timeSetting.getValue()) * 500;
                int decrement = Integer.parseInt(decrementSetting.getValue());
                // Loops until every selected participant has pressed stop, or the screen is
                // destroyed; itemClicked counts each stop in totalParticipantCounter.
                while (isTraining && totalParticipants != totalParticipantCounter) {
                    //Duration text

                    elapsedMillis = System.currentTimeMillis() - startCounter;

                    // Views may be touched only from the UI thread, so the text update is posted
                    // there.
                    durationText.post(new Runnable() {
                        @Override
                        public void run() {
                            SimpleDateFormat format = new SimpleDateFormat("mm:ss:SSS");
                            // UTC keeps the local offset out of the elapsed time; 65250 ms shows
                            // as 01:05:250, and minutes wrap after an hour.
                            format.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String duration = format.format(new Date(elapsedMillis));
                            durationText.setText(duration);
                        }
                    });

                    // After each full lap (signals 2, 4, ...) the wait shrinks by decrement
                    // percent of itself, truncated: 5000 ms with decrement 2 becomes 5000 − 100 =
                    // 4900 ms, while the first lap's two signals keep the starting wait.
                    if (signals % 2 == 0 && signals != 0) {
                        sleepTime = sleepTime - (long) (sleepTime * 0.01 * decrement);
                    }

                    mediaPlayer.start();
                    // The count rises as each signal plays, before the wait, so a stop press
                    // during the wait already counts the signal just played.
                    signals++;


                    try {
                        Thread.sleep(sleepTime);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    lapDoneNowAtThisExactMomentLive.post(new Runnable() {
                        @Override
                        public void run() {
                            // Dividing by 2.0 shows half laps, so 3 signals read 1.5.
                            lapDoneNowAtThisExactMomentLive.setText("Laps completed: " + Double.toString(signals / 2.0));
                        }
                    });
                }
                // Releases the player once all have stopped or isTraining was cleared in
                // onDestroy.
                mediaPlayer.release();

            }
        };

        // The loop sleeps between signals, so it runs on its own thread to keep the UI responsive.
        Thread myThread = new Thread(myRunnable);
        myThread.start();
    }
}
