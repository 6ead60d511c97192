/*
 * Runs one looping MediaPlayer for the background music, as both a started and a bound service.
 * onStartCommand creates and starts the player only when none exists. pause and resume act on that
 * player through the LocalBinder handle. stop releases the player and clears the field, so the
 * next start builds a new one.
 */
package com.valrador.javaquiz.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.valrador.javaquiz.R;

/**
 * Plays the background music in a loop while the quiz screen binds and starts it.
 */
public class MusicService extends Service {
    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This guard makes a repeated start leave the player that is already playing alone instead
        // of opening a second one.
        if (player == null) {
            // create returns null when the sound can't be opened.
            player = MediaPlayer.create(this, R.raw.background_music);
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        }
        // The system does not recreate the service after killing it unless it is started again.
        return START_NOT_STICKY;
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before super, so it does not outlive the service.
        stop();
        super.onDestroy();
    }
}
