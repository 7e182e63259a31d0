/*
 * Builds and immediately shows modal alert dialogs on the context passed to the constructor. Each
 * public method creates its own fresh builder, so the methods are independent and can be called in
 * any order or repeatedly. The only shared state is that context. Button handlers cast it to
 * Activity, or to CallActivity for the end-call dialog, so the dialog a caller uses must match the
 * kind of context it supplied.
 */
package com.raldeRa.humblevideochat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class Dialog {

    /**
     * Serves both as the dialog's display context and as the target of the casts in click
     * handlers; a plain non-Activity context would make those clicks throw ClassCastException.
     */
    Context _context;
    MaterialAlertDialogBuilder _materialAlertDialogBuilder;

    public Dialog(Context context)
    {
        _materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context);
        _context = context;
    }

    public void bildeUpdateDialog()
    {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(_context);
        alertDialogBuilder.setTitle("Update available");
        alertDialogBuilder.setMessage("Please update to the latest version.");
        alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _context.getPackageName())));
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Uses the AppCompat builder, unlike the other methods. Because setCancelable(false), the back
     * key and outside taps do not close it; the empty Ok handler still closes it, since alert
     * dialog buttons dismiss by default.
     */
    public void buildAlertMessageNoGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("Location access was denied");
        builder.setMessage("Your location could not be accessed.\nPlease allow location access.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * "Try again" only closes the dialog; nothing here repeats the location request, so the caller
     * must retry on its own. builder.show() creates and shows the dialog in one call.
     */
    public void keinenStandortBekommen()
    {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(_context);
        builder.setTitle("Location not found");
        builder.setMessage("We are still trying to request your location. Please try again in a few seconds. ");
        builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
            }
        });
        builder.show();

    }

    /**
     * The button roles are swapped relative to their labels: the positive slot reads "Cancel" with
     * no listener and only closes the dialog, while the negative slot reads "Yes" and ends the
     * call.
     */
    public void bildeGespraechBeendenDialog()
    {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(_context);
        alertDialogBuilder.setTitle("End call");
        alertDialogBuilder.setMessage("You are trying to end the call. Are you sure?");
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((CallActivity) _context).legeAuf();
            }
        };

        alertDialogBuilder.setPositiveButton("Cancel",null);
        alertDialogBuilder.setNegativeButton("Yes",yesListener);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Same layout as the end-call dialog: "Cancel" just closes it, and "Yes" finishes the hosting
     * Activity rather than the whole task.
     */
    public void bildeAppBeendenDialog()
    {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(_context);
        alertDialogBuilder.setTitle("Leave App");
        alertDialogBuilder.setMessage("You are trying to leave the app. Do you really want to go?");
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) _context).finish();
            }
        };

        alertDialogBuilder.setPositiveButton("Cancel",null);
        alertDialogBuilder.setNegativeButton("Yes",yesListener);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void bildeKeinInternetDialog()
    {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(_context);
        alertDialogBuilder.setTitle("No internet connection");
        alertDialogBuilder.setMessage("Please check if you are connected to the internet.");
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Dismissed explicitly, although a button click would also close the dialog.
                dialog.dismiss();
            }
        };

        // Opens the system wireless settings with startActivityForResult and request code 0, so
        // the hosting activity's onActivityResult sees code 0 when the user comes back.
        DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) _context).startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
            }
        };

        alertDialogBuilder.setNegativeButton("Ok",okListener);
        alertDialogBuilder.setPositiveButton("Settings", settingsListener);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void alleBesetztDialog()
    {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(_context);
        builder.setTitle("No users available");
        builder.setMessage("Currently all users are in conversation.\nPlease try again in a few seconds.");
        builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
            }
        });
        builder.show();

    }

    /**
     * Purely informational: Ok closes the dialog, and any range change must be made by the user
     * elsewhere.
     */
    public void reichweiteErhoehenDialog()
    {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(_context);
        builder.setTitle("Nobody was found within your prefered range");
        builder.setMessage("Please increase your max. distance.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
            }
        });
        builder.show();

    }

}
