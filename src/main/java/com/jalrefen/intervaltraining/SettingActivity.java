/*
 * Lets the user edit the stored training settings (sound, interval, distance, decrement) and the
 * app's theme colours. All of them are read from and written back through a SettingDBAdapter that
 * is opened in onCreate and closed in onDestroy. onCreate opens the database, finds the views,
 * applies the saved theme, fills the sound spinner and then loads the stored values into the
 * widgets, so each step can rely on the ones before it. Picking a sound previews it through one
 * MediaPlayer, and picking a colour recolours the bars at once. The save button copies the widget
 * values into the four Setting objects, writes them and any chosen colours, then closes the
 * screen.
 */
package com.jalrefen.intervaltraining;

import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.ThemeSingleton;
import com.jalrefen.intervaltraining.data.adapter.SettingDBAdapter;
import com.jalrefen.intervaltraining.data.model.Setting;

public class SettingActivity extends ActionBarActivity
{


    private Toolbar   toolbar;
    private Button    themeButton;
    private Button    saveButton;
    private Spinner   soundSpinner;
    private EditText  distanceInput;
    private EditText  intervalInput;
    private EditText  decrementInput;
    /**
     * The four Setting objects are loaded once in loadSettings and reused by saveSettings, which
     * changes their values and writes them back, so the rows updated are the same ones that were
     * read.
     */
    private Setting   sound;
    private Setting   interval;
    private Setting   distance;
    private Setting   decrement;

    /**
     * Stays -1 until a colour is picked in the chooser; saveSettings treats -1 as no new colour
     * and then leaves the stored theme untouched.
     */
    private int       primaryColor;
    private int       darkerColor;

    /**
     * Holds the one preview player; each new preview releases the previous one first, and
     * onDestroy releases the last one.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Static, so the chooser reopens on the last picked entry even in a later instance of this
     * screen while the process lives; it is -1 before any pick.
     */
    private static int             selectedColorIndex  = -1;

    private SettingDBAdapter       settingDBAdapter;
    /**
     * True until the spinner's first selection callback, which comes from the initial selection
     * rather than from the user.
     */
    private boolean                firstRun;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Makes the hardware volume keys adjust the music stream, which is where the MediaPlayer
        // previews play.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        firstRun = true;

        // Must come before initActionBar and loadSettings, which both read from settingDBAdapter.
        openDB();

        primaryColor = -1;
        darkerColor = -1;

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        soundSpinner = (Spinner) findViewById(R.id.sound_spinner);
        distanceInput = (EditText) findViewById(R.id.distance_input);
        intervalInput = (EditText) findViewById(R.id.interval_input);
        decrementInput = (EditText) findViewById(R.id.decrement_input);
        themeButton = (Button) findViewById(R.id.theme_button);

        initActionBar();
        // The spinner needs its adapter before loadSettings, which casts that adapter to look up
        // the saved sound's position.
        initSoundSpinner();
        loadSettings();

        themeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showCustomColorChooser();
            }
        });

        soundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int pos, long id)
            {

                int soundResource;

                // Maps the entry text to a raw sound; any text not listed here, such as an entry
                // added to the array later, falls back to the beep.
                String selectedSound = soundSpinner.getSelectedItem().toString();

                switch (selectedSound)
                {
                    case "Beep":
                        soundResource = R.raw.beep;
                        break;

                    case "Quack":
                        soundResource = R.raw.quack;
                        break;

                    case "Bark":
                        soundResource = R.raw.bark;
                        break;

                    case "Moo":
                        soundResource = R.raw.moo;
                        break;

                    case "Huzzah":
                        soundResource = R.raw.huzzah;
                        break;

                    case "Inception":
                        soundResource = R.raw.inception;
                        break;
                    default:
                        soundResource = R.raw.beep;
                }
                // The first callback reflects the selection made in loadSettings, so it only
                // clears the flag and plays nothing; every later selection plays a preview.
                if(firstRun)
                {
                    firstRun = false;
                }
                else
                {
                    // Releasing before creating keeps at most one player alive, so quick changes
                    // of sound do not pile up players.
                    if(mediaPlayer != null)
                        mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), soundResource);
                    mediaPlayer.start();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {

            }
        });


        saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saving comes before finish, so the values are written while the database is
                // still open; closeDB only runs later, in onDestroy.
                saveSettings();

                Toast.makeText(getApplicationContext(), "Beautiful! It saved!", Toast.LENGTH_SHORT)
                     .show();

                finish();
            }
        });

    }

    private void loadSettings()
    {
        // Each lookup is by a fixed name, so these rows must already exist; their values are
        // strings and go into the widgets as text.
        sound = settingDBAdapter.getSettingByName("sound");
        interval = settingDBAdapter.getSettingByName("interval");
        distance = settingDBAdapter.getSettingByName("distance");
        decrement = settingDBAdapter.getSettingByName("decrement");

        // getPosition finds the saved sound text among the spinner's entries; for example, "Moo"
        // gives its index in the array.
        soundSpinner.setSelection(((ArrayAdapter) soundSpinner.getAdapter()).getPosition(sound.getValue()));
        intervalInput.setText(interval.getValue());
        distanceInput.setText(distance.getValue());
        decrementInput.setText(decrement.getValue());


    }

    private void saveSettings()
    {
        // Values are stored as the raw text typed or selected; nothing here checks that interval,
        // distance or decrement are numbers.
        sound.setValue(soundSpinner.getSelectedItem().toString());
        interval.setValue(intervalInput.getText().toString());
        distance.setValue(distanceInput.getText().toString());
        decrement.setValue(decrementInput.getText().toString());

        settingDBAdapter.updateSetting(sound);
        settingDBAdapter.updateSetting(interval);
        settingDBAdapter.updateSetting(distance);
        settingDBAdapter.updateSetting(decrement);

        // Both colours are written together, since the chooser sets primaryColor and darkerColor
        // in the same callback.
        if (primaryColor != -1)
        {
            Setting primaryColorSetting = settingDBAdapter.getSettingByName("primary_color");
            Setting darkColorSetting = settingDBAdapter.getSettingByName("dark_color");

            // Colours are stored as the decimal text of the ARGB int; for example, opaque red
            // 0xFFFF0000 is stored as "-65536" and read back by Integer.parseInt in loadTheme.
            primaryColorSetting.setValue(Integer.toString(primaryColor));
            darkColorSetting.setValue(Integer.toString(darkerColor));

            settingDBAdapter.updateSetting(primaryColorSetting);
            settingDBAdapter.updateSetting(darkColorSetting);
        }
    }

    private void initSoundSpinner()
    {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sound_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        soundSpinner.setAdapter(adapter);
    }

    private void initActionBar()
    {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings");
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

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Integer.parseInt(primaryColor.getValue())));

        // The status bar colour is only set from Lollipop on; older devices get just the bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Integer.parseInt(darkColor.getValue()));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(mediaPlayer != null)
            mediaPlayer.release();
        closeDB();
    }

    private void openDB()
    {
        settingDBAdapter = new SettingDBAdapter(this);
        settingDBAdapter.open();
    }

    private void closeDB()
    {
        settingDBAdapter.close();
    }

    private void showCustomColorChooser()
    {
        new ColorChooserDialog().show(
                this,
                selectedColorIndex,
                new ColorChooserDialog.Callback()
                {
                    @Override
                    public void onColorSelection(int index, int color, int darker)
                    {
                        // The pick shows at once on the bar, the dialog button colours and the
                        // status bar, but it is stored only on save; leaving without saving keeps
                        // the old theme in the database.
                        selectedColorIndex = index;
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
                        // Sets the shared theme of the material-dialogs library, so dialogs opened
                        // after this use the picked colour for their buttons.
                        ThemeSingleton.get().positiveColor = color;
                        ThemeSingleton.get().neutralColor = color;
                        ThemeSingleton.get().negativeColor = color;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            getWindow().setStatusBarColor(darker);

                        primaryColor = color;
                        darkerColor = darker;
                    }
                });
    }


}
