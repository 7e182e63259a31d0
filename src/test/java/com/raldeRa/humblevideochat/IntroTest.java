/*
 * Checks the first-start intro. MainIntroActivity shows three slides whose titles come from string
 * resources, and clicking through them ends it with RESULT_OK. FinishActivity starts the intro and
 * closes itself if the intro is cancelled. After a successful intro it stores a preference, so
 * later starts launch nothing.
 */
package com.raldeRa.humblevideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * Collects texts depth-first into the given list and returns it, so the caller can pass a new
     * list for each slide.
     */
    private static List<String> texte(View view, List<String> texte) {
        if (view instanceof TextView) {
            texte.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texte(((ViewGroup) view).getChildAt(i), texte);
            }
        }
        return texte;
    }

    @Test
    public void introShowsThreeSlidesAndReturnsOk() {
        MainIntroActivity intro = Robolectric.buildActivity(MainIntroActivity.class).setup().get();
        View inhalt = intro.findViewById(android.R.id.content);
        String[] titel = {intro.getString(R.string.firstSlideTitle), intro.getString(R.string.secondSlideTitle), intro.getString(R.string.thirdSlideTitle)};
        for (String t : titel) {
            List<String> texte = texte(inhalt, new ArrayList<String>());
            assertTrue(texte.toString(), texte.contains(t));
            assertFalse(intro.isFinishing());
            // Clicks every button on screen, whichever of them advances the slide; after the third
            // slide this finishes the intro.
            for (View v : inhalt.getTouchables()) {
                if (v instanceof Button) {
                    v.performClick();
                }
            }
        }
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
    }

    @Test
    public void finishActivityGatesTheIntro() {
        FinishActivity erster = Robolectric.buildActivity(FinishActivity.class).setup().get();
        Intent intro = shadowOf(erster).getNextStartedActivity();
        assertEquals(MainIntroActivity.class.getName(), intro.getComponent().getClassName());
        shadowOf(erster).receiveResult(intro, Activity.RESULT_CANCELED, null);
        assertTrue(erster.isFinishing());

        FinishActivity zweiter = Robolectric.buildActivity(FinishActivity.class).setup().get();
        shadowOf(zweiter).receiveResult(shadowOf(zweiter).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertFalse(zweiter.isFinishing());
        // The lookup default is true, so false proves the flag was actually stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(FinishActivity.PREF_KEY_FIRST_START, true));
        // A third instance sees the stored flag and starts nothing.
        assertEquals(null, shadowOf(Robolectric.buildActivity(FinishActivity.class).setup().get()).getNextStartedActivity());
    }
}
