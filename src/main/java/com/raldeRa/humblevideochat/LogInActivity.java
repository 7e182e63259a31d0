/*
 * Signs a user up or in against ConnectyCube and then hands off to CallActivity; on first start it
 * runs MainIntroActivity before that. onCreate sets up ads, analytics, OneSignal, the ConnectyCube
 * credentials and the chat configuration, then calls geheZuCallActivity, which leaves right away
 * when a session exists and a network is connected. registriereUser and einloggen check the typed
 * fields and pass them to registriereAufConnectyCube or loginAufConnectyCube. A successful sign-up
 * chains straight into sign-in, whose success tags the device in OneSignal and opens CallActivity.
 * Both calls reuse the same user object, and a launch counter is kept in a private preferences
 * file.
 */
package com.raldeRa.humblevideochat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.connectycube.auth.session.ConnectycubeSessionManager;
import com.connectycube.auth.session.ConnectycubeSettings;
import com.connectycube.chat.ConnectycubeChatService;
import com.connectycube.core.EntityCallback;
import com.connectycube.core.LogLevel;
import com.connectycube.core.exception.ResponseException;
import com.connectycube.core.helper.StringifyArrayList;
import com.connectycube.users.ConnectycubeUsers;
import com.connectycube.users.model.ConnectycubeUser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.chip.Chip;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import java.util.Calendar;
import java.util.Date;

public class LogInActivity extends AppCompatActivity {
    // Zugangsdaten für ConnectyCube
    static final String APP_ID = "YOUR_APP_ID";
    /**
     * AUTH_KEY, AUTH_SECRET and ACCOUNT_KEY are applied to ConnectycubeSettings in onCreate,
     * before any button can start a sign-up or sign-in.
     */
    static final String AUTH_KEY = "YOUR_AUTH_KEY";
    static final String AUTH_SECRET = "YOUR_AUTH_SECRET";
    static final String ACCOUNT_KEY = "YOUR_ACCOUNT_KEY";
    /**
     * onActivityResult uses this code to tell the intro's result apart from other results, such as
     * the settings screen's request code 0.
     */
    public static final int REQUEST_CODE_INTRO = 1;
    private SharedPreferences.Editor speditor;
    /**
     * Static, so it outlives this activity instance; each newly loaded native ad replaces it after
     * the old one is destroyed.
     */
    static UnifiedNativeAd nativeAd;
    /**
     * Overwritten with the typed password, untrimmed, on every registriereUser or einloggen call
     * that gets past the network check.
     */
    public static String passwort;
    /**
     * Key in the default SharedPreferences; a missing value counts as true, so a fresh install
     * shows the intro.
     */
    public static final String PREF_KEY_FIRST_START = "com.heinrichreimersoftware.materialintro.demo.PREF_KEY_FIRST_START";
    /**
     * Launch counter that holds the number of the next launch. On a fresh process the first launch
     * saves 1+1=2; the second launch reads 2, logs zweiter_start and saves 3.
     */
    public static int startNumber = 1;
    private TextView textViewSwitchToLogin;
    private TextView textViewSwitchToRegister;
    private Button buttonEinloggen;
    private Button buttonRegistrieren;
    private Chip chipWeiblich;
    private Chip chipMaennlich;
    private EditText editTextUsername;
    private EditText editTextPasswort;
    private String username;
    private SharedPreferences einstellungen;
    private InterstitialAd mInterstitialAd;
    private FrameLayout nativeAdLayout;
    /**
     * Set true by the native ad listener and false when loading fails.
     */
    private boolean nativeAdLoaded;
    private AdLoader adLoader;
    private FirebaseAnalytics firebaseAnalytics;
    private Runnable runnable;
    private String geschlecht;
    /**
     * Shared by sign-up and sign-in; each overwrites login and password before sending it.
     */
    private final ConnectycubeUser user = new ConnectycubeUser();
    /**
     * Set when the no-internet dialog is shown and cleared by either of its buttons.
     */
    boolean dialogIsVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ads are initialized before the native ad loader is built in the next call.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        fuegeNativeAdListenerHinzu(); // lade schon die Native Ads
        // Must be assigned before erhalteSharedPreference below, which logs an event through it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // hier zeige ich den ersten Start MainIntroActivity. Dort gibts die Info über die App und
        // wird auch nur beim erstatmaligen Start der App durchgeführt
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so no saved value means first start.
        boolean firstStart = preferences.getBoolean(PREF_KEY_FIRST_START, true);
        Log.w("FinishActivity", Boolean.toString(firstStart));

        if (firstStart) {
            // Only saves here: the static counter starts at 1, so the first launch stores 2
            // without reading anything.
            speichereSharedPreference();
            Intent intent = new Intent(this, MainIntroActivity.class);
            // The result arrives in onActivityResult. If the intro does not return RESULT_OK, this
            // activity finishes and the intro shows again next launch.
            // After a recreation the intro is already showing, so it isn't started twice.
            if (savedInstanceState == null) {
                startActivityForResult(intent, REQUEST_CODE_INTRO);
            }
        } else {
            // Reads the saved count into the static field first, so the save that follows
            // increments the stored value rather than the default.
            erhalteSharedPreference();
            speichereSharedPreference();
        }


        // OneSignal Initialization
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                OneSignal.startInit(LogInActivity.this)
                        .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                        .unsubscribeWhenNotificationsAreDisabled(true)
                        .init();
            }
        });

        // binde das ConnectyCubeAPIInterFace an die App
        ConnectycubeSettings.getInstance().init(getApplicationContext(), APP_ID, AUTH_KEY, AUTH_SECRET);
        ConnectycubeSettings.getInstance().setAccountKey(ACCOUNT_KEY);
        // LogLevel.NOTHING turns off the SDK's own logging.
        ConnectycubeSettings.getInstance().setLogLevel(LogLevel.NOTHING);

        ConnectycubeChatService.ConfigurationBuilder configurationBuilder =
                new ConnectycubeChatService.ConfigurationBuilder();
        configurationBuilder.setSocketTimeout(60); //Sets chat socket's read timeout in seconds
        configurationBuilder.setKeepAlive(true); //Sets connection socket's keepAlive option.
        configurationBuilder.setUseTls(true); //Sets the TLS security mode used when making the connection.
        // The builder is stored on ConnectycubeChatService for its later chat connections.
        ConnectycubeChatService.setConfigurationBuilder(configurationBuilder);


        // gehe direkt zur CallActivity, wenn der User schon eingeloggt ist
        geheZuCallActivity();

        // Everything above runs before super.onCreate and touches no views; the view fields are
        // valid only after setContentView. onCreate continues even when CallActivity has already
        // been started, and the task-clearing flag removes this screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);

        // The interstitial is requested only here, once per creation; ladeWerbung shows it only
        // once it has loaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // These lookups need the inflated activity_log_in layout, so the click handlers below
        // depend on them running first.
        editTextUsername = findViewById(R.id.editTextUsername);
        editTextPasswort = findViewById(R.id.editTextPasswort);
        chipWeiblich = findViewById(R.id.chipWeiblich);
        chipMaennlich = findViewById(R.id.chipMaennlich);
        buttonRegistrieren = findViewById(R.id.buttonRegistrieren);
        buttonEinloggen = findViewById(R.id.buttonEinloggen);
        textViewSwitchToLogin = findViewById(R.id.textViewEinloggen);
        textViewSwitchToRegister = findViewById(R.id.textViewRegistrieren);

    }

    // hier füge ich den NativeAdListener dem AdLoader hinzu
    public void fuegeNativeAdListenerHinzu() {
        Log.d("NativeLogin", "fuegelistenerhinzu");
        // Built once per onCreate. A loaded ad replaces the static nativeAd, and a failure
        // immediately requests another ad, so loading repeats until one arrives.
        adLoader = new AdLoader.Builder(this, "ca-app-pub-3940256099942544/2247696110")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        Log.d("NativeLogin", "onUnifiedNativeAdLoaded");
                        nativeAdLoaded = true;
                        // The previous ad is destroyed so that only the newest one is held.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                    }
                }).withAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("NativeLogin", "AdFailedToLoad " + errorCode);
                        nativeAdLoaded = false;
                        ladeNativeAd();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        // The first request goes out as soon as the loader exists.
        ladeNativeAd();
    }

    // lade das Native Ads hier
    public void ladeNativeAd() {
        // Depends on adLoader, so fuegeNativeAdListenerHinzu must have run first, as onCreate
        // does.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Makes the two chips an exclusive pair: clicking one checks it, unchecks the other and
     * records the matching value in geschlecht. Any other view changes nothing.
     */
    public void setzeGeschlecht(View v) {
        if (v == chipMaennlich) {
            chipWeiblich.setChecked(false);
            chipMaennlich.setChecked(true);
            geschlecht = "maennlich";
        }
        if (v == chipWeiblich) {
            chipWeiblich.setChecked(true);
            chipMaennlich.setChecked(false);
            geschlecht = "weiblich";
        }
    }

    /**
     * Checks the network first, then the username, the password and a chip choice, in that order.
     * Each failed check stops with a message, so no request is sent.
     */
    public void registriereUser(View view) {
        if (isConnectingToInternet()) {
            Log.e("Registrierung", "Registrierung lauft");
            // Trimmed, so "  anna " is sent as "anna" and a name made only of spaces counts as
            // empty.
            username = editTextUsername.getText().toString().trim();
            // Not trimmed, so leading or trailing spaces are part of the password.
            passwort = editTextPasswort.getText().toString();

            // registriere den User
            if (TextUtils.isEmpty(username)) {
                Toast toast = Toast.makeText(this, "Please enter username.", Toast.LENGTH_SHORT);
                toast.getView().setBackground(getResources().getDrawable(R.drawable.toast_design_blue));
                TextView toastText = toast.getView().findViewById(android.R.id.message);
                toastText.setTextColor(getResources().getColor(R.color.white));
                toastText.setTextSize(16);
                toastText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                toast.show();
                // Returning here skips the remaining checks and the sign-up call.
                return;
            }

            if (TextUtils.isEmpty(passwort)) {
                Toast toast = Toast.makeText(this, "Please enter password.", Toast.LENGTH_SHORT);
                toast.getView().setBackground(getResources().getDrawable(R.drawable.toast_design_blue));
                TextView toastText = toast.getView().findViewById(android.R.id.message);
                toastText.setTextColor(getResources().getColor(R.color.white));
                toastText.setTextSize(16);
                toastText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                toast.show();
                return;
            }

            // This tests the chips' checked state, and the sex is taken from the chips too: they
            // keep it when the screen is recreated, geschlecht does not.
            if (!chipMaennlich.isChecked() && !chipWeiblich.isChecked()) {
                // The dialog only informs; the user picks a chip and presses register again.
                new MaterialAlertDialogBuilder(this)
                        .setTitle("Please choose a sex")
                        .setMessage("We need your sex to try and connect you with the opposite sex.")
                        .setPositiveButton("Ok", null)
                        .show();
            } else {
                Log.e("Registrierung", "Registrierung im Prozess");
                // The maennlich chip decides the value, because setzeGeschlecht never leaves both
                // chips checked.
                registriereAufConnectyCube(username, passwort, chipMaennlich.isChecked() ? "maennlich" : "weiblich");
            }
        } else {
            bildeKeinInternetDialog();
        }
    }

    // Hauptfunktion zum Anlegen eines neuen ConnectyCube users
    public void registriereAufConnectyCube(final String username, final String password, final String geschlecht) {
        // Overwrites the shared user's fields; a sign-in started earlier uses the same object.
        user.setLogin(username);
        user.setPassword(password);

        // The sex is the only tag. loginAufConnectyCube later reads it back as the first tag for
        // analytics and OneSignal.
        StringifyArrayList<String> tags = new StringifyArrayList<>();
        tags.add(geschlecht);
        user.setTags(tags);

        // The callbacks arrive later, after this method has already returned.
        ConnectycubeUsers.signUp(user).performAsync(new EntityCallback<ConnectycubeUser>() {
            @Override
            public void onSuccess(ConnectycubeUser user, Bundle args) {
                Log.e("SignUp", "Nutzer erfolgreich registriert");

                // Date.toString formats the current time in the device's default time zone.
                Date currentTime = Calendar.getInstance().getTime();
                Bundle params = new Bundle();
                params.putString("USERNAME", username);
                params.putString("GESCHLECHT", geschlecht);
                params.putString("UHRZEIT", currentTime.toString());
                firebaseAnalytics.logEvent("user_registriert", params);

                // logge den gerade neu registrierten User direkt ein
                loginAufConnectyCube(username, password);
            }

            @Override
            public void onError(ResponseException e) {
                Log.e("SignUp", e.toString());

                // Compares the full exception text, so only these two exact server messages get
                // their own toasts; any other error gets the generic one.
                if (e.toString().equals("com.connectycube.core.exception.ResponseException: login has already been taken.")) {
                    Toast.makeText(LogInActivity.this, "Login has already been taken.", Toast.LENGTH_SHORT).show();
                } else if (e.toString().equals("com.connectycube.core.exception.ResponseException: password is too short (minimum is 8 characters)")) {
                    Toast.makeText(LogInActivity.this, "Password is too short \n(minimum is 8 characters)", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LogInActivity.this, "Registration failed. \nPlease try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Login mode hides the sex chips and the register button; both modes share the same username
     * and password fields.
     */
    public void switchToLogin(View v) {
        chipMaennlich.setVisibility(View.INVISIBLE);
        chipWeiblich.setVisibility(View.INVISIBLE);
        buttonRegistrieren.setVisibility(View.INVISIBLE);
        buttonEinloggen.setVisibility(View.VISIBLE);
        textViewSwitchToLogin.setVisibility(View.INVISIBLE);
        textViewSwitchToRegister.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses switchToLogin, showing the chips and the register button again.
     */
    public void switchToRegister(View v) {
        chipMaennlich.setVisibility(View.VISIBLE);
        chipWeiblich.setVisibility(View.VISIBLE);
        buttonRegistrieren.setVisibility(View.VISIBLE);
        buttonEinloggen.setVisibility(View.INVISIBLE);
        textViewSwitchToLogin.setVisibility(View.VISIBLE);
        textViewSwitchToRegister.setVisibility(View.INVISIBLE);
    }

    // logge den User direkt ein
    public void einloggen(View view) {
        // Runs the same network and field checks as registriereUser but needs no chip, since the
        // sex was stored as a tag at sign-up.
        if (isConnectingToInternet()) {
            username = editTextUsername.getText().toString().trim();
            passwort = editTextPasswort.getText().toString();

            // Überprüfe, ob alles korrekt eingegeben wurde
            if (TextUtils.isEmpty(username)) {
                Toast toast = Toast.makeText(this, "Please enter username.", Toast.LENGTH_SHORT);
                toast.getView().setBackground(getResources().getDrawable(R.drawable.toast_design_blue));
                TextView toastText = toast.getView().findViewById(android.R.id.message);
                toastText.setTextColor(getResources().getColor(R.color.white));
                toastText.setTextSize(16);
                toastText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                toast.show();
                return;
            }

            if (TextUtils.isEmpty(passwort)) {
                Toast toast = Toast.makeText(this, "Please enter password.", Toast.LENGTH_SHORT);
                toast.getView().setBackground(getResources().getDrawable(R.drawable.toast_design_blue));
                TextView toastText = toast.getView().findViewById(android.R.id.message);
                toastText.setTextColor(getResources().getColor(R.color.white));
                toastText.setTextSize(16);
                toastText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                toast.show();
                return;
            }

            // Passes the trimmed username and the untrimmed password.
            loginAufConnectyCube(username, passwort);
        } else {
            bildeKeinInternetDialog();
        }
    }

    // Hauptfunktion zum Login eines ConnectyCube users
    public void loginAufConnectyCube(String username, String password) {
        // Replaces whatever a preceding sign-up left on the shared user.
        user.setLogin(username);
        user.setPassword(password);

        ConnectycubeUsers.signIn(user).performAsync(new EntityCallback<ConnectycubeUser>() {
            @Override
            public void onSuccess(ConnectycubeUser user, Bundle args) {
                Log.d("User login", "erfolgreich");

                Date currentTime = Calendar.getInstance().getTime();
                Bundle params = new Bundle();
                params.putString("USERNAME", username);
                // The first tag is the sex stored by registriereAufConnectyCube.
                params.putString("GESCHLECHT", user.getTags().get(0));
                params.putString("UHRZEIT", currentTime.toString());
                firebaseAnalytics.logEvent("user_login", params);

                //Erzeuge Tag für Filterung bei OneSignal
                if ("maennlich".equals(user.getTags().get(0))) {
                    Log.d("ONESIGNAL", "SEX");
                    OneSignal.sendTag("gender", "1");
                } else {
                    OneSignal.sendTag("gender", "0");
                }
                // After a successful sign-in the session parameters are set, so this proceeds if
                // the network is still connected.
                geheZuCallActivity();
            }

            @Override
            public void onError(ResponseException e) {
                Log.d("User SignIn", "not possible because: " + e.toString());
                Toast toast = Toast.makeText(LogInActivity.this, "Login failed.\nPlease check your credentials.", Toast.LENGTH_LONG);
                toast.getView().setBackground(getResources().getDrawable(R.drawable.toast_design_blue));
                TextView toastText = toast.getView().findViewById(android.R.id.message);
                toastText.setTextColor(getResources().getColor(R.color.white));
                toastText.setTextSize(16);
                toastText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                toast.show();
            }
        });
    }

    // hilfreich, um die CallActivity nur anzuzeigen, wenn man wirklich eingeloggt ist
    public void geheZuCallActivity() {
        // Both checks must pass; otherwise nothing happens and the login screen stays.
        if (ConnectycubeSessionManager.getInstance().getSessionParameters() != null
                && isConnectingToInternet()) {
            Intent intent = new Intent(LogInActivity.this, CallActivity.class);
            // CallActivity becomes the root of a cleared task, so Back does not return to this
            // screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public boolean isConnectingToInternet() {
        return isConnectingToInternet(this);
    }

    /**
     * Static so it can be called with any Context. It returns true as soon as any network reports
     * CONNECTED, and false when the service or the network list is null or nothing is connected.
     */
    static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void bildeKeinInternetDialog() {

        dialogIsVisible = true;
        final MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(this);
        alert.setTitle("No internet connection").setMessage("Please check if your connected to the internet.");

        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialogIsVisible = false;
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener openSettings = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialogIsVisible = false;
                // The request code 0 is not handled by onActivityResult, which reacts only to
                // REQUEST_CODE_INTRO.
                startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
            }
        };
        alert.setNegativeButton("Ok", cancel);
        alert.setPositiveButton("Settings", openSettings);

        AlertDialog dialog = alert.create();
        dialog.show();

    }


    /**
     * RESULT_OK clears the first-start flag, so the next launch skips the intro. Any other result
     * keeps the flag true and closes this screen, so the next launch shows the intro again.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_INTRO) {
            if (resultCode == RESULT_OK) {
                Log.w("FinishActivity2", "false");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                // apply writes the change asynchronously.
                preferences.edit().putBoolean(PREF_KEY_FIRST_START, false).apply();
            } else {
                Log.w("FinishActivity3", "true");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                preferences.edit().putBoolean(PREF_KEY_FIRST_START, true).apply();
                finish();
            }
        }

    }

    /**
     * Increments the static counter and saves it; commit writes synchronously before returning.
     */
    public void speichereSharedPreference(){
        startNumber++;
        einstellungen = getSharedPreferences("PREF_KEY_START_NUMBER", MODE_PRIVATE);
        speditor = einstellungen.edit();
        speditor.putInt("startNumber", startNumber);
        speditor.commit();
    }

    /**
     * A counter that was never saved reads as 0.
     */
    public void erhalteSharedPreference(){
        einstellungen = getSharedPreferences("PREF_KEY_START_NUMBER", MODE_PRIVATE);
        startNumber = einstellungen.getInt("startNumber", 0);
        // A saved value of 2 means the first launch already ran its save, so this is the second
        // launch.
        if(startNumber==2){
            firebaseAnalytics.logEvent("zweiter_start", null);
        }
    }

    /**
     * Shows the interstitial only when it has finished loading; otherwise it just logs.
     */
    public void ladeWerbung(View view){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

        } else {
            Log.d("ADS", "The interstitial wasn't loaded yet.");
        }
    }
}
