/*
 * Shows a loading screen between other screens and either forwards to a waiting intent or starts a
 * LoadingThread. In onCreate it looks at the intent that will follow (passed as an extra) to
 * choose between the normal and the tablet layout, sizes the navigation list if the layout has
 * one, sets up the action bar, and shows a name label taken from the user credentials or from a
 * remembered preference. In onResume it either starts a "switch to" intent once, or sets the
 * resumed flag and starts the LoadingThread. The two one-element boolean arrays are flags that
 * also serve as their own locks.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.biz.selly.app.common.DefaultSellyFragmentActivity;
import com.biz.selly.app.model.UserCredentials;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.PresentationModel;

public class LoadingActivity extends DefaultSellyFragmentActivity {
    /**
     * Resumed flag, also used as its own monitor. onResume sets it to true, but only on the branch
     * that starts the LoadingThread, and onPause clears it. It is package-visible and is only
     * changed while holding its lock.
     */
    final boolean[] resumed = new boolean[1];
    /**
     * Progress flag, true from the start. handleError clears it, onResume sets it again, and
     * isProgressActivity reads it under the same lock.
     */
    private final boolean[] progressActive = new boolean[] {true};

    /**
     * Writes under the array's lock, so a read in isProgressActivity on another thread sees the
     * new value.
     */
    private void setProgressActive(boolean r) {
        synchronized (progressActive) {
            progressActive[0] = r;
        }
    }
    /**
     * Home icon used on Honeycomb devices below Ice Cream Sandwich. From Ice Cream Sandwich on,
     * getActionBarLogo14 is set as the logo instead.
     */
    protected int getActionBarLogo11() {
        return R.drawable.ic_action_refresh_light_bg;
    }
    protected int getActionBarLogo14() {
        return R.drawable.ic_action_refresh_dark_bg;
    }
    @Override
    public boolean handleError(String eMessage) {
        // Cleared before the base error handling runs, so isProgressActivity already reports false
        // while the error is being handled.
        setProgressActive(false);
        // Kept for the LoadingThread, which takes a refused login back to the login screen.
        getIntent().putExtra("activity.loading.error", eMessage);
        return super.handleError(eMessage);
    }

    @Override
    public boolean isProgressActivity() {
        synchronized (progressActive) {
            return progressActive[0];
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent that will follow the loading screen, if one was passed. It is only read here
        // to choose the layout and is never started. When it is absent, the name stays null and
        // the normal layout is used.
        final Intent peekedNextIntent = (Intent) getIntent().getParcelableExtra("activity.loading.peek.next.intent");
        final String peekedNextActivityName = (peekedNextIntent != null)
                ? peekedNextIntent.getComponent().getClassName()
                : null;
        {
            final PresentationModel pm = ((FoodApp) app).getPresentationModel();
            final boolean wst7TabletMode = pm.isWST7TabletMode(this);
            // Detail variant: needs tablet mode plus a next activity whose class name ends with
            // "WST7DetailActivity".
            boolean layoutWST7Tablet4Detail = wst7TabletMode
                    && (peekedNextActivityName != null)
                    && peekedNextActivityName.endsWith("WST7DetailActivity");
            boolean layoutWST7Tablet4Dashboard = wst7TabletMode
                    && peekedNextActivityName != null
                    && peekedNextActivityName.endsWith("DashboardActivity");
            if (layoutWST7Tablet4Dashboard) {
                // A missing module extra defaults to 0, which lands in the default case. A
                // dashboard intent without a module therefore gets the normal layout.
                final int nextModule = peekedNextIntent.getIntExtra("activity.start.next.module", 0);
                // only these modules use the tablet layout
                switch (nextModule)
                {
                    case 1:
                    case 2:
                    case 32:
                    case 512:
                    case 1024:
                    case 2048:
                        break;
                    default:
                        layoutWST7Tablet4Dashboard = false;
                }
            }
            // The tablet layout is chosen if either variant applies; otherwise the normal layout
            // is used.
            setContentView((!layoutWST7Tablet4Detail && !layoutWST7Tablet4Dashboard)
                    ? R.layout.drawer_activity_loading
                    : R.layout.drawer_activity_loading_wst7_tablet_mode);
            // findViewById returns null when the chosen layout has no such view, and then the
            // width adjustment is skipped.
            final View naviListView = findViewById(R.id.wst7_detail_navilist_incl);
            if (naviListView != null) {
                final RelativeLayout.LayoutParams rllParms = 
                        (RelativeLayout.LayoutParams) naviListView.getLayoutParams();
                final Point size = ModelUtils.getScreenSize(this);
                final int screenOrientation = ModelUtils.getScreenOrientation(this);
                // Width example on a 1920x1080 screen: landscape gives 1920/4 = 480, portrait
                // gives 1080/3 = 360.
                rllParms.width = (screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    ? Math.max(size.x, size.y) / 4
                    : Math.min(size.x, size.y) / 3;
                naviListView.setLayoutParams(rllParms);
            }
        }
        // Configure the home icon of the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            // On Honeycomb below Ice Cream Sandwich, the home ImageView's drawable is replaced
            // directly. The two version checks never both apply.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                final ImageView ivHome = (ImageView) findViewById(android.R.id.home);
                ivHome.setImageDrawable(getResources().getDrawable(getActionBarLogo11()));
            } 
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getActionBar().setHomeButtonEnabled(true);
                getActionBar().setLogo(getActionBarLogo14());
            }
        } 
        // per name preference for loading screen with previous name
        String guestName = null;
        {
            final TextView nameView = (TextView) findViewById(R.id.loading_per_name_txt);
            final UserCredentials uc = ((FoodApp) app).getUserCredentials();
            final ViewSwitcher nameViewSwitcher = (ViewSwitcher) findViewById(R.id.loading_per_name_switcher);
            if (uc != null) {
                // Only the exact strings "true" and "false" pick a label. Any other value,
                // including an unset preference, leaves guestName null, and the remembered name is
                // then removed.
                if ("true".equals(app.getPreference("i.foodapp.per.name.display.enabled"))) {
                    guestName = ModelUtils.makeLabel(uc.getPerFirst(), " ", uc.getPerLast());
                } else if ("false".equals(app.getPreference("i.foodapp.per.name.display.enabled"))) {
                    guestName = getResources().getString(R.string.per_name_guest);
                }
                // Storing the label lets a later start that has no credentials show the same name
                // through the else branch.
                if (!TextUtils.isEmpty(guestName)) {
                    app.putPreference("i.foodapp.per.name.display.previous", guestName);
                } else {
                    app.removePreference("i.foodapp.per.name.display.previous");
                }
            } else { // take previous from history
                // No credentials are loaded, so the label remembered on an earlier start is
                // reused. It may be null.
                guestName = app.getPreference("i.foodapp.per.name.display.previous");
            }
            if (!TextUtils.isEmpty(guestName)) {
                nameView.setText(guestName);
                // The switcher moves to the name view only when there is a label; otherwise its
                // first child stays visible.
                nameViewSwitcher.showNext();
            }
        }
    }
    @Override
    protected void onPause() {
        {
            synchronized (resumed) {
                // Cleared before super.onPause, so the flag is already false while the activity
                // pauses.
                resumed[0] = false;
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Set back to true on every resume, undoing a false left by an earlier handleError.
        setProgressActive(true);
        super.onResume();
        // When a switch-to intent is present, this screen only relays to it and does not start the
        // LoadingThread.
        final Intent switchToIntent = (Intent) getIntent().getParcelableExtra("activity.loading.switch.to.intent");
        if (switchToIntent != null) {
            final boolean processed = switchToIntent.getBooleanExtra("activity.loading.switch.processed", false);
            if (!processed) {
                // The flag is set before starting. When the same intent is read back later with
                // the flag set, the forward is not repeated.
                switchToIntent.putExtra("activity.loading.switch.processed", true);
                startActivity(switchToIntent);
            }
        } else {
            synchronized (resumed) {
                // Set before the LoadingThread is created and started.
                resumed[0] = true;
            }
            new LoadingThread(this).start();
	        try {
	            final ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.view_selly_logo_switcher);
	            if (viewSwitcher != null
	                    && viewSwitcher.getCurrentView() != viewSwitcher.findViewById(R.id.view_selly_logo)) {
	                viewSwitcher.showNext();
	            }
	        } catch (Exception e) {
	            app.handleException(e);
	        }
        }      
    }
} // class LoadingActivity
