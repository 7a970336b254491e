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

    final DefaultServiceActivity activity;
    final ABOServiceSession articleList;

    public PLBFeedReceiver(DefaultServiceActivity activity, ABOServiceSession abosessionprotos)
    {
        super();
        this.activity = activity;
        this.articleList = abosessionprotos;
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
        catch(Throwable throwable)
        {
            activity.app.handleException(throwable);
        }
        finally
        {
            if(!dispatched)
                activity.app.invokeLater(new PLBReceiverFinishTask(this));
        }
    }

    public final boolean onReceive0(Context context, Intent intent)
    {
        boolean flag;
        String s;
        boolean flag1;
        Parcelable aparcelable[];
        Throwable throwable;
        s = intent.getStringExtra("order.query.result.info");
        // The error flag defaults to true, so an intent without it is treated as a failed query.
        flag1 = intent.getBooleanExtra("order.query.result.iserror", true);
        aparcelable = intent.getParcelableArrayExtra("order.query.result");
        throwable = (Throwable)intent.getSerializableExtra("order.service.result.exception");
        // An error that carries neither an info text nor an exception is not reported, but it
        // still returns false.
        if(flag1 && (s != null || throwable != null))
        {
            if(throwable != null)
                activity.app.handleException(throwable);
            else
                activity.app.handleException(new RuntimeException(s));
        }
        if(flag1)
            flag = false;
        else
        if(aparcelable == null || aparcelable.length <= 0)
            flag = false;
        else
        {
            activity.app.invokeLater(new PLBResultDispatchTask(this, aparcelable));
            flag = true;
        }
        return flag;
    }
}
