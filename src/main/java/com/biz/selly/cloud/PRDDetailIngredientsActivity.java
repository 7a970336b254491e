/*
 * Shows a product's ingredients page and handles the user's acknowledgement of the ingredients.
 * acknowledgeIngredients updates the local product's ABO, sends a data change plus a refresh to
 * the server, and then starts the order service for that product. onFragmentReady turns progress
 * off once the fragment is ready, and onResume0 may send a resume refresh request.
 */
package com.biz.selly.cloud;

import android.os.Bundle;
import android.text.TextUtils;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.beans.PRD;
import com.biz.selly.cloud.fragments.PRDDetailIngredientsCallbacks;
import com.biz.selly.cloud.fragments.PRDDetailIngredientsFragment;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import dorviria.selly.transfer.Property;

public class PRDDetailIngredientsActivity extends DefaultDrawerActivity implements PRDDetailIngredientsCallbacks {
    @Override
    public void acknowledgeIngredients(final PRD bean) {
        try  {
            // A null bean or an empty product id returns without changes, so the request below
            // always has a non-empty id.
            if (bean == null || TextUtils.isEmpty(bean.getPrdIdStr()))
                return;
            ((FoodApp) app).getPresentationModel().setABOSelectedOnServerYet(false, false);
            // update local PRD
            final ABO abo = bean.getABO();
            if (abo != null) {
                // An existing ABO is reset to state 0. When there is none, a new ABO with state 0
                // and the current time is attached to the bean.
                abo.setState(0);
            } else {
                bean.setABO(new ABO(bean, 0, System.currentTimeMillis()));
            }
            // update server PRD
            app.executeRequest(
                    new ServerRequest(
                            new Property[] {
                                    new Property("_WSTXX", "PRDABO_P_ABO_DML"
                                            , new String[] {bean.getPrdIdStr()
                                            , String.valueOf(3)})
                                    , new Property("_WSTXX", "PRDABO_REFRESH", null)
                            }
                            , ServerEventType4FoodApp.PRDABO_P_ABO_DML_ACKN)
                    , false);
            // let the order service fetch this product's ABO again
            final String[] prdIdStrs = new String[] { bean.getPrdIdStr() };
            ((FoodApp) app).getServices().startOrderService(new OrderServiceCallback(this, prdIdStrs));
        } catch ( Exception e ) {
            // Any exception here, whether from the local update, the request or the service start,
            // goes to the app's handler; steps already done are not undone.
            app.handleException(e);
        }   
    } // acknowledgeIngredients()
    @Override
    public void onFragmentReady(PRDDetailIngredientsFragment fragment) {
        // the page shows its data, so no progress is pending for it
        app.toggleProgress(false);
    }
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
        setContentView(R.layout.drawer_activity_prd_detail_ingredients);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();      
    }
    @Override
    protected void onResume0() {
        super.onResume0();
        // organize auto refresh
        if (isResumeRefresh()) {
            // A failure goes to the app's handler; nothing is sent when isResumeRefresh is false.
            try {
                app.executeRequest(
                    new ServerRequest(null, ServerEventType4FoodApp.ACTIVITY_PRDDETAILINGREDIENTS_RESUME) );
            } catch (Exception e) {
                app.handleException(e);
            }
        }   
    }
} // class PRDDetailIngredientsActivity
