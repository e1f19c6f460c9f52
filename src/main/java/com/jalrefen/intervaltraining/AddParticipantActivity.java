/*
 * Collects a participant's first name, last name and date of birth and stores them as a new
 * participant row, tinting the bar and status bar from saved color settings. onCreate opens both
 * database adapters first, because the theme code reads from the settings adapter. The date field
 * is filled only through a date picker, whose listener writes into the shared calendar and
 * reformats the field. Pressing save builds the participant from the three fields, adds it through
 * the participant adapter and closes the screen, and onDestroy closes both adapters.
 */
package com.jalrefen.intervaltraining;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrefen.intervaltraining.data.adapter.ParticipantDBAdapter;
import com.jalrefen.intervaltraining.data.adapter.SettingDBAdapter;
import com.jalrefen.intervaltraining.data.model.Participant;
import com.jalrefen.intervaltraining.data.model.Setting;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddParticipantActivity extends ActionBarActivity {
      private ParticipantDBAdapter participantDBAdapter;
      private SettingDBAdapter settingDBAdapter;
      private Toolbar toolbar;
      private EditText firstName;
      private EditText lastName;
      private EditText dob;
      private Button saveButton;
      private Participant participant;
      /**
       * Holds the chosen birth date between picker callbacks; it starts at the current date, so
       * the first picker opens on today and later ones on the last choice.
       */
      private Calendar calendar = Calendar.getInstance();

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_participant);

            // Must run before initActionBar, whose loadTheme reads from settingDBAdapter.
            openDB();
            toolbar = (Toolbar) findViewById(R.id.app_bar);
            firstName = (EditText) findViewById(R.id.first_name_field);
            lastName = (EditText) findViewById(R.id.last_name_field);
            dob = (EditText) findViewById(R.id.dob_field);

      /*
      *Sets up a date picker dialog to pick a date for DOB.
      */

      dob.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        // Opens on the calendar's current year, month and day; the date listener
                        // below receives the user's choice.
                        new DatePickerDialog(AddParticipantActivity.this, date, calendar
                                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH)).show();

                        // The field is filled by the picker, so the soft keyboard that focusing it
                        // may raise is hidden.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(dob.getWindowToken(), 0);
                  }
            });


            initActionBar();
            saveButton = (Button) findViewById(R.id.save_button);
            saveButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        // Names are stored exactly as typed, and the screen closes right after the
                        // save.
                        saveParticipant();
                        Toast.makeText(getApplicationContext(), "Amazing! You added a participant!", Toast.LENGTH_SHORT).show();
                        finish();
                  }
            });
      }


      //Init action bar using Toolbar
      private void initActionBar() {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Add Participant");
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            loadTheme();
      }


      //Loads theme for this activity
      private void loadTheme() {
            Setting primary = settingDBAdapter.getSettingByName("primary_color");
            Setting dark = settingDBAdapter.getSettingByName("dark_color");
            // Color settings are stored as decimal integer strings and parsed straight into color
            // ints.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Integer.parseInt(primary.getValue())));
            // setStatusBarColor exists only from API 21, so older devices keep the default status
            // bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  getWindow().setStatusBarColor(Integer.parseInt(dark.getValue()));
            }
      }

      private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                  // monthOfYear is zero-based like Calendar.MONTH, so the three values pass
                  // straight through.
                  calendar.set(Calendar.YEAR, year);
                  calendar.set(Calendar.MONTH, monthOfYear);
                  calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                  updateLabel();
            }
      };

      private void updateLabel() {
            // Writes the same day/month/year pattern that saveParticipant parses back.
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            dob.setText(sdf.format(calendar.getTime()));
            // Keeps the keyboard hidden after the field's text is set.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      }


      //Saves participant to database
      private void saveParticipant() {
            participant = new Participant();
            participant.setFirstName(firstName.getText().toString());
            participant.setLastName(lastName.getText().toString());
            // Must match the pattern in updateLabel, or every picked date would fall into the
            // catch below.
            DateFormat dobFormat = new SimpleDateFormat("dd/MM/yyyy");
            try {
                  participant.setDateOfBirth(dobFormat.parse(dob.getText().toString()));
            } catch (Exception e) {
                  // Empty or unparseable text, for example when no date was picked, stores the
                  // epoch as java.sql.Date(0).
                  participant.setDateOfBirth(new Date(0));
            }

            participantDBAdapter.addParticipant(participant);
      }


      //Assigns value to participantDBAdapter and opens.
      //Assigns value to settingDBAdapter and opens.
      private void openDB() {
            // Each adapter opened here is closed in closeDB, which onDestroy calls.
            participantDBAdapter = new ParticipantDBAdapter(this);
            participantDBAdapter.open();
            settingDBAdapter = new SettingDBAdapter(this);
            settingDBAdapter.open();
      }


      //Closes database on destroy.
      private void closeDB() {
            participantDBAdapter.close();
            settingDBAdapter.close();
      }

      //On destroy
      protected void onDestroy() {
            super.onDestroy();
            closeDB();
      }
}
