/*
 * A single process-wide instance, created lazily through the holder class, owns at most one
 * MediaPlayer. Each playNotice releases the previous player before it creates the next, so notices
 * never overlap.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.provider.Settings;

/**
 * Plays the spoken notice of a liveness motion. No recording of each motion ships, so every
 * motion plays the device's notification sound.
 */
public final class MediaController {

    private MediaPlayer player;

    private MediaController() {
    }

    private static class InstanceHolder {
        static final MediaController instance = new MediaController();
    }

    public static MediaController getInstance() {
        return InstanceHolder.instance;
    }

    public void playNotice(Context context, int motion) {
        release();
        // create returns null when the sound cannot be prepared; then nothing plays and player
        // stays null.
        player = MediaPlayer.create(context, Settings.System.DEFAULT_NOTIFICATION_URI);
        if (player != null) {
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // Cleared so that a second release, or the next playNotice, does not touch a player
            // that is already released.
            player = null;
        }
    }
}
