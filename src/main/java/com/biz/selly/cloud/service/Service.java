/*
 * Acts as the base for intent services that send queries through the RequestManager singleton.
 * onCreate caches the application as app, which the query and environment methods dereference.
 * executeQuery passes each request a QueryResultCallback that carries a one-element done array.
 * setExecutionStatus writes done[0] and calls notifyAll under lock, so a thread waiting on that
 * monitor wakes after the flag is set. The ENVIRONMENT property is built once from device, app and
 * preference data and cached for the life of the instance.
 */
package com.biz.selly.cloud.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.biz.selly.app.common.SellyApp;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.model.ModelUtils;

import dorviria.selly.a.a.ConnectionSettings;
import dorviria.selly.query.Query;
import dorviria.selly.client.RequestManager;
import dorviria.selly.transfer.Property;

public abstract class Service extends IntentService {
   protected SellyApp app;
   protected final Object lock = new Object();
   private Property environmentProperty;

   protected Service(String name) {
      super(name);
   }

   protected void executeQuery(Query query, Property[] headProperties,
                               boolean[] done, boolean syncQuery) {

      // A null query becomes an empty array rather than an array holding null.
      executeQuery(query != null ? new Query[]{query} : new Query[0],
         headProperties, done, syncQuery);
   }

   protected void executeQuery(Query[] queries, Property[] headProperties,
                               boolean[] done, boolean syncQuery) {

      // Nothing here waits for completion. The callback gets done, syncQuery, the queries and the
      // header properties.
      RequestManager.getInstance().executeRequest(app, headProperties, null,
         queries, new QueryResultCallback(this, done, syncQuery, queries, headProperties), false);
   }

   protected Property getSetEnvironmentProperty() {

      // The cached value is returned even when the first build failed and requestEnv was null.
      if (environmentProperty != null)
         return environmentProperty;

      // Stays null if anything below throws, for example a ClassCastException when app is not a
      // FoodApp. The property is still built and cached.
      String requestEnv = null;
      try {
         final String uuid = app.getPresentationModel()
            .getPrefString("foodapp.uuid.device", null);
         final String pid = ModelUtils.getAppNameByPID(app);
         final int msgServerVerCode = ModelUtils
            .getVersionCode((FoodApp) app);
         final String appVersionName = ModelUtils
            .getVersionName((FoodApp) app);
         final String channelSuffix = String.valueOf(ModelUtils
            .getDistributionChannel((FoodApp) app));
         final long bstSubmitCount = app.getPresentationModel().getPrefLong(
            "i.foodapp.bst.submit.count", 0);
         final long showEKPAuftragWstCount = app.getPresentationModel()
            .getPrefLong("i.foodapp.ekp0.show.wstprse.count", 0);
         final String prdxDBUpdateStatistics = app.getPresentationModel()
            .getPrefString("i.foodapp.prdx.db.statistics.msg", null);

         final DisplayMetrics displayMetrics = getResources()
            .getDisplayMetrics();
         final Point screen = new Point(displayMetrics.widthPixels,
            displayMetrics.heightPixels);

         // The text has four parts separated by ";\r\n": JVM and OS properties plus the device
         // uuid; pid, version code, version name and channel; the counters and statistics message;
         // and display data. Null strings become empty.
         requestEnv = new StringBuilder()
            .append(System.getProperty("java.vendor"))
            .append("; ")
            .append(System.getProperty("java.vendor.url"))
            .append("; ")
            .append(System.getProperty("java.version"))
            .append("; ")
            .append(System.getProperty("java.vm.version"))
            .append("; ")
            .append(System.getProperty("os.arch"))
            .append("; ")
            .append(System.getProperty("os.name"))
            .append("; ")
            .append(System.getProperty("os.version"))
            .append("; ")
            .append(uuid != null ? uuid : "")
            .append(";\r\n")
            .append(pid != null ? pid : "")
            .append("; ")
            .append(String.valueOf(msgServerVerCode))
            .append("; ")
            .append(appVersionName != null ? appVersionName : "")
            .append("; ")
            .append(channelSuffix != null ? channelSuffix : "")
            .append(";\r\n")
            .append(
               bstSubmitCount != 0L ? "i.foodapp.bst.submit.count="
                  + String.valueOf(bstSubmitCount) : "")
            .append("; ")
            .append(
               showEKPAuftragWstCount != 0L ? "i.foodapp.ekp0.show.wstprse.count="
                  + String.valueOf(showEKPAuftragWstCount)
                  : "")
            .append("; ")
            .append(prdxDBUpdateStatistics != null ? prdxDBUpdateStatistics
               : "").append(";\r\n").append("themeFactor: ")
            .append(String.valueOf(((FoodApp) app).getThemeFactor()))
            .append("; screenRatio: ")
            .append(String.valueOf(((FoodApp) app).getScreenRatio()))
            .append("; screen: ").append(String.valueOf(screen))
            .append("; tabletmode: ")
            .append(String.valueOf(((FoodApp) app)
               .getPresentationModel().isWST7TabletMode(Math.max(
               screen.x, screen.y)))).append("; ").toString();
      } catch (Throwable throwable) {
         handleException(throwable);
      }
      // requestEnv is the seventh of nine values, and ConnectionSettings.ucid is the last.
      return environmentProperty = new Property("ENVIRONMENT",
         "ENV_PRELOAD4CTX", new String[]{
            "1", "", "", "",
            "", "100",
            requestEnv,
            "", ConnectionSettings.ucid});
   }

   /**
    * Intents are ignored here. The overload below replaces the application prefs from the
    * parcelable extra named by actionString.
    */
   @Override
   protected void onHandleIntent(Intent intent) {
   }

   protected void onHandleIntent(Intent intent, String actionString) {
      app.getPresentationModel().replaceApplicationPrefs(intent.getParcelableExtra(actionString));
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // This must run before executeQuery or getSetEnvironmentProperty, since both use app.
      app = (SellyApp) getApplicationContext();
   }

   @Override
   public void onDestroy() {
      // Dismisses the shared RequestManager when the service is destroyed.
      if (RequestManager.getInstance() != null)
         RequestManager.getInstance().dismiss();
      super.onDestroy();
   }

   protected void setExecutionStatus(boolean[] done,
                                     boolean granted) {
      // done needs at least one element. Writing it and notifying under the same monitor means a
      // waiter that checks done[0] while holding lock sees the new value when it wakes.
      synchronized (lock) {
         done[0] = granted;
         lock.notifyAll();
      }
   }

   public abstract void handleException(Throwable e);
}
