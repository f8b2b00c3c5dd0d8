/*
 * Runs the real start-up of MainActivity under Robolectric with native graphics, then prints the
 * track title, whether the main player is playing and the names of the visible layer rows, and
 * renders the whole window to a PNG. The JUnit annotation is only there so the runner can start
 * it; nothing is asserted.
 */
package com.mibetor.buddmedimusic;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mibetor.buddmedimusic.app.MediaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric: `mvn -q test -Dtest=AppLauncher`. Prints what the
 * player screen shows and writes a picture of it to target/screen.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Every media source reports 36,000,000 ms, which is ten hours, so the shadow players can
        // prepare and start and never reach their end during the run.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(36_000_000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks queued on the main looper so playback and view updates finish before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Track: " + text(activity, R.id.music_name_id));
        System.out.println("Main track playing: " + MediaApp.playerOne.isPlaying());
        int[] rows = {R.id.layout1, R.id.layout2, R.id.layout3};
        int[] names = {R.id.audio_play_name_id1, R.id.audio_play_name_id2, R.id.audio_play_name_id3};
        // rows and names are paired by index, and rows that are not visible are skipped.
        for (int i = 0; i < rows.length; i++) {
            if (activity.findViewById(rows[i]).getVisibility() == View.VISIBLE) {
                System.out.println("Sound layer: " + text(activity, names[i]));
            }
        }

        View decor = activity.getWindow().getDecorView();
        // The size comes from the layout pass that setup() ran, and native graphics makes the draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the write fails if no target
        // directory exists there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
