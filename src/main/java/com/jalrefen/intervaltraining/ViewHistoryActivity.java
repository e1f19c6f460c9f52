/*
 * Shows every stored history record in a list and, when a row is tapped, a dialog with that
 * record's participant, date, laps, distance and duration. It opens a HistoryDBAdapter for the
 * records and a SettingDBAdapter for the saved theme colours in onCreate, and closes both in
 * onDestroy. The list is loaded once in onCreate. The adapter reports taps back through
 * itemClicked with the row position, which indexes the same data list the adapter shows.
 */
package com.jalrefen.intervaltraining;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrefen.intervaltraining.data.adapter.HistoryDBAdapter;
import com.jalrefen.intervaltraining.data.adapter.SettingDBAdapter;
import com.jalrefen.intervaltraining.data.model.History;
import com.jalrefen.intervaltraining.data.model.Setting;
import com.jalrefen.intervaltraining.util.DividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class ViewHistoryActivity extends ActionBarActivity implements ViewHistoryAdapter.ClickListener
{

    private ViewHistoryAdapter    viewHistoryAdapter;
    private HistoryDBAdapter      historyDBAdapter;
    private SettingDBAdapter      settingDBAdapter;
    private RecyclerView          recyclerView;
    private Toolbar               toolbar;

    private List<History>         data;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_history_appbar);

        toolbar = (Toolbar) findViewById(R.id.app_bar);

        // Opened before initActionBar because loadTheme reads the colours from settingDBAdapter.
        openDB();

        initActionBar();

        recyclerView = (RecyclerView) findViewById(R.id.history_list);

        fetchHistory();
    }

    private void fetchHistory()
    {
        data = historyDBAdapter.getAllHistorys();

        // An empty history only shows a toast; the empty list is still attached, so the screen
        // shows no rows.
        if(data.size() == 0)
        {
            Toast.makeText(getApplicationContext(), "There is no history to report!", Toast.LENGTH_SHORT).show();
        }

        // The activity keeps the same list object the adapter displays, so a position from a tap
        // maps straight to data.get.
        viewHistoryAdapter = new ViewHistoryAdapter(getApplicationContext(), data);
        viewHistoryAdapter.setClickListener(this);

        // Added here because fetchHistory runs only from onCreate; calling fetchHistory again
        // would add a second divider decoration.
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        recyclerView.setItemAnimator(new FadeInLeftAnimator());
        recyclerView.setAdapter(viewHistoryAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initActionBar()
    {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("History");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        loadTheme();
    }

    /**
     * Helper method to set the theme of the app to the previously chosen theme
     */
    private void loadTheme()
    {
        Setting primaryColor = settingDBAdapter.getSettingByName("primary_color");
        Setting darkColor = settingDBAdapter.getSettingByName("dark_color");


        // Colours are stored as decimal ARGB text, so parseInt turns, for example, "-65536" back
        // into opaque red.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Integer.parseInt(primaryColor.getValue())));

        // The status bar colour is only set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Integer.parseInt(darkColor.getValue()));
    }

    private void openDB()
    {
        historyDBAdapter = new HistoryDBAdapter(this);
        historyDBAdapter.open();

        settingDBAdapter = new SettingDBAdapter(this);
        settingDBAdapter.open();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        closeDB();
    }

    private void closeDB()
    {
        historyDBAdapter.close();
        settingDBAdapter.close();
    }

    @Override
    public void itemClicked(View view, int position)
    {
        // The position comes from the adapter, so it indexes the same list the row was drawn from.
        History history = data.get(position);


        // The duration in milliseconds is shown in UTC as minutes, seconds and milliseconds. For
        // example, 83450 becomes "01:23:450". Hours are not shown, so 3600000 shows as "00:00:000".
        long time = (long)history.getDuration();
        SimpleDateFormat format = new SimpleDateFormat("mm:ss:SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String duration = format.format(new Date(time));
        // Builds the dialog text one field per line; the date is appended in its string form,
        // unlike the formatted date in the list row.
        String details  = history.getParticipant().getFirstName() + " " + history.getParticipant().getLastName() + "\n" +
                          "Date: " + history.getDate() + "\n" +
                          "Laps: " + history.getLaps() + "\n" +
                          "Distance: " + history.getDistance() + "m" + "\n" +
                          "Duration: " + duration;


        // The dialog only shows the details and closes; nothing is changed.
        new MaterialDialog.Builder(this)
                .title(R.string.history_detail)
                .content(details)
                .positiveText(R.string.close)
                .show();
    }
}
