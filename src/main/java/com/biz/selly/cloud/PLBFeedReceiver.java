/*
 * Turns the order service's PLB broadcast into one follow-up task on the app's later queue.
 * onReceive0 reads the result extras, reports an error through the app, posts a
 * PLBResultDispatchTask for a successful non-empty result and returns whether it did. onReceive
 * posts a PLBReceiverFinishTask whenever nothing was dispatched. Both tasks read this receiver's
 * activity and session fields.
 */
package com.biz.selly.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import android.content.BroadcastReceiver;
import com.biz.selly.cloud.models.ABOServiceSession;

/**
 * Receives the PLB query result for one session. A non-empty result is handed to a dispatch task;
 * in every other case a finish task runs.
 */
public final class PLBFeedReceiver extends BroadcastReceiver
{

    /**
     * The activity that both follow-up tasks notify, and the source of the app used for errors and
     * posting.
     */
    final DefaultServiceActivity activity;
    /**
     * The session that the dispatch task updates with the received PLBs.
     */
    final ABOServiceSession articleList;

    public PLBFeedReceiver(DefaultServiceActivity activity, ABOServiceSession session)
    {
        super();
        this.activity = activity;
        this.articleList = session;
    }

    public final void onReceive(Context context, Intent intent)
    {
        // The finish task is skipped only when a result was dispatched.
        boolean dispatched = false;
        try
        {
            // If onReceive0 throws, the exception is reported and dispatched stays false, so the
            // finish task still runs.
            dispatched = onReceive0(context, intent);
        }
        catch(Throwable exception)
        {
            activity.app.handleException(exception);
        }
        finally
        {
            if(!dispatched)
                activity.app.invokeLater(new PLBReceiverFinishTask(this));
        }
    }

    public final boolean onReceive0(Context context, Intent intent)
    {
        boolean dispatched;
        String info;
        boolean isError;
        Parcelable[] results;
        Throwable exception;
        info = intent.getStringExtra("order.query.result.info");
        // The error flag defaults to true, so an intent without it is treated as a failed query.
        isError = intent.getBooleanExtra("order.query.result.iserror", true);
        results = intent.getParcelableArrayExtra("order.query.result");
        // The cast expects a Throwable under this key; a missing extra gives null.
        exception = (Throwable)intent.getSerializableExtra("order.service.result.exception");
        // An error that carries neither an info text nor an exception is not reported, but it
        // still returns false.
        if(isError && (info != null || exception != null))
        {
            if(exception != null)
                activity.app.handleException(exception);
            else
                activity.app.handleException(new RuntimeException(info));
        }
        // For example, isError false with a results array of length 0 returns false, so the finish
        // task still notifies the activity.
        if(isError)
            dispatched = false;
        else
        if(results == null || results.length <= 0)
            dispatched = false;
        else
        {
            // The task is posted rather than run here, so the articles change on the app's later
            // queue and not inside onReceive.
            activity.app.invokeLater(new PLBResultDispatchTask(this, results));
            dispatched = true;
        }
        return dispatched;
    }
}
