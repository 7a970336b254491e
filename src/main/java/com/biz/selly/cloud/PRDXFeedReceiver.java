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

    final DefaultServiceActivity activity;
    final ABOServiceSession articleList;

    public PRDXFeedReceiver(DefaultServiceActivity activity, ABOServiceSession abosessionprotos)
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
                activity.app.invokeLater(new PRDXReceiverFinishTask(this));
        }
    }

    public final boolean onReceive0(Context context, Intent intent)
    {
        boolean flag;
        String s;
        boolean flag1;
        Parcelable aparcelable[];
        Throwable throwable;
        String s1;
        s = intent.getStringExtra("prdx.query.result.info");
        // A missing error flag counts as an error, because the default is true.
        flag1 = intent.getBooleanExtra("prdx.query.result.iserror", true);
        aparcelable = intent.getParcelableArrayExtra("prdx.query.result");
        throwable = (Throwable)intent.getSerializableExtra("prdx.service.result.exception");
        s1 = intent.getStringExtra("prdx.service.statistics.msg");
        // An error with neither an info text nor an exception is not reported, but it still
        // returns false.
        if(flag1 && (s != null || throwable != null))
        {
            if(throwable != null)
                activity.app.handleException(throwable);
            else
                activity.app.handleException(new RuntimeException(s));
        }
        // The statistics message is applied whether or not the query failed.
        if(s1 != null)
            ((FoodApp)activity.app).getPresentationModel().setPRDXDBStatisticsStatusMsg(s1);
        if(flag1)
            flag = false;
        else
        if(aparcelable == null || aparcelable.length <= 0)
            flag = false;
        else
        {
            activity.app.invokeLater(new PRDXResultDispatchTask(this, aparcelable));
            flag = true;
        }
        return flag;
    }
}
