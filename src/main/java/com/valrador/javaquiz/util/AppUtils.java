/*
 * Static helpers the screens share, with two pieces of process-wide state: at most one
 * sound-effect player and at most one progress dialog. Each is released or dismissed before the
 * next one replaces it. Coin changes read the stored total from DatabaseHelper and write back the
 * sum. The dialog, share, rate, feedback and dialer helpers each build an Android dialog or intent
 * from the caller's inflater or context.
 */
package com.valrador.javaquiz.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.valrador.javaquiz.database.DatabaseHelper;

/**
 * Helpers the screens share: sound effects, coins, network state, dialogs and outside intents.
 */
public class AppUtils {
    /** The one player for sound effects; each new effect replaces the one before. */
    private static MediaPlayer effectPlayer;
    /**
     * The progress dialog now showing, or null; keeping only one lets dismissProgress close it
     * from anywhere.
     */
    private static ProgressDialog progressDialog;

    /** Plays a raw sound once, or in a loop when loop is not 0. */
    public static void playSound(Context context, int soundId, int loop) {
        // Releasing the previous effect first keeps a single player alive, and a looping effect
        // plays on until the next call or stopMusic.
        stopMusic();
        // create returns null when the sound can't be opened.
        effectPlayer = MediaPlayer.create(context, soundId);
        if (effectPlayer != null) {
            effectPlayer.setLooping(loop != 0);
            effectPlayer.start();
        }
    }

    /** Stops the sound effect that is playing, if any. */
    public static void stopMusic() {
        if (effectPlayer != null) {
            effectPlayer.release();
            effectPlayer = null;
        }
    }

    public static void addCoins(Context context, int coins) {
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        // Read, add, write: with 300 stored, addCoins(context, 50) stores 350.
        database.updateCoins(database.getCoins() + coins);
    }

    public static void spendCoins(Context context, int coins) {
        // Spending adds the negated amount: with 300 stored, spending 50 stores 250.
        addCoins(context, -coins);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline here.
        return network != null && network.isConnected();
    }

    public static void showProgress(Context context, String message) {
        // Closing any earlier dialog first keeps one on screen and keeps the field pointing at it.
        dismissProgress();
        // The dialog is indeterminate and not cancelable, so back does not close it and the caller
        // closes it with dismissProgress.
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showNetworkErrorDialog(Context context, LayoutInflater inflater) {
        showMessage(inflater, "No internet", "Please connect to the internet and tap Refresh.");
    }

    public static void showGenericErrorDialog(Context context, LayoutInflater inflater) {
        showMessage(inflater, "Error", "Something went wrong. Please tap Refresh to try again.");
    }

    public static void showNetworkErrorMessage(Context context, LayoutInflater inflater, String message) {
        showMessage(inflater, "Sorry", message);
    }

    /** The inflater belongs to the screen that asked, so the dialog opens on that screen. */
    private static void showMessage(LayoutInflater inflater, String title, String message) {
        // There is only an OK button with no listener, so tapping it just closes the dialog.
        new AlertDialog.Builder(inflater.getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The link text is built from this app's own package name, so it follows the installed
        // package.
        intent.putExtra(Intent.EXTRA_TEXT, "Learn Java with JavaQuiz: https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(intent);
    }

    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void sendFeedback(Context context) {
        // The mailto: URI has no address, so the mail app leaves the recipient for the user to
        // fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "JavaQuiz feedback");
        context.startActivity(intent);
    }

    /** Opens the dialer with the number the tapped view shows. */
    public static void handleNumberClick(Context context, TextView numberView) {
        // The shown text is taken as the number, and fromParts handles encoding its characters
        // into the tel URI.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", numberView.getText().toString(), null)));
    }

    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for no extra package data, only the basic info that carries
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown version comes back as an empty string instead of an exception for the
            // caller.
            return "";
        }
    }
}
