/*
 * Drives a meditation player screen with one looping main track and up to three looping sound
 * layers, each held in a static MediaPlayer field of MediaApp: playerOne for the main track, and
 * playerTwo to playerFour for layers one to three. onViewCreated builds the fixed track list,
 * reads the starting position, binds views, then starts the main track, wires the volume bars and
 * loads the layers, in that order. Swipes move position and call restartTrack, which resets the
 * players and reloads both the main track and the layers. A sleep timer picked from a dialog
 * counts down with CountDownTimer, can ring a gong or pause everything at a chosen remaining time,
 * and pauses all players when it ends. Lifecycle callbacks post or cancel an ongoing notification
 * with id 1 while the main track plays, and pause every player on detach.
 */
package com.mibetor.buddmedimusic.detail;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.mibetor.buddmedimusic.MainActivity;
import com.mibetor.buddmedimusic.R;
import com.mibetor.buddmedimusic.adapter.SwipeListener;
import com.mibetor.buddmedimusic.app.MediaApp;
import com.mibetor.buddmedimusic.model.Song;

import java.util.ArrayList;

public class MusicDetailFragment extends Fragment {

    ImageView playButton, gongIcon, timerIcon, image1, image2, image3, backArrow;
    SeekBar volumeBar, volumeBar1, volumeBar2, volumeBar3;
    /**
     * Index into tracks of the track on screen. It is read from the "position" argument and
     * changed by swipes, so it must stay within 0 to tracks.size() - 1.
     */
    int position;
    TextView musicNameText, audioPlayName1, audioPlayName2, audioPlayName3, count1Text, count2Text, count3Text, timerText;
    RelativeLayout mainLayout, layout1, layout2, layout3;
    LinearLayout seekBarLayout1, seekBarLayout2, seekBarLayout3;
    /**
     * Remaining time, in milliseconds, at which the timer's onTick acts. The default 0, which is
     * also the first gong choice, makes it pause all players instead of ringing.
     */
    long selectedGongMillis = 0;
    /**
     * Filled in onViewCreated. Every other method indexes it with position, so none of them may
     * run before that.
     */
    ArrayList<Song> tracks = new ArrayList<>();
    /**
     * Set when a timer is started from the dialog and cleared in onFinish. It tells the dialog and
     * restartTrack whether countDownTimer holds a timer to cancel.
     */
    boolean timerRunning = false;
    AlertDialog.Builder dialogBuilder;
    /**
     * Shared by the gong and timer dialogs. The choice listeners dismiss whatever dialog this
     * field holds when they run, which is the one created most recently.
     */
    AlertDialog dialog = null;
    CountDownTimer countDownTimer;
    /**
     * The checked item for each dialog. -1 means no item is preselected; each is set to the picked
     * index so the dialog reopens on the last choice.
     */
    Integer gongChoice = -1, timerChoice = -1;

    /**
     * Play/pause switch for layer one on playerTwo. All three seek bar rows are hidden first, so
     * at most one row is visible afterwards: the tapped layer's row if it just started, otherwise
     * the row of another layer still playing, as chosen by resumeVisibleLayer.
     */
    private void toggleSoundLayer1() {
        seekBarLayout1.setVisibility(View.GONE);
        seekBarLayout2.setVisibility(View.GONE);
        seekBarLayout3.setVisibility(View.GONE);

        if (MediaApp.playerTwo.isPlaying()) {
            MediaApp.playerTwo.pause();
            resumeVisibleLayer();
        } else {
            MediaApp.playerTwo.start();
            seekBarLayout1.setVisibility(View.VISIBLE);
            musicNameText.setVisibility(View.VISIBLE);
        }

        // Looping is set on every toggle whichever branch ran, so a player freshly created by
        // loadTrack repeats once it is started.
        MediaApp.playerTwo.setLooping(true);
    }

    /**
     * Same scheme as toggleSoundLayer1, for layer two on playerThree and seekBarLayout2.
     */
    private void toggleSoundLayer2() {
        seekBarLayout1.setVisibility(View.GONE);
        seekBarLayout2.setVisibility(View.GONE);
        seekBarLayout3.setVisibility(View.GONE);

        if (MediaApp.playerThree.isPlaying()) {
            MediaApp.playerThree.pause();
            resumeVisibleLayer();
        } else {
            MediaApp.playerThree.start();
            seekBarLayout2.setVisibility(View.VISIBLE);
            musicNameText.setVisibility(View.VISIBLE);
        }

        MediaApp.playerThree.setLooping(true);
    }

    /**
     * Same scheme as toggleSoundLayer1, for layer three on playerFour and seekBarLayout3.
     */
    private void toggleSoundLayer3() {
        seekBarLayout1.setVisibility(View.GONE);
        seekBarLayout2.setVisibility(View.GONE);
        seekBarLayout3.setVisibility(View.GONE);

        if (MediaApp.playerFour.isPlaying()) {
            MediaApp.playerFour.pause();
            resumeVisibleLayer();
        } else {
            MediaApp.playerFour.start();
            seekBarLayout3.setVisibility(View.VISIBLE);
            musicNameText.setVisibility(View.VISIBLE);
        }

        MediaApp.playerFour.setLooping(true);
    }

    /**
     * Opens no dialog itself; it installs the gong icon's click handler, and startTimer calls it
     * again on every tick. Each click builds a new dialog from the shared dialogBuilder,
     * overwriting its previous title and items.
     */
    private void showGongDialog() {
        gongIcon.setOnClickListener(v -> {
            // Index-aligned with gongDurations below. Picking item i stores gongMillis[i]; for
            // example, item 2 gives 30000 ms, so the gong sounds when 30 seconds of the timer
            // remain.
            final ArrayList<Integer> gongMillis = new ArrayList<>();
            gongMillis.add(0);
            gongMillis.add(5000);
            gongMillis.add(30000);
            gongMillis.add(60000);
            gongMillis.add(120000);
            gongMillis.add(180000);
            gongMillis.add(300000);
            gongMillis.add(600000);
            // Captures the dialog field as it stands before this click's create() call. Only the
            // default branch uses it.
            final AlertDialog currentdialog = dialog;

            CharSequence gongDurations[] = new CharSequence[]{
                    C().getString(R.string.gone_none),
                    C().getString(R.string.gong_05s),
                    C().getString(R.string.gong_30s),
                    C().getString(R.string.gong_01m),
                    C().getString(R.string.gong_02m),
                    C().getString(R.string.gong_03m),
                    C().getString(R.string.gong_05m),
                    C().getString(R.string.gong_10m)};

            dialogBuilder.setTitle(C().getString(R.string.gong_title));
            // gongChoice preselects the last pick, or no item while it is still -1.
            dialogBuilder.setSingleChoiceItems(gongDurations, gongChoice, (dialogInterface, which) -> {
                switch (which){
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // Both fields are written before dismissing, so the running timer's next
                        // onTick already compares against the new gong time.
                        gongChoice = which;
                        selectedGongMillis = gongMillis.get(which);
                        // Dismisses through the field, which by now holds the dialog created at
                        // the end of this click handler.
                        dialog.dismiss();
                        break;
                    default:
                        currentdialog.dismiss();
                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        });
    }

    /**
     * Hides every layer volume row. Swipes call it before switching tracks.
     */
    private void hideSoundLayers() {
        seekBarLayout1.setVisibility(View.GONE);
        seekBarLayout2.setVisibility(View.GONE);
        seekBarLayout3.setVisibility(View.GONE);
    }

    /**
     * Attaches one listener per seek bar. volumeBar drives the main track on playerOne; volumeBar1
     * to volumeBar3 drive layer players two to four and echo the raw progress in their count text.
     * The listeners read the MediaApp fields when they fire, so they act on whatever player
     * objects loadTrack or playMainTrack have most recently stored there.
     */
    private void setupVolumeBars() {
        try {

            // Progress is mapped onto a logarithmic volume curve
            volumeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Worked values: progress 0 gives log(100)/log(100) = 1, so volume 0. Progress
                    // 50 gives about 0.85, so volume about 0.15. Progress 90 gives 0.5, so volume
                    // 0.5. Progress 99 gives log(1) = 0, so full volume 1.0. The curve stays quiet
                    // over most of the bar and rises steeply near the top.
                    double log1 = Math.log(100 - progress) / Math.log(100);
                    float streamVolume = (float) (1 - log1);
                    // The same value goes to both channels, so left/right balance is never
                    // altered.
                    MediaApp.playerOne.setVolume(streamVolume, streamVolume);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            volumeBar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    double log1 = Math.log(100 - progress) / Math.log(100);
                    float streamVolume = (float) (1 - log1);
                    MediaApp.playerTwo.setVolume(streamVolume, streamVolume);
                    // Shows the slider position, not the computed volume. For example, 90 is shown
                    // while the player runs at 0.5.
                    count1Text.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            volumeBar2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    double log1 = Math.log(100 - progress) / Math.log(100);
                    float streamVolume = (float) (1 - log1);
                    MediaApp.playerThree.setVolume(streamVolume, streamVolume);
                    count2Text.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Adjusts the third layer player and shows the raw progress value next to the bar.
            volumeBar3.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    double log1 = Math.log(100 - progress) / Math.log(100);
                    float streamVolume = (float) (1 - log1);
                    MediaApp.playerFour.setVolume(streamVolume, streamVolume);
                    count3Text.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            // An exception while wiring listeners is only printed, and the bars after the failing
            // one are left without listeners.
            e.printStackTrace();
        }
    }

    /**
     * Posts an ongoing notification with id 1, the same id cancelNotification removes; tapping it
     * opens MainActivity. onPause calls this only while the main track plays.
     */
    private void showPlaybackNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(requireActivity());
        mBuilder.setSmallIcon(R.drawable.icon_notify);
        mBuilder.setContentTitle("Meditation Music");
        mBuilder.setContentText("Playing Meditation Music");
        mBuilder.setOngoing(true);
        Intent i = new Intent(requireActivity(), MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(requireActivity(), 0, i, 0);
        mBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder.setAutoCancel(true);
        // Reusing id 1 replaces an earlier notification from this method instead of adding a
        // second one.
        notificationManager.notify(1, mBuilder.build());
    }

    /**
     * Picks the first layer player still playing, in the order two, three, four, and reveals only
     * that player's row. If none is playing, every row stays hidden, as the toggle methods left
     * them.
     */
    private void resumeVisibleLayer() {
        if (MediaApp.playerTwo.isPlaying()) {
            seekBarLayout1.setVisibility(View.VISIBLE);
        } else if (MediaApp.playerThree.isPlaying()) {
            seekBarLayout2.setVisibility(View.VISIBLE);
        } else if (MediaApp.playerFour.isPlaying()) {
            seekBarLayout3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Configures the layer rows and layer players for track i. The branch taken decides how many
     * rows are shown and how many players are replaced. Each replaced player is released before a
     * new one is created from the layer's raw resource, so the static field then points to a fresh
     * player that has not started. Players for layers the track lacks are left as they were.
     */
    private void loadTrack(final int i) {
        // The three arrays are read by the same index: the label, sound and image of layer k
        // belong together.
        String[] tracks_labels = tracks.get(i).getLabels();
        int[] tracks_layers_raw = tracks.get(i).getLayerSoundIds();
        int[] tracks_layers_image = tracks.get(i).getLayerImageIds();

        musicNameText.setText(tracks.get(i).getTitle());

        // Example: track02 has two labels and two images, so this check fails and the next branch
        // shows rows one and two, hides row three, and replaces playerTwo and playerThree.
        if (tracks_labels.length == 1) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            audioPlayName1.setText(tracks_labels[0]);
            image1.setImageResource(tracks_layers_image[0]);
            MediaApp.playerTwo.release();
            MediaApp.playerTwo = MediaPlayer.create(requireActivity(), tracks_layers_raw[0]);
        } else if (tracks_layers_image.length == 2) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.GONE);
            audioPlayName1.setText(tracks_labels[0]);
            audioPlayName2.setText(tracks_labels[1]);
            image1.setImageResource(tracks_layers_image[0]);
            image2.setImageResource(tracks_layers_image[1]);
            MediaApp.playerTwo.release();
            MediaApp.playerTwo = MediaPlayer.create(requireActivity(), tracks_layers_raw[0]);
            MediaApp.playerThree.release();
            MediaApp.playerThree = MediaPlayer.create(requireActivity(), tracks_layers_raw[1]);
        } else if (tracks_layers_image.length == 3) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.VISIBLE);
            audioPlayName1.setText(tracks_labels[0]);
            audioPlayName2.setText(tracks_labels[1]);
            audioPlayName3.setText(tracks_labels[2]);
            image1.setImageResource(tracks_layers_image[0]);
            image2.setImageResource(tracks_layers_image[1]);
            image3.setImageResource(tracks_layers_image[2]);
            MediaApp.playerTwo.release();
            MediaApp.playerTwo = MediaPlayer.create(requireActivity(), tracks_layers_raw[0]);
            MediaApp.playerThree.release();
            MediaApp.playerThree = MediaPlayer.create(requireActivity(), tracks_layers_raw[1]);
            MediaApp.playerFour.release();
            MediaApp.playerFour = MediaPlayer.create(requireActivity(), tracks_layers_raw[2]);
        } else if (i == 0 || i == 1) {
            layout1.setVisibility(View.INVISIBLE);
            layout2.setVisibility(View.INVISIBLE);
            layout3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces playerOne with a new player for track i's main sound, then starts it looping, shows
     * the pause icon and advances MainActivity.instanceCount. Must run after tracks is filled and
     * with i in range.
     */
    private void playMainTrack(final int i) {
        MediaApp.playerOne.release();
        MediaApp.playerOne = MediaPlayer.create(requireActivity(), tracks.get(i).getSongId());

        if (MediaApp.playerOne.isPlaying()) {
            MediaApp.playerOne.reset();
            MediaApp.playerOne.start();
            MediaApp.playerOne.setLooping(true);
        } else {
            MainActivity.instanceCount++;
            MediaApp.playerOne.start();
            playButton.setImageResource(R.drawable.icon_pause);
            MediaApp.playerOne.setLooping(true);

            // The counter cycles through 0, 1, 2: when it reaches 3 it drops back to 0. For
            // example, 2 becomes 3 and then 0.
            if (MainActivity.instanceCount == 3) {
                MainActivity.instanceCount = 0;
            }
        }
    }

    /**
     * Brings the screen to a fresh state for the current position after a swipe. It clears the
     * timer UI, resets the players, then starts the main track before loading the layers.
     */
    private void restartTrack() {
        // Makes the timer dialog reopen with its first entry checked.
        timerChoice = 0;
        if (timerRunning) {
            countDownTimer.cancel();
            timerText.setVisibility(View.INVISIBLE);
            gongIcon.setVisibility(View.INVISIBLE);
            timerIcon.setImageResource(R.drawable.icon_timer_none);
        }

        // The reset is skipped when nothing is playing. playerOne and the new track's layer
        // players are then released and recreated by the two calls below.
        if (MediaApp.playerOne.isPlaying()
                || MediaApp.playerTwo.isPlaying()
                || MediaApp.playerThree.isPlaying()
                || MediaApp.playerFour.isPlaying()) {
            MediaApp.playerOne.reset();
            MediaApp.playerTwo.reset();
            MediaApp.playerThree.reset();
            MediaApp.playerFour.reset();
        }

        // The swipe handler has already moved position before calling this.
        playMainTrack(position);
        loadTrack(position);
    }

    /**
     * Sleep timer picker. As an inner class, its listener can read and write the fragment's timer
     * fields and views.
     */
    private class TimerDialog {

        void show(Activity activity) {
            // Thirteen entries, indexed 0 to 12, in the same order as timerTimes in startTimer, so
            // the picked index is passed straight through as the duration index.
            CharSequence timerDurations[] = new CharSequence[]{
                    C().getString(R.string.timer_none),
                    C().getString(R.string.timer_01),
                    C().getString(R.string.timer_03),
                    C().getString(R.string.timer_05),
                    C().getString(R.string.timer_10),
                    C().getString(R.string.timer_15),
                    C().getString(R.string.timer_20),
                    C().getString(R.string.timer_30),
                    C().getString(R.string.timer_40),
                    C().getString(R.string.hour_1),
                    C().getString(R.string.hour_2),
                    C().getString(R.string.hour_4),
                    C().getString(R.string.hour_8)};

            //building dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(C().getString(R.string.timer_duration));
            builder.setSingleChoiceItems(timerDurations, timerChoice, (dialogInterface, which) -> {
                switch (which) {
                    case 0:
                        // Picking the first entry cancels a running timer and hides its text and
                        // gong icon; it starts no new timer.
                        timerChoice = which;
                        if (timerRunning) {
                            countDownTimer.cancel();
                            timerText.setVisibility(View.INVISIBLE);
                            gongIcon.setVisibility(View.INVISIBLE);
                            timerIcon.setImageResource(R.drawable.icon_timer_none);
                        }
                        dialogInterface.dismiss();
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        // A running timer is cancelled before the new one starts, so this dialog
                        // never leaves two countdowns going. For example, picking item 3 while a
                        // timer runs replaces it with a 300000 ms one.
                        timerChoice = which;
                        if (timerRunning) {
                            countDownTimer.cancel();
                            startTimer(which);
                            // dialog is the field set at the end of show(), which is this timer
                            // dialog.
                            dialog.dismiss();
                        } else {
                            timerRunning = true;
                            startTimer(which);
                            dialog.dismiss();
                        }
                        break;
                    default:
                        Toast.makeText(requireActivity(), "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            });

            // Stored in the shared field so the choice listener above can dismiss it.
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Removes the notification with id 1 posted by showPlaybackNotification.
     */
    private void cancelNotification() {
        ((NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
    }

    /**
     * Starts a countdown for the duration at index selectedTimerTime and keeps it in
     * countDownTimer, so the dialog and restartTrack can cancel it. Ticks arrive every second and
     * update the remaining-time text; onFinish pauses all four players and clears timerRunning.
     */
    private void startTimer(int selectedTimerTime) {
        // Index 0 is zero milliseconds. Indexes 1 to 12 run from 60000 up to 28800000; for
        // example, index 9 is 3600000 ms, one hour.
        ArrayList<Integer> timerTimes = new ArrayList<>();
        timerTimes.add(0);
        timerTimes.add(60000);
        timerTimes.add(180000);
        timerTimes.add(300000);
        timerTimes.add(600000);
        timerTimes.add(900000);
        timerTimes.add(1200000);
        timerTimes.add(1800000);
        timerTimes.add(2400000);
        timerTimes.add(3600000);
        timerTimes.add(7200000);
        timerTimes.add(14400000);
        timerTimes.add(28800000);

        countDownTimer = new CountDownTimer(timerTimes.get(selectedTimerTime), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                Log.e("millis", millisUntilFinished + "free");
                Log.e("timeleft", seconds + "free");
                // Within a second of the chosen gong time: ring the gong, or pause everything when no gong was chosen
                if (millisUntilFinished <= selectedGongMillis && millisUntilFinished >= (selectedGongMillis - 1000)) {
                    MediaPlayer gongPlayer = MediaPlayer.create(requireActivity(), R.raw.gong_bell);
                    // Example: with selectedGongMillis 30000, a tick reporting 29600 ms lies
                    // within 29000..30000 and rings the gong. With 0, the window is -1000..0, so
                    // the pause branch runs only for a tick reporting at most 0 ms.
                    if (selectedGongMillis == 0) {
                        MediaApp.playerOne.pause();
                        MediaApp.playerTwo.pause();
                        MediaApp.playerThree.pause();
                        MediaApp.playerFour.pause();
                    } else {
                        gongPlayer.start();
                    }
                }

                timerIcon.setImageResource(R.drawable.icon_timer_start);
                timerText.setVisibility(View.VISIBLE);
                // Minutes and seconds with no zero padding: 125000 ms left shows as 2:5.
                timerText.setText(String.valueOf(millisUntilFinished / 60000) + ":"
                        + String.valueOf((millisUntilFinished % 60000) / 1000));
                gongIcon.setVisibility(View.VISIBLE);
                // Re-registers the gong icon's click handler on every tick. That handler writes
                // selectedGongMillis, which the check above reads on the next tick.
                showGongDialog();
            }

            // The play icon is restored because playerOne is paused here, keeping the button in
            // step with the player. timerRunning is cleared so the next pick starts a timer
            // without cancelling one.
            public void onFinish() {
                timerIcon.setImageResource(R.drawable.icon_timer_none);
                playButton.setImageResource(R.drawable.icon_play);
                timerText.setVisibility(View.INVISIBLE);
                gongIcon.setVisibility(View.INVISIBLE);
                MediaApp.playerOne.pause();
                MediaApp.playerTwo.pause();
                MediaApp.playerThree.pause();
                MediaApp.playerFour.pause();
                timerRunning = false;
            }
        }.start();
    }

    /**
     * Short accessor for the fragment's Resources, used for the string lookups in the dialogs and
     * the track list.
     */
    private Resources C() {
        return getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_music_detail, container, false);
    }

    @Override
    public void onDestroy() {
        // Removes the notification only if the main track is still playing, the same condition
        // onPause used to post it.
        if (MediaApp.playerOne.isPlaying()) {
            cancelNotification();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Pauses every player that is playing. The layer players get a null check and playerOne
        // does not, so playerOne must exist by the time the fragment detaches.
        if (MediaApp.playerOne.isPlaying()) {
            MediaApp.playerOne.pause();
        }
        if (MediaApp.playerTwo != null && MediaApp.playerTwo.isPlaying()) {
            MediaApp.playerTwo.pause();
        }
        if (MediaApp.playerThree != null && MediaApp.playerThree.isPlaying()) {
            MediaApp.playerThree.pause();
        }
        if (MediaApp.playerFour != null && MediaApp.playerFour.isPlaying()) {
            MediaApp.playerFour.pause();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Leaving the screen while the main track plays posts the ongoing notification; onResume
        // removes it when the screen returns.
        if (MediaApp.playerOne.isPlaying()) {
            showPlaybackNotification();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (MediaApp.playerOne.isPlaying()) {
            cancelNotification();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getInt returns 0 when the key is absent, so without a "position" argument the first
        // track opens.
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
        }

        if (bundle != null) {
            String type = bundle.getString("type");
        }

        // Built once and reused by every gong dialog.
        dialogBuilder = new AlertDialog.Builder(requireActivity());

        // Each Song carries a title, a background drawable, a main sound, and arrays of layer
        // sounds, layer images and labels that line up by index. track01 has one layer, track06
        // has three, and the others have two.
        Song track01 = new Song(C().getString(R.string.title01), R.drawable.img01, R.raw.song01,
                new int[]{R.raw.snd_conch_shell},
                new int[]{R.drawable.snd_conch}, new String[]{"Conch"});
        Song track02 = new Song(C().getString(R.string.title02), R.drawable.img02, R.raw.song02,
                new int[]{R.raw.snd_tingsha_cymbals, R.raw.snd_sing_bowl},
                new int[]{R.drawable.snd_cymbals, R.drawable.snd_sing_bowl}, new String[]{"Cymbals", "Singing Bowl"});
        Song track03 = new Song(C().getString(R.string.title03), R.drawable.img03, R.raw.song03,
                new int[]{R.raw.snd_wood_fish, R.raw.snd_sing_bowl},
                new int[]{R.drawable.snd_wooden_fish, R.drawable.snd_sing_bowl}, new String[]{"Wooden Fish", "Singing Bowl"});
        Song track04 = new Song(C().getString(R.string.title04), R.drawable.img04, R.raw.song04,
                new int[]{R.raw.snd_tingsha_cymbals, R.raw.snd_sing_bowl},
                new int[]{R.drawable.snd_cymbals, R.drawable.snd_sing_bowl}, new String[]{"Cymbals", "Singing Bowl"});
        Song track05 = new Song(C().getString(R.string.title05), R.drawable.img05, R.raw.song05,
                new int[]{R.raw.snd_temple_drum, R.raw.snd_wood_fish},
                new int[]{R.drawable.snd_temple_gong, R.drawable.snd_wooden_fish}, new String[]{"Temple Gong", "Wooden Fish"});
        Song track06 = new Song(C().getString(R.string.title06), R.drawable.img06, R.raw.song06,
                new int[]{R.raw.snd_wood_fish, R.raw.snd_sing_bowl, R.raw.snd_conch_shell},
                new int[]{R.drawable.snd_wooden_fish, R.drawable.snd_sing_bowl, R.drawable.snd_conch}, new String[]{"Wooden Fish", "Singing Bowl", "Conch"});

        // The list order defines position: index 0 is track01 and index 5 is track06.
        tracks = new ArrayList<>();
        tracks.add(track01);
        tracks.add(track02);
        tracks.add(track03);
        tracks.add(track04);
        tracks.add(track05);
        tracks.add(track06);

        backArrow = view.findViewById(R.id.back_arrow_id);
        mainLayout = view.findViewById(R.id.main_layout);
        layout1 = view.findViewById(R.id.layout1);
        layout2 = view.findViewById(R.id.layout2);
        layout3 = view.findViewById(R.id.layout3);
        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        image3 = view.findViewById(R.id.image3);
        count1Text = view.findViewById(R.id.count1);
        count2Text = view.findViewById(R.id.count2);
        count3Text = view.findViewById(R.id.count3);
        playButton = view.findViewById(R.id.play_id);
        timerIcon = view.findViewById(R.id.timer_id);
        gongIcon = view.findViewById(R.id.gong_id);
        timerText = view.findViewById(R.id.textView_timer);
        volumeBar = view.findViewById(R.id.volume_bar);
        volumeBar1 = view.findViewById(R.id.volume_bar1);
        volumeBar2 = view.findViewById(R.id.volume_bar2);
        volumeBar3 = view.findViewById(R.id.volume_bar3);
        seekBarLayout1 = view.findViewById(R.id.seekbar_layout_id1);
        seekBarLayout2 = view.findViewById(R.id.seekbar_layout_id2);
        seekBarLayout3 = view.findViewById(R.id.seekbar_layout_id3);
        musicNameText = view.findViewById(R.id.music_name_id);
        audioPlayName1 = view.findViewById(R.id.audio_play_name_id1);
        audioPlayName2 = view.findViewById(R.id.audio_play_name_id2);
        audioPlayName3 = view.findViewById(R.id.audio_play_name_id3);

        // Rows start hidden; loadTrack below shows the ones the track needs.
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);

        // Needs position within 0..5; an argument outside that range makes get throw here.
        mainLayout.setBackgroundResource(tracks.get(position).getBackgroundImageId());
        musicNameText.setText(tracks.get(position).getTitle());

        playMainTrack(position);
        setupVolumeBars();
        // Must follow playMainTrack only in that both read the same position; loadTrack then
        // replaces the layer players the bars control.
        loadTrack(position);

        // Tapping a layer row starts or pauses that layer and shows its volume bar.
        layout1.setOnClickListener(v -> toggleSoundLayer1());
        layout2.setOnClickListener(v -> toggleSoundLayer2());
        layout3.setOnClickListener(v -> toggleSoundLayer3());

        // Pauses or resumes only the main track; the layer players are untouched. Resuming
        // advances MainActivity.instanceCount with the same wrap at 3 as playMainTrack.
        playButton.setOnClickListener(v -> {
            if (MediaApp.playerOne.isPlaying()) {
                playButton.setImageResource(R.drawable.icon_play);
                MediaApp.playerOne.pause();
            } else {
                playButton.setImageResource(R.drawable.icon_pause);
                MediaApp.playerOne.start();
                MainActivity.instanceCount++;
                if (MainActivity.instanceCount == 3) {
                    MainActivity.instanceCount = 0;
                }
            }
        });

        timerIcon.setOnClickListener(v -> {
            // A new TimerDialog for each tap; it reopens on the choice stored in timerChoice.
            TimerDialog timerDialog = new TimerDialog();
            timerDialog.show(requireActivity());
        });

        // Pops this screen off the back stack. Stopping the players is left to the lifecycle
        // callbacks above.
        backArrow.setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());

        // Swiping moves to the next or previous track
        mainLayout.setOnTouchListener(new SwipeListener(requireActivity()) {
            // Read once when the listener is created; with the list above it is 6.
            int trackCount = tracks.size();

            @Override
            public void onSwipeRight() {
                hideSoundLayers();
                if (position > 0) {
                    // The background is set before position changes, so it reads position - 1
                    // explicitly.
                    mainLayout.setBackgroundResource(tracks.get(position - 1).getBackgroundImageId());
                    position--;
                    restartTrack();
                }
            }

            @Override
            public void onSwipeLeft() {
                hideSoundLayers();
                if (position == trackCount - 1) {
                    mainLayout.setBackgroundResource(tracks.get(position).getBackgroundImageId());
                } else if (position < trackCount - 1) {
                    mainLayout.setBackgroundResource(tracks.get(position + 1).getBackgroundImageId());
                    position++;
                    restartTrack();
                }
            }
        });
    }
}
