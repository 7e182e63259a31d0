/*
 * Drives CallActivity against the Firebase database and ConnectyCube with a woman already online
 * and a newly registered man. Each test registers the man through the login form, which makes his
 * session the current one. It then grants location permission and, if asked, plants his last known
 * fix at 52.52 before building the activity. Other test classes reuse the helpers ort, dialogTitel
 * and klickeImDialog.
 */
package com.raldeRa.humblevideochat;

import static com.raldeRa.humblevideochat.LogInActivityTest.idle;
import static com.raldeRa.humblevideochat.LogInActivityTest.neuerName;
import static com.raldeRa.humblevideochat.LogInActivityTest.registriere;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.connectycube.auth.session.ConnectycubeSessionManager;
import com.connectycube.videochat.RTCSession;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<CallActivity> controller;
    private String sie;
    private String ihrName;

    /**
     * Fixes longitude at 13.4 so only latitude varies. 52.52 and 52.547 differ by 0.027 degrees,
     * about 0.027 × 111.2 ≈ 3.0 km, the distance these tests rely on.
     */
    static Location ort(double breite) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(breite);
        location.setLongitude(13.4);
        return location;
    }

    static String dialogTitel() {
        // Casts to the androidx AlertDialog, so this works only for dialogs of that type, and
        // reads the title view by its appcompat id.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static void klickeImDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so work posted by the button, such as a started activity or a closed session, is
        // done before asserting.
        idle();
    }

    /** A woman registered and online about 3 km north of where he will be. */
    @Before
    public void frauIstOnline() {
        // Clearing the connections node removes records left by earlier tests, so only this test's
        // users are found.
        FirebaseDatabase.getInstance().getReference("connections").setValue(null);
        ihrName = neuerName();
        registriere(ihrName, "geheim123", R.id.chipWeiblich);
        // Registration made her the current session user, so her id comes from the session.
        sie = String.valueOf(ConnectycubeSessionManager.getInstance().getSessionParameters().getUserId());
        // Writes her record directly at 52.547 with a 10 km radius, without a CallActivity of her
        // own.
        new Firebasedatenbank().setzeUserOnline(new FirebaseUser(sie, "true", "weiblich", ort(52.547), 10), sie);
        idle();
    }

    private CallActivity mannStartet(boolean standort) {
        // Registering the man replaces her session with his, so the activity runs as him.
        Intent intent = registriere(neuerName(), "geheim123", R.id.chipMaennlich);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (standort) {
            // Without this fix the activity has no location, which
            // refusedOrMissingLocationShowsItsDialog depends on.
            shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, ort(52.52));
        }
        controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private String status(CallActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewStatus)).getText().toString();
    }

    @Test
    public void findsNearbyWomanCallsHerAndEndsTheCall() {
        CallActivity activity = mannStartet(true);
        activity.findViewById(R.id.buttonStart).performClick();
        idle();
        assertEquals("In call with " + ihrName, status(activity));
        assertEquals(RTCSession.State.CONNECTED, activity.session.getState());
        // Men within 100 km of her. Once the call has started he is offline, so after idling this
        // list is empty.
        ArrayList maennerBeiIhr = new Firebasedatenbank().gibOnlinMaennerInMeinerUmgebung(100, ort(52.547));
        idle();
        assertTrue(maennerBeiIhr.isEmpty());

        activity.findViewById(R.id.buttonAuflegen).performClick();
        assertEquals("End call", dialogTitel());
        // The negative button of the End call dialog ends the call.
        klickeImDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RTCSession.State.CLOSED, activity.session.getState());
        assertEquals("Searching for a partner nearby", status(activity));
        // The same list object now holds him again after hanging up, so the test expects the list
        // to follow later database changes.
        assertEquals(1, maennerBeiIhr.size());
    }

    @Test
    public void nobodyWithinTheMaxDistanceShowsTheDistanceDialog() {
        CallActivity activity = mannStartet(true);
        ((SeekBar) activity.findViewById(R.id.seekBarEntfernung)).setProgress(2);
        idle();
        // Progress 2 means a 2 km radius, below the 3 km between them, so the partner list is
        // empty and the distance dialog shows.
        activity.findViewById(R.id.buttonStart).performClick();
        assertEquals("Nobody was found within your prefered range", dialogTitel());
    }

    @Test
    public void refusedOrMissingLocationShowsItsDialog() {
        CallActivity activity = mannStartet(false);
        activity.findViewById(R.id.buttonStart).performClick();
        assertEquals("Location not found", dialogTitel());
        // Delivers a denied result directly, without a permission prompt.
        activity.onRequestPermissionsResult(CallActivity.REQUEST_CODE_STANDORT,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Location access was denied", dialogTitel());
    }

    @Test
    public void backAndYesFinishesAndGoesOffline() {
        CallActivity activity = mannStartet(true);
        ArrayList maennerBeiIhr = new Firebasedatenbank().gibOnlinMaennerInMeinerUmgebung(100, ort(52.547));
        idle();
        assertEquals(1, maennerBeiIhr.size());
        activity.onBackPressed();
        assertEquals("Leave App", dialogTitel());
        // In the Leave App dialog the negative button finishes the activity.
        klickeImDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Destroying runs onDestroy, which writes him offline, so her list of nearby men empties.
        controller.destroy();
        idle();
        assertTrue(maennerBeiIhr.isEmpty());
    }

    @Test
    public void dialogsShowAndTheirButtonsAct() {
        CallActivity activity = mannStartet(true);
        // A Dialog built on the activity shows its alerts there, and each positive button starts
        // an intent that the shadow records.
        Dialog dialog = new Dialog(activity);
        dialog.bildeKeinInternetDialog();
        assertEquals("No internet connection", dialogTitel());
        klickeImDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        dialog.bildeUpdateDialog();
        assertEquals("Update available", dialogTitel());
        klickeImDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.raldeRa.humblevideochat", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
