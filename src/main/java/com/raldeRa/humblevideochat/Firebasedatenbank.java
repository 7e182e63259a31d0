/*
 * Keeps presence records for users in the Firebase Realtime Database under "connections", one
 * child per name, and reads them back for searches. The two write methods read .info/connected
 * once, store a FirebaseUser object and register server-side onDisconnect writes. The read methods
 * attach queries on "connections" filtered by onlineStatus, onlineGeschlecht or id, and return a
 * list, Location or Boolean at once. The listeners fill these in later, so they start empty or
 * zeroed. The radius searches turn each stored standort into an android Location and compare
 * whole-kilometre distances from berechneEntfernungZweierStandorte with the radius.
 */
package com.raldeRa.humblevideochat;

import android.location.Location;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Each instance owns its result lists and status field, and the listeners its methods attach keep
 * writing into them for as long as they stay attached.
 */
public class Firebasedatenbank
{

    /**
     * Field initialisers run before the constructor body, so the two references below are built
     * from this value, not from the one the constructor assigns.
     */
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    String _currentFirebaseUserId;
    /**
     * Each result list is created once and returned by its search method on every call, so a
     * caller holding it sees later refills in place.
     */
    ArrayList _onlineNutzer;
    ArrayList _onlineFrauen;
    ArrayList _onlineMaenner;
    ArrayList _onlineFrauenInMeinerUmgebung;
    Location location;
    Firebasedatenbank _firebasedatenbank;
    /**
     * Root of the presence records: each user sits under child(name), and the queries below read
     * this same node by path.
     */
    final DatabaseReference connectionreference = database.getReference().child("connections");
    /**
     * A location provided by Firebase that holds true while the client is connected to the server;
     * both write methods read it once per call.
     */
    final DatabaseReference infoConnected = database.getReference().child(".info/connected");
    private ArrayList _onlineMaennerInMeinerUmgebung;
    private int passendePartnerId;

    /**
     * Written by the listeners of gibOnlineStatus and returned by it; the constructor starts it at
     * false.
     */
    Boolean _onlinestatus;

    public Firebasedatenbank()
    {
        database = FirebaseDatabase.getInstance();
        _onlineNutzer = new ArrayList();
        _onlineFrauen = new ArrayList();
        _onlineMaenner = new ArrayList();
        _onlineFrauenInMeinerUmgebung = new ArrayList();
        _onlinestatus = false;
        _onlineMaennerInMeinerUmgebung = new ArrayList();
    }


    /**
     * Writes only if the client is connected when .info/connected is first read. The onDisconnect
     * writes set the status to "false", so the record left after a drop is offline.
     */
    public void setzeUserOnline(final FirebaseUser user, final String name)
    {

        infoConnected.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot snapshot)
            {
                Boolean connected = snapshot.getValue(Boolean.class);
                if (connected)
                {
                    // setValue replaces the whole record under name with the serialised user
                    // object, including its onlineStatus and onlineGeschlecht fields.
                    connectionreference.child(name).setValue(user);
                    connectionreference.child(name).child("onlineStatus").onDisconnect().setValue("false");
                    // The gender searches match only "true_weiblich" or "true_maennlich", so this
                    // reset drops the user from them once the connection is lost.
                    connectionreference.child(name).child("onlineGeschlecht").onDisconnect().setValue("false");
                }
            }

            @Override
            public void onCancelled(DatabaseError error)
            {
            }
        });

    }

    public void setzeUserOffline(final FirebaseUser user, final String name)
    {

        infoConnected.addListenerForSingleValueEvent(new ValueEventListener()
        {

            @Override
            public void onDataChange(DataSnapshot snapshot)
            {
                Boolean connected = snapshot.getValue(Boolean.class);
                if (connected)
                {
                    // The object itself is marked offline before the write, so both the stored
                    // record and the onDisconnect copy carry "false".
                    user.set_onlineStatus("false");
                    user.setOnlineStatus("false");
                    connectionreference.child(name).setValue(user);
                    // The disconnect write is this same offline object, so a later drop rewrites
                    // the record in its offline state.
                    connectionreference.child(name).onDisconnect().setValue(user);
                }
            }

            @Override
            public void onCancelled(DatabaseError error)
            {
            }
        });

    }


    // The returned list is filled asynchronously by the listener.
    public ArrayList gibOnlineUser(final String id)
    {

        // Replaces the location field. gibGpsKoordinatenVonUser fills a Location of its own, so
        // its pending callbacks are not affected.
        location = new Location("");


        ValueEventListener postlistener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot Snapshot)
            {
                // Clearing first makes each callback rebuild the list from the current query
                // result, so users who went offline disappear from it.
                _onlineNutzer.clear();
                Log.d("datenbankSuche", "ich bin drin");

                if (Snapshot.exists())
                {
                    for (DataSnapshot child : Snapshot.getChildren())
                    {
                        // For a record, getValue() is a map whose string form contains "true" when
                        // any field does, which the onlineStatus filter already ensures for every
                        // matched child.
                        if (child.getValue().toString().contains("true"))
                        {
                            Log.d("datenBank", child.child("id").getValue().toString());
                            // The caller's own id is left out, so a user never finds themselves.
                            if (!id .equals(child.child("id").getValue().toString()))
                            {
                                _onlineNutzer.add(child.child("id").getValue().toString());
                            }

                        }
                    }
                    Log.d("datenbank", "onlineuser :" + _onlineNutzer.toString());
                }
            }

            @Override
            public void onCancelled(DatabaseError error)
            {

            }
        };


        // addValueEventListener stays attached: the callback runs with the current data and again
        // on every change. Each call attaches one more listener writing into the same list.
        FirebaseDatabase.getInstance().getReference("connections").orderByChild("onlineStatus").equalTo("true").addValueEventListener(postlistener);

        // Returned before any callback runs, so the caller first sees the list as earlier
        // callbacks left it (empty on first use) and later sees it change in place.
        return _onlineNutzer;
    }




    /**
     * Returns a new Location of its own before the single-value read completes. The coordinates
     * arrive later, and if several children match the id, the last one with a location wins.
     */
    public Location gibGpsKoordinatenVonUser(final String id)
    {
        final Location location = new Location("");

        ValueEventListener postlistener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot Snapshot)
            {
                Log.d("datenbankSuche", "ich bin drin");
                FirebaseUser user;
                if (Snapshot.exists())
                {
                    for (DataSnapshot child : Snapshot.getChildren())
                    {
                        user = child.getValue(FirebaseUser.class);
                        // A child without standort leaves the coordinates as they were, which is
                        // 0,0 if no match had one.
                        if (user.getStandort() != null)
                        {
                            location.setLongitude(user.getStandort().getLongitude());
                            location.setLatitude(user.getStandort().getLatitude());
                        }
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError error)
            {

            }
        };


        // A single-value read: the coordinates are fetched once and do not follow later moves of
        // that user.
        FirebaseDatabase.getInstance().getReference("connections").orderByChild("id").equalTo(id).addListenerForSingleValueEvent(postlistener);

        return location;
    }

    public ArrayList gibAlleOnlineMaenner()
    {
        location = new Location("");

        ValueEventListener postlistener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot Snapshot)
            {
                _onlineMaenner.clear();
                Log.d("datenbankSuche", "ich bin drin");

                if (Snapshot.exists())
                {
                    for (DataSnapshot child : Snapshot.getChildren())
                    {
                        if (child.getValue().toString().contains("true"))
                        {
                            Log.d("datenBank", child.child("id").getValue().toString());
                            _onlineMaenner.add(child.child("id").getValue().toString());
                        }
                    }
                    Log.d("datenbank", _onlineMaenner.toString());
                }
            }

            @Override
            public void onCancelled(DatabaseError error)
            {

            }
        };

        // One field combines the online flag and the gender, so a single equality filter selects
        // online men.
        FirebaseDatabase.getInstance().getReference("connections").orderByChild("onlineGeschlecht").equalTo("true_maennlich").addValueEventListener(postlistener);

        return _onlineMaenner;
    }

    public ArrayList gibAlleOnlineFrauen()
    {

        Log.d("onlineFrauen : Anfang",  "Bin am Anfang der Methode");


        location = new Location("");

        ValueEventListener postlistener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot Snapshot)

            {

                Log.d("onlineFrauen : Anfang",  "Bin innerhalb der onDataChange");

                _onlineFrauen.clear();
                Log.d("datenbankSuche", "ich bin drin");

                if (Snapshot.exists())
                {
                    for (DataSnapshot child : Snapshot.getChildren())
                    {
                        if (child.getValue().toString().contains("true"))
                        {
                            Log.d("datenBank", child.child("id").getValue().toString());
                            _onlineFrauen.add(child.child("id").getValue().toString());
                        }
                    }
                    Log.d("onlineFrauen : ", _onlineFrauen.toString());
                }
            }

            @Override
            public void onCancelled(DatabaseError error)
            {

                // Only this search logs a cancelled query; the others ignore the error, and every
                // search keeps its list unchanged because clearing happens only in onDataChange.
                Log.d("onlineFrauen Fehler : ", error.getMessage());

            }
        };

        // Uses the same combined field as the men's search, with "true_weiblich".
        FirebaseDatabase.getInstance().getReference("connections").orderByChild("onlineGeschlecht").equalTo("true_weiblich").

                addValueEventListener(postlistener);

        return _onlineFrauen;
    }


    public Boolean gibOnlineStatus(final String id)
    {

        ValueEventListener postlistener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot Snapshot)
            {
                Log.d("datenbankSuche", "ich bin drin");

                if (Snapshot.exists())
                {
                    // Every matching child overwrites the field, so with several records for one
                    // id the last one read decides.
                    for (DataSnapshot child : Snapshot.getChildren())
                    {
                        // The value is compared with the string "true"; a stored boolean true is
                        // not equal to it and counts as offline.
                        if ("true".equals(child.child("onlineStatus").getValue()))
                        {
                            Log.d("test123", child.child("id").getValue().toString());
                            _onlinestatus = true;
                        }
                        else
                        {
                            _onlinestatus = false;
                        }
                        Log.d("test123", child.child("id").getValue().toString() + _onlinestatus);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError error)
            {

            }
        };
        // The listener stays attached and updates _onlinestatus whenever a matching record
        // changes.
        FirebaseDatabase.getInstance().getReference("connections").orderByChild("id").equalTo(id).addValueEventListener(postlistener);

        // Returns the field as it stands before this call's listener has run: false on first use,
        // otherwise the result of earlier callbacks.
        return _onlinestatus;
    }

    public ArrayList gibOnlinFrauenInMeinerUmgebung(final int radius, final Location myLocation)
    {


        ValueEventListener postlistener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot Snapshot)
            {

                _onlineFrauenInMeinerUmgebung.clear();
                Log.d("xyz", "ich bin drin");
                FirebaseUser user;
                Location standort;

                if (Snapshot.exists())
                {
                    for (DataSnapshot child : Snapshot.getChildren())
                    {
                        user = child.getValue(FirebaseUser.class);
                        // A fresh Location per child holds only latitude and longitude, which are
                        // the two values distanceTo uses.
                        standort = new Location("");
                        if( user.getStandort() != null)
                        {
                            standort.setLatitude(user.getStandort().getLatitude());
                            standort.setLongitude(user.getStandort().getLongitude());
                            Log.d("xyz", "ich bin drin");
                            Log.d("xyz", " potenzieller opponent gefunden :id: mein Radius:  " + radius + user.getId() + "entfernung: " + berechneEntfernungZweierStandorte(standort, myLocation));

                            // An inclusive check: with radius 5, a user 5.7 km away counts as 5
                            // and is kept, while the men's search drops that user.
                            if(myLocation != null && berechneEntfernungZweierStandorte(standort, myLocation) <=radius)
                            {
                                Log.d("xyz", " user in der naehe erhalten :id: mein Radius:  " + radius + user.getId() + "entfernung: " + berechneEntfernungZweierStandorte(standort, myLocation));
                                _onlineFrauenInMeinerUmgebung.add(user.getId());
                            }


                        }

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error)
            {
            }
        };

        // All online women are read, and the distance filter runs on the client over every one of
        // them.
        FirebaseDatabase.getInstance().getReference("connections").orderByChild("onlineGeschlecht").equalTo("true_weiblich").addValueEventListener(postlistener);

        return _onlineFrauenInMeinerUmgebung;
    }

    /**
     * Unlike the women's search, this uses a strict < radius. With radius 5, a user 5.0 to 5.99 km
     * away (truncated to 5) is excluded.
     */
    public ArrayList gibOnlinMaennerInMeinerUmgebung(final int radius, final Location myLocation)
    {


        ValueEventListener postlistener = new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot Snapshot)
            {
                _onlineMaennerInMeinerUmgebung.clear();
                Log.d("xyz", "ich bin drin");
                FirebaseUser user;
                Location standort;

                if (Snapshot.exists())
                {
                    for (DataSnapshot child : Snapshot.getChildren())
                    {
                        user = child.getValue(FirebaseUser.class);
                        standort = new Location("");
                        // Users without a stored location are skipped, as in the women's search.
                        if (user.getStandort() != null)
                        {
                            standort.setLatitude(user.getStandort().getLatitude());
                            standort.setLongitude(user.getStandort().getLongitude());
                            Log.d("xyz", "ich bin drin");
                            if (myLocation != null && berechneEntfernungZweierStandorte(standort, myLocation) < radius)
                            {
                                Log.d("xyz", " user erhalten :" + user.getId());
                                _onlineMaennerInMeinerUmgebung.add(user.getId());
                            }
                        }


                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error)
            {
            }
        };

        // As in the women's search, all online men are read and filtered here by distance.
        FirebaseDatabase.getInstance().getReference("connections").orderByChild("onlineGeschlecht").equalTo("true_maennlich").addValueEventListener(postlistener);

        return _onlineMaennerInMeinerUmgebung;
    }

    // Distance in whole kilometres, -1 if a location is missing.
    public int berechneEntfernungZweierStandorte(Location standortA, Location standortB)
    {
        // A missing location gives -1. The radius searches skip everyone when their own location
        // is missing, as -1 would pass every radius check.
        if(standortA == null || standortB == null)
            {
                return -1;
            }
        // The cast applies to the metres before the integer division: 5999.7 m becomes 5999 and
        // then 5 km, and anything under 1000 m gives 0.
        int entfernung = (int)standortA.distanceTo(standortB) /1000;
        return entfernung;
    }

}
