/*
 * Passes every touch on its view to a gesture detector and reports a fling as a swipe only when
 * its horizontal speed beats its vertical speed; subclasses override the two empty hooks to act on
 * it.
 */
package com.mibetor.buddmedimusic.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a horizontal fling on the view it is set on into onSwipeLeft() or onSwipeRight().
 */
public class SwipeListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Without this the detector never reports the fling that follows.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A tie or a mostly vertical fling, such as velocityX 300 with velocityY -800,
                // returns false and calls no hook.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // Screen x grows to the right, so a negative velocity means the finger moved left.
                if (velocityX < 0) {
                    onSwipeLeft();
                } else {
                    onSwipeRight();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning the detector's result means that onDown's true marks the gesture as consumed,
        // so the view keeps receiving its later events.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
