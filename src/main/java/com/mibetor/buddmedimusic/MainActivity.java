/*
 * Opens the app on the player screen: on a first start it adds a MusicDetailFragment over the
 * whole content area and records that step on the back stack, so popping the entry removes the
 * screen.
 */
package com.mibetor.buddmedimusic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mibetor.buddmedimusic.detail.MusicDetailFragment;

public class MainActivity extends AppCompatActivity {

    /**
     * Counts the main track's starts; the player screen keeps it in a 1, 2, 0 cycle.
     */
    public static int instanceCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings the fragment back itself, so adding one here
        // too would stack a second player screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MusicDetailFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }
}
