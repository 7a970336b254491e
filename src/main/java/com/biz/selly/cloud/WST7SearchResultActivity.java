/*
 * Backs the search result screen and reacts when an article is picked from its list. The pick is
 * stored in the app's shared article list model. Five prefetch requests are then issued with that
 * same model. Next, a detail activity intent is handed to the app, and a START_NEXT_ACTIVITY
 * request lets the app start it. On resume, a resume request is sent only if a refresh is wanted.
 * Any exception from these steps goes to the app's handleException.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.os.Bundle;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.fragments.ArticleSelectionListener;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.models.ArticleListModel;

public class WST7SearchResultActivity extends DefaultServiceActivity
        implements ArticleSelectionListener
{
    @Override
    protected int getActionBarLogo11()
    {
        return R.drawable.ic_action_search_light_bg;
    }

    @Override
    protected int getActionBarLogo14()
    {
        return R.drawable.ic_action_search_dark_bg;
    }

    @Override
    protected void onCreate0(Bundle savedInstanceState)
    {
        super.onCreate0(savedInstanceState);
        setContentView(R.layout.drawer_activity_wst7_search_result);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onItemSelected(ArticleItem item, int position)
    {
        /*
         * a new item selected in the list: remember the selected item in
         * the model
         */

        ArticleListModel m = ((FoodApp) app)
                .getPresentationModel().getArticleListModel();
        // The selection is set before the prefetches, since each of them gets the same model m.
        m.setSelected(item);

        // Prefetches and navigation share one try block. If any prefetch throws, the detail view
        // is not queued or started, and the exception goes to handleException.
        try
        {
            prefetchPRDXService(item,
                    "prdx.query.result.msg.prdx.fetch.wst7.details.from.results",
                    m, null);
            prefetchPLBService(item,
                    "order.query.result.msg.plb.fetch.wst7.details.from.results",
                    m, null);
             prefetchLKDService(item,
                     "report.service.result.msg.lif.fetch.lkd.list.from.results",
                     m, null);
             prefetchESPService(item,
                     "report.service.result.msg.wst.fetch.esp.list.from.results",
                     m, null);
             // The intent built below is not started here. It is handed to the app, and the
             // START_NEXT_ACTIVITY request then makes the app start it.
             prefetchABOService(item,
                     "order.query.result.msg.prd.fetch.abo.list.from.results",
                     m, null);

            // start the detail view
            Intent intent = new Intent(this, WST7DetailActivity.class);
            ((FoodApp) app).setNextIntent4Start(this, intent, false);

            // inform the app itself in a normal service event
            app.executeRequest(new ServerRequest(null,
                    ServerEventType4FoodApp.START_NEXT_ACTIVITY));
        }
        catch (Exception ex)
        {
            app.handleException(ex);
        }

    }

    @Override
    protected void onResume0()
    {
        super.onResume0();
        // With isResumeRefresh false, resuming sends no request at all.
        if (isResumeRefresh())
        {
            try
            {
                app
                        .executeRequest(new ServerRequest(
                                null,
                                ServerEventType4FoodApp.ACTIVITY_WST7SEARCHRESULT_RESUME));
            }
            catch (Exception ex)
            {
                app.handleException(ex);
            }
        }
    }

}
