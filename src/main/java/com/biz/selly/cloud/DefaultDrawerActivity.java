/*
 * Base for drawer-based screens. It holds the currently selected app instance, builds the
 * navigation drawer and the optional sliding panel when the layout is set, and routes drawer
 * choices to the settings screen or the dashboard. On resume it sends the user to the start screen
 * when no app instance is held. Otherwise it may capture a rate-limited cache screenshot, either
 * on the spot or through a background task that posts the drawing back to the UI thread. The app
 * instance and the screenshot-in-progress flag each live in a one-element array that is also its
 * own lock, so other threads can read and clear them. It also sends basket changes to the server,
 * keeps a capped order history, and shows rating, update and link dialogs driven by preference
 * counters and timestamps.
 */
package com.biz.selly.cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.app.common.DefaultSellyFragmentActivity;
import com.biz.selly.cloud.menu.DrawerMenuItem;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.AppInstance;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.BSPHistory;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.fragments.AppInstanceHost;
import com.biz.selly.cloud.fragments.HelpFragment;
import com.biz.selly.cloud.models.ABOServiceSession;
import com.biz.selly.cloud.models.BSPHistoryModel;
import com.biz.selly.cloud.model.CacheFileNames;
import com.biz.selly.cloud.model.DistributionChannel;
import com.biz.selly.cloud.model.HelpIdentifier;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dorviria.selly.transfer.Property;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

/**
 * Subclasses hook in through onCreate0, onResume0, getHelpIdentifier and the two logo methods,
 * because the lifecycle entry points below are final.
 */
public abstract class DefaultDrawerActivity extends DefaultSellyFragmentActivity implements
        AppInstanceHost {
    /**
     * Stops the help fragment from being added more than once per activity object, even if
     * setContentView runs again.
     */
    private boolean helpScreenShown = false;
    /**
     * Single slot that is both the storage and the monitor for the current app instance. It is
     * only touched through setCurrentAppInstance and getCurrentAppInstance.
     */
    private final AppInstance[] currentAppInstanceHolder = new AppInstance[1];
    /**
     * Single slot set to true just before a ScreenshotTask is started. It is cleared on pause,
     * destroy, finish, back and at the start of every draw attempt.
     */
    private final boolean[] screenshotInProgressFlag = new boolean[1];
    private ActionBarDrawerToggle drawerToggle;
    /**
     * These drawer views are looked up in setContentView and stay null until it has run.
     */
    DrawerLayout drawerLayout;

    ListView leftDrawerList;

    ListView leftDrawerListExt;

    View leftDrawer;

    ImageButton drawerButton;

    ViewSwitcher drawerButtonSwitcher;

    View glassLayer;

    private SlidingUpPanelLayout slidingPanel;

    /**
     * Reset to zero on every resume.
     */
    final int[] resumeCount = new int[1];

    /**
     * Checks the five-minute window again because it may run later through drawScreenshotLater. If
     * more than 300000 ms have passed since the stored stamp, it stores the new stamp and a count
     * one higher, then captures the drawer layout into a free cache file. The stored stamp starts
     * at 0, so the first call always passes.
     */
    void drawScreenshot() {
        // Clearing the flag first marks any pending asynchronous request as consumed, whether or
        // not a picture is taken.
        setScreenshotInProgress(false);
        //Check if the last screenshot was drawn more than 5 min ago
        if (((FoodApp) app).getPresentationModel()
                .getPrefLong("i.foodapp.cache.file.draw.stmp", 0) + 1000 * 60 * 5 < System.currentTimeMillis()) {
            // The count is stored before the capture, so a capture that throws still counts toward
            // the limit of 25 checked in checkAndDrawScreenshot.
            final long cfwc = ((FoodApp) app).getPresentationModel().getPrefLong(
                    "i.foodapp.cache.file.written.count.53", 0) + 1;
            ((FoodApp) app).getPresentationModel().putPrefLong(
                    "i.foodapp.cache.file.draw.stmp", System
                            .currentTimeMillis());
            ((FoodApp) app).getPresentationModel().putPrefLong(
                    "i.foodapp.cache.file.written.count.53", cfwc);
            // Any Throwable from the capture, not only Exceptions, goes to the app's event handler
            // so the drawing thread does not crash.
            try {
                ModelUtils.takeScreenshot(this, R.id.drawer_layout, findFreeScreenshotFileName());
            } catch (Throwable e) {
                app.handleEvent(e);
            }
        }
    }

    /**
     * Writes under the holder's own lock, matching the synchronized read in getCurrentAppInstance.
     */
    private void setCurrentAppInstance(final AppInstance aAppInstance) {
        final AppInstance[] lHolder = this.currentAppInstanceHolder;
        synchronized (lHolder) {
            lHolder[0] = aAppInstance;
        }
    }

    /**
     * Walks the fixed name list from the last entry to the first and returns the first name with
     * no file yet in the cache directory. Names near the front of the list are therefore used
     * last.
     */
    private String findFreeScreenshotFileName() {
        try {
            File ldFiles = null;
            ldFiles = this.getCacheDir();
            // For example, if only the last two names already exist as files, the third-from-last
            // name is returned.
            for (int i = CacheFileNames.screenshotFileNames.length - 1; i >= 0; i--) {
                File lFile = new File(ldFiles, CacheFileNames.screenshotFileNames[i]);
                if (!lFile.exists()) {
                    return CacheFileNames.screenshotFileNames[i];
                }
            }

        } catch (Exception e) {
            app.handleException(e);
        }
        // Null means every name is taken or the lookup failed. checkAndDrawScreenshot then skips
        // drawing.
        return null;
    }

    /**
     * Drawing is allowed only if all four gates pass: this activity may draw, fewer than 25
     * screenshots have been written, more than five minutes have passed since the last one, and a
     * free file name exists. With a count of 24, a stamp from six minutes ago and one free name, a
     * screenshot is drawn. Once the count reaches 25, no further screenshots are drawn.
     */
    private void checkAndDrawScreenshot(boolean aImmidiatly) {
        try {
            // Resets the flag so a stale asynchronous request never outlives a new decision.
            setScreenshotInProgress(false);
            if (!isCacheFileDrawActivity()) {
                return;
            }
            long lCFWC = ((FoodApp) app).getPresentationModel().getPrefLong(
                    "i.foodapp.cache.file.written.count.53", 0);
            if (lCFWC >= 25) {
                return;
            }

            long lCFDST = ((FoodApp) app).getPresentationModel().getPrefLong(
                    "i.foodapp.cache.file.draw.stmp", 0);
            if (lCFDST + 1000 * 60 * 5 > System.currentTimeMillis()) {
                return; // a cache file was drawn less than 5 minutes ago
            }
            if (findFreeScreenshotFileName() == null) {
                return;
            }
            // ok: try to draw the cache file
            if (aImmidiatly) {
                // draw immediately
                drawScreenshot();
            } else {
                // draw asynchronously
                setScreenshotInProgress(true);
                // The flag is set before the task starts, so lifecycle callbacks that clear it can
                // be seen through isScreenshotInProgress by other classes in the package.
                app.executeThread(new ScreenshotTask(this));
            }
        } catch (Exception e) {
            app.handleException(e);
        }
    }

    /**
     * Manage the drawer menu entries (application related)
     *
     * @return the list of entries as DrawerMenuItems instances
     */
    private List buildDrawerMenuItems() {
        // Builds the secondary menu. Settings (id 16) is always in it. A login or logout entry is
        // added only when credentials exist or auto-login is possible. Each call returns a new
        // list, and setContentView calls this twice.
        List<DrawerMenuItem> lDrawerMenuItems = new Vector<DrawerMenuItem>();
        // adds menu entries for settings: here
        lDrawerMenuItems.add(new DrawerMenuItem(16,
                R.drawable.ic_action_settings_light_bg, R.string.action_settings, false));

        if (((FoodApp) this.app).getUserCredentials() != null || ((FoodApp) this.app).canAutoLogin()) {
            // When the guest-access preference is the string "true", the user is offered login
            // (256). Any other value offers logout (8).
            if (!"true".equals(((FoodApp) this.app).getPresentationModel().getPrefString(
                    "i.foodapp.login.guest.access", "false"))) {
                // logout
                lDrawerMenuItems.add(new DrawerMenuItem(8,
                        R.drawable.ic_action_secure_light_bg, R.string.action_logout, false));
            } else {
                // login
                lDrawerMenuItems.add(new DrawerMenuItem(256,
                        R.drawable.ic_action_secure_light_bg, R.string.action_login, false));
            }
        }
        return lDrawerMenuItems;

    }

    private void setScreenshotInProgress(final boolean flag) {
        final boolean[] lFlagHolder = this.screenshotInProgressFlag;
        synchronized (lFlagHolder) {
            lFlagHolder[0] = flag;
        }
    }

    /**
     * Reads under the same lock used by setScreenshotInProgress, so a flag written on another
     * thread is seen.
     */
    boolean isScreenshotInProgress() {
        final boolean[] lFlagHolder = this.screenshotInProgressFlag;
        boolean lValue;
        synchronized (lFlagHolder) {
            lValue = lFlagHolder[0];
        }
        return lValue;
    }

    /**
     * Posts the drawing of the screenshot to the UI thread.
     */
    void drawScreenshotLater() {
        // Only schedules the work. drawScreenshot still checks the five-minute window itself when
        // the task runs.
        app.invokeLater(new ScreenshotDrawTask(this));
    }

    /*
     * --- public interface
     */

    protected void doBSPDml(final ArticleItem aArticleItem,
                            final ABOServiceSession aServiceSession, final LKD aLotDetail, int aMENG) {
        // Builds a two-row table: row 0 holds the column names and row 1 the values in the same
        // order. The server receives it as a String[][].
        final Vector<String[]> lBSPList = new Vector<String[]>();
        WST lArticle = aArticleItem.getWST();
        // If the item has no article, nothing changes locally, in the history or on the server.
        if (lArticle == null) {
            return;
        }
        // Inserting at index 0 of the still-empty vector puts the header row first.
        lBSPList.insertElementAt(new String[]{"LIF_ID", "WST_ID",
                "BSP_MENGE", "WST_PRSE", "WRG_ID", "WST_BSTNR",
                "WST_NAME", "WST_PAKE", "WST_PAKI", "VLS_ID",
                "VST_ID", "PRD_ID", "LKD_ID", "LFK_NR"},
                0);
        // aLotDetail and the article's id fields must be non-null, because toPlainString is called
        // on them directly. Only the price may be null, and it is then sent as null. The price
        // goes through a double, so 1.10 is sent as "1.1".
        lBSPList.add(new String[]{lArticle.lifId.toPlainString(), lArticle.id.toPlainString(),
                String.valueOf(aMENG), lArticle.getPRSE() == null ? null
                        : BigDecimal.valueOf(lArticle.getPRSE().doubleValue()).toPlainString(),
                lArticle.wrgId.toPlainString(), lArticle.bstNr, lArticle.name, lArticle.getPAKE(),
                lArticle.getPAKI(), lArticle.vlsId.toPlainString(), lArticle.vstId.toPlainString(),
                aArticleItem.getPrdIdStr(), aLotDetail.id.toPlainString(), aLotDetail.lfkNr});
        // The local item and its basket entry are updated to the new quantity before the request
        // is sent, so the UI shows it right away.
        aArticleItem.setAdded2BasketME(aMENG);
        if (aArticleItem.getBSP() != null) {
            aArticleItem.getBSP().setME(aMENG);
        }
        aServiceSession.notifyDataHasChanged();

        // store bsp history
        BSPHistoryModel lBspHModel = ((FoodApp) app).getPresentationModel().getBSPHistoryModel();
        // An equal history entry is removed and a new one added in its place, so an article is
        // never listed twice.
        BSPHistory lSearchbHistory = new BSPHistory(lArticle, aMENG);
        BSPHistory lbHistory = lBspHModel.getItem(lSearchbHistory);
        if (lbHistory != null) {
            lBspHModel.remove(lbHistory);
        }
        lBspHModel.add(lSearchbHistory, false);
        // Entries are removed from the front of the list until at most 100 remain.
        while (lBspHModel.size() > 100) {
            lBspHModel.getList().remove(0);
        }

        // The ORDER property carries the supplier id and lot id as a key pair, followed by the
        // column table.
        app
                .executeRequest(new ServerRequest(
                        new Property[]{new Property("ORDER", "BSP_T_DML_4_MOBILE4",
                                new Object[]{new String[]{lArticle.lifId.toPlainString(),
                                        aLotDetail.id.toPlainString()},
                                        lBSPList.toArray(new String[][]{new String[]{}})})},
                        ServerEventType4FoodApp.BSP_DML), false);
    }

    /**
     * Captures the current screen first so the cache picture shows what the user is leaving, then
     * clears transactions. Id 16 opens settings with no history entry. Every other id goes to the
     * dashboard with CLEAR_TOP.
     */
    protected void doStartNextActivity(final int aNextID) {
        try {
            this.checkAndDrawScreenshot(true);
            this.clearTransactions();
            if (aNextID == 16) {
                // settings
                Intent lSettingsActivity = new Intent(this,
                        SettingsActivity2.class);
                // keep the settings activity out of the history stack
                lSettingsActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                this.startActivity(lSettingsActivity);
            } else {
                // Tells the app whether this screen is itself the dashboard. It is passed to the
                // loading-screen and next-intent calls.
                final boolean lIsDashboard = this instanceof DashboardActivity;
                Intent lDashboardActivity = new Intent(this,
                        DashboardActivity.class);
                lDashboardActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Logout shows the loading screen before logging out and sends no
                // START_NEXT_ACTIVITY request.
                if (aNextID == 8) {
                    // logout: start loading screen
                    ((FoodApp) app).startLoadingScreen(this, lDashboardActivity,
                            !lIsDashboard, lDashboardActivity);
                    ((FoodApp) app).doLogout();
                } else {
                    // Login first logs out and then follows the same path as a normal module id,
                    // which is carried in the intent extra.
                    if (aNextID == 256) {
                        // login
                        ((FoodApp) app).doLogout();
                    }
                    lDashboardActivity.putExtra("activity.start.next.module", aNextID);
                    // remember next intent instance
                    ((FoodApp) app).setNextIntent4Start(this, lDashboardActivity,
                            !lIsDashboard);
                    // The stored intent is started later, when the server event comes back, not
                    // here.
                    app.executeRequest(new ServerRequest(null,
                            ServerEventType4FoodApp.START_NEXT_ACTIVITY));
                }
            }
        } catch (Exception ex) {
            app.handleException(ex);
        }
    }

    /**
     * Returns null when the supplier is null, has no lots, or has fewer than minCount4Selection
     * lots. For example, with minCount4Selection 2 and one lot, the result is null. Otherwise the
     * order of preference is the currently selected lot, then the lot whose number matches the
     * preferred one, then the first lot.
     */
    protected LKD findPreferredLKD4LIF(LIF aLig, int minCount4Selection) {
        LKD lPreferredLKD = null;
        LKD[] lLKDs = (aLig != null) ? aLig.getLKDs() : null;
        if (lLKDs == null || lLKDs.length < minCount4Selection) {
            return lPreferredLKD;
        }
        // select first LKD from list as preferred default selection
        LKD lDefaultLKD = lLKDs[0];
        // get currently selected LKD as preferred LKD
        LKD lPreferredLKDCandidate = aLig.getCurrentlySelectedLKD();
        for (final LKD lLKD : lLKDs) {
            // Compares with equals, so a candidate that is an equal copy of an entry still counts
            // as a match.
            if (lLKD.equals(lPreferredLKDCandidate)) {
                lPreferredLKD = lLKD;
                break;
            }
        }
        if (lPreferredLKD == null) {
            // try to select a specified LFKNr
            // from list as preferred selection
            String lPreferredLFKNr = aLig.getPreferredLFKNr();
            if (lPreferredLFKNr != null) {
                for (final LKD lLKD : lLKDs) {
                    // Every lot checked here must have a non-null lfkNr, since equals is called on
                    // it.
                    if (lLKD.lfkNr.equals(lPreferredLFKNr)) {
                        lPreferredLKD = lLKD;
                        break;
                    }
                }
            }
        }
        if (lPreferredLKD == null) {
            lPreferredLKD = lDefaultLKD;
        }
        return lPreferredLKD;
    }

    /**
     * A screen opened with the slide-up extra closes by sliding down. Any other screen pushes out
     * to the right, matching the enter transitions chosen in startActivity.
     */
    @Override
    public void finish() {
        super.finish();
        if (getIntent().getBooleanExtra("activity.transition.slide.up.in", false)) {
            overridePendingTransition(R.anim.fadein_fake, R.anim.slide_down_out);
        } else {
            overridePendingTransition(R.anim.fadein_fake, R.anim.push_right_out);
        }
        setScreenshotInProgress(false);
    }

    /**
     * @return the icon shown in the home button below API level 14
     */
    protected abstract int getActionBarLogo11();

    /**
     * @return the action bar logo from API level 14 on
     */
    protected abstract int getActionBarLogo14();

    /**
     * Final so that subclasses cannot bypass the lock.
     */
    @Override
    public final AppInstance getCurrentAppInstance() {
        final AppInstance[] lHolder = this.currentAppInstanceHolder;
        synchronized (lHolder) {
            return lHolder[0];
        }
    }

    /**
     * Null by default. The result is used as the key for whether the help screen has already been
     * shown.
     */
    @Override
    public HelpIdentifier getHelpIdentifier() {
        return null;
    }

    /**
     * Uses the toggle so that collapsing takes the same path as a user tap.
     */
    public void hideSlidingMenue() {
        if (slidingPanel != null && slidingPanel.isExpanded()) {
            onToggleSlidingMenue();
        }
    }

    /**
     * Without a focused view there is no window token to hide the keyboard from, so nothing is
     * done.
     */
    public void hideSoftInput() {
        try {
            InputMethodManager lIMM = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View lFocusedView = this.getCurrentFocus();
            if (lFocusedView != null) {
                lIMM.hideSoftInputFromWindow(lFocusedView.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            app.handleException(ex);
        }
    }

    /**
     * @return whether this activity may draw a cache screenshot
     */
    protected boolean isCacheFileDrawActivity() {
        // Tying this to the app instance makes every screenshot check return early after the
        // instance is cleared in onResume.
        return getCurrentAppInstance() != null;
    }

    /**
     * Uses the same exit transitions as finish, because back navigation may not call finish here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent().getBooleanExtra("activity.transition.slide.up.in", false)) {
            overridePendingTransition(R.anim.fadein_fake, R.anim.slide_down_out);
        } else {
            overridePendingTransition(R.anim.fadein_fake, R.anim.push_right_out);
        }
        setScreenshotInProgress(false);
    }

    /**
     * Forwards the change to the toggle so the drawer indicator fits the new configuration.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Starts with the first instance from the search model. When restoring, that is replaced by
     * the model's item matching the saved parcel. If the lookup fails, the instance becomes null.
     * With no instance, onCreate0 is skipped and onResume then redirects to the start screen.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set first app instance
        setCurrentAppInstance(
                ((FoodApp) app).getPresentationModel().getAppInstanceSearchModel().getItem(0));

        if (savedInstanceState != null) {
            try {
                final AppInstance lInstance = (AppInstance) (savedInstanceState
                        .getParcelable("activity.instance.state.app.instance"));
                setCurrentAppInstance(
                        ((FoodApp) app).getPresentationModel().getAppInstanceSearchModel()
                                .getItem(lInstance));
            } catch (Exception ex) {
                // Clears the instance so that onResume redirects instead of running with the
                // default first item.
                setCurrentAppInstance(null);
                app.handleException(ex);
            }
        }
        if (this.getCurrentAppInstance() == null) {
            return;
        }
        try {
            // Exceptions from the subclass hook are sent to the app handler and do not abort
            // creation.
            this.onCreate0(savedInstanceState);
        } catch (Exception e) {
            app.handleException(e);
        }
    }

    /**
     * Called only when an app instance is present.
     */
    protected void onCreate0(Bundle savedInstanceState) {
    }

    /**
     * Both onCreateView overloads are final and only pass through to the parent class.
     */
    @Override
    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Clearing the flag before destruction lets a still-running screenshot task see that it should
     * not draw.
     */
    @Override
    protected void onDestroy() {
        setScreenshotInProgress(false);
        super.onDestroy();
    }

    /**
     * Saves the shown state for this screen's help identifier, then hides the help overlay.
     */
    public void onHelpPaneClicked(View view) {
        ((FoodApp) this.app).getPresentationModel().setHelpScreenShown(true, getHelpIdentifier());
        View lapView = findViewById(R.id.screen_help_container);
        lapView.setVisibility(View.GONE);
    }

    public void onHideSlidingMenue(final View aFromView) {
        hideSlidingMenue();
    }

    /**
     * When a sliding panel exists, the hardware menu key toggles it and consumes the event.
     * Otherwise the key goes to the parent class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean lResult = false;
        if (keyCode == KeyEvent.KEYCODE_MENU && slidingPanel != null) {
            // toggle sliding menue instead of the overflow menue
            onToggleSlidingMenue();
            lResult = true;
        } else {
            lResult = super.onKeyDown(keyCode, event);
        }
        return lResult;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        setScreenshotInProgress(false);
        super.onPause();
    }

    /**
     * syncState runs after restore so the indicator matches whether the drawer is open.
     */
    @Override
    protected final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
    }

    /**
     * On every resume it resets resumeCount. If credentials exist and a switch to the start screen
     * is recommended, it clears both the instance and the credentials. Without an instance it goes
     * to the start screen and returns before onResume0. The overridden startActivity then skips
     * its screenshot, because isCacheFileDrawActivity is false.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        this.resumeCount[0] = 0;

        if (((FoodApp) this.app).getUserCredentials() != null
                && ((FoodApp) this.app).isSwitchToStartRecommended()) {
            this.setCurrentAppInstance(null);
            ((FoodApp) this.app).clearUserCredentials();
        }

        // The flags clear the activities above, keep the start screen out of history and suppress
        // the animation.
        if (this.getCurrentAppInstance() == null) {
            // calls the start activity and clears all other activities
            Intent lStartActivity = new Intent(this, StartActivity.class);
            // clear any open activity instance
            lStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // keep the start activity out of the history stack
            lStartActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // start without animation
            lStartActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.startActivity(lStartActivity);
            return;
        }
        // The asynchronous variant is used so that resuming is not held up by the capture.
        this.checkAndDrawScreenshot(false);
        try {
            this.onResume0();
        } catch (Exception e) {
            app.handleException(e);
        }
    }

    protected void onResume0() {
    }

    /**
     * Saves the instance under the key onCreate reads back when restoring.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("activity.instance.state.app.instance", getCurrentAppInstance());
    }

    /**
     * Exceptions from the parent class's onStart are sent to the app handler and not rethrown.
     */
    @Override
    protected final void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            this.app.handleException(e);
        }
    }


    /**
     * Toggle the sliding menu.
     */
    public void onToggleSlidingMenue() {
        // Does nothing on layouts without a sliding_layout view.
        if (slidingPanel == null) {
            return;
        }
        // Hides the keyboard before either direction of the toggle.
        hideSoftInput();
        if (!slidingPanel.isExpanded()) {
            // The panel is preset to INVISIBLE in setupSlidingMenue, so it must be made visible
            // before expanding. The glass background starts fully transparent, and the drawer is
            // closed so that the drawer and the panel are never open together.
            glassLayer.getBackground().setAlpha(0);
            slidingPanel.setVisibility(View.VISIBLE);
            slidingPanel.expandPane();
            // close drawer menu if not closed
            drawerLayout.closeDrawer(leftDrawer);
        } else {
            slidingPanel.collapsePane();
        }
    }

    /**
     * Takes a View so it can be bound as an XML onClick handler. It ignores the view.
     */
    public final void onToggleSlidingMenue(final View aFromView) {
        onToggleSlidingMenue();
    }

    @Override
    public void setContentView(int aLayoutId) {
        // The layout must contain the drawer_layout, both list views, left_drawer, the open button
        // and its switcher, since these are used without null checks. The lists are built here,
        // the drawer toggle is wired, the help overlay may be shown once, and the optional sliding
        // panel is set up.
        super.setContentView(aLayoutId);
        // One-element array so the value can be set after the size test.
        boolean[] lExtendetListEnabled = new boolean[]{false};
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        leftDrawerList = (ListView) findViewById(R.id.left_drawer_list);
        leftDrawerListExt = (ListView) findViewById(R.id.left_drawer_list_ext);

        leftDrawer = findViewById(R.id.left_drawer);

        drawerButton = (ImageButton) findViewById(R.id.left_drawer_v8button_open);
        drawerButtonSwitcher = (ViewSwitcher) findViewById(R.id.left_drawer_v8btn_open_switch);
        // The fallback open button is shown only below Honeycomb. From Honeycomb on, the action
        // bar home button takes its place.
        drawerButtonSwitcher.setVisibility((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? View.GONE : View.VISIBLE);

        // set a custom shadow that overlays the main content when the drawer
        // opens
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // set up the drawer's list view with items and click listener

        List<DrawerMenuItem> lDrawerMenuItems = new Vector<DrawerMenuItem>();
        // This first list is built only to count the secondary items, or to merge them into the
        // main list when space is short.
        List lDrawerMenuExtragItems = buildDrawerMenuItems();
        // updates
        lDrawerMenuItems.add(new DrawerMenuItem(64,
                R.drawable.ic_action_refresh_light_bg, R.string.action_updates, false));
        // my articles
        lDrawerMenuItems.add(new DrawerMenuItem(2,
                R.drawable.ic_action_important_light_bg, R.string.action_myarticles, false));
        // search
        lDrawerMenuItems.add(new DrawerMenuItem(4,
                R.drawable.ic_action_search_light_bg, R.string.action_search, false));
        // shopping list
        if (((FoodApp) app).getPresentationModel().isShoppingListEnabled()) {
            lDrawerMenuItems.add(new DrawerMenuItem(32,
                    R.drawable.ic_action_collection_light_bg, R.string.action_shoppinglists, false));
        }
        if (((FoodApp) app).getPresentationModel().isWST4WGRDetailsEnabled(this)) {
            // show over all details
            lDrawerMenuItems.add(new DrawerMenuItem(2048,
                    R.drawable.ic_action_view_as_list_light_bg, R.string.action_wst4wgr_details, false));
        }
        if (((FoodApp) app).getPresentationModel().isBasketsEnabled()) {
            // baskets
            lDrawerMenuItems.add(new DrawerMenuItem(128,
                    R.drawable.ic_action_add_to_queue_light_bg, R.string.action_baskets, false));
        }
        // For example, 5 main items plus 2 secondary items plus 2 gaps gives 9. A theme factor of
        // 1.6 maps to 1.25, so a 48 px row becomes 60 px. A portrait height of 800 px gives about
        // 13.3 rows, which is more than 9, so the separate list is shown. A landscape height of
        // 480 px gives 8 rows, so the lists are merged.
        float lDisplayFactor = lDrawerMenuItems.size() + lDrawerMenuExtragItems.size();
        // consider space for two spaces between the three menues
        lDisplayFactor = lDisplayFactor + 2;
        float lThemeFactor = (((FoodApp) this.app).getThemeFactor() >= 2) ? 1.5f
                : ((((FoodApp) this.app).getThemeFactor() >= 1.5) ? 1.25f : 1.0f);
        float lListEntryHeightPX = getResources().getDimension(
                R.dimen.test_dimension_dpi_module_list_row)
                * lThemeFactor;
        boolean lIsLandscapeMode = Configuration.ORIENTATION_LANDSCAPE == ModelUtils.getScreenOrientation(this);
        Point lDisplaySize = ModelUtils.getScreenSize(this);
        // Orientation picks the height: the shorter screen side in landscape, the longer side in
        // portrait.
        float lDisplayHeightPX = (lIsLandscapeMode) ? Math.min(lDisplaySize.x, lDisplaySize.y)
                : Math.max(lDisplaySize.x, lDisplaySize.y);
        lExtendetListEnabled[0] = (lDisplayHeightPX / lListEntryHeightPX > lDisplayFactor) ? true
                : false;
        // When there is no room, the secondary items are appended to the main list and the extra
        // list view is hidden.
        if (!lExtendetListEnabled[0]) {
            // add them menu to standard menue as no space is
            // available on the display
            lDrawerMenuItems.addAll(lDrawerMenuExtragItems);
        }
        DrawerMenuAdapter lDrawerMenuAdapter = new DrawerMenuAdapter(this, this, lDrawerMenuItems);
        leftDrawerList.setAdapter(lDrawerMenuAdapter);
        leftDrawerList.setOnItemClickListener(new DrawerItemClickListener(this));
        if (lExtendetListEnabled[0]) {
            // in this case display the extended list
            DrawerMenuExtAdapter lDrawerMExtAdapter = new DrawerMenuExtAdapter(this, this,
                    buildDrawerMenuItems());
            leftDrawerListExt.setAdapter(lDrawerMExtAdapter);
            leftDrawerListExt.setOnItemClickListener(new DrawerItemExtClickListener(this));
        } else {
            // hide the extended list
            leftDrawerListExt.setVisibility(View.GONE);
        }
        // Below Ice Cream Sandwich the home ImageView is set to getActionBarLogo11(). From Ice
        // Cream Sandwich on, the action bar logo uses getActionBarLogo14() instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // set the icon to the action bar button
                ImageView lHomeButton = (ImageView) findViewById(android.R.id.home);
                lHomeButton.setImageDrawable(getResources().getDrawable(getActionBarLogo11()));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getActionBar().setHomeButtonEnabled(true);
                getActionBar().setLogo(getActionBarLogo14());
            }
        }
        // The toggle is set as the drawer's listener. onPostCreate syncs it, and it receives
        // configuration changes and home-icon taps.
        drawerToggle = new DrawerToggle(this, this, drawerLayout);

        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);

        drawerButton.setOnClickListener(new DrawerButtonClickListener(this));

        // show the help screen once if it was not shown yet
        View lfView = findViewById(R.id.screen_help_container);
        // The help overlay is shown only if the layout has one, the saved state says it was not
        // shown for this identifier, and this activity has not shown it yet.
        if (lfView != null
                && !((FoodApp) app).getPresentationModel().isHelpScreenShown(getHelpIdentifier())
                && !helpScreenShown) {
            helpScreenShown = true;
            FragmentManager lFM = getSupportFragmentManager();
            FragmentTransaction lFT = lFM.beginTransaction();
            HelpFragment lHelpF = new HelpFragment();
            lFT.replace(R.id.screen_help_item, lHelpF);
            lFT.commit();
            lfView.setVisibility(View.VISIBLE);
        }

        // Setup sliding menue layout
        setupSlidingMenue();
    }

    /**
     * The panel is optional. When present, it is overlaid, its drag sliding is off and it starts
     * invisible, so it opens only through onToggleSlidingMenue. The layout must then also contain
     * activity_glass_layer, whose taps are handled by GlassClickListener.
     */
    protected void setupSlidingMenue() {
        // Setup sliding menue layout
        SlidingUpPanelLayout layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        if (layout != null) {
            // remember the panel
            this.slidingPanel = layout;
            // preset the panel to hidden
            layout.setOverlayed(true);
            layout.setSlidingEnabled(false);
            layout.setVisibility(View.INVISIBLE);
            this.glassLayer = findViewById(R.id.activity_glass_layer);
            GlassClickListener lGCL = new GlassClickListener(this);
            this.glassLayer.setOnClickListener(lGCL);
            layout.setPanelSlideListener(new SlidingMenuPanelListener(this, layout));
        }
    }

    /**
     * Each call raises and stores the counter under aPrefCounterKey. The dialog appears only for
     * the two store channels, only if the user has never cancelled or finished a rating, and only
     * when the counter is a multiple of aPrefCounterValue, which therefore must not be zero. With
     * a value of 5, calls 1 to 4 return at once (finishing if aFinish is set) and call 5 shows the
     * dialog.
     */
    public void showRatingDialogAndFinish(final String aPrefCounterKey, final long aPrefCounterValue, final boolean aFinish) {
        long lCFWC = ((FoodApp) app).getPresentationModel().getPrefLong(
                aPrefCounterKey, 0) + 1;
        boolean lRatingCanceled = "true".equals(((FoodApp) app)
                .getPresentationModel()
                .getPrefString("i.foodapp.rating.dlg.canceled", "false"));
        boolean lRatingSuccess = "true".equals(((FoodApp) app)
                .getPresentationModel()
                .getPrefString("i.foodapp.rating.dlg.success", "false"));

        final DistributionChannel lDC = ModelUtils.getDistributionChannel((FoodApp) app);
        final boolean lRatingEnabled = (lDC == DistributionChannel.GOOGLEPLAYSTORE
                || lDC == DistributionChannel.AMAZONAPPSTORE);
        ((FoodApp) app).getPresentationModel().putPrefLong(aPrefCounterKey, lCFWC);
        if (!lRatingEnabled || lRatingCanceled || lRatingSuccess || lCFWC % aPrefCounterValue != 0) {
            if (aFinish) {
                finish();
            }
            return;
        }
        // A separate counter of how often the dialog was shown. The Never button stays hidden for
        // the first three showings and appears from the fourth on.
        long lRDSC = ((FoodApp) app).getPresentationModel().getPrefLong(
                "i.foodapp.rating.dlg.shown.count", 0) + 1;
        ((FoodApp) app).getPresentationModel().putPrefLong(
                "i.foodapp.rating.dlg.shown.count", lRDSC);
        AlertDialog.Builder lADB = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View lView = inflater.inflate(R.layout.activity_rating_dlg, null);
        Button lYesButton = (Button) lView.findViewById(R.id.btnRatingYesButton);
        Button lLaterButton = (Button) lView.findViewById(R.id.btnRatingLaterButton);
        Button lNeverButton = (Button) lView.findViewById(R.id.btnRatingNeverButton);
        if (lRDSC < 4) {
            lNeverButton.setVisibility(View.GONE);
        }
        AlertDialog lADlg = lADB.setView(lView).setTitle(R.string.action_rating_title).show();
        // Each listener gets the dialog and aFinish, so on this path closing the dialog and
        // finishing the activity are left to them.
        RatingYesClickListener lYClick = new RatingYesClickListener(this, lDC, lADlg, aFinish);
        lYesButton.setOnClickListener(lYClick);
        RatingLaterClickListener lLClick = new RatingLaterClickListener(this, lADlg, aFinish);
        lLaterButton.setOnClickListener(lLClick);
        RatingNeverClickListener lNClick = new RatingNeverClickListener(this, lADlg, aFinish);
        lNeverButton.setOnClickListener(lNClick);
    }

    /**
     * Shows the dialog at most once a day. The stored stamp is the earliest time of the next
     * showing and is moved 24 hours ahead each time. If the dialog is shown at T, a call at T+1h
     * returns and a call at T+25h shows it again.
     */
    public void showUpdateRecommendedDialog() {
        final DistributionChannel lDC = ModelUtils.getDistributionChannel((FoodApp) app);
        long lURVST =
                ((FoodApp) app).getPresentationModel().getPrefLong(
                        "i.foodapp.update.recommended.version.stmp", 0);
        long lNow = System.currentTimeMillis();
        if (lURVST > lNow) {
            return;
        }
        // 1000*60*60*24 is 86400000, which fits in an int before it is added to the long.
        lNow = lNow + 1000 * 60 * 60 * 24;
        ((FoodApp) app).getPresentationModel().putPrefLong(
                "i.foodapp.update.recommended.version.stmp", lNow);

        AlertDialog.Builder lADB = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View lView = inflater.inflate(R.layout.activity_updaterecommended_dlg, null);
        Button lYesButton = (Button) lView.findViewById(R.id.btnUpdateYesButton);
        Button lLaterButton = (Button) lView.findViewById(R.id.btnUpdateLaterButton);
        // The channel decides whether the Yes button can lead to a store. The dialog is shown
        // either way.
        boolean lUpdateEnabled = (lDC == DistributionChannel.GOOGLEPLAYSTORE
                || lDC == DistributionChannel.AMAZONAPPSTORE);

        final AlertDialog lADlg = lADB.setView(lView).setTitle(R.string.action_updaterecommendation_title).show();

        lYesButton.setOnClickListener(new UpdateYesClickListener(this, lUpdateEnabled, lDC, lADlg));
        lLaterButton.setOnClickListener(new UpdateLaterClickListener(this, lADlg));
    }

    /**
     * Shows a dialog with web, e-mail and copy buttons
     *
     * @param aTitleReqId title resource id
     * @param aUrl2Switch url handled by the buttons
     * @param aMsgReq message resource id
     */
    public void showWebSwitcherDialog(final int aTitleReqId, final String aUrl2Switch, final int aMsgReq) {


        // The message is set before show(). The listeners are attached afterwards because each one
        // needs the created dialog, for example to dismiss it.
        AlertDialog.Builder lADB = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View lView = inflater.inflate(R.layout.activity_web_switcher_dlg, null);
        Button lSearchButton = (Button) lView.findViewById(R.id.btnWebButton);
        Button lEmailButton = (Button) lView.findViewById(R.id.btnEMAILButton);
        Button lCopyButton = (Button) lView.findViewById(R.id.btnCopyButton);
        TextView lMsgTv = (TextView) lView.findViewById(android.R.id.text1);
        lMsgTv.setText(aMsgReq);

        final AlertDialog lADlg = lADB.setView(lView).setTitle(aTitleReqId).show();
        lEmailButton.setOnClickListener(new EmailClickListener(this, aTitleReqId, aUrl2Switch, lADlg));
        // The copy and email listeners get both the link and the title resource id. The web
        // listener gets only the link.
        lCopyButton.setOnClickListener(new CopyClickListener(this, aUrl2Switch,aTitleReqId,lADlg));
        lSearchButton.setOnClickListener(new WebClickListener(this,aUrl2Switch,lADlg));
    }

    /**
     * Captures the current screen at once before leaving it. The push-left extra is checked before
     * the slide-up extra, and without either the system's default transition is used.
     */
    @Override
    public void startActivity(Intent intent) {
        this.checkAndDrawScreenshot(true);
        super.startActivity(intent);
        if (intent.getBooleanExtra("activity.transition.push.left.in", false)) {
            overridePendingTransition(R.anim.push_left_in, R.anim.fadeout_fake);
        } else if (intent.getBooleanExtra("activity.transition.slide.up.in", false)) {
            overridePendingTransition(R.anim.slide_up_in, R.anim.fadeout_fake);
        }
    }
}
