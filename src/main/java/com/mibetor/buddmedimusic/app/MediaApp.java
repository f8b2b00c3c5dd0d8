/*
 * Creates the four shared players once per process in Application.onCreate, which runs before any
 * activity, so the player screen can reach them through static fields from its first frame.
 */
package com.mibetor.buddmedimusic.app;

import android.app.Application;
import android.media.MediaPlayer;

public class MediaApp extends Application {

    /**
     * The main track and the three sound layers. Each starts as an empty player, because the
     * player screen resets all four on a track change even when the track uses fewer layers.
     */
    public static MediaPlayer playerOne, playerTwo, playerThree, playerFour;

    @Override
    public void onCreate() {
        super.onCreate();
        playerOne = new MediaPlayer();
        playerTwo = new MediaPlayer();
        playerThree = new MediaPlayer();
        playerFour = new MediaPlayer();
    }
}
