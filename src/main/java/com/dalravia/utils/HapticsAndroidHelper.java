/*
 * Plays built-in Android haptic feedback effects through the content view of the activity passed
 * in at construction.
 */
package com.dalravia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;

public class HapticsAndroidHelper {

    private Context context;
    private Activity activity;

    public HapticsAndroidHelper(Context context)
    {
        this.context = context;
        // The context must be an Activity, or the cast throws ClassCastException at construction.
        this.activity = (Activity)context;
    }



    // Uses the activity's content view to perform haptic feedback
    public void BuiltInViewHapticFeedback(int feedbackConstant)
    {
        View mView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The flag makes the effect play even when the user's system haptic setting would suppress
        // it.
        mView.performHapticFeedback(feedbackConstant, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
}
