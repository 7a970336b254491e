package com.biz.selly.cloud;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.toolkit.SettingsActivity;

/**
 * Implementation of the SettingsActivity.
 */
public class SettingsActivity2 extends SettingsActivity {
    protected int getActionBarLogo11() {
        return R.drawable.ic_action_settings_light_bg;
    }
    protected int getActionBarLogo14() {
        return R.drawable.ic_action_settings_dark_bg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        {
            // The theme and the file selector extra are both set before super.onCreate runs.
            final FoodApp fa = ((FoodApp) getApplicationContext());
            setTheme(fa.getThemeResId4ScreenRatio());
            // select the preferences file to show
            if (ModelUtils.isBetaRelease(fa)) {
                getIntent().putExtra("settings.file.selector", R.xml.preferences_debug);
            } else {
                final PresentationModel pm = fa.getPresentationModel();
                getIntent().putExtra("settings.file.selector",
                        pm.canWST7TabletMode(this) ? R.xml.preferences_tablet : R.xml.preferences_phone);
            }
        }
        super.onCreate(savedInstanceState);
        // Show the Up button in the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                final ImageView ivHome = (ImageView) findViewById(android.R.id.home);
                ivHome.setImageDrawable(getResources().getDrawable(getActionBarLogo11()));
            } 
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getActionBar().setHomeButtonEnabled(true);
                getActionBar().setLogo(getActionBarLogo14());
            }
        } 
    } // onCreate()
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
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemHandled;
        switch (item.getItemId()) {
        case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
            itemHandled = true;
            break;
        default :
            itemHandled = super.onOptionsItemSelected(item);
            break;
        }
        return itemHandled;
    }
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each key is checked on its own; keys not listed here only reach the base class.
        super.onSharedPreferenceChanged(sharedPreferences, key);
        final FoodApp fa = ((FoodApp) getApplicationContext());
        if ("pref_Search_WSTX4AS_C_ELLOnly".equals(key)) {
            final PresentationModel pm = fa.getPresentationModel();
            // The defaults are used when a key is removed: false for limited search, true for
            // PRINS search and tablet mode.
            pm.setLimitedSearchOnly(sharedPreferences.getBoolean(key, false));
        }
        if ("pref_Search_PRD_PRINS_Too".equals(key)) {
            final PresentationModel pm = fa.getPresentationModel();
            pm.setPrinsSearchIncluded(sharedPreferences.getBoolean(key, true));
        }
        if ("pref_WST7TabletMode".equals(key)) {
            final PresentationModel pm = fa.getPresentationModel();
            pm.setWST7TabletMode(sharedPreferences.getBoolean(key, true));
        }
        if ("pref_apptheme_64".equals(key)) {
            // These list values are stored as strings. A non-numeric value makes parseInt throw
            // out of this listener.
            fa.adaptThemeByUserSetting(Integer.parseInt(
                    sharedPreferences.getString(key, "0")));
        }
        if ("pref_MonitorIntervalFactor_132".equals(key)) {
            fa.adaptMonitorIntervalFactor(Integer.parseInt(sharedPreferences.getString(key, "1"))
                    , true);
        }
        if ("pref_codebase_sellyorder_101".equals(key)) {
            // Changing this preference removes both stored login entries.
            fa.removePreference("i.foodapp.uuid.login.usr");
            fa.removePreference("i.foodapp.uuid.login.pwd");
        }
    } // onSharedPreferenceChanged()
} // class SettingsActivity2
