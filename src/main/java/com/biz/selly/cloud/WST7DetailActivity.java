/*
 * Shows one article per page of a ViewPager that reads the shared article list model, with a
 * navigation list fragment chosen by the current transaction type when the layout is in tablet
 * mode. Fragments register with the activity through per-kind observer vectors (ABO, LKD, PLB,
 * PRDX, ESP). Each matching onNotify...Changed calls every attached observer once, empties that
 * vector, hides progress and sets a changed flag. Page actions (adding articles to an EKL0 list,
 * toggling ABO, inserting PLB, opening detail screens) become ServerRequest batches passed to
 * app.executeRequest or intents built with createTransaction. onCreate0 must run before the other
 * handlers because it sets pager, filteredModel and the requested arrays they read, and onDestroy
 * clears them again.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.cloud.adapters.NaviListRow;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.listeners.ThumbnailChangeObserver;
import com.biz.selly.cloud.listeners.WST7DetailHost;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.BSPHistory;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.PLB;
import com.biz.selly.cloud.beans.PRD;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.fragments.ABONaviListFragment;
import com.biz.selly.cloud.fragments.ArticleItemActionListener;
import com.biz.selly.cloud.fragments.BSPNaviListFragment;
import com.biz.selly.cloud.fragments.EKP0NaviListFragment;
import com.biz.selly.cloud.fragments.EKP0PrseUpdatedNaviListFragment;
import com.biz.selly.cloud.fragments.EKPNaviListFragment;
import com.biz.selly.cloud.fragments.SearchResultNaviListFragment;
import com.biz.selly.cloud.fragments.WST4WGRNaviListFragment;
import com.biz.selly.cloud.fragments.WST7NaviListFragment;
import com.biz.selly.cloud.fragments.NaviListHost;
import com.biz.selly.cloud.models.ABOServiceSession;
import com.biz.selly.cloud.models.ArticleListModel;
import com.biz.selly.cloud.models.EKL0SearchModel;
import com.biz.selly.cloud.model.HelpIdentifier;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.receiver.ABOChangeObserver;
import com.biz.selly.cloud.receiver.LKDChangeObserver;
import com.biz.selly.cloud.receiver.PLBChangeObserver;
import com.biz.selly.cloud.receiver.PRDXChangeObserver;
import com.biz.selly.cloud.receiver.ESPChangeObserver;
import com.biz.selly.cloud.receiver.ItemSelectionListener;
import com.biz.selly.cloud.transactions.ABODetailTransaction;
import com.biz.selly.cloud.transactions.EKL0AddArticleTransaction;
import com.biz.selly.cloud.transactions.EKL0ResultTransaction;
import com.biz.selly.cloud.transactions.EKLTransaction;
import com.biz.selly.cloud.transactions.TransactionType;
import com.biz.selly.cloud.transactions.WST7DetailTransaction;
import com.biz.selly.cloud.transactions.WST7ViewDetails4EKP0Transaction;

import dorviria.selly.transfer.Property;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WST7DetailActivity extends DefaultServiceActivity implements WST7DetailHost, ArticleItemActionListener,
        NaviListHost, ItemSelectionListener {

    /**
     * Set in onCreate0 and set to null in onDestroy; the thumbnail and center image handlers read
     * its current item, so they only work between those two calls.
     */
    ViewPager pager;

    /**
     * The transaction's filtered session, or null when the pager walks the global article list;
     * doBSPMeDialog and clearPLBCache use it in place of the article list model whenever it is
     * set.
     */
    ABOServiceSession filteredModel;

    /**
     * Observers waiting for the next PRDX change; onNotifyPRDXChanged calls each one once and then
     * empties the vector, so an observer has to attach again for every later change.
     */
    final Vector prdxObservers = new Vector();

    /**
     * PLB counterpart of prdxObservers, emptied by onNotifyPLBChanged after each notification.
     */
    final Vector plbObservers = new Vector();

    /**
     * LKD counterpart of prdxObservers, emptied by onNotifyLKDChanged after each notification.
     */
    final Vector lkdObservers = new Vector();

    /**
     * ESP counterpart of prdxObservers, emptied by onNotifyESPChanged after each notification.
     */
    final Vector espObservers = new Vector();

    /**
     * ABO counterpart of prdxObservers, emptied by onNotifyABOChanged after each notification.
     */
    final Vector aboObservers = new Vector();

    /**
     * Unlike the other observer vectors this one is never emptied by a notification; entries stay
     * until detachThumbnailChangeObserver removes them.
     */
    final Vector thumbnailObservers = new Vector();

    /**
     * Each changed flag is set by its onNotify...Changed method and reset to false together with
     * the others in onCreate0.
     */
    boolean prdxChanged = false;

    boolean plbChanged = false;

    boolean lkdChanged = false;

    boolean espChanged = false;

    boolean aboChanged = false;

    /**
     * Rises on every attach...Observer call, even when that call's observer is rejected, and falls on
     * every matching onNotify...Changed.
     */
    int pendingPLBCount = 0;

    /**
     * Follows the same counting rule as pendingPLBCount, driven by attachPRDXObserver and
     * onNotifyPRDXChanged.
     */
    int pendingPRDXCount = 0;

    /**
     * Follows the same counting rule as pendingPLBCount, driven by attachLKDObserver and
     * onNotifyLKDChanged.
     */
    int pendingLKDCount = 0;

    /**
     * Follows the same counting rule as pendingPLBCount, driven by attachESPObserver and
     * onNotifyESPChanged.
     */
    int pendingESPCount = 0;

    /**
     * Follows the same counting rule as pendingPLBCount, driven by attachABOObserver and
     * onNotifyABOChanged.
     */
    int pendingABOCount = 0;

    /**
     * Built in setupSlidingMenue over slidingMenuItems and set on the drawer list view.
     */
    ArrayAdapter slidingMenuAdapter;

    /**
     * Holds the single start-edit entry created in setupSlidingMenue.
     */
    private List slidingMenuItems;

    /**
     * Runs LoadArticleTask on the app's worker thread; onCreate0 can pass -1 here when a filtered
     * session has no selected article.
     */
    private void loadArticle(final int pos) {
        app.executeThread(new LoadArticleTask(this, pos));
    }

    /**
     * The activity itself is refused because it receives onNotifyABOChanged directly; adding it
     * would make that method call itself in a loop. The contains check keeps each observer in the
     * vector at most once.
     */
    public void attachABOObserver(final ABOChangeObserver observer) {
        pendingABOCount++;
        if ((observer != null) && (observer != this) && !aboObservers.contains(observer)) {
            aboObservers.add(observer);
        }
    }

    /**
     * Same rules as attachABOObserver; the PLB, PRDX and ESP variants below follow them too.
     */
    public void attachLKDObserver(final LKDChangeObserver observer) {
        pendingLKDCount++;
        if ((observer != null) && (observer != this) && !lkdObservers.contains(observer)) {
            lkdObservers.add(observer);
        }
    }

    public void attachPLBObserver(final PLBChangeObserver observer) {
        pendingPLBCount++;
        if ((observer != null) && (observer != this) && !plbObservers.contains(observer)) {
            plbObservers.add(observer);
        }
    }

    public void attachPRDXObserver(final PRDXChangeObserver observer) {
        pendingPRDXCount++;
        if ((observer != null) && (observer != this) && !prdxObservers.contains(observer)) {
            prdxObservers.add(observer);
        }
    }

    public void attachESPObserver(final ESPChangeObserver observer) {
        pendingESPCount++;
        if ((observer != null) && (observer != this) && !espObservers.contains(observer)) {
            espObservers.add(observer);
        }
    }

    // sets the neighbour thumbnails of the articles around pos and notifies the thumbnail observers
    void updateThumbnails(final int pos) {
        // The window is read from the shared article list model, so it always reflects the list
        // the pager shows.
        final List list = ((FoodApp) app).getPresentationModel().getArticleListModel()
                .getList();
        // An empty list or a position outside the list changes nothing, and no observer is
        // notified.
        if ((list.size() > 0) && (pos >= 0) && (pos < list.size())) {
            // Visits at most five items, pos-2 to pos+2, clipped to the list: with 10 items, pos 0
            // visits 0..2 and pos 9 visits 7..9.
            for (int idx = Math.max(0, pos - 2); idx < Math.min(list.size(), pos + 3); idx++) {
                final ArticleItem item = (ArticleItem) list.get(idx);
                // The first item has no predecessor, so its previous-thumbnail link is switched
                // off instead of set.
                if (idx > 0) {
                    item.setPrevThumbnail(((ArticleItem) list.get(idx - 1)).getPicIdStr());
                } else {
                    item.setPrevThumbnailEnabled(false);
                }
                // The last item has no successor, so its next-thumbnail link is switched off
                // instead of set.
                if (idx < (list.size() - 1)) {
                    item.setNextThumbnail(((ArticleItem) list.get(idx + 1)).getPicIdStr());
                } else {
                    item.setNextThumbnailEnabled(false);
                }
            }
            if (pos > 0) {
                ((ArticleItem) list.get(pos - 1))
                        .setNextThumbnail(((ArticleItem) list.get(pos)).getPicIdStr());
            }
            if (pos < (list.size() - 1)) {
                ((ArticleItem) list.get(pos + 1))
                        .setPrevThumbnail(((ArticleItem) list.get(pos)).getPicIdStr());
            }
            // Observers are only told after all links in the window are set, and only when pos was
            // valid.
            for (final Object element : thumbnailObservers) {
                ((ThumbnailChangeObserver) element).onNotifyThumbnailsChanged();
            }
        }
    }

    void startEditEKL0() {
        try {
            // The EKP0 transaction's DML listener is started before leaving; onTransactionResult
            // resets it when the result comes back.
            final WST7ViewDetails4EKP0Transaction t = getCurrentWST7ViewDetails4EKP0Transaction();
            if (t != null) {
                t.initDMLListener();
            }
            // The EKP selected in the EKP0 search model becomes the subject of the new
            // EKL0ResultTransaction, with this activity class as its return target.
            final EKP selected = ((FoodApp) app).getPresentationModel()
                    .getEKP0SearchModel().getSelected();
            final Intent intent = createTransaction(new EKL0ResultTransaction((FoodApp) app, selected, getClass(),
                    getResources().getString(R.string.wst7detail_navi_action_startedit_ekl0)),
                    EKL0ResultActivity.class);
            // Extras for the started screen: slide in from the left, with resume refresh only while
            // the own lists are not loaded yet.
            intent.putExtra("activity.transition.push.left.in", true);
            intent.putExtra("activity.resume.refresh", ((FoodApp) app).getPresentationModel()
                    .getEKL0SearchModel().isEmpty());
            startActivity(intent);
        } catch (final Exception e) {
            app.handleException(e);
        }
    }

    @Override
    protected int getActionBarLogo11() {
        return R.drawable.ic_action_about_light_bg;
    }

    @Override
    protected int getActionBarLogo14() {
        return R.drawable.ic_action_about_dark_bg;
    }

    /**
     * Narrows the current transaction to the EKP0 variant and returns null for any other type, so
     * callers must check for null.
     */
    public WST7ViewDetails4EKP0Transaction getCurrentWST7ViewDetails4EKP0Transaction() {
        final EKLTransaction result = getCurrentWST7ViewDetailsTransaction();
        return result == null ? null : (result instanceof WST7ViewDetails4EKP0Transaction ? (WST7ViewDetails4EKP0Transaction) result
                : null);
    }

    @Override
    public EKLTransaction getCurrentWST7ViewDetailsTransaction() {
        // Returns null both when there is no transaction and when it is not an EKLTransaction.
        final ActivityTransaction t = getCurrentTransaction();
        return t == null ? null : (t instanceof EKLTransaction ? (EKLTransaction) t : null);
    }

    @Override
    public HelpIdentifier getHelpIdentifier() {
        // Tablet mode uses its own help entry; any other mode falls back to the inherited
        // identifier.
        return ((FoodApp) app).getPresentationModel()
                .isWST7TabletMode(this) ? HelpIdentifier.HELP_INTEGRATED_WST7DETAIL_TABLET_VIEW_47
                : super.getHelpIdentifier();
    }

    /**
     * Sends one DML request that adds every item to ekl, and marks each item as added before
     * the request goes out. Null or empty items send nothing.
     */
    final boolean addArticlesToEKL(final EKL ekl, final ArticleItem[] items) {
        if ((items != null) && (items.length > 0)) {
            final Vector list = new Vector();
            for (final ArticleItem item : items) {
                final WST wst = item.getWST();
                // Each row has sixteen cells that line up with the header inserted at index 0;
                // cell 1 (EKP_ID) is never filled and stays null.
                final String[] row = new String[16];
                row[0] = String.valueOf(2);
                row[2] = ekl.id.toPlainString();
                // When the item has no WST, the WST-based id and price cells fall back to the text
                // "0".
                row[3] = wst != null ? wst.lifId.toPlainString() : "0";
                row[4] = "0";
                row[5] = wst != null ? wst.id.toPlainString() : "0";
                // The price goes through double and BigDecimal.valueOf, so toPlainString never
                // shows an exponent: a price of 2 becomes "2.0" and 1.5 becomes "1.5".
                row[6] = wst != null ? BigDecimal.valueOf(wst.prse.doubleValue()).toPlainString() : "0";
                row[7] = wst != null ? wst.wrgId.toPlainString() : "0";
                row[8] = item.getBSTNr();
                row[9] = item.getName();
                row[10] = item.getPAKE();
                row[11] = item.getPAKI();
                row[12] = wst != null ? wst.vlsId.toPlainString() : "0";
                row[13] = wst != null ? wst.vstId.toPlainString() : "0";
                row[14] = item.getPrdIdStr();
                // SORT holds the negated current time in milliseconds, so later rows get smaller
                // values; rows built within the same millisecond share a value.
                row[15] = String.valueOf(-System.currentTimeMillis());
                list.add(row);
                // The item is marked as added to this list before the request is sent, so the mark
                // stays even if executeRequest then throws.
                item.setAdded2EKL0(ekl);
            }
            if (list.size() > 0) {
                // The header row gives the server the column names in the same order as the row
                // indices used above.
                list.insertElementAt(new String[]{
                        "DML_FLAG",
                        "EKP_ID",
                        "EKL_ID",
                        "LIF_ID",
                        "ZLF_ID",
                        "WST_ID",
                        "WST_PRSE",
                        "WRG_ID",
                        "WST_BSTNR",
                        "WST_NAME",
                        "WST_PAKE",
                        "WST_PAKI",
                        "VLS_ID",
                        "VST_ID",
                        "PRD_ID",
                        "SORT"
                }, 0);
                // The request carries three properties in this order: switch to the mobile EKL0
                // mode, select the target list by its id, then send the DML table for EKP0.
                app.executeRequest(new ServerRequest(
                        new Property[]{
                                new Property(
                                        "ENVIRONMENT",
                                        "TOGGLE_EKLMODE_MOBILE",
                                        "MODE_EKL0_SELLYMOBILE"),
                                new Property(
                                        "EKL",
                                        "SET_EKL_BY_ID",
                                        ekl.id),
                                new Property(
                                        "EKL",
                                        "EKP0_DML",
                                        list.toArray(new String[][]{
                                                new String[]{}
                                        }))
                        }, ServerEventType4FoodApp.EKP0_DML));
            }
        }
        // The result is true for every input, including null or empty items.
        return true;
    }

    @Override
    public void doEKL0AddArticle(final ArticleItem[] items) {
        try {
            // Inside an EKL0_ADD_ARTICLE transaction, the items go to that transaction's list and
            // are reported back to it, and the method returns without looking at the search model.
            final ActivityTransaction t = getCurrentTransaction();
            if (t != null) {
                // A transaction type that is not an enum constant fails this cast and ends in the
                // outer catch.
                switch ((TransactionType) t.getType()) {
                    case EKL0_ADD_ARTICLE: {
                        final EKL0AddArticleTransaction et = (EKL0AddArticleTransaction) t;
                        try {
                            addArticlesToEKL(et.getEKL(), items);
                            et.addArticleResult(items);
                        } catch (final Exception e) {
                            app.handleException(e);
                        }
                        return;
                    }
                }
            }
            // Outside that transaction the number of EKL0 lists decides the path: none asks the
            // server to create one, exactly one gets the items directly, and more than one opens a
            // selection dialog.
            final EKL0SearchModel ekls = ((FoodApp) app).getPresentationModel()
                    .getEKL0SearchModel();
            if (ekls.isEmpty()) {
                try {
                    // This branch only requests the list creation with a title from resources; the
                    // given items are not added to any list here.
                    app.executeRequest(new ServerRequest(
                            new Property[]{
                                    new Property(
                                            "ENVIRONMENT",
                                            "TOGGLE_EKLMODE_MOBILE",
                                            "MODE_EKL0_SELLYMOBILE"),
                                    new Property(
                                            "EKL",
                                            "CREATE_EKL04MOBILE_IFEMPTY",
                                            getResources()
                                                    .getString(
                                                            R.string.ekl0_create_new_category_title))
                            }, ServerEventType4FoodApp.EKL0_REFRESH));
                } catch (final Exception e) {
                    app.handleException(e);
                }
            } else if (ekls.size() == 1) {
                try {
                    addArticlesToEKL(ekls.getItem(0), items);
                } catch (final Exception e) {
                    app.handleException(e);
                }
            } else {
                // The dialog receives all lists and the items, so the choice of list and the
                // adding happen there.
                new EKLSelectionDialog(this, (FoodApp) app, this, ekls.getList(), items);
            }
        } catch (final Exception e) {
            app.handleException(e);
        }
    }

    @Override
    public void onLeftThumbnailClicked(final View v) {
        // Scrolls one page back with animation; on the first page nothing happens.
        final int currentPage = pager.getCurrentItem();
        if (currentPage > 0) {
            pager.setCurrentItem(currentPage - 1, true);
        }
    }

    @Override
    public void onRightThumbnailClicked(final View v) {
        final int currentPage = pager.getCurrentItem();
        // Scrolls one page forward with animation; on the last page, as counted by the adapter,
        // nothing happens.
        if (currentPage < (pager.getAdapter().getCount() - 1)) {
            pager.setCurrentItem(currentPage + 1, true);
        }
    }

    public void onHideCenterImage(final View v) {
        // The fade-out is handed to HideCenterImageAnimationListener with the view, and
        // clearAnimation first drops any fade still running on it.
        final Animation a = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        a.setAnimationListener(new HideCenterImageAnimationListener(this, v));
        v.clearAnimation();
        v.startAnimation(a);
    }

    @Override
    public void onCenterImageClicked(final View v) {
        final int currentPage = pager.getCurrentItem();
        // A pager position outside the adapter's range does nothing.
        if ((currentPage >= 0) && (currentPage < pager.getAdapter().getCount())) {
            final ImageView center = (ImageView) findViewById(R.id.wst7detail_bigpicture);
            // The thumbnail sits next to the clicked view inside its parent, and the picture id is
            // read from a tag stored on it.
            final ImageView ref = (ImageView) ((View) v.getParent()).findViewById(R.id.wst7listrow_icon);
            if ((center != null) && (ref != null)) {
                final String pid = (String) ref.getTag(R.id.wst7_detail_big_picture_picid);
                // An empty or missing picture id leaves the big picture hidden.
                if (!TextUtils.isEmpty(pid)) {
                    // Enlarge factor is 3.5 on phones and 5.25 in tablet mode.
                    final float enlarge = (((FoodApp) app).getPresentationModel()
                            .isWST7TabletMode(this) ? 1.5f : 1f) * 3.5f;
                    final Point point = ModelUtils.getScreenSize(this);
                    final int defSize = Math.min(point.x, point.y) - 24;
                    // Size is the enlarged thumbnail width, capped at the short screen side minus
                    // 24: a 100 px icon in tablet mode on a 1200x800 screen gives min(525, 776) =
                    // 525.
                    final int size = (int) Math.min(ref.getWidth() * enlarge, defSize);
                    final View centerParent = (View) center.getParent();
                    // The image URL template is built for the square size; its "{0}" placeholder
                    // is replaced with the picture id below.
                    final String url = ModelUtils.getImageServletURL(size, size);
                    // The image's parent is resized to the same square before loading, so the
                    // picture and its frame match.
                    centerParent.getLayoutParams().width = size;
                    centerParent.getLayoutParams().height = size;
                    centerParent.requestLayout();
                    ((FoodApp) app).getImageLoader().DisplayImage(url.replace("{0}", pid), center);
                    final View bigPictureContainer = findViewById(R.id.wst7detail_bigpicture_container);
                    // Clearing the old animation first makes the fade-in start again even if a
                    // fade-out is still running.
                    bigPictureContainer.clearAnimation();
                    bigPictureContainer.setVisibility(View.VISIBLE);
                    bigPictureContainer.startAnimation(AnimationUtils.loadAnimation(this,
                            android.R.anim.fade_in));
                }
            }
        }
    }

    @Override
    public void onItemSelected(final NaviListRow row) {
        try {
            Intent intent = null;
            boolean startDirectly = false;
            // Row types not handled below build no intent and do nothing.
            switch (row.getRowType()) {
                case 2:
                case 64: {
                    // Row types 2 and 64 open EKSDetailActivity for the selected article, labelled
                    // with its order number and name, and are started through the server request
                    // path below.
                    final ArticleItem selected = ((FoodApp) app)
                            .getPresentationModel().getArticleListModel().getSelected();
                    if (selected != null) {
                        intent = createTransaction(
                                new ABODetailTransaction(
                                        selected,
                                        ModelUtils.makeLabel(selected.getBSTNr(), " | ", selected.getName()),
                                        getClass()),
                                EKSDetailActivity.class);
                    }
                    break;
                }
                case 1: {
                    // Row type 1 opens the common PRD detail screen with the row's PRD label and
                    // is started directly with a slide-in from the left.
                    final PRD prd = (PRD) row.getDataBean();
                    if (prd != null) {
                        final ArticleItem selected = ((FoodApp) app)
                                .getPresentationModel().getArticleListModel().getSelected();
                        if (selected != null) {
                            intent = createTransaction(
                                    new ABODetailTransaction(
                                            selected,
                                            ModelUtils.makeLabel(prd.getBSTNr(), " | ",
                                                    prd.getName()), getClass()),
                                    PRDDetailCommonActivity.class);
                            intent.putExtra("activity.transition.push.left.in", true);
                            startDirectly = true;
                        }
                    }
                    break;
                }
                case 4: {
                    final PRD prd = (PRD) row.getDataBean();
                    if (prd != null) {
                        final ArticleItem selected = ((FoodApp) app)
                                .getPresentationModel().getArticleListModel().getSelected();
                        if (selected != null) {
                            // Row type 4 first copies the selected article's ABO onto the row's
                            // PRD, then opens the ingredients screen directly.
                            prd.setABO(selected.getABO());
                            intent = createTransaction(
                                    new ABODetailTransaction(
                                            selected,
                                            ModelUtils.makeLabel(prd.getBSTNr(), " | ",
                                                    prd.getName()), getClass()),
                                    PRDDetailIngredientsActivity.class);
                            intent.putExtra("activity.transition.push.left.in", true);
                            startDirectly = true;
                        }
                    }
                    break;
                }
                case 128: {
                    // Row type 128 opens the BSP quantity dialog instead of a new screen; no
                    // intent is built.
                    final ArticleItem selected = ((FoodApp) app)
                            .getPresentationModel().getArticleListModel().getSelected();
                    if (selected != null) {
                        doBSPMeDialog(selected);
                    }
                    break;
                }
            }
            if (intent != null) {
                // Every intent started from here turns resume refresh off for the target screen.
                intent.putExtra("activity.resume.refresh", false);
                if (startDirectly) {
                    startActivity(intent);
                } else {
                    ((FoodApp) app).setNextIntent4Start(this, intent, false);
                    app.executeRequest(new ServerRequest(null,
                            ServerEventType4FoodApp.START_NEXT_ACTIVITY));
                }
            }
        } catch (final Exception e) {
            app.handleException(e);
        }
    }

    @Override
    protected void onCreate0(final Bundle savedInstanceState) {
        super.onCreate0(savedInstanceState);
        setContentView(R.layout.drawer_activity_wst7_detail);
        // Mode 0 means tablet layout with the navigation drawer; mode 1 is every other case.
        final int mode = ((FoodApp) app).getPresentationModel()
                .isWST7TabletMode(this) ? 0 : 1;
        {
            final View slidingDrawer = findViewById(R.id.wst7_detail_navilist_incl);
            // Outside tablet mode the drawer and its shadow are hidden; in tablet mode the drawer
            // gets a fixed width.
            if (mode != 0) {
                findViewById(R.id.wst7_detail_viewpager_shadow).setVisibility(View.GONE);
                slidingDrawer.setVisibility(View.GONE);
            } else {
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slidingDrawer.getLayoutParams();
                final Point p = ModelUtils.getScreenSize(this);
                // Landscape uses a quarter of the long side, portrait a third of the short side: a
                // 1920x1200 screen gives 480 px in landscape and 400 px in portrait.
                final int screenWidth = ModelUtils.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE ? Math
                        .max(p.x, p.y) / 4 : Math.min(p.x, p.y) / 3;
                params.width = screenWidth;
                slidingDrawer.setLayoutParams(params);
            }
        }
        final ArticleListModel articleList = ((FoodApp) app).getPresentationModel()
                .getArticleListModel();
        final EKLTransaction t = getCurrentWST7ViewDetailsTransaction();
        // In tablet mode a missing transaction ends the screen; outside tablet mode the activity
        // carries on from the article list's own selection.
        if ((t == null) && (mode == 0)) {
            finish();
        } else {
            int selectedPos = -1;
            final ABOServiceSession filteredModel = (t != null ? t.getFilteredModel() : null);
            if (t != null) {
                t.resetStatus();
            }
            // With a filtered session the shared list is emptied and refilled with only the
            // session's selected article at position 0.
            if (filteredModel != null) {
                articleList.clear();
                final ArticleItem selectedArticle = filteredModel.getSelectedArticle();
                if (selectedArticle != null) {
                    articleList.add(selectedArticle, true);
                    selectedPos = 0;
                }
                articleList.notifyDataHasChanged();
            } else {
                // Without a session, the stored selected position must lie inside the list,
                // otherwise the screen finishes and returns at once.
                selectedPos = articleList.getSelectedPos();
                if ((selectedPos == -1) || (selectedPos >= articleList.size())
                        || (selectedPos < 0)) {
                    finish();
                    return;
                }
                final ArticleItem ai = articleList.getSelected();
                // The selected article must also be the very object at that position; a mismatch
                // means the list changed, and the screen finishes.
                if ((ai == null) || (ai != articleList.getItem(selectedPos))) {
                    finish();
                    return;
                }
            }
            // The navigation fragment is only set up for a filtered session, and transaction types
            // not listed leave the fragment slot as it is.
            if (filteredModel != null) {
                try {
                    final EKLTransaction t1 = getCurrentWST7ViewDetailsTransaction();
                    if (t1 != null) {
                        WST7NaviListFragment naviListFragment = null;
                        android.support.v4.app.FragmentTransaction ft = null;
                        switch ((TransactionType) t1.getType()) {
                            case WST7VIEWDETAILS4BSP_TRANSACTION: {
                                naviListFragment = new BSPNaviListFragment();
                                ft = getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.wst7_detail_navilist_fragment, naviListFragment);
                                ft.commit();
                                break;
                            }
                            case WST7VIEWDETAILS4ABO_TRANSACTION: {
                                naviListFragment = new ABONaviListFragment();
                                ft = getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.wst7_detail_navilist_fragment, naviListFragment);
                                ft.commit();
                                break;
                            }
                            case WST7VIEWDETAILS4EKP_TRANSACTION: {
                                naviListFragment = new EKPNaviListFragment();
                                ft = getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.wst7_detail_navilist_fragment, naviListFragment);
                                ft.commit();
                                break;
                            }
                            case WST7VIEWDETAILS4EKP0PRSEUPDATED_TRANSACTION: {
                                naviListFragment = new EKP0PrseUpdatedNaviListFragment();
                                ft = getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.wst7_detail_navilist_fragment, naviListFragment);
                                ft.commit();
                                break;
                            }
                            case WST7VIEWDETAILS4EKP0_TRANSACTION: {
                                naviListFragment = new EKP0NaviListFragment();
                                ft = getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.wst7_detail_navilist_fragment, naviListFragment);
                                ft.commit();
                                break;
                            }
                            case WST7VIEWDETAILS4SEARCHRESULT_TRANSACTION: {
                                naviListFragment = new SearchResultNaviListFragment();
                                ft = getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.wst7_detail_navilist_fragment, naviListFragment);
                                ft.commit();
                                break;
                            }
                            case WST7VIEWDETAILS4WST4WGR_TRANSACTION: {
                                naviListFragment = new WST4WGRNaviListFragment();
                                ft = getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.wst7_detail_navilist_fragment, naviListFragment);
                                ft.commit();
                                break;
                            }
                        }
                    }
                } catch (final Exception e) {
                    app.handleException(e);
                }
            }
            final ArticlePagerAdapter scrollAdapter = new ArticlePagerAdapter(this, getSupportFragmentManager());
            // The requested arrays get one entry per article outside tablet mode and length 0 in
            // tablet mode: 12 articles on a phone give arrays of 12.
            final int len = mode != 0 ? articleList.size() : 0;
            prdxRequested = new int[len];
            plbRequested = new int[len];
            lkdRequested = new int[len];
            espRequested = new int[len];
            aboRequested = new int[len];
            // Changed flags start false on every create, so earlier notifications do not carry
            // over.
            prdxChanged = plbChanged = lkdChanged = espChanged = aboChanged = false;
            this.filteredModel = filteredModel;
            pager = (ViewPager) findViewById(R.id.wst7_detail_pager);
            pager.setAdapter(scrollAdapter);
            // The adapter listens to the shared list only for a filtered session, where the list
            // was rebuilt above; onDestroy unregisters it in every case.
            if (filteredModel != null) {
                articleList.registerObserver(scrollAdapter);
            }
            // The start page is set before the page-change listener is attached, so this first
            // jump is not reported to ArticlePageChangeListener and loadArticle is called directly
            // instead.
            if ((selectedPos != -1) && (selectedPos < articleList.size()) && (selectedPos >= 0)) {
                pager.setCurrentItem(selectedPos);
            }
            pager.setOnPageChangeListener(new ArticlePageChangeListener(this));
            loadArticle(selectedPos);
        }
    }

    private void doBSPMeDialog(final ArticleItem ai) {
        // Without a preferred LKD for the article (class limit 1) no dialog is shown.
        final LKD lkd = findPreferredLKD4LIF(ai,
                1);
        if (lkd != null) {
            final BSPHistory l = ((FoodApp) app).getPresentationModel()
                    .getBSPHistoryModel().getItem(new BSPHistory(ai.getWST(), 0));
            // The quantity falls back in order: basket quantity, EKP quantity, BSP quantity, then
            // history quantity; the first positive value wins. With basket 0 and EKP 3 the dialog
            // opens with 3. If none is positive, the last value tried is passed as it is.
            int me = ai.getAdded2BasketME();
            if ((me <= 0) && (ai.getEKP() != null)) {
                me = ai.getEKP().getME().intValue();
            }
            if ((me <= 0) && (ai.getBSP() != null)) {
                me = ai.getBSP().getME().intValue();
            }
            if ((me <= 0) && (l != null)) {
                me = l.getME().intValue();
            }
            new BSPMeDialog(this, this, ai, me, ai.getWST(),
                    filteredModel != null ? filteredModel : ((FoodApp) app).getPresentationModel().getArticleListModel(),
                    lkd).show();
        }
    }

    @Override
    protected void onDestroy() {
        // pager stays null when onCreate0 finished early, so the adapter cleanup only runs when a
        // pager was set up.
        if (pager != null) {
            final ArticlePagerAdapter scrollAdapter = (ArticlePagerAdapter) pager.getAdapter();
            pager = null;
            filteredModel = null;
            if (scrollAdapter != null) {
                ((FoodApp) app).getPresentationModel()
                        .getArticleListModel().unregisterObserver(scrollAdapter);
                scrollAdapter.notifyDataSetChanged();
            }
        }
        // Cleared here as well, so filteredModel is also reset when pager was never set.
        filteredModel = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        try {
            // Only the sliding-menu toggle is handled here; other items go to the superclass, and
            // an exception is handled and reported as consumed.
            switch (item.getItemId()) {
                case R.id.action_wst7_detail_navi_show_sliding_menue:
                    onToggleSlidingMenue();
                    return true;
            }
            return super.onOptionsItemSelected(item);
        } catch (final Exception e) {
            app.handleException(e);
        }
        return true;
    }

    @Override
    protected void onResume0() {
        super.onResume0();
        // Both statistics services are queried on every resume, with the message keys of this
        // detail screen.
        fetchEKSStatisticsService("report.service.result.msg.query.eks.statistics.from.details");
        fetchABOStatisticsService("report.service.result.msg.query.abo.statistics.from.details");
        final EKLTransaction t = getCurrentWST7ViewDetailsTransaction();
        // The rating dialog appears once per transaction: the flag is cleared before the dialog is
        // shown, so the next resume skips it. The cast assumes this transaction type is a
        // WST7DetailTransaction.
        if ((t != null) && (t.getType() == TransactionType.WST7VIEWDETAILS4EKP0PRSEUPDATED_TRANSACTION)
                && ((WST7DetailTransaction) t).isShowRatingDlg()) {
            ((WST7DetailTransaction) t).setShowRatingDlg(false);
            showRatingDialogAndFinish("i.foodapp.ekp0.show.wstprse.count", 15L, false);
        }
        // The resume request is only sent when resume refresh is on, which launching screens
        // control through the activity.resume.refresh extra.
        if (isResumeRefresh()) {
            try {
                app.executeRequest(new ServerRequest(null,
                        ServerEventType4FoodApp.ACTIVITY_WST7DETAIL_RESUME));
            } catch (final Exception e) {
                app.handleException(e);
            }
        }
    }

    // view result/transaction handling
    @Override
    protected void onTransactionResult(final ActivityTransaction t) {
        // Ends the DML listener that startEditEKL0 started, once the started screen returns its
        // result.
        super.onTransactionResult(t);
        final WST7ViewDetails4EKP0Transaction t1 = getCurrentWST7ViewDetails4EKP0Transaction();
        if (t1 != null) {
            t1.resetDMLListener();
        }
    }

    @Override
    protected void setupSlidingMenue() {
        // The drawer list holds one entry whose id 1 SlidingMenuItemClickListener receives on a
        // click.
        super.setupSlidingMenue();
        final ListView drawerListView = (ListView) findViewById(R.id.wst7_detail_navi_sliding_menue_items);
        final List items = new ArrayList();
        items.clear();
        items.add(new SlidingMenuItem(this, R.string.wst7detail_navi_action_startedit_ekl0,
                1));
        slidingMenuItems = items;
        slidingMenuAdapter = new SlidingMenuAdapter(this, this,
                slidingMenuItems);
        drawerListView.setAdapter(slidingMenuAdapter);
        drawerListView.setOnItemClickListener(new SlidingMenuItemClickListener(this));
    }

    @Override
    public void attachThumbnailChangeObserver(final ThumbnailChangeObserver observer) {
        // Unlike the other attach methods this one changes no pending counter; the activity and
        // null are refused and duplicates are skipped.
        if ((observer != null) && (observer != this)) {
            if (!thumbnailObservers.contains(observer)) {
                thumbnailObservers.add(observer);
            }
        }
    }

    @Override
    public void clearPLBCache(final PLB[] items) {
        // Clears the PLB service cache for the given items against the filtered session if one is
        // set, otherwise against the shared article list.
        super.clearPLBServiceCache("order.query.result.msg.plb.fetch.wst7.details.from.details",
                items,
                filteredModel != null ? filteredModel : ((FoodApp) app)
                        .getPresentationModel().getArticleListModel());
    }

    @Override
    public void detachABOObserver(final ABOChangeObserver observer) {
        // Removing an observer that is not attached does nothing, and no pending counter goes down
        // here.
        if (observer != null) {
            aboObservers.remove(observer);
        }
    }

    @Override
    public void detachESPObserver(final ESPChangeObserver observer) {
        // Same rule as detachABOObserver, for ESP observers.
        if (observer != null) {
            espObservers.remove(observer);
        }
    }

    @Override
    public void detachLKDObserver(final LKDChangeObserver observer) {
        // Same rule as detachABOObserver, for LKD observers.
        if (observer != null) {
            lkdObservers.remove(observer);
        }
    }

    @Override
    public void detachPLBObserver(final PLBChangeObserver observer) {
        // Same rule as detachABOObserver, for PLB observers.
        if (observer != null) {
            plbObservers.remove(observer);
        }
    }

    @Override
    public void detachPRDXObserver(final PRDXChangeObserver observer) {
        // Same rule as detachABOObserver, for PRDX observers.
        if (observer != null) {
            prdxObservers.remove(observer);
        }
    }

    @Override
    public void detachThumbnailChangeObserver(final ThumbnailChangeObserver observer) {
        // Null is ignored; removing an unknown observer leaves the vector unchanged.
        if ((observer != null)) {
            thumbnailObservers.remove(observer);
        }
    }

    @Override
    public void doPLBInsert(final PLB[] args) {
        try {
            // After the superclass insert, only the first PLB is updated locally (a count of 4
            // becomes 5, and no further request is allowed) before the cache is cleared and the
            // insert request for its id is sent.
            super.doPLBInsert(args);
            if ((args != null) && (args.length > 0)) {
                args[0].setPLBCount(args[0].getPLBCount() + 1);
                args[0].setCanRequest(0);
                clearPLBCache(args);
                app.executeRequest(new ServerRequest(
                        new Property[]{
                                new Property(
                                        "_WSTXX",
                                        "WSTXX_R_PLB_INS",
                                        args[0].id.toPlainString())
                        }, ServerEventType4FoodApp.WST7_R_PLB_INS),
                        false);
            }
        } catch (final Exception e) {
            app.handleException(e);
        }
    }

    @Override
    public LKD findPreferredLKD4LIF(final ArticleItem item,
                                    final int maxLIFClass) {
        // Delegates to the inherited lookup unchanged and makes it public for the dialogs and
        // fragments that use this host.
        return super.findPreferredLKD4LIF(item, maxLIFClass);
    }

    @Override
    public void onNotifyABOChanged() {
        // The superclass handles the change first; then each attached observer is called once and
        // the vector is emptied. Observers must not attach or detach during this callback, since
        // changing a Vector inside its for-each loop throws ConcurrentModificationException.
        super.onNotifyABOChanged();
        pendingABOCount--;
        for (final Object element : aboObservers) {
            ((ABOChangeObserver) element).onNotifyABOChanged();
        }
        aboObservers.clear();
        app.toggleProgress(false);
        aboChanged = true;
    }

    @Override
    public void onNotifyESPChanged() {
        // Same sequence as onNotifyABOChanged, for ESP observers.
        super.onNotifyESPChanged();
        pendingESPCount--;
        for (final Object element : espObservers) {
            ((ESPChangeObserver) element).onNotifyESPChanged();
        }
        espObservers.clear();
        app.toggleProgress(false);
        espChanged = true;
    }

    @Override
    public void onNotifyLKDChanged() {
        // Same sequence as onNotifyABOChanged, for LKD observers.
        super.onNotifyLKDChanged();
        pendingLKDCount--;
        for (final Object element : lkdObservers) {
            ((LKDChangeObserver) element).onNotifyLKDChanged();
        }
        lkdObservers.clear();
        app.toggleProgress(false);
        lkdChanged = true;
    }

    @Override
    public void onNotifyPLBChanged() {
        // Same sequence as onNotifyABOChanged, for PLB observers.
        super.onNotifyPLBChanged();
        pendingPLBCount--;
        for (final Object element : plbObservers) {
            ((PLBChangeObserver) element).onNotifyPLBChanged();
        }
        plbObservers.clear();
        app.toggleProgress(false);
        plbChanged = true;
    }

    @Override
    public void onNotifyPRDXChanged() {
        // Same sequence as onNotifyABOChanged, for PRDX observers.
        super.onNotifyPRDXChanged();
        pendingPRDXCount--;
        for (final Object element : prdxObservers) {
            ((PRDXChangeObserver) element).onNotifyPRDXChanged();
        }
        prdxObservers.clear();
        app.toggleProgress(false);
        prdxChanged = true;
    }

    @Override
    public void toggleABO(final ArticleItem ai) {
        try {
            // Articles without a PRD id are ignored.
            if ((ai != null) && !TextUtils.isEmpty(ai.getPrdIdStr())) {
                ((FoodApp) app).getPresentationModel()
                        .setABOSelectedOnServerYet(false, false);
                final ABO abo = ai.getABO();
                // The new direction comes from the existing ABO's subscription flag, or from the
                // ABO statistics when the article has no ABO yet; the type and state codes below
                // follow from it.
                final boolean on = abo != null ? abo.isSubscription()
                        : ((FoodApp) app).getPresentationModel().getABOStatistics()
                        .needsAcknowledgement(ai);
                final int aboType = on ? 4
                        : 3;
                final int aboState = on ? 32
                        : 0;
                // An existing ABO only gets the new state; otherwise a new ABO is attached, built
                // from the parsed PRD id when the article has no PRD and from the PRD itself
                // otherwise, stamped with the current time.
                if (abo != null) {
                    abo.setState(aboState);
                } else {
                    if (ai.getPRD() == null) {
                        ai.setABO(new ABO(ModelUtils.makeId(ai.getPrdIdStr()), null,
                                null, null, null, null, null, null, null, null,
                                BigDecimal.valueOf(aboState),
                                System.currentTimeMillis()));
                    } else {
                        ai.setABO(new ABO(ai.getPRD(), aboState, System
                                .currentTimeMillis()));
                    }
                }
                // The DML property is placed before the refresh property in the same request, so
                // the server gets the change first and then the refreshed ABO data.
                final Vector requests = new Vector();
                requests.add(new Property(
                        "_WSTXX",
                        "PRDABO_P_ABO_DML",
                        new String[]{
                                ai.getPrdIdStr(),
                                String.valueOf(aboType)
                        }));
                requests.add(new Property(
                        "_WSTXX",
                        "PRDABO_REFRESH", null));

                app.executeRequest(
                        new ServerRequest(
                                (Property[]) requests.toArray(new Property[]{}),
                                ServerEventType4FoodApp.PRDABO_P_ABO_DML),
                        false);

                // Starts the order service for this one PRD id, with OrderServiceCallback bound to
                // the activity.
                final String[] prdids = {ai.getPrdIdStr()};
                ((FoodApp) app).getServices()
                        .startOrderService(
                                new OrderServiceCallback(this, prdids));

            }
        } catch (final Exception e) {
            app.handleException(e);
        }
    }

    /**
     * Sized in onCreate0 to the article count outside tablet mode and to 0 in tablet mode; all
     * five arrays share that length.
     */
    int[] prdxRequested;
    int[] plbRequested;
    int[] lkdRequested;
    int[] espRequested;
    int[] aboRequested;
}
