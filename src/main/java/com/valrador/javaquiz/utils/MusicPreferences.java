package com.valrador.javaquiz.utils;

import android.content.Context;

import com.valrador.javaquiz.util.Prefs;

/**
 * The background music status: 0 means on, the default, and 1 off.
 */
public class MusicPreferences {

    public static int getMusicStatus(Context context) {
        return Prefs.getPrefInt(context, "Music_Status");
    }

    public static void setMusicStatus(Context context, int status) {
        Prefs.putPrefInt(context, "Music_Status", status);
    }
}
