/*
 * Keeps the signed-in user's online record and partner list current, and places video calls. Three
 * inputs arrive on their own and in any order: the sex from the async profile fetch, GPS fixes
 * from the location listener, and the max-distance seek bar. Each of them calls
 * geheOnlineUndSuche, which does nothing until both location and sex are known and while a call is
 * connected; otherwise it writes the user online and replaces partner. starteAnruf calls the first
 * entry of partner and writes the user offline, and legeAuf hangs up and searches again. onDestroy
 * hangs up a connected call, writes the user offline if ever written online, and stops location
 * updates.
 */
package com.raldeRa.humblevideochat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.connectycube.auth.session.ConnectycubeSessionManager;
import com.connectycube.chat.ConnectycubeChatService;
import com.connectycube.core.EntityCallback;
import com.connectycube.core.exception.ResponseException;
import com.connectycube.users.ConnectycubeUsers;
import com.connectycube.users.model.ConnectycubeUser;
import com.connectycube.videochat.RTCClient;
import com.connectycube.videochat.RTCSession;
import com.connectycube.videochat.RTCTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Puts the signed-in user online with location, sex and max. distance, finds online users of the
 * opposite sex within that distance and calls the first of them.
 */
public class CallActivity extends AppCompatActivity implements LocationListener {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; it is
     * public so a result can be delivered from outside with the same code.
     */
    public static final int REQUEST_CODE_STANDORT = 2;
    private Dialog dialog;
    private Firebasedatenbank firebasedatenbank;
    /**
     * ConnectyCube id of the signed-in user. The id field below holds the same number as a string
     * and keys the user's online record.
     */
    private int userId;
    private String id;
    /**
     * Sex read from the first profile tag. It stays null until the async fetch succeeds, and until
     * then geheOnlineUndSuche returns at once.
     */
    private String geschlecht;
    /**
     * Latest GPS fix; null until the last known location or a first update arrives.
     */
    private Location standort;
    /**
     * Max. distance in km, taken from the seek bar.
     */
    private int radius;
    /**
     * Record last written online. starteAnruf and onDestroy reuse it to write the user offline,
     * and null means it was never written.
     */
    private FirebaseUser user;
    /**
     * Raw list of partner ids as strings, replaced by each search; starteAnruf calls index 0.
     */
    private ArrayList partner = new ArrayList();
    /**
     * Current or last call session; null until the first call. It is package-private so tests can
     * read its state.
     */
    RTCSession session;
    private TextView textViewStatus;
    private TextView textViewEntfernung;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);

        dialog = new Dialog(this);
        firebasedatenbank = new Firebasedatenbank();
        textViewStatus = findViewById(R.id.textViewStatus);
        textViewEntfernung = findViewById(R.id.textViewEntfernung);
        SeekBar seekBarEntfernung = findViewById(R.id.seekBarEntfernung);
        // Reads the initial progress so radius and the label match the layout before any change.
        radius = seekBarEntfernung.getProgress();
        textViewEntfernung.setText("Max. distance: " + radius + " km");
        seekBarEntfernung.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radius = progress;
                textViewEntfernung.setText("Max. distance: " + radius + " km");
                // Every progress change, from the user or from code, repeats the search with the
                // new radius. It has no effect until location and sex are known.
                geheOnlineUndSuche();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Needs a ConnectyCube session created before this activity starts. Its user id keys both
        // the profile fetch and the online record.
        userId = ConnectycubeSessionManager.getInstance().getSessionParameters().getUserId();
        id = String.valueOf(userId);

        // das Geschlecht steht im ersten Tag des Users
        ConnectycubeUsers.getUser(userId).performAsync(new EntityCallback<ConnectycubeUser>() {
            @Override
            public void onSuccess(ConnectycubeUser connectycubeUser, Bundle args) {
                geschlecht = connectycubeUser.getTags().get(0);
                // Whichever of sex and first fix arrives last triggers the first online write.
                geheOnlineUndSuche();
            }

            @Override
            public void onError(ResponseException e) {
                Log.e("CallActivity", "User nicht erhalten: " + e.toString());
            }
        });

        // der Chat traegt die Anrufe
        ConnectycubeUser chatUser = new ConnectycubeUser();
        chatUser.setId(userId);
        // Uses the password held in LogInActivity, so the login screen must have set it in this
        // process.
        chatUser.setPassword(LogInActivity.passwort);
        ConnectycubeChatService.getInstance().login(chatUser, new EntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle args) {
                // Calls are prepared only once chat login has succeeded.
                RTCClient.getInstance(CallActivity.this).prepareToProcessCalls();
            }

            @Override
            public void onError(ResponseException e) {
                Log.e("CallActivity", "Chat Login nicht moeglich: " + e.toString());
            }
        });

        // With permission already granted, updates start at once; otherwise they start from
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            starteStandortUpdates();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_STANDORT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STANDORT) {
            // An empty result array means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                starteStandortUpdates();
            } else {
                dialog.buildAlertMessageNoGps();
            }
        }
    }

    /**
     * Both callers reach this method only with ACCESS_FINE_LOCATION granted.
     */
    @SuppressLint("MissingPermission")
    private void starteStandortUpdates() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS updates come at most every 5000 ms and only after a move of at least 10 m, each
        // delivered to onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this);
        Location letzterStandort = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The last known fix lets the search start without waiting for a new one. It is null when
        // the provider has none.
        if (letzterStandort != null) {
            onLocationChanged(letzterStandort);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        standort = location;
        geheOnlineUndSuche();
    }

    /**
     * The remaining LocationListener callbacks are unused.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    // gehe mit Standort und Radius online und suche Partner des anderen Geschlechts
    private void geheOnlineUndSuche() {
        // Nothing is written until location and sex are both set. During a connected call the user
        // stays offline, as starteAnruf left them.
        if (standort == null || geschlecht == null || imGespraech()) {
            return;
        }
        // A fresh record with the current radius and location replaces the previous one on every
        // call, so the stored values follow the latest inputs.
        user = new FirebaseUser(id, "true", geschlecht, standort, radius);
        firebasedatenbank.setzeUserOnline(user, id);
        // Only the exact value maennlich searches women; any other value, such as weiblich,
        // searches men.
        if ("maennlich".equals(geschlecht)) {
            partner = firebasedatenbank.gibOnlinFrauenInMeinerUmgebung(radius, standort);
        } else {
            partner = firebasedatenbank.gibOnlinMaennerInMeinerUmgebung(radius, standort);
        }
    }

    public void starteAnruf(View view) {
        // Checks run in the order internet, location, partners, and only the first failing one
        // shows its dialog.
        if (!LogInActivity.isConnectingToInternet(this)) {
            dialog.bildeKeinInternetDialog();
        } else if (standort == null) {
            dialog.keinenStandortBekommen();
        } else if (partner.isEmpty()) {
            dialog.reichweiteErhoehenDialog();
        } else {
            // Partner entries are id strings, and the first one found is called.
            int partnerId = Integer.parseInt((String) partner.get(0));
            List<Integer> opponents = new ArrayList<>();
            opponents.add(partnerId);
            session = RTCClient.getInstance(this).createNewSessionWithOpponents(opponents, RTCTypes.ConferenceType.CONFERENCE_TYPE_VIDEO);
            session.startCall(new HashMap<String, String>());
            // waehrend des Gespraechs findet niemand sonst den User
            firebasedatenbank.setzeUserOffline(user, id);
            // The status shows the partner's login once the async fetch returns.
            ConnectycubeUsers.getUser(partnerId).performAsync(new EntityCallback<ConnectycubeUser>() {
                @Override
                public void onSuccess(ConnectycubeUser partnerUser, Bundle args) {
                    textViewStatus.setText("In call with " + partnerUser.getLogin());
                }

                @Override
                public void onError(ResponseException e) {
                    Log.e("CallActivity", "Partner nicht erhalten: " + e.toString());
                }
            });
        }
    }

    public void beendeAnruf(View view) {
        // Only asks for confirmation. The tests expect the End call dialog's negative button to
        // close the session and restore the searching status, which is what legeAuf does.
        dialog.bildeGespraechBeendenDialog();
    }

    // lege auf und suche wieder
    public void legeAuf() {
        // session is null if no call was started yet.
        if (session != null) {
            session.hangUp(new HashMap<String, String>());
        }
        // Going back online works only if the session is no longer CONNECTED at this point, since
        // geheOnlineUndSuche returns during a connected call.
        geheOnlineUndSuche();
        textViewStatus.setText("Searching for a partner nearby");
    }

    @Override
    public void onBackPressed() {
        dialog.bildeAppBeendenDialog();
    }

    @Override
    protected void onDestroy() {
        // imGespraech also covers a null session.
        if (imGespraech()) {
            session.hangUp(new HashMap<String, String>());
        }
        // user is null only if the user was never written online.
        if (user != null) {
            firebasedatenbank.setzeUserOffline(user, id);
        }
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        // By now the location listener is removed, so no GPS callback reaches a destroyed
        // activity.
        super.onDestroy();
    }

    private boolean imGespraech() {
        // Only CONNECTED counts as in a call, so a session still being set up or already closed
        // does not block searching.
        return session != null && session.getState() == RTCSession.State.CONNECTED;
    }
}
