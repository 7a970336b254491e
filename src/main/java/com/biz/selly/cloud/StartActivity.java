package com.biz.selly.cloud;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.biz.selly.util.image.ImageLoader;
import com.biz.selly.app.common.DefaultSellyFragmentActivity;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.PresentationModel;

/**
 * First screen. It schedules periodic maintenance tasks and runs the startup sequence on every
 * resume.
 */
public class StartActivity extends DefaultSellyFragmentActivity
{ 
	/**
	 * Monitor shared with waiting threads. onCreate resets it to false and wakes them.
	 */
	final boolean[] startupDone = new boolean[1];

	static void clearImageCache(StartActivity activity, ImageLoader imageLoader) {
	    try {
	        imageLoader.clearCache();
	    } catch (Exception e) {
	        activity.app.handleException(e);
	    }
	}

	/**
	 * Does nothing unless this activity is still current. CLEAR_TOP removes activities above an
	 * existing dashboard, and resume refresh is turned off for it.
	 */
	static void startDashboard(StartActivity activity) {
	    try {
	        // only switch if this activity is still in front
	        if (((FoodApp) activity.app).getCurrentActivity() == activity) {
	            final Intent intent = new Intent(activity, DashboardActivity.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intent.putExtra("activity.resume.refresh", false);
	            ((FoodApp) activity.app).startLoadingScreen(activity, intent, false, null);
	        }
	    } catch (Exception e) {
	        activity.app.handleException(e);
	    }
	}

	static void startPrdxService(StartActivity activity) {
	    try {
	        ((FoodApp) activity.app).getServices().startPRDXService(new PrdxServiceCallback(activity));
	    } catch (Exception e) {
	        activity.app.handleException(e);
	    }
	}
	
	protected int getActionBarLogo11() {
		return R.drawable.ic_action_refresh_light_bg;
	}
	protected int getActionBarLogo14() {
		return R.drawable.ic_action_refresh_dark_bg;
	}
	 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.drawer_activity_start);
	    // Configure the home icon of the action bar.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        getActionBar().setDisplayHomeAsUpEnabled(false);
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	            final ImageView ivHome = (ImageView) findViewById(android.R.id.home);
	            ivHome.setImageDrawable(getResources().getDrawable(getActionBarLogo11()));
	        } 
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	            getActionBar().setHomeButtonEnabled(true);
	            getActionBar().setLogo(getActionBarLogo14());
	        }
	    } 
	    synchronized (startupDone) {
            startupDone[0] = false;
            // Wakes every thread waiting on startupDone so each rereads the reset value.
            startupDone.notifyAll();
        }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
    /**
     * This hook is called whenever an item in your options menu is selected. The
     * default implementation simply returns false to have the normal processing
     * happen (calling the item's Runnable or sending a message to its Handler
     * as appropriate). You can use this method for any items for which you
     * would like to do processing without those other facilities.
     * <p>
     * Derived classes should call through to the base class for it to perform
     * the default menu handling.
     * 
     * @param item
     *            The menu item that was selected.
     * 
     * @return boolean Return false to allow normal menu processing to proceed,
     *         true to consume it here.
     * 
     * @see #onCreateOptionsMenu
     */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();
        final ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.view_selly_logo_switcher);
        if (viewSwitcher.getCurrentView() != viewSwitcher.findViewById(R.id.view_selly_logo)) {
            viewSwitcher.showNext();
        }
        final PresentationModel pm = ((FoodApp) app).getPresentationModel();
		// Prdx Age Check
		if (pm.getPrefLong("i.foodapp.prdx.db.age.check.next.stmp", 0L) <= System.currentTimeMillis()) {
            // The next stamp is written before the task runs, so a failed check waits the full
            // interval. 3*24*60*60*1000 = 259,200,000 ms, which fits in an int.
            pm.putPrefLong("i.foodapp.prdx.db.age.check.next.stmp"
                    , System.currentTimeMillis() + (3 * 24 * 60 * 60 * 1000)); // plus 3 days
		    app.executeThread(new PrdxAgeCheckTask(this));
		}
        // Image Cache Clear
        if (pm.getPrefLong("i.foodapp.image.cache.clear.next.stmp", 0L) <= System.currentTimeMillis()) {
            // Same three-day schedule as the age check, kept under its own stamp.
            pm.putPrefLong("i.foodapp.image.cache.clear.next.stmp"
                    , System.currentTimeMillis() + (3 * 24 * 60 * 60 * 1000)); // plus 3 days
            final ImageLoader imageLoader = ((FoodApp) app).getImageLoader();
            app.executeThread(new ImageCacheClearTask(this, imageLoader));
        }
		// STARTUP SEQUENCE
		final StartupTask startupTask = new StartupTask(this);
        app.executeThread(startupTask);
	} // onResume
} // class StartActivity
