/*
 * Exercises Firebasedatenbank against the database with two users online, Anna (id 1, woman) and
 * Bert (id 2, man), both at latitude 52.547. Queries return their list or Location at once and
 * fill it when the main looper runs, so each test queries first, idles, then asserts. The distance
 * tests search from 52.52, which is 3 km south of them.
 */
package com.raldeRa.humblevideochat;

import static com.raldeRa.humblevideochat.CallActivityTest.ort;
import static com.raldeRa.humblevideochat.LogInActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebasedatenbankTest {
    private final Firebasedatenbank datenbank = new Firebasedatenbank();
    private final FirebaseUser anna = new FirebaseUser("1", "true", "weiblich", ort(52.547), 10);
    private final FirebaseUser bert = new FirebaseUser("2", "true", "maennlich", ort(52.547), 10);

    /** Anna and Bert online, both about 3 km from 52.52 (3.0 km). */
    @Before
    public void zweiOnline() {
        FirebaseDatabase.getInstance().getReference("connections").setValue(null);
        datenbank.setzeUserOnline(anna, "1");
        datenbank.setzeUserOnline(bert, "2");
        idle();
    }

    /**
     * Reads one record under connections. The one-element array lets the anonymous listener store
     * its value, and idle runs that listener. It returns null if the record is missing.
     */
    private static Map eintrag(String id) {
        final Map[] wert = new Map[1];
        FirebaseDatabase.getInstance().getReference("connections").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                wert[0] = (Map) snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return wert[0];
    }

    @Test
    public void onlineAndOfflineRecords() {
        assertEquals("true_weiblich", eintrag("1").get("onlineGeschlecht"));
        assertEquals("true", eintrag("1").get("onlineStatus"));
        datenbank.setzeUserOffline(anna, "1");
        idle();
        // Going offline sets both fields to false, including the combined field of online flag and
        // sex.
        assertEquals("false", eintrag("1").get("onlineGeschlecht"));
        assertEquals("false", eintrag("1").get("onlineStatus"));

        // Dropping and restoring the connection, with no call to setzeUserOffline, must leave Bert
        // marked offline.
        FirebaseDatabase.getInstance().goOffline();
        FirebaseDatabase.getInstance().goOnline();
        assertEquals("false", eintrag("2").get("onlineStatus"));
        assertEquals("false", eintrag("2").get("onlineGeschlecht"));
    }

    @Test
    public void onlineUsersAndSexesAndStatus() {
        // Everyone online except the given id.
        ArrayList ohneMich = datenbank.gibOnlineUser("1");
        ArrayList maenner = datenbank.gibAlleOnlineMaenner();
        ArrayList frauen = datenbank.gibAlleOnlineFrauen();
        // Before the looper runs the status reads false; after idling it reads true.
        assertFalse(datenbank.gibOnlineStatus("2"));
        idle();
        assertEquals(Arrays.asList("2"), ohneMich);
        assertEquals(Arrays.asList("2"), maenner);
        assertEquals(Arrays.asList("1"), frauen);
        assertTrue(datenbank.gibOnlineStatus("2"));
    }

    @Test
    public void coordinatesOfAUserComeBackWhole() {
        // The returned Location is filled in place once the query completes.
        Location location = datenbank.gibGpsKoordinatenVonUser("1");
        datenbank.gibAlleOnlineFrauen();
        idle();
        assertEquals(52.547, location.getLatitude(), 1e-9);
        assertEquals(13.4, location.getLongitude(), 1e-9);
    }

    @Test
    public void userWithoutLocationIsFoundBySexButNotNearby() {
        // User 3 is created without location or radius.
        datenbank.setzeUserOnline(new FirebaseUser("3", "true", "maennlich"), "3");
        idle();
        ArrayList maenner = datenbank.gibAlleOnlineMaenner();
        ArrayList maennerInDerNaehe = datenbank.gibOnlinMaennerInMeinerUmgebung(4, ort(52.52));
        datenbank.gibGpsKoordinatenVonUser("3");
        idle();
        assertEquals(Arrays.asList("2", "3"), maenner);
        // Without coordinates, user 3 is left out of the distance search while still listed by
        // sex.
        assertEquals(Arrays.asList("2"), maennerInDerNaehe);
    }

    @Test
    public void womenWithinRadiusIncludeItsEdgeMenExcludeIt() {
        // The distance comes back in whole km, and a null location gives -1.
        assertEquals(3, datenbank.berechneEntfernungZweierStandorte(ort(52.52), ort(52.547)));
        assertEquals(-1, datenbank.berechneEntfernungZweierStandorte(null, ort(52.547)));
        // At radius 3, exactly the distance, the women search includes Anna but the men search
        // leaves out Bert. Bert appears only at radius 4, and radius 2 excludes Anna.
        ArrayList frauen = datenbank.gibOnlinFrauenInMeinerUmgebung(3, ort(52.52));
        ArrayList maenner = new Firebasedatenbank().gibOnlinMaennerInMeinerUmgebung(3, ort(52.52));
        ArrayList maennerWeiter = new Firebasedatenbank().gibOnlinMaennerInMeinerUmgebung(4, ort(52.52));
        ArrayList frauenNaeher = new Firebasedatenbank().gibOnlinFrauenInMeinerUmgebung(2, ort(52.52));
        idle();
        assertEquals(Arrays.asList("1"), frauen);
        assertTrue(maenner.isEmpty());
        assertEquals(Arrays.asList("2"), maennerWeiter);
        assertTrue(frauenNaeher.isEmpty());
    }
}
