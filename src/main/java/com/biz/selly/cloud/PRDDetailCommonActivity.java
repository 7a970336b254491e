/*
 * Shows the common product detail page. onCreate0 sets its layout and the action bar icons come
 * from the two logo getters. onResume0 sends a resume request to the server only when
 * isResumeRefresh allows it.
 */
package com.biz.selly.cloud;

import android.os.Bundle;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.fragments.FragmentCallbacks;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

public class PRDDetailCommonActivity extends DefaultDrawerActivity implements FragmentCallbacks  {
    @Override
    protected int getActionBarLogo11() {
        return R.drawable.ic_action_about_light_bg;
    }
    @Override
    protected int getActionBarLogo14() {
        return R.drawable.ic_action_about_dark_bg;
    }
    @Override
    protected void onCreate0(Bundle savedInstanceState) {    
        super.onCreate0(savedInstanceState);
        setContentView(R.layout.drawer_activity_prd_detail_common);
    }
    @Override
    protected void onDestroy() {
        // Only delegates to the superclass.
        super.onDestroy();
    }
    @Override
    protected void onResume0() {
        super.onResume0();
        // organize auto refresh
        if (isResumeRefresh()) {
            try {
                app.executeRequest(
                    new ServerRequest(null, ServerEventType4FoodApp.ACTIVITY_PRDDETAILCOMMON_RESUME) );
            } catch (Exception e) {
                app.handleException(e);
            }
        }
    }
} // class PRDDetailCommonActivity
