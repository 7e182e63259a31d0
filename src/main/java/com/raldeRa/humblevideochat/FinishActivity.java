/*
 * Gates the app behind an intro flow. On creation it reads a first-start flag from the default
 * shared preferences and, if the flag is set, launches MainIntroActivity for a result. When that
 * result arrives, RESULT_OK clears the flag so the intro is skipped on later starts. Any other
 * result sets the flag again and finishes this activity, so the intro reappears next time.
 */
package com.raldeRa.humblevideochat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class FinishActivity extends AppCompatActivity {
    /**
     * Stored value true means the intro has not yet been completed.
     */
    public static final String PREF_KEY_FIRST_START = "com.heinrichreimersoftware.materialintro.demo.PREF_KEY_FIRST_START";
    public static final int REQUEST_CODE_INTRO = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true when the key is absent, so a fresh install always shows the intro.
        boolean isFirstStart = sharedPreferences.getBoolean(PREF_KEY_FIRST_START, true);
        Log.w("FinishActivity", Boolean.toString(isFirstStart));
        if (isFirstStart) {
            Intent i = new Intent(this, MainIntroActivity.class);
            startActivityForResult(i, REQUEST_CODE_INTRO);
        }
    }

    @Override
    @SuppressLint("ApplySharedPref")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_INTRO)
        {
            // RESULT_CANCELED, as from pressing back in the intro, falls through to the else
            // branch.
            if (resultCode == RESULT_OK)
            {
                Log.w("FinishActivity2", "false");
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                sharedPreferences.edit()
                        .putBoolean(PREF_KEY_FIRST_START, false)
                        .apply();
            }
            else
            {
                Log.w("FinishActivity3", "true");
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                sharedPreferences.edit()
                        .putBoolean(PREF_KEY_FIRST_START, true)
                        .apply();
                // Closes this activity so the user cannot continue without finishing the intro.
                finish();
            }
        }
    }
}
