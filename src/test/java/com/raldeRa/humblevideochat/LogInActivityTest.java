/*
 * Drives LogInActivity through its register and login forms, its first-start intro, its internet
 * check and its ads, asserting toasts, dialogs, log lines and the next activity. It also supplies
 * helpers that other tests reuse: idle, neuerName and registriere, which registers through the
 * form and returns the intent that opens CallActivity. Registered users stay in the backend
 * between tests, so each registration needs a fresh name. Analytics, push tags and ads are checked
 * through log lines under the FirebaseAnalytics, OneSignal and Ads tags.
 */
package com.raldeRa.humblevideochat;

import static com.raldeRa.humblevideochat.CallActivityTest.dialogTitel;
import static com.raldeRa.humblevideochat.CallActivityTest.klickeImDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.chip.Chip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {
    /**
     * Counter shared by the whole run, so names from neuerName never repeat.
     */
    private static int naechsterName;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void neuerProzess() {
        // Static fields keep their values between tests, so startNumber is set back to 1 before
        // each one, as in a new process.
        LogInActivity.startNumber = 1;
    }

    /**
     * True if any log line under the tag starts with the given text.
     */
    static boolean geloggt(String tag, String anfang) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(anfang)) {
                return true;
            }
        }
        return false;
    }

    static void idle() {
        // Runs every task posted to the main looper, including callbacks from async backend calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String neuerName() {
        // Returns user0, user1 and so on, incrementing after each call.
        return "user" + (naechsterName++);
    }

    /** A start after the intro was done once. */
    private static LogInActivity starte() {
        // commit writes synchronously, so the flag is stored before onCreate reads it and the
        // intro is skipped.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(LogInActivity.PREF_KEY_FIRST_START, false).commit();
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void tippe(Activity activity, String username, String passwort) {
        ((EditText) activity.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.editTextPasswort)).setText(passwort);
    }

    private static void klicke(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles so the click's async work, and any toast or dialog it causes, finishes before
        // assertions.
        idle();
    }

    /** Registers through the form and returns the intent that opens CallActivity. */
    static Intent registriere(String username, String passwort, int chip) {
        LogInActivity activity = starte();
        tippe(activity, username, passwort);
        klicke(activity, chip);
        klicke(activity, R.id.buttonRegistrieren);
        // Null if registration did not open another activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensRegistrationFormAndFirstStartShowsIntro() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launcher = app.getPackageManager().queryIntentActivities(main, 0);
        // The first launcher entry must be LogInActivity, and the app must run as MyApplication.
        assertEquals(LogInActivity.class.getName(), launcher.get(0).activityInfo.name);
        assertTrue(app instanceof MyApplication);

        // Fresh preferences mean a first start: the register form shows and the intro is launched.
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonRegistrieren).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonEinloggen).getVisibility());
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainIntroActivity.class.getName(), intro.getComponent().getClassName());
    }

    @Test
    public void introDoneNeverShowsAgainAndSecondStartIsLogged() {
        ActivityController<LogInActivity> erster = Robolectric.buildActivity(LogInActivity.class).setup();
        // Feeding RESULT_OK back stores first start as false; the lookup default of true proves a
        // value was stored.
        shadowOf(erster.get()).receiveResult(shadowOf(erster.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(LogInActivity.PREF_KEY_FIRST_START, true));
        assertFalse(geloggt("FirebaseAnalytics", "zweiter_start"));

        // The second start launches no intro and logs zweiter_start.
        LogInActivity zweiter = Robolectric.buildActivity(LogInActivity.class).setup().get();
        assertNull(shadowOf(zweiter).getNextStartedActivity());
        assertTrue(geloggt("FirebaseAnalytics", "zweiter_start"));
    }

    @Test
    public void introBackedOutKeepsFlagAndClosesScreen() {
        LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        // The lookup default is false, so true shows the flag stayed stored as true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(LogInActivity.PREF_KEY_FIRST_START, false));
    }

    @Test
    public void registerSignsUpLogsInAndOpensCallActivity() {
        Intent next = registriere(neuerName(), "geheim12", R.id.chipWeiblich);
        assertTrue(geloggt("FirebaseAnalytics", "user_registriert"));
        assertTrue(geloggt("FirebaseAnalytics", "user_login"));
        // The female chip sends gender 0; the male chip is expected to send 1.
        assertTrue(geloggt("OneSignal", "tag gender=0"));
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registerChecksItsInput() {
        LogInActivity activity = starte();
        // A username of only spaces counts as missing.
        tippe(activity, "  ", "geheim123");
        klicke(activity, R.id.buttonRegistrieren);
        assertEquals("Please enter username.", ShadowToast.getTextOfLatestToast());

        tippe(activity, "bert", "");
        klicke(activity, R.id.buttonRegistrieren);
        assertEquals("Please enter password.", ShadowToast.getTextOfLatestToast());

        tippe(activity, "bert", "geheim123");
        klicke(activity, R.id.buttonRegistrieren);
        // With both fields filled but no chip chosen, a dialog asks for the sex instead of a
        // toast.
        assertEquals("Please choose a sex", dialogTitel());

        String vergeben = neuerName();
        // A second activity registers the name first, so this form's attempt with the same name is
        // refused.
        registriere(vergeben, "geheim123", R.id.chipMaennlich);
        tippe(activity, vergeben, "anderes123");
        klicke(activity, R.id.chipMaennlich);
        klicke(activity, R.id.buttonRegistrieren);
        assertEquals("Login has already been taken.", ShadowToast.getTextOfLatestToast());

        // The chip is still chosen from before, and kurz has four characters, below the minimum of
        // 8.
        tippe(activity, neuerName(), "kurz");
        klicke(activity, R.id.buttonRegistrieren);
        assertEquals("Password is too short \n(minimum is 8 characters)", ShadowToast.getTextOfLatestToast());
        // None of the attempts in this test reached CallActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sexChosenBeforeRecreationIsRegistered() {
        ActivityController<LogInActivity> controller = Robolectric.buildActivity(LogInActivity.class).setup();
        klicke(controller.get(), R.id.chipMaennlich);
        // Recreation must keep the chosen chip, so the registration still sends gender 1.
        LogInActivity activity = controller.recreate().get();
        tippe(activity, neuerName(), "geheim123");
        klicke(activity, R.id.buttonRegistrieren);
        assertTrue(geloggt("OneSignal", "tag gender=1"));
    }

    @Test
    public void logInSendsGenderTagAndOpensCallActivity() {
        String name = neuerName();
        registriere(name, "geheim123", R.id.chipMaennlich);
        // Clearing the logs from registration means the assertions below see only the login's
        // lines.
        ShadowLog.clear();
        // Without clearing the stored ConnectyCube session, starte would go straight to
        // CallActivity, as signedInUserGoesStraightToCallActivity shows.
        app.getSharedPreferences("connectycube_session", 0).edit().clear().commit();

        LogInActivity activity = starte();
        // Switches to the login form.
        klicke(activity, R.id.textViewEinloggen);
        tippe(activity, name, "geheim123");
        klicke(activity, R.id.buttonEinloggen);
        assertTrue(geloggt("FirebaseAnalytics", "user_login"));
        assertTrue(geloggt("OneSignal", "tag gender=1"));
        assertEquals(CallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInChecksItsInput() {
        LogInActivity activity = starte();
        tippe(activity, "", "geheim123");
        klicke(activity, R.id.buttonEinloggen);
        assertEquals("Please enter username.", ShadowToast.getTextOfLatestToast());
        tippe(activity, "niemand", "");
        klicke(activity, R.id.buttonEinloggen);
        assertEquals("Please enter password.", ShadowToast.getTextOfLatestToast());
        tippe(activity, "niemand", "falsch123");
        klicke(activity, R.id.buttonEinloggen);
        // A name that was never registered fails with this toast.
        assertEquals("Login failed.\nPlease check your credentials.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void switchingFormsAndChoosingASex() {
        LogInActivity activity = starte();
        klicke(activity, R.id.textViewEinloggen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonEinloggen).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonRegistrieren).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.chipWeiblich).getVisibility());
        klicke(activity, R.id.textViewRegistrieren);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonRegistrieren).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewRegistrieren).getVisibility());

        Chip weiblich = activity.findViewById(R.id.chipWeiblich);
        Chip maennlich = activity.findViewById(R.id.chipMaennlich);
        klicke(activity, R.id.chipWeiblich);
        klicke(activity, R.id.chipMaennlich);
        // The chips are single choice: choosing male unchecks female.
        assertTrue(maennlich.isChecked());
        assertFalse(weiblich.isChecked());
        // Clicking the checked chip again leaves it checked, so a chosen sex cannot be cleared.
        klicke(activity, R.id.chipMaennlich);
        assertTrue(maennlich.isChecked());
    }

    @Test
    public void noInternetShowsDialogWhoseSettingsOpensWirelessSettings() {
        LogInActivity activity = starte();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Marks every network disconnected so the connectivity check fails.
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        tippe(activity, "bert", "geheim123");
        klicke(activity, R.id.buttonEinloggen);
        assertEquals("No internet connection", dialogTitel());
        // performClick fires even on the invisible register button, so both buttons are checked
        // for the internet dialog.
        klicke(activity, R.id.buttonRegistrieren);
        assertEquals("No internet connection", dialogTitel());
        klickeImDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void signedInUserGoesStraightToCallActivity() {
        // Registration leaves a stored session behind, so the next start skips the forms.
        registriere(neuerName(), "geheim123", R.id.chipWeiblich);
        LogInActivity activity = starte();
        assertEquals(CallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsLoadAheadAndInterstitialShowsOnTap() {
        // Resetting the static ad makes the non-null check prove that this start loaded it.
        LogInActivity.nativeAd = null;
        LogInActivity activity = starte();
        assertNotNull(LogInActivity.nativeAd);
        klicke(activity, R.id.textViewWerbung);
        // Tapping the ad text shows an interstitial.
        assertTrue(geloggt("Ads", "show interstitial"));
    }
}
