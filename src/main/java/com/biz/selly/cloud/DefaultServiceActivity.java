/*
 * Base activity for screens that page through an ABOServiceSession and fetch missing data for
 * articles near the current one through background services. Each prefetch method scans a window
 * of up to seven session positions around an article and collects the distinct keys of entries
 * that still lack data. It may mark those positions in a caller-supplied array, registers a
 * broadcast receiver under the given name and then hands a fetch task to a service. Every name
 * used for a receiver is recorded, so onDestroy can unregister them all. Statistics change
 * callbacks are relayed to attached listeners, and LKD and PRDX changes mark search models in the
 * app's PresentationModel as changed.
 */
package com.biz.selly.cloud;

import android.text.TextUtils;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.PLB;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.model.PresentationModel;
import android.content.BroadcastReceiver;
import com.biz.selly.cloud.receiver.ABOChangeObserver;
import com.biz.selly.cloud.receiver.ABOServiceBroadcastReceiver;
import com.biz.selly.cloud.receiver.ABORefreshListener;
import com.biz.selly.cloud.receiver.ABOStatisticsListener;
import com.biz.selly.cloud.receiver.ABOStatisticsServiceBroadcastReceiver;
import com.biz.selly.cloud.receiver.LKDChangeObserver;
import com.biz.selly.cloud.receiver.BSTRefreshListener;
import com.biz.selly.cloud.receiver.PLBChangeObserver;
import com.biz.selly.cloud.receiver.EKSStatisticsListener;
import com.biz.selly.cloud.receiver.EKSStatisticsServiceBroadcastReceiver;
import com.biz.selly.cloud.receiver.PRDXChangeObserver;
import com.biz.selly.cloud.receiver.ESPChangeObserver;
import com.biz.selly.cloud.receiver.ESPServiceBroadcastReceiver;
import com.biz.selly.cloud.receiver.LKDServiceBroadcastReceiver;
import com.biz.selly.cloud.receiver.ELLChangeObserver;
import com.biz.selly.cloud.models.ABOServiceSession;

import java.util.Iterator;
import java.util.Vector;

public abstract class DefaultServiceActivity extends DefaultDrawerActivity implements ABOChangeObserver, LKDChangeObserver, PLBChangeObserver, PRDXChangeObserver, ABORefreshListener, ABOStatisticsListener, BSTRefreshListener, EKSStatisticsListener, ELLChangeObserver, ESPChangeObserver {

    /**
     * Receiver names passed to registerServiceBroadcastReceiver, each held at most once. It is
     * read and written only under its own lock and is drained in onDestroy.
     */
    private final Vector registeredServiceNames = new Vector();

    /**
     * Listeners that onNotifyEKSStatisticsChanged forwards to. Null entries, duplicates and this
     * activity are never added.
     */
    private final Vector eksStatisticsObservers = new Vector();

    /**
     * Listeners that onNotifyABOStatisticsChanged forwards to, under the same rules as the EKS
     * list.
     */
    private final Vector aboStatisticsObservers = new Vector();

    public void attachABOStatisticsObserver(ABOStatisticsListener listener) {
        // The activity itself is refused because it would call its own
        // onNotifyABOStatisticsChanged from inside that method and recurse without end.
        if (listener == null || listener == this || aboStatisticsObservers.contains(listener)) {
            return;
        } else {
            aboStatisticsObservers.add(listener);
            return;
        }
    }

    public void attachEKSStatisticsObserver(EKSStatisticsListener listener) {
        // Self is rejected for the same reason as in attachABOStatisticsObserver: forwarding to
        // itself would recurse.
        if (listener == null || listener == this || eksStatisticsObservers.contains(listener)) {
            return;
        } else {
            eksStatisticsObservers.add(listener);
            return;
        }
    }

    public void clearPLBCache(final PLB[] plb) {
    }

    /**
     * startPLBService registers the PLB receiver under s before it starts the refresh task.
     */
    protected void clearPLBServiceCache(String s, PLB[] aplb, ABOServiceSession session) {
        startPLBService(s, new PLBCacheRefreshTask(this, s, aplb), session);
    }

    public void detachABOStatisticsObserver(ABOStatisticsListener listener) {
        // Removing a listener that was never attached leaves the Vector unchanged.
        if (listener != null) {
            aboStatisticsObservers.remove(listener);
        }
    }

    public void detachEKSStatisticsObserver(EKSStatisticsListener listener) {
        if (listener != null) {
            eksStatisticsObservers.remove(listener);
        }
    }

    @Override
    public void doPLBInsert(PLB[] aplb) {
    }

    protected void fetchABOStatisticsService(String s) {
        // The receiver is registered under s before the task is handed to the report service.
        registerABOStatisticsServiceBroadcastReceiver(s);
        startReportService(new ABOStatisticsFetchTask(this, s));
    }

    protected void fetchEKSStatisticsService(String s) {
        // Same order as the ABO statistics fetch: register the receiver first, then start the
        // task.
        registerEKSStatisticsServiceBroadcastReceiver(s);
        startReportService(new EKSStatisticsFetchTask(this, s));
    }

    /**
     * Resolves the article to the LIF of its WST and delegates to the LIF overload. A null item
     * returns null without delegating, while a missing WST or LIF passes null to the overload.
     */
    protected LKD findPreferredLKD4LIF(ArticleItem item, int i) {
        LIF lif = null;
        LKD lkd;
        if (item != null) {
            WST wst = item.getWST();
            if (wst != null) lif = wst.getLIF();
            lkd = findPreferredLKD4LIF(lif, i);
        } else {
            lkd = null;
        }
        return lkd;
    }

    @Override
    protected void onDestroy() {
        String as[];
        int i;
        // Names are copied and cleared under the lock, and the service calls below run outside it.
        // A name registered again after this point is recorded anew.
        synchronized (registeredServiceNames) {
            as = (String[]) registeredServiceNames.toArray(new String[0]);
            registeredServiceNames.clear();
        }
        for (i = 0; i < as.length; i++) {
            ((FoodApp) app).getServices().unregisterServiceBroadcastReceiver(as[i]);
        }

        // The superclass teardown runs only after every recorded receiver has been unregistered.
        super.onDestroy();
    }

    @Override
    public void onNotifyABOChanged() {
    }

    @Override
    public void onNotifyABOStatisticsChanged() {
        // Listeners are called in the order they were attached.
        Iterator iterator = aboStatisticsObservers.iterator();
        do {
            if (!iterator.hasNext()) break;
            ((ABOStatisticsListener) iterator.next()).onNotifyABOStatisticsChanged();
        } while (true);
    }

    @Override
    public void onNotifyBSTChanged() {
    }

    @Override
    public void onNotifyEKSStatisticsChanged() {
        Iterator iterator = eksStatisticsObservers.iterator();
        do {
            if (!iterator.hasNext()) break;
            ((EKSStatisticsListener) iterator.next()).onNotifyEKSStatisticsChanged();
        } while (true);
    }

    @Override
    public void onNotifyELLChanged() {
    }

    @Override
    public void onNotifyESPChanged() {
    }

    @Override
    public void onNotifyLKDChanged() {
        // A change to LKD data marks the EKP0 search model as changed.
        PresentationModel presentationmodel = ((FoodApp) app).getPresentationModel();
        presentationmodel.getEKP0SearchModel().notifyDataHasChanged();
    }

    @Override
    public void onNotifyPLBChanged() {
    }

    @Override
    public void onNotifyPRDXChanged() {
        // A change to PRDX data marks the ABO search model as changed.
        PresentationModel presentationmodel = ((FoodApp) app).getPresentationModel();
        presentationmodel.getABOSearchModel().notifyDataHasChanged();
    }

    // Prefetches the items within three positions before and after the given article.
    public boolean prefetchABOService(ArticleItem item, String s, ABOServiceSession session, int[] requested) {
        boolean flag = false;
        // -1 means the item is not in the session. Nothing is fetched and false is returned.
        int i = session.getArticlePos(item);
        if (i != -1) {
            int j = session.size();
            // The window starts three positions before the item, clamped at 0, and spans seven
            // positions clamped at size-1. With size 10, item 8 gives 5..9 and item 1 gives 0..6,
            // so near the start the window extends further forward instead of shrinking.
            i -= 3;
            int k = Math.max(0, i);
            int i1 = Math.min(j - 1, k + 6);
            // Keys are unique, so an id that appears at several positions is sent once. Only its
            // first unrequested position is marked in requested.
            Vector vector = new Vector();
            do {
                if (k > i1) break;
                ArticleItem article = session.getArticle(k);
                // Only articles that still lack an ABO and have a non-empty product id are queued.
                if (article != null && article.getABO() == null) {
                    String s1 = article.getPrdIdStr();
                    if (!TextUtils.isEmpty(s1) && vector.indexOf(s1) < 0) {
                        // requested is used only when its length equals the session size. A zero entry
                        // means not yet requested. The entry is set to 1 so that later calls skip
                        // that position. Any other array, including null, is ignored and every
                        // eligible id is added.
                        if (requested != null && requested.length == j) {
                            if (requested[k] == 0) {
                                requested[k] = 1;
                                vector.add(s1);
                            }
                        } else {
                            vector.add(s1);
                        }
                    }
                }
                k++;
            } while (true);
            // When nothing is queued, no receiver is registered, no service is started and the
            // method returns false.
            if (vector.size() > 0) {
                // The receiver gets the session, and it is registered before the order service
                // receives the task.
                registerABOServiceBroadcastReceiver(s, session);
                startOrderService(new ABOFetchTask(this, vector, s));
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Same window and rules for requested as prefetchABOService. Here the key is the WST id of articles whose
     * WST has no ESP yet.
     */
    public boolean prefetchESPService(ArticleItem item, String s, ABOServiceSession session, int[] requested) {
        boolean flag = false;
        // Same window as prefetchABOService. Here a WST without an ESP is queued by its id, and no
        // empty-string check is made.
        int i = session.getArticlePos(item);
        if (i != -1) {
            int j = session.size();
            i -= 3;
            int k = Math.max(0, i);
            int i1 = Math.min(j - 1, k + 6);
            Vector vector = new Vector();
            do {
                if (k > i1) break;
                ArticleItem article = session.getArticle(k);
                if (article != null) {
                    WST wst = article.getWST();
                    if (wst != null && wst.getESP() == null) {
                        // The key is the WST id, not the product id, so articles that share a WST
                        // produce one request.
                        String s1 = wst.id.toPlainString();
                        if (vector.indexOf(s1) < 0) {
                            if (requested != null && requested.length == j) {
                                if (requested[k] == 0) {
                                    requested[k] = 1;
                                    vector.add(s1);
                                }
                            } else {
                                vector.add(s1);
                            }
                        }
                    }
                }
                k++;
            } while (true);
            if (vector.size() > 0) {
                // Unlike ABO, this work goes to the report service rather than the order service.
                registerESPServiceBroadcastReceiver(s, session);
                startReportService(new ESPFetchTask(this, vector, s));
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Same window and rules for requested as prefetchABOService. The key is the WST lifId of articles whose
     * WST has no LIF yet.
     */
    public boolean prefetchLKDService(ArticleItem item, String s, ABOServiceSession session, int[] requested) {
        // Returns true only when a fetch was started. Otherwise it returns false, including when
        // every missing LIF was resolved locally below.
        int i = session.getArticlePos(item);
        if (i != -1) {
            int j = session.size();
            i -= 3;
            int k = Math.max(0, i);
            int i1 = Math.min(j - 1, k + 6);
            Vector vector = new Vector();
            do {
                if (k > i1) break;
                ArticleItem article = session.getArticle(k);
                if (article != null) {
                    WST wst = article.getWST();
                    if (wst != null && wst.getLIF() == null) {
                        // The LIF is first built from the ELL search model's list. If it already
                        // has LKDs, it is attached to the WST directly, and that position is
                        // neither queued nor marked in requested.
                        LIF lif = LIF.instance(wst.lifId, ((FoodApp) app).getPresentationModel().getELLSearchModel().getList());
                        if (lif.getLKDs() != null) {
                            wst.setLIF(lif);
                        } else {
                            // Only a LIF that could not be completed locally is queued, keyed by
                            // the WST's lifId.
                            String s1 = wst.lifId.toPlainString();
                            if (vector.indexOf(s1) < 0) {
                                if (requested != null && requested.length == j) {
                                    if (requested[k] == 0) {
                                        requested[k] = 1;
                                        vector.add(s1);
                                    }
                                } else {
                                    vector.add(s1);
                                }
                            }
                        }
                    }
                }
                k++;
            } while (true);
            if (vector.size() > 0) {
                // The LKD receiver is registered before the report service receives the task.
                registerLKDServiceBroadcastReceiver(s, session);
                startReportService(new LKDFetchTask(this, vector, s));
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same window and rules for requested as prefetchABOService. It covers only articles with neither a PRD
     * nor a product id, keyed by WST id, and only when the WST has no PLB yet.
     */
    public boolean prefetchPLBService(ArticleItem item, String s, ABOServiceSession session, int[] requested) {
        boolean flag = false;
        // Articles that have a PRD or a non-empty product id are skipped, so this covers only the
        // entries that prefetchPRDXService cannot handle.
        int i = session.getArticlePos(item);
        if (i != -1) {
            int j = session.size();
            i -= 3;
            int k = Math.max(0, i);
            int i1 = Math.min(j - 1, k + 6);
            Vector vector = new Vector();
            do {
                if (k > i1) break;
                ArticleItem article = session.getArticle(k);
                if (article != null && article.getPRD() == null && TextUtils.isEmpty(article.getPrdIdStr())) {
                    WST wst = article.getWST();
                    if (wst != null && wst.getPLB() == null) {
                        String s1 = wst.id.toPlainString();
                        if (vector.indexOf(s1) < 0) {
                            if (requested != null && requested.length == j) {
                                if (requested[k] == 0) {
                                    requested[k] = 1;
                                    vector.add(s1);
                                }
                            } else {
                                vector.add(s1);
                            }
                        }
                    }
                }
                k++;
            } while (true);
            if (vector.size() > 0) {
                // startPLBService registers the PLB receiver itself and catches its own
                // exceptions, so flag becomes true even if the start failed.
                startPLBService(s, new PLBFetchTask(this, vector, s), session);
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Same window and rules for requested as prefetchABOService. Covers articles with a product id but no PRD
     * loaded yet.
     */
    public boolean prefetchPRDXService(ArticleItem item, String s, ABOServiceSession session, int[] requested) {
        boolean flag = false;
        int i = session.getArticlePos(item);
        if (i != -1) {
            int j = session.size();
            i -= 3;
            int k = Math.max(0, i);
            int i1 = Math.min(j - 1, k + 6);
            Vector vector = new Vector();
            do {
                if (k > i1) break;
                ArticleItem article = session.getArticle(k);
                // An article with an empty product id is skipped here and may be picked up by
                // prefetchPLBService instead.
                if (article != null && article.getPRD() == null) {
                    String s1 = article.getPrdIdStr();
                    if (!TextUtils.isEmpty(s1) && vector.indexOf(s1) < 0) {
                        if (requested != null && requested.length == j) {
                            if (requested[k] == 0) {
                                requested[k] = 1;
                                vector.add(s1);
                            }
                        } else {
                            vector.add(s1);
                        }
                    }
                }
                k++;
            } while (true);
            if (vector.size() > 0) {
                // As with PLB, startPRDXService registers the receiver and handles failures, and
                // true is returned regardless.
                startPRDXService(s, new PRDXFetchTask(this, vector, s), session);
                flag = true;
            }
        }
        return flag;
    }

    protected void registerABOServiceBroadcastReceiver(String s, ABOServiceSession session) {
        // Each call creates a new receiver bound to this activity and the session it is given.
        registerServiceBroadcastReceiver(s, new ABOServiceBroadcastReceiver((FoodApp) app, this, session));
    }

    protected void registerABOStatisticsServiceBroadcastReceiver(String s) {
        // The statistics receivers take no session, only the app, this activity and a false flag.
        registerServiceBroadcastReceiver(s, new ABOStatisticsServiceBroadcastReceiver((FoodApp) app, this, false));
    }

    protected void registerEKSStatisticsServiceBroadcastReceiver(String s) {
        registerServiceBroadcastReceiver(s, new EKSStatisticsServiceBroadcastReceiver((FoodApp) app, this, false));
    }

    protected void registerESPServiceBroadcastReceiver(String s, ABOServiceSession session) {
        registerServiceBroadcastReceiver(s, new ESPServiceBroadcastReceiver((FoodApp) app, this, session));
    }

    protected void registerLKDServiceBroadcastReceiver(String s, ABOServiceSession session) {
        registerServiceBroadcastReceiver(s, new LKDServiceBroadcastReceiver((FoodApp) app, this, session));
    }

    protected void registerPLBServiceBroadcastReceiver(String s, ABOServiceSession session) {
        // The PLB and PRDX receivers are built from this activity and the session, without the
        // app.
        registerServiceBroadcastReceiver(s, new PLBFeedReceiver(this, session));
    }

    protected void registerPRDXServiceBroadcastReceiver(String s, ABOServiceSession session) {
        registerServiceBroadcastReceiver(s, new PRDXFeedReceiver(this, session));
    }

    /**
     * Does nothing in this class, so startPrinsService starts the service with no receiver
     * registered here.
     */
    protected void registerPrinsServiceBroadcastReceiver(String s) {
    }

    protected void registerServiceBroadcastReceiver(String s, BroadcastReceiver receiver) {
        synchronized (registeredServiceNames) {
            // The name is recorded only once, but the service registration below runs on every
            // call with the new receiver. A null name is passed on but never recorded, so
            // onDestroy does not unregister it.
            if (s != null && !registeredServiceNames.contains(s)) registeredServiceNames.add(s);
        }
        ((FoodApp) app).getServices().registerServiceBroadcastReceiver(s, receiver);
    }

    protected void showPrinsCopyright() {
        // Exceptions are passed to the app's handler rather than thrown to the caller.
        try {
            ((FoodApp) app).showPrinsCopyright();
        } catch (Exception exception) {
            app.handleException(exception);
        }
    }

    /**
     * There is no try block here, so exceptions from the order service reach the caller, unlike
     * the PLB, PRDX and Prins starters.
     */
    protected void startOrderService(ServiceRequest request) {
        ((FoodApp) app).getServices().startOrderService(request);
    }

    protected void startPLBService(String s, ServiceRequest request, ABOServiceSession session) {
        // Registration and start share one try block. If registration throws, the service is not
        // started.
        try {
            registerPLBServiceBroadcastReceiver(s, session);
            ((FoodApp) app).getServices().startPLBService(request);
        } catch (Exception exception) {
            app.handleException(exception);
        }
    }

    protected void startPRDXService(String s, ServiceRequest request, ABOServiceSession session) {
        // Same register-then-start order and exception handling as startPLBService.
        try {
            registerPRDXServiceBroadcastReceiver(s, session);
            ((FoodApp) app).getServices().startPRDXService(request);
        } catch (Exception exception) {
            app.handleException(exception);
        }
    }

    protected void startPrinsService(String s, ServiceRequest request) {
        // The receiver hook runs before the service start, matching the other start methods.
        try {
            registerPrinsServiceBroadcastReceiver(s);
            ((FoodApp) app).getServices().startPrinsService(request);
        } catch (Exception exception) {
            app.handleException(exception);
        }
    }

    /**
     * As with startOrderService, failures propagate to the caller; the statistics fetches and
     * prefetchESPService and prefetchLKDService have no handler of their own.
     */
    protected void startReportService(ServiceRequest request) {
        ((FoodApp) app).getServices().startReportService(request);
    }
}
