/*
 * Builds a settings screen that starts with a header category, followed by preferences loaded from
 * an XML resource chosen by an intent extra. While resumed, it listens for shared-preference
 * changes. A change to the order-host key is pushed into the app, and into the static
 * ConnectionSettings state when the value differs.
 */
package com.biz.selly.toolkit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import com.biz.selly.app.common.SellyApp;
import com.biz.selly.cloud.R;

import dorviria.selly.a.a.ConnectionSettings;

/**
 * Activity class for the configuration panel
 */
public class SettingsActivity extends PreferenceActivity
   implements
   SharedPreferences.OnSharedPreferenceChangeListener {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // The header category goes first on a new preference screen. The resource preferences are
      // added after it.
      setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
      // This category has only a title and holds no preferences of its own.
      PreferenceCategory fakeHeader = new PreferenceCategory(this);
      fakeHeader.setTitle(R.string.header_text2);

      if (getPreferenceScreen() != null)
         getPreferenceScreen().addPreference(fakeHeader);
      // The extra selects the preference XML, defaulting to R.xml.preferences.
      addPreferencesFromResource(getIntent().getIntExtra(
         "settings.file.selector", R.xml.preferences));
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Unregistering here pairs with registering in onResume, so changes are only handled while
      // the activity is in the foreground.
      getPreferenceScreen().getSharedPreferences()
         .unregisterOnSharedPreferenceChangeListener(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      getPreferenceScreen().getSharedPreferences()
         .registerOnSharedPreferenceChangeListener(this);
   }

   @Override
   public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
      // A missing value is read as "". setOrderHost runs on every change of this key.
      if ("pref_codebase_sellyorder_101".equals(key)) {
         ((SellyApp) getApplication()).setOrderHost(sp.getString(key, ""));
         // ConnectionSettings.connection is cleared only when the code base actually changes, so
         // saving the same value keeps the existing connection.
         if (!sp.getString(key, "").equals(ConnectionSettings.codeBase)) {
            ConnectionSettings.codeBase = sp.getString(key, "");
            ConnectionSettings.connection = null;
         }
      }
   }
}
