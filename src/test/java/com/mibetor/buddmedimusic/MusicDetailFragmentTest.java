/*
 * Drives the player screen through MainActivity under Robolectric and checks the shared MediaApp
 * players, the views and the notifications after each tap, swipe, dialog choice or clock advance.
 * Every test starts from a fresh activity built in startApp, with faked media info so shadow
 * players can prepare and play. Helpers deliver input and then idle the main looper so posted work
 * runs before the assertions.
 */
package com.mibetor.buddmedimusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mibetor.buddmedimusic.app.MediaApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each feature of the player screen, run as the app runs it: MainActivity started, the user tapping
 * and swiping.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicDetailFragmentTest {

    /**
     * Every MediaPlayer built during a test, in creation order; the gong test spots its new player
     * by this list growing.
     */
    private final List<MediaPlayer> created = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startApp() {
        // Host set-up: the raw sounds count as playable media, long enough never to end in a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(36_000_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper's fake clock forward and runs each delayed task that falls due, which is
     * how the sleep timer and the gong fire without real waiting.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void tap(int id) {
        // performClick runs the view's click listener directly, and the idle that follows lets
        // posted work finish.
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private int icon(int id) {
        return resourceOf(((ImageView) activity.findViewById(id)).getDrawable());
    }

    /** Picks an item of the dialog on screen and returns its label. */
    private String choose(int item) {
        // Assumes the latest dialog is an AlertDialog with a list; the label is read before the
        // click in case the click dismisses it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String label = dialog.getListView().getAdapter().getItem(item).toString();
        shadowOf(dialog.getListView()).performItemClick(item);
        idle();
        return label;
    }

    private void fling(float fromX, float toX) {
        View screen = activity.findViewById(R.id.main_layout);
        float y = screen.getHeight() - 1;
        long down = SystemClock.uptimeMillis();
        // Three moves split the path evenly, so 300 to 50 gives a step of about -83.3 px. Events
        // fall at 20, 40, 60 and 80 ms, so 250 px in 80 ms is about 3,100 px/s, and y never
        // changes, so velocityY is zero and SwipeListener treats the fling as horizontal.
        float step = (toX - fromX) / 3;
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 3; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    fromX + step * i, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    private float volumeOf(MediaPlayer player) {
        // Reads the left volume only, and the assertions treat it as the player's volume.
        return shadowOf(player).getLeftVolume();
    }

    @Test
    public void startShowsTheFirstTrackPlayingWithItsLayer() {
        assertEquals("Inner Peace", text(R.id.music_name_id));
        assertEquals(R.drawable.img01, resourceOf(activity.findViewById(R.id.main_layout).getBackground()));
        assertTrue(MediaApp.playerOne.isPlaying());
        assertEquals(R.drawable.icon_pause, icon(R.id.play_id));
        assertTrue(shown(R.id.layout1));
        assertEquals("Conch", text(R.id.audio_play_name_id1));
        assertEquals(R.drawable.snd_conch, icon(R.id.image1));
        assertFalse(shown(R.id.layout2));
        assertFalse(shown(R.id.layout3));
    }

    @Test
    public void playButtonPausesAndResumesTheMainTrack() {
        tap(R.id.play_id);
        assertFalse(MediaApp.playerOne.isPlaying());
        assertEquals(R.drawable.icon_play, icon(R.id.play_id));

        tap(R.id.play_id);
        assertTrue(MediaApp.playerOne.isPlaying());
        assertEquals(R.drawable.icon_pause, icon(R.id.play_id));
    }

    @Test
    public void layerRowTogglesItsLoopingSoundAndVolumeRow() {
        tap(R.id.layout1);
        assertTrue(MediaApp.playerTwo.isPlaying());
        assertTrue(MediaApp.playerTwo.isLooping());
        assertTrue(shown(R.id.seekbar_layout_id1));

        tap(R.id.layout1);
        assertFalse(MediaApp.playerTwo.isPlaying());
        assertFalse(shown(R.id.seekbar_layout_id1));
    }

    @Test
    public void volumeBarsSetTheirPlayersOnTheLogCurve() {
        ((SeekBar) activity.findViewById(R.id.volume_bar)).setProgress(90);
        // The bar follows a log curve: progress 90 is expected to give 0.5, and below, progress 0
        // gives silence while count1 shows the raw progress.
        assertEquals(0.5f, volumeOf(MediaApp.playerOne), 0.001f);

        ((SeekBar) activity.findViewById(R.id.volume_bar1)).setProgress(0);
        assertEquals(0f, volumeOf(MediaApp.playerTwo), 0.001f);
        assertEquals("0", text(R.id.count1));
    }

    @Test
    public void thirdLayerVolumeBarSetsTheFourthPlayer() {
        // Each leftward fling moves one track forward, and five reach a track whose third layer
        // row is visible.
        for (int i = 0; i < 5; i++) {
            fling(300, 50);
        }
        assertTrue(shown(R.id.layout3));

        ((SeekBar) activity.findViewById(R.id.volume_bar3)).setProgress(90);
        // The third row drives playerFour, because playerOne is the main track and each layer row
        // uses the next player.
        assertEquals(0.5f, volumeOf(MediaApp.playerFour), 0.001f);
        assertEquals("90", text(R.id.count3));
    }

    @Test
    public void sleepTimerCountsDownThenPausesEveryPlayer() {
        tap(R.id.layout1);
        tap(R.id.timer_id);
        // Item 1 starts a one-minute countdown, shown as minutes:seconds with no padding, hence
        // 1:0.
        choose(1);
        assertEquals("1:0", text(R.id.textView_timer));
        assertEquals(R.drawable.icon_timer_start, icon(R.id.timer_id));
        assertTrue(shown(R.id.gong_id));

        // At 61 seconds the minute has ended, so the timer pauses the main track and the running
        // layer and resets both icons.
        advance(61);
        assertFalse(MediaApp.playerOne.isPlaying());
        assertFalse(MediaApp.playerTwo.isPlaying());
        assertEquals(R.drawable.icon_play, icon(R.id.play_id));
        assertEquals(R.drawable.icon_timer_none, icon(R.id.timer_id));
        assertFalse(shown(R.id.textView_timer));
    }

    @Test
    public void sleepTimerNoneCancelsTheCountdownAndLabelsMatchTheirTimes() {
        tap(R.id.timer_id);
        // Item 11 is four hours, shown as 240:0, so the label check ties the dialog text to the
        // time it sets.
        assertEquals("4 hours", choose(11));
        assertEquals("240:0", text(R.id.textView_timer));

        tap(R.id.timer_id);
        choose(0);
        assertFalse(shown(R.id.textView_timer));
        assertEquals(R.drawable.icon_timer_none, icon(R.id.timer_id));
        // Four hours and one second pass the point where the cancelled countdown would have ended,
        // and a still-playing main track shows that nothing fired.
        advance(4 * 3600 + 1);
        assertTrue(MediaApp.playerOne.isPlaying());
    }

    @Test
    public void gongRingsAtItsTimeOnItsOwnPlayer() {
        MediaPlayer mainTrack = MediaApp.playerOne;
        tap(R.id.timer_id);
        choose(1);
        tap(R.id.gong_id);
        // Gong item 2 rings 30 seconds in: no player has been made after 29 seconds, and one has
        // after 30.
        choose(2);

        int before = created.size();
        advance(29);
        assertEquals(before, created.size());
        advance(1);
        MediaPlayer gong = created.get(created.size() - 1);
        assertTrue(gong.isPlaying());
        // The gong plays on a new player, so playerOne is still the same object and keeps playing.
        assertSame(mainTrack, MediaApp.playerOne);
        assertTrue(mainTrack.isPlaying());

        // 30 + 31 = 61 seconds, which passes the one-minute timer, so the main track is paused.
        advance(31);
        assertFalse(mainTrack.isPlaying());
    }

    @Test
    public void swipesMoveBetweenTracksAndStopAtTheFirst() {
        // A leftward fling moves to the next track, which has two layer rows.
        fling(300, 50);
        assertEquals("Mountain Temple", text(R.id.music_name_id));
        assertTrue(MediaApp.playerOne.isPlaying());
        assertEquals("Cymbals", text(R.id.audio_play_name_id1));
        assertEquals("Singing Bowl", text(R.id.audio_play_name_id2));
        assertTrue(shown(R.id.layout2));

        fling(50, 300);
        assertEquals("Inner Peace", text(R.id.music_name_id));
        // A rightward fling on the first track changes nothing, so the title and background stay
        // as they were.
        fling(50, 300);
        assertEquals("Inner Peace", text(R.id.music_name_id));
        assertEquals(R.drawable.img01, resourceOf(activity.findViewById(R.id.main_layout).getBackground()));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void backArrowPopsTheScreenAndPausesItsPlayers() {
        // Popping the back stack entry that MainActivity added removes the fragment; its players
        // pause and no notification is left.
        tap(R.id.back_arrow_id);
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertFalse(MediaApp.playerOne.isPlaying());
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void notificationShowsWhilePausedAndPlayingAndGoesOnResume() {
        // Pausing the activity posts notification id 1, which opens MainActivity when tapped, and
        // resuming cancels it.
        controller.pause();
        Notification notification = notifications().getNotification(1);
        assertEquals("Meditation Music", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Playing Meditation Music", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        controller.resume();
        assertTrue(notifications().getAllNotifications().isEmpty());
    }
}
