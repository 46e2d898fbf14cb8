/*
 * Builds single-finger touchscreen gestures and feeds them to an Activity through its
 * dispatchTouchEvent. A tap is a DOWN then an UP at one point; a drag is a DOWN at the start, ten
 * MOVE events stepping toward the end, then an UP at the end. Every event passes through
 * dispatchOnUiThread, which posts it with runOnUiThread. The overloads without an Activity target
 * UnityPlayer.currentActivity.
 */
package com.dalravia.utils.atf;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

public class ATFUtils {
    /**
     * Returns at once, because the events are sent from a new thread. Each call starts its own
     * thread, so two drags that overlap in time have their events interleaved.
     */
    public static void EmulateDrag(Activity activity, int startX, int startY, int endX, int endY, int delay) {
        Log.i("ATF", "Emulate drag: " + startX + "," + startY + " -> " + endX + "," + endY);

        MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[1];
        MotionEvent.PointerProperties property = new MotionEvent.PointerProperties();

        // One pointer with id 0 and finger tool type is shared by every event of the gesture.
        property.id = 0;
        property.toolType = MotionEvent.TOOL_TYPE_FINGER;

        pointerProperties[0] = property;

        MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[1];
        // This single coords object is rewritten before each event is obtained, not allocated per
        // event.
        final MotionEvent.PointerCoords coord = new MotionEvent.PointerCoords();

        // The drag is split into 10 move steps spread over the given delay
        final int subDelay = delay / 10;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every event of the drag carries this same down time.
                long downTime = SystemClock.uptimeMillis();

                coord.x = startX;
                coord.y = startY;

                pointerCoords[0] = coord;

                MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 1, pointerProperties, pointerCoords,
                        0, 0, 0, 0, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
                dispatchOnUiThread(activity, downEvent);

                for (int touchStep = 0; touchStep < 10; touchStep++)
                {
                    // scale runs from 0.0 to 0.9, so the last MOVE stops short of the end. For a
                    // drag from x 100 to 200 the moves are at 100, 110, …, 190.
                    float scale = (float)touchStep / 10;
                    coord.x = startX + (endX - startX) * scale;
                    coord.y = startY + (endY - startY) * scale;

                    pointerCoords[0] = coord;

                    // Each MOVE is stamped with the current uptime, so later steps carry later
                    // event times.
                    MotionEvent moveEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 1, pointerProperties, pointerCoords,
                            0, 0, 0, 0, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
                    dispatchOnUiThread(activity, moveEvent);

                    try {
                        // The pauses run on the background thread. A delay of 500 gives 50 ms per
                        // step, and any delay below 10 gives 0.
                        Thread.sleep(subDelay);
                    } catch (InterruptedException e) {
                    }
                }

                // The UP event supplies the exact end point that the MOVE steps never reach.
                coord.x = endX;
                coord.y = endY;

                pointerCoords[0] = coord;

                MotionEvent upEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, pointerProperties, pointerCoords,
                        0, 0, 0, 0, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
                dispatchOnUiThread(activity, upEvent);
            }
        }).start();
    }

    /**
     * Dispatches DOWN then UP at the same point on the UI thread, synchronously when the caller is
     * on the UI thread, unlike the drag.
     */
    public static void EmulateTap(Activity activity, int x, int y) {
        Log.i("ATF", "Emulate tap: " + x + "," + y);

        MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[1];
        MotionEvent.PointerProperties property = new MotionEvent.PointerProperties();

        property.id = 0;
        property.toolType = MotionEvent.TOOL_TYPE_FINGER;

        pointerProperties[0] = property;

        MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[1];
        MotionEvent.PointerCoords coord = new MotionEvent.PointerCoords();

        coord.x = x;
        coord.y = y;

        pointerCoords[0] = coord;


        // Both events come from this one reading. The UP is stamped 200 ms later, but it is
        // dispatched straight after the DOWN with no real wait.
        long downTime = SystemClock.uptimeMillis();

        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 1, pointerProperties, pointerCoords,
                0, 0, 0, 0, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        dispatchOnUiThread(activity, downEvent);

        MotionEvent upEvent = MotionEvent.obtain(downTime, downTime + 200, MotionEvent.ACTION_UP, 1, pointerProperties, pointerCoords,
                0, 0, 0, 0, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        dispatchOnUiThread(activity, upEvent);


    }

    /**
     * Lets callers without an Activity reference, such as Unity, start a drag.
     */
    public static void EmulateDrag(int startX, int startY, int endX, int endY, int delay) {
        EmulateDrag(UnityPlayer.currentActivity, startX, startY, endX, endY, delay);
    }

    /**
     * Same as the drag overload: the target is UnityPlayer.currentActivity.
     */
    public static void EmulateTap(int x, int y) {
        EmulateTap(UnityPlayer.currentActivity, x, y);
    }

    /**
     * From a background thread each event is queued on the UI thread, and they run in the order
     * they were posted.
     */
    private static void dispatchOnUiThread(final Activity activity, final MotionEvent event) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dispatchTouchEvent(event);
            }
        });
    }
}
