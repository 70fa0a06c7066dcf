/*
 * Wraps View.postOnAnimation, which needs API level 16, so a task can run on the next animation
 * frame.
 */
package com.tordabex.expand.universalimageloader.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16
{
    public static void postOnAnimation(View view, Runnable r)
    {
        view.postOnAnimation(r);
    }
}
