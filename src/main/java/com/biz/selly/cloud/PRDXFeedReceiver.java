/*
 * Turns the PRDX service broadcast into one follow-up task on the app's later queue. onReceive0
 * reads the prdx extras, reports an error through the app, hands a successful non-empty result to
 * a PRDXResultDispatchTask and returns whether it did. onReceive posts a PRDXReceiverFinishTask
 * whenever nothing was dispatched, including after an exception. Unlike the PLB receiver, this one
 * also updates the presentation model's statistics text, which requires the app to be a FoodApp.
 */
package com.biz.selly.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.biz.selly.cloud.app.FoodApp;
import android.content.BroadcastReceiver;
import com.biz.selly.cloud.models.ABOServiceSession;

/**
 * Receives the PRDX query result for one session. Same dispatch and finish rules as the PLB
 * receiver, and it also passes on a statistics message.
 */
public final class PRDXFeedReceiver extends BroadcastReceiver
{

    /**
     * The activity that both follow-up tasks notify, and the source of the app.
     */
    final DefaultServiceActivity activity;
    /**
     * The session that the dispatch task fills with the received PRDs.
     */
    final ABOServiceSession articleList;

    public PRDXFeedReceiver(DefaultServiceActivity activity, ABOServiceSession session)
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
                activity.app.invokeLater(new PRDXReceiverFinishTask(this));
        }
    }

    public final boolean onReceive0(Context context, Intent intent)
    {
        boolean dispatched;
        String info;
        boolean isError;
        Parcelable[] results;
        Throwable exception;
        String statisticsMsg;
        info = intent.getStringExtra("prdx.query.result.info");
        // A missing error flag counts as an error, because the default is true.
        isError = intent.getBooleanExtra("prdx.query.result.iserror", true);
        // getParcelableArrayExtra gives null for a missing extra, which the empty check below
        // treats as no result.
        results = intent.getParcelableArrayExtra("prdx.query.result");
        // The cast expects a Throwable under this key; a missing extra gives null.
        exception = (Throwable)intent.getSerializableExtra("prdx.service.result.exception");
        statisticsMsg = intent.getStringExtra("prdx.service.statistics.msg");
        // An error with neither an info text nor an exception is not reported, but it still
        // returns false.
        if(isError && (info != null || exception != null))
        {
            if(exception != null)
                activity.app.handleException(exception);
            else
                activity.app.handleException(new RuntimeException(info));
        }
        // The statistics message is applied whether or not the query failed.
        if(statisticsMsg != null)
            ((FoodApp)activity.app).getPresentationModel().setPRDXDBStatisticsStatusMsg(statisticsMsg);
        // For example, a successful answer with a null results array returns false, so only the
        // finish task runs.
        if(isError)
            dispatched = false;
        else
        if(results == null || results.length <= 0)
            dispatched = false;
        else
        {
            // The task is posted rather than run here, so the articles change on the app's later
            // queue.
            activity.app.invokeLater(new PRDXResultDispatchTask(this, results));
            dispatched = true;
        }
        return dispatched;
    }
}
