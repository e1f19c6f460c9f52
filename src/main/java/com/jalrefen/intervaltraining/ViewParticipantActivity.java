/*
 * Lists the stored participants, lets the user delete one after confirming in a dialog, and opens
 * AddParticipantActivity from a floating button. A ParticipantDBAdapter and a SettingDBAdapter are
 * opened in onCreate and closed in onDestroy; the settings give the theme colours for the bar, the
 * status bar and the button. fetchParticipants rebuilds the list from the database in onCreate, in
 * onResume and after a delete, so a participant added on the other screen shows when this one
 * returns. The adapter calls itemClicked with a row position, which indexes the data list from the
 * latest fetch.
 */
package com.jalrefen.intervaltraining;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrefen.intervaltraining.data.adapter.ParticipantDBAdapter;
import com.jalrefen.intervaltraining.data.adapter.SettingDBAdapter;
import com.jalrefen.intervaltraining.data.model.Participant;
import com.jalrefen.intervaltraining.data.model.Setting;
import com.jalrefen.intervaltraining.util.DividerItemDecoration;
import com.melnykov.fab.FloatingActionButton;

import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class ViewParticipantActivity extends ActionBarActivity implements ViewParticipantAdapter.ClickListener
{

    private ViewParticipantAdapter viewParticipantAdapter;
    private ParticipantDBAdapter   participantDBAdapter;
    private SettingDBAdapter       settingDBAdapter;
    private RecyclerView           recyclerView;
    private Toolbar                toolbar;
    private FloatingActionButton   fab;

    private List<Participant>      data;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_participant_appbar);

        toolbar        = (Toolbar) findViewById(R.id.app_bar);
        recyclerView   = (RecyclerView) findViewById(R.id.participant_list);
        // The button is found before initActionBar because loadTheme colours it.
        fab            = (FloatingActionButton) findViewById(R.id.fab);

        openDB();

        initActionBar();

        // Ties the button to the list's scrolling.
        fab.attachToRecyclerView(recyclerView);
        fab.setShadow(true);

        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No result is awaited; onResume reloads the list when this screen comes back.
                startActivity(new Intent(getApplicationContext(), AddParticipantActivity.class));
            }
        });

        // Added here, not in fetchParticipants, since that method runs many times and each call
        // would add another divider.
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
        fetchParticipants();


    }

    /**
     * Replaces both the data list and the adapter on each call, so the data and the adapter always
     * hold the same records.
     */
    private void fetchParticipants()
    {
        data = participantDBAdapter.getAllParticipants();

        viewParticipantAdapter = new ViewParticipantAdapter(getApplicationContext(), data);
        viewParticipantAdapter.setClickListener(this);

        recyclerView.setItemAnimator(new FadeInLeftAnimator());
        recyclerView.setAdapter(viewParticipantAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void initActionBar()
    {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Participants");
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

        // Colours are stored as decimal ARGB text; the primary colour fills the button and the
        // darker shade is its ripple.
        fab.setColorNormal(Integer.parseInt(primaryColor.getValue()));
        fab.setColorRipple(Integer.parseInt(darkColor.getValue()));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Integer.parseInt(primaryColor.getValue())));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Integer.parseInt(darkColor.getValue()));
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        closeDB();
    }

    private void openDB()
    {
        participantDBAdapter = new ParticipantDBAdapter(this);
        participantDBAdapter.open();

        settingDBAdapter = new SettingDBAdapter(this);
        settingDBAdapter.open();
    }

    private void closeDB()
    {
        participantDBAdapter.close();
        settingDBAdapter.close();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Also runs right after onCreate, so on first launch the list is fetched twice.
        fetchParticipants();
    }

    @Override
    public void itemClicked(View view, int position)
    {
        // Captured as final so the dialog callback deletes this exact participant even after data
        // is replaced.
        final Participant participant = data.get(position);
        final String delete = "Do you really want to remove " +
                participant.getFirstName() +
                " " +
                participant.getLastName() +
                " from the application?";


        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Delete Participant")
                .content(delete)
                .positiveText("Yes")
                .negativeText("No")
                .callback(new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        participantDBAdapter.deleteParticipant(participant);
                        // Reloads from the database so the removed row disappears and the
                        // positions match the new list.
                        fetchParticipants();
                    }

                    // Choosing No only closes the dialog.
                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {

                    }
                })
                .build();

        dialog.show();
    }
}
