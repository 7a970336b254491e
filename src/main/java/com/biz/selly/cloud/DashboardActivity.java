/*
 * Shows the dashboard, either as a DashboardFragment or by forwarding straight to another module's
 * screen when the intent carries a code in activity.start.next.module. onCreate0 switches on that
 * code. Some branches open a screen at once through an open* method. Others register a
 * server-event consumer with the presentation model and then send a ServerRequest whose reply
 * event that consumer is registered for. Intent extras hold the shared state:
 * activity.dash.switch.prepared makes each screen switch happen once, per-module prepare flags
 * stop duplicate requests, and activity.dash.show.title decides whether any title is shown.
 */
package com.biz.selly.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.beans.ABOStatistics;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.beans.EKL;
import com.biz.selly.cloud.beans.EKP;
import com.biz.selly.cloud.beans.EKSStatistics;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.WGR;
import com.biz.selly.cloud.consumers.AboConsumer;
import com.biz.selly.cloud.consumers.BstConsumer;
import com.biz.selly.cloud.consumers.DmlEventConsumer;
import com.biz.selly.cloud.consumers.ELLEventConsumer;
import com.biz.selly.cloud.consumers.EklRefreshConsumer;
import com.biz.selly.cloud.fragments.DashboardCallbacks;
import com.biz.selly.cloud.fragments.DashboardFragment;
import com.biz.selly.cloud.model.CacheFileNames;
import com.biz.selly.cloud.model.HelpIdentifier;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.models.ELLSearchModel;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.transactions.BSTTransaction;
import com.biz.selly.cloud.transactions.EKP0UpdatesAction;
import com.biz.selly.cloud.transactions.EklResultAction;
import com.biz.selly.cloud.transactions.WST7DetailTransaction;
import com.biz.selly.cloud.transactions.WST7ViewDetails4EKP0Transaction;
import com.biz.selly.cloud.transactions.Wst7AboDetailAction;
import com.biz.selly.cloud.transactions.WgrDetailAction;

import dorviria.selly.transfer.Property;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * The dashboard fragment reaches this activity through DashboardCallbacks. The four onStart*
 * callbacks pass the same numeric module codes that onCreate0 switches on, and both statistics
 * notifications refresh the title.
 */
public class DashboardActivity extends DefaultServiceActivity implements
        DashboardCallbacks {

    /**
     * Each consumer field is null while it is not registered with the presentation model, and its
     * unregister method sets it back to null. The register methods rely on null as the "not
     * registered" test.
     */
    private ELLEventConsumer eklConsumer = null;
    private ELLEventConsumer lstConsumer = null;
    /**
     * Events the EKL selection consumer is registered for; the same array is passed to both
     * registerServerEventConsumer and removeServerEventConsumer. Module 32 sends one of the first
     * two, depending on whether the ELL list is empty, and its refresh-only branch sends
     * EKL_REFRESH.
     */
    private static final ServerEventType[] eklEvents = new ServerEventType[] {
            ServerEventType4FoodApp.ELL_SELECTED4EKL_FROMDASHBOARD_AND_ELL_REFRESH,
            ServerEventType4FoodApp.ELL_SELECTED4EKL_FROMDASHBOARD,
            ServerEventType4FoodApp.EKL_REFRESH };

    /**
     * The LST counterpart of eklEvents, covering the three reply events that the module-2048
     * branch can request.
     */
    private static final ServerEventType[] lstEvents = new ServerEventType[] {
            ServerEventType4FoodApp.ELL_SELECTED4LST_FROMDASHBOARD_AND_ELL_REFRESH,
            ServerEventType4FoodApp.ELL_SELECTED4LST_FROMDASHBOARD,
            ServerEventType4FoodApp.LST_REFRESH };

    /**
     * Only two BST events: both branches of module 128 send one of these, chosen by whether the
     * ELL list is empty.
     */
    private static final ServerEventType[] bstEvents = new ServerEventType[] {
            ServerEventType4FoodApp.ELL_SELECTED4BST_FROMDASHBOARD_AND_ELL_REFRESH,
            ServerEventType4FoodApp.ELL_SELECTED4BST_FROMDASHBOARD };

    private BstConsumer bstConsumer = null;

    /**
     * A single event, requested both by module 1 in onCreate0 and by openEkl0Screen when it
     * selects the only EKL0 entry on the server.
     */
    private static final ServerEventType[] ekpEvents = new ServerEventType[] {
        ServerEventType4FoodApp.EKL0_SELECTED4EKP_FROMDASHBOARD };

    /**
     * Wraps an EkpCallback whose prepareScreenOnly value is fixed at construction. Callers
     * therefore unregister first when they need a different value.
     */
    private DmlEventConsumer ekpConsumer;

    /**
     * The reply event of the module-2 EKL0 refresh request.
     */
    private static final ServerEventType[] eklRefreshEvents = new ServerEventType[] {
        ServerEventType4FoodApp.EKL0_REFRESH };

    /**
     * Created lazily in module 2. While it is non-null it is never re-created, so a repeated
     * module-2 refresh reuses the first instance.
     */
    private EklRefreshConsumer eklRefreshConsumer;

    private static final ServerEventType[] aboEvents = new ServerEventType[] {
        ServerEventType4FoodApp.ABOLIST_REFRESH };

    /**
     * Like ekpConsumer, its updated flag is fixed when it is built. That is why each
     * registerAboConsumer call in onCreate0 is preceded by unregisterAboConsumer.
     */
    private AboConsumer aboConsumer;

    /**
     * Opens the WST4WGR detail screen for the currently selected WGR and counts how often this
     * shortcut is used. It runs at most once per intent because the prepared flag is set before
     * anything else. If a later step throws, the flag stays set and no screen opens.
     */
    final void openLstScreen() {
        try {
            try {
                if (!isSwitchPrepared()) {
                    // Set first, so any later call on this intent returns without starting a
                    // second screen.
                    getIntent().putExtra("activity.dash.switch.prepared", true);
                    // jump directly to selected LST
                    final String key = "i.foodapp.dash.show.lst.count";
                    // The usage counter goes up before the screen is built, whether or not the
                    // later steps succeed.
                    increaseActivityStart(key);
                    final WGR selected = ((FoodApp) app)
                            .getPresentationModel().getWGRSearchModel().getSelected();
                    final WgrDetailAction action = new WgrDetailAction(
                            (FoodApp) app, selected,
                            getClass(),
                            getResources().getString(
                                    R.string.title_activity_wst4wgr_details));
                    // The returned intent is told not to refresh on resume, as most screen
                    // switches in this class are.
                    final Intent lstActivity = createTransaction(action,
                                    WST4WGRDetailActivity.class);
                    lstActivity.putExtra("activity.resume.refresh", false);
                    executeIntent(lstActivity);
                }
            } catch (Exception e) {
                app.handleException(e);
            }
        } catch (Exception e1) {
            app.handleException(e1);
        }
    }

    /**
     * Every screen switch in this class ends here. The intent is wrapped in an ExecuteIntentTask
     * and handed to app.executeThread instead of being started inline.
     */
    private void executeIntent(final Intent lstActivity) {
        ExecuteIntentTask eit = new ExecuteIntentTask(this, lstActivity);
        app.executeThread(eit);
    }

    /**
     * Opens the result screen for one BST, or the BST list when bst is null. The null branch needs
     * no presentation-model data. The non-null branch tells BSTTransaction whether the BST search
     * model holds at most one entry.
     */
    void openBstResult(final BST bst) {
        try {
            if (!isSwitchPrepared()) {
                getIntent().putExtra("activity.dash.switch.prepared", true);
                if (bst != null) {
                    try {
                        // Example: with one BST in the model, bstCount <= 1 is true; with three it
                        // is false. This boolean is the last BSTTransaction argument.
                        final int bstCount = ((FoodApp) app)
                                .getPresentationModel().getBSTSearchModel().size();
                        final Intent resultActivity = createTransaction(new BSTTransaction(bst,
                                        getClass(),
                                        getResources().getString(R.string.title_activity_bsp_result),
                                        bstCount <= 1),
                                BSPResultActivity.class);
                        // This branch sets the sliding-menu extra instead of
                        // activity.resume.refresh.
                        resultActivity.putExtra("bsp.result.activity.show.sliding.menue.once", true);
                        executeIntent(resultActivity);
                    } catch (Exception e) {
                        app.handleException(e);
                    }
                } else {
                    final Intent resultActivity = new Intent(this,
                            BSTResultActivity.class);
                    resultActivity.putExtra("activity.resume.refresh", false);
                    executeIntent(resultActivity);
                }
            }
        } catch (Exception e1) {
            app.handleException(e1);
        }
    }

    /**
     * Unlike the other open methods, this one neither checks nor sets the prepared flag; its
     * caller in this class, openEkl0Screen, has already set it. A null selection opens nothing.
     * The target screen is titled with the EKL's name through activity.custom.title.
     */
    void openEklResult(final EKL selection) {
        if (selection != null) {
            try {
                final Intent resultActivity = new Intent(this,
                        EKP0ResultActivity.class);
                resultActivity.putExtra("activity.resume.refresh", false);
                resultActivity.putExtra("activity.custom.title",
                        selection.getName());
                executeIntent(resultActivity);
            } catch (Exception e1) {
                try {
                    app.handleException(e1);
                } catch (Exception e2) {
                    app.handleException(e2);
                }
            }
        }
    }

    /**
     * Removes the consumer with the same event array used at registration, then nulls the field,
     * so a later module-2 start creates a new refresh consumer. When nothing is registered the
     * call does nothing.
     */
    final void unregisterEklRefreshConsumer() {
        if (eklRefreshConsumer != null) {
            ((FoodApp) app).getPresentationModel()
                    .removeServerEventConsumer(eklRefreshConsumer, eklRefreshEvents);
            eklRefreshConsumer = null;
        }
    }
    
    /**
     * Does nothing if a consumer already exists, so a different updatedFlag only takes effect
     * after unregisterAboConsumer. The flag is passed twice: once as 1 or 0 and once as the
     * boolean itself.
     */
    private void registerAboConsumer(final boolean updatedFlag) {
        if (aboConsumer == null) {
            aboConsumer = new AboSearchConsumer(this, (FoodApp) app,
                    ((FoodApp) app).getPresentationModel().getABOSearchModel(),
                    updatedFlag ? 1 : 0, updatedFlag);
            ((FoodApp) app).getPresentationModel()
                    .registerServerEventConsumer(aboConsumer, aboEvents);
        }
    }

    final void unregisterAboConsumer() {
        if (aboConsumer != null) {
            ((FoodApp) app).getPresentationModel()
                    .removeServerEventConsumer(aboConsumer, aboEvents);
            aboConsumer = null;
        }
    }

    /**
     * Opens the ABO results. On a phone the ABOResultActivity list opens; it gets the
     * updated-ingredients title when updatedFlag is set and otherwise keeps its own title. In WST7
     * tablet mode the WST7 detail screen opens for the selected ABO, with either title.
     */
    final void openAboScreen(final boolean updatedFlag) {
        try {
            int defaultResId = R.string.title_activity_watched_ingredients;
            // defaultResId, the watched-ingredients title, is only used when updatedFlag is false.
            // Tablet mode changes the target screen, not this title rule.
            if (!((FoodApp) app).getPresentationModel().isWST7TabletMode(this)) {
                try {
                    if (!isSwitchPrepared()) {
                        getIntent().putExtra("activity.dash.switch.prepared",
                                true);
                        final Intent aboActivity = new Intent(this,
                                ABOResultActivity.class);
                        aboActivity.putExtra("activity.resume.refresh", false);
                        if (updatedFlag) {
                            aboActivity.putExtra(
                                    "activity.custom.title",
                                    getResources().getString(
                                            updatedFlag ? R.string.title_activity_updated_ingredients
                                                    : defaultResId));
                        }
                        executeIntent(aboActivity);
                    }
                } catch (Exception e) {
                    app.handleException(e);
                }
            } else {
                try {
                    if (!isSwitchPrepared()) {
                        getIntent().putExtra("activity.dash.switch.prepared",
                                true);
                        // Tablet mode shows the selected ABO instead of the list; the selection is
                        // passed to Wst7AboDetailAction as it is, including when it is null.
                        final ABO selectedAbo = ((FoodApp) app)
                                .getPresentationModel().getABOSearchModel().getSelected();
                        final Wst7AboDetailAction action = new Wst7AboDetailAction(
                                (FoodApp) app, selectedAbo,
                                getClass(), getResources().getString(
                                        updatedFlag ? R.string.title_activity_updated_ingredients
                                                : defaultResId),
                                this);
                        final Intent detailsActivity = createTransaction(action,
                                        WST7DetailActivity.class);
                        detailsActivity.putExtra("activity.resume.refresh", false);
                        executeIntent(detailsActivity);
                    }
                } catch (final Exception e) {
                    app.handleException(e);
                }
            }
        } catch (final Exception e1) {
            app.handleException(e1);
        }
    }

    /**
     * In phone mode EKLs are listed in EKLResultActivity. In tablet mode the selected EKL opens
     * directly through EklResultAction in WST4WGRDetailActivity, the same activity openLstScreen
     * uses.
     */
    final void openEklScreen() {
        try {
            if (!((FoodApp) app).getPresentationModel().isWST7TabletMode(this)) {
                try {
                    if (!isSwitchPrepared()) {
                        getIntent().putExtra("activity.dash.switch.prepared",
                                true);
                        final Intent eklActivity = new Intent(this,
                                EKLResultActivity.class);
                        eklActivity.putExtra("activity.resume.refresh", false);
                        executeIntent(eklActivity);
                    }
                } catch (Exception e) {
                    app.handleException(e);
                }
            } else {
                try {
                    if (!isSwitchPrepared()) {
                        getIntent().putExtra("activity.dash.switch.prepared",
                                true);
                        final EKL eklSelection = ((FoodApp) app)
                                .getPresentationModel().getEKLSearchModel().getSelected();
                        final EklResultAction action = new EklResultAction(
                                (FoodApp) app, eklSelection,
                                getClass(), getResources()
                                        .getString(R.string.title_activity_ekl_result));
                        final Intent detailsActivity = createTransaction(action,
                                        WST4WGRDetailActivity.class);
                        detailsActivity.putExtra("activity.resume.refresh", false);
                        executeIntent(detailsActivity);
                    }
                } catch (final Exception e) {
                    app.handleException(e);
                }
            }
        } catch (final Exception e1) {
            app.handleException(e1);
        }
    }

    /**
     * prepareScreenOnly is true when onCreate0 starts module 1 and false when openEkl0Screen
     * selects the single entry. It is handed to the EkpCallback built here.
     */
    private void registerEkpConsumer(final boolean prepareScreenOnly) {
        if (ekpConsumer == null) {
            ekpConsumer = new DmlEventConsumer((FoodApp) app,
                    new EkpCallback(this, prepareScreenOnly));
            ((FoodApp) app).getPresentationModel()
                    .registerServerEventConsumer(ekpConsumer, ekpEvents);
        }
    }

    /**
     * In phone mode, three paths are chosen by the EKL0 model's size and selection: the list
     * screen, the EKP0 result directly, or a server selection first. Tablet mode skips this and
     * opens WST7 details for the selected EKP0 entry.
     */
    final void openEkl0Screen() {
        try {
            if (!((FoodApp) app).getPresentationModel().isWST7TabletMode(this)) {
                try {
                    if (!isSwitchPrepared()) {
                        getIntent().putExtra("activity.dash.switch.prepared",
                                true);
                        // Exactly one entry is needed for the shortcut. If that entry is already
                        // selected and equals the EKL04EKP0 preset, no request is needed. Zero
                        // entries, or two or more, fall through to the EKL0 list screen.
                        if (((FoodApp) app).getPresentationModel()
                                .getEKL0SearchModel().size() == 1) {
                            final EKL ekl04ekp0Model = ((FoodApp) app)
                                    .getPresentationModel().getEKL0SearchModel().getSelected();
                            final EKL ekl04ekp0Preset = ((FoodApp) app)
                                    .getPresentationModel().getEKL04EKP0SearchModel();
                            // The null check comes first because equals is called on the model's
                            // selected entry, which can be absent even when size is 1.
                            if (ekl04ekp0Model != null && ekl04ekp0Model.equals(ekl04ekp0Preset)) {
                                // already selected, open directly ekp0 result screen
                                openEklResult(ekl04ekp0Model);
                            } else {
                                final EKL selected = ((FoodApp) app)
                                        .getPresentationModel().getEKL0SearchModel().getItem(0);
                                if (selected != null) {
                                    try {
                                        // select the EKL 0
                                        unregisterEkpConsumer();
                                        registerEkpConsumer(false);
                                        // Switches the environment mode and selects entry 0 by id.
                                        // The reply event EKL0_SELECTED4EKP_FROMDASHBOARD is the
                                        // one ekpConsumer was just registered for. No screen is
                                        // opened here, although the prepared flag is already set.
                                        app
                                                .executeRequest(
                                                        new ServerRequest(
                                                                new Property[] {
                                                                        new Property(
                                                                                "ENVIRONMENT",
                                                                                "TOGGLE_EKLMODE_MOBILE",
                                                                                "MODE_EKL0_SELLYMOBILE"),
                                                                        new Property(
                                                                                "EKL",
                                                                                "SET_EKL_BY_ID",
                                                                                selected.id) },
                                                                 ServerEventType4FoodApp.EKL0_SELECTED4EKP_FROMDASHBOARD));
                                    } catch (Exception e) {
                                        app.handleException(e);
                                    }
                                }
                            }
                        } else {
                            final Intent eklActivity = new Intent(this,
                                    EKL0ResultActivity.class);
                            eklActivity.putExtra("activity.resume.refresh", false);
                            executeIntent(eklActivity);
                        }
                    }
                } catch (Exception e) {
                    app.handleException(e);
                }
            } else {
                try {
                    if (!isSwitchPrepared()) {
                        getIntent().putExtra("activity.dash.switch.prepared",
                                true);
                        // The selected EKP0 entry is handed to the WST7 transaction as it is; the
                        // title is the my-articles string.
                        final EKP selectedEkp = ((FoodApp) app)
                                .getPresentationModel().getEKP0SearchModel().getSelected();
                        final WST7ViewDetails4EKP0Transaction action = new WST7ViewDetails4EKP0Transaction((FoodApp) app,
                                selectedEkp, getClass(), getResources()
                                        .getString(R.string.action_myarticles),
                                this);
                        final Intent detailsActivity = createTransaction(action,
                                        WST7DetailActivity.class);
                        detailsActivity.putExtra("activity.resume.refresh", false);
                        executeIntent(detailsActivity);
                    }
                } catch (final Exception e) {
                    app.handleException(e);
                }
            }
        } catch (final Exception e1) {
            app.handleException(e1);
        }
    }
    
    /**
     * The statistics are compared by identity with the empty* markers. A missing side counts as -1,
     * so the newer stamp wins. For example, an EKS stamp of 1000 with no ABO statistics gives
     * max(1000, -1) = 1000. If both are missing, the plain dashboard title is shown.
     */
    private void updateTitle() {
        final EKSStatistics eksSearchModel = ((FoodApp) app).getPresentationModel().getEKSStatistics();
        final ABOStatistics aboStatistics = ((FoodApp) app).getPresentationModel().getABOStatistics();
        if (eksSearchModel == CacheFileNames.emptyEksStatistics && aboStatistics == CacheFileNames.emptyAboStatistics) {
            setTitle(R.string.title_activity_dashboard);        
        } else {
            final long ekpStmp = eksSearchModel == CacheFileNames.emptyEksStatistics ? -1 : eksSearchModel.getBeanStmp();
            final long aboStmp = aboStatistics == CacheFileNames.emptyAboStatistics ? -1: aboStatistics.getBeanStmp();
            setTitle(ModelUtils.makeTimeDifferenceLabel(this, Math.max(ekpStmp, aboStmp)));            
        }
    }

    /**
     * Opens the EKP0 updates view. On a phone, an EKP0UpdatesAction over the EKL04EKP0 model opens
     * EKP0ResultActivity; on a tablet, a WST7DetailTransaction opens for the selected EKP0 entry.
     * Both use the updates header as title and pass true as their boolean argument.
     */
    void openEkp0Updates() {
        try {
            if (!((FoodApp) app).getPresentationModel().isWST7TabletMode(this)) {
                try {
                    if (!isSwitchPrepared()) {
                        getIntent().putExtra("activity.dash.switch.prepared",
                                true);
                        executeIntent(createTransaction(new EKP0UpdatesAction(
                                ((FoodApp) app).getPresentationModel()
                                        .getEKL04EKP0SearchModel(),
                                getResources().getString(R.string.dashboard_header_wstprse_updates),
                                getClass(), true), EKP0ResultActivity.class));
                    }
                } catch (Exception e) {
                    app.handleException(e);
                }
            } else {
                try {
                    if (!isSwitchPrepared()) {
                        getIntent().putExtra("activity.dash.switch.prepared",
                                true);
                        final EKP selectedEkp = ((FoodApp) app)
                                .getPresentationModel().getEKP0SearchModel().getSelected();
                        final Intent detailsActivity = createTransaction(new WST7DetailTransaction((FoodApp) app,
                                selectedEkp, getClass(),
                                getResources().getString(R.string.dashboard_header_wstprse_updates), true,
                                this), WST7DetailActivity.class);
                        detailsActivity.putExtra("activity.resume.refresh", false);
                        executeIntent(detailsActivity);
                    }
                } catch (final Exception e) {
                    app.handleException(e);
                }
            }
        } catch (final Exception e1) {
            app.handleException(e1);
        }
    }

    /**
     * Unregistering first leaves eklConsumer null, so the null check always passes and each call
     * installs a fresh EklSelectionConsumer. The LST and BST variants below work the same way.
     */
    private void registerEklConsumer() {
        unregisterEklConsumer();
        if (eklConsumer == null) {
            eklConsumer = new EklSelectionConsumer(this, (FoodApp) app);
            ((FoodApp) app).getPresentationModel()
                    .registerServerEventConsumer(eklConsumer, eklEvents);
        }
    }

    private void registerLstConsumer() {
        unregisterLstConsumer();
        if (lstConsumer == null) {
            lstConsumer = new LstSelectionConsumer(this, (FoodApp) app);
            ((FoodApp) app).getPresentationModel()
                    .registerServerEventConsumer(lstConsumer, lstEvents);
        }
    }
    
    private void registerBstConsumer() {
        unregisterBstConsumer();
        if (bstConsumer == null) {
            bstConsumer = new BstSelectionConsumer(this, (FoodApp) app);
            ((FoodApp) app).getPresentationModel()
                    .registerServerEventConsumer(bstConsumer, bstEvents);
        }
    }

    /**
     * Opens the LIF list at most once per intent.
     */
    void openLifResult() {
        try {
            if (!isSwitchPrepared()) {
                getIntent().putExtra("activity.dash.switch.prepared", true);
                final Intent lifActivity = new Intent(this, LIFResultActivity.class);
                lifActivity.putExtra("activity.resume.refresh", false);
                executeIntent(lifActivity);
            }
        } catch (Exception e) {
            app.handleException(e);
        }
    }

    final void unregisterEklConsumer() {
        if (eklConsumer != null) {
            ((FoodApp) app).getPresentationModel()
                    .removeServerEventConsumer(eklConsumer, eklEvents);
            eklConsumer = null;
        }
    }

    final void unregisterLstConsumer() {
        if (lstConsumer != null) {
            ((FoodApp) app).getPresentationModel()
                    .removeServerEventConsumer(lstConsumer, lstEvents);
            lstConsumer = null;
        }
    }
    
    final void unregisterBstConsumer() {
        if (bstConsumer != null) {
            ((FoodApp) app).getPresentationModel()
                    .removeServerEventConsumer(bstConsumer, bstEvents);
            bstConsumer = null;
        }
    }

    final void unregisterEkpConsumer() {
        if (ekpConsumer != null) {
            ((FoodApp) app).getPresentationModel()
                    .removeServerEventConsumer(ekpConsumer, ekpEvents);
            ekpConsumer = null;
        }
    }

    /**
     * The one-shot guard checked by every open method except openEklResult, and by onCreate0 to
     * skip the fragment. It reads false when the extra is absent.
     */
    final boolean isSwitchPrepared() {
        return getIntent().getBooleanExtra("activity.dash.switch.prepared",
                false);
    }
    
    /**
     * This class only reads this extra. Together with isFragmentCreated it tells onResume0 and
     * isCacheFileDrawActivity that a switch has finished while the fragment is still missing.
     */
    private boolean isSwitchProcessed() {
        return getIntent().getBooleanExtra("activity.dash.switch.processed",
                false);
    }
    
    /**
     * Set to true whenever the dashboard fragment is added, in onCreate0 or onResume0, which keeps
     * onResume0 from adding it a second time.
     */
    private boolean isFragmentCreated() {
        return getIntent().getBooleanExtra("activity.dash.fragment.created",
                false);
    }
    
    @Override
    protected int getActionBarLogo11() {
        return R.drawable.ic_action_refresh_light_bg;
    }

    @Override
    protected int getActionBarLogo14() {
        return R.drawable.ic_action_refresh_dark_bg;
    }

    /**
     * Offers the HELP_SELLY_MOVES_136 help screen only while it has not been shown and the current
     * time is before a fixed cutoff. Otherwise, or if building the cutoff throws, it falls back to
     * the superclass identifier.
     */
    @Override
    public HelpIdentifier getHelpIdentifier() {
        if (!((FoodApp) app).getPresentationModel()
                .isHelpScreenShown(HelpIdentifier.HELP_SELLY_MOVES_136)) {
            try {
                // the help screen is offered only before 6 June 2015
                final Calendar cal = Calendar.getInstance();
                // clear() resets every field, including the time of day, so the cutoff is the very
                // start of that day in the default time zone. The month argument of set is
                // zero-based.
                cal.clear();
                cal.set(2015, 5, 6);
                if (new Date().before(cal.getTime())) {
                    return HelpIdentifier.HELP_SELLY_MOVES_136;
                }
            } catch (Exception ex) {
                app.handleException(ex);
            }
        }
        return super.getHelpIdentifier();
    }

    /**
     * A preference counter: a missing key reads as 0, so the first call stores 1 and the next
     * stores 2.
     */
    protected void increaseActivityStart(final String key) {
        long screenStartCount = ((FoodApp) app).getPresentationModel().getPrefLong(key, 0L);
        screenStartCount++;
        ((FoodApp) app).getPresentationModel().putPrefLong(key, screenStartCount);
    }

    /**
     * Example: with no module requested (code 0) the result follows the superclass. With module 32
     * it is false unless the switch was processed and the fragment not yet created, which is
     * exactly when onResume0 adds the fragment.
     */
    @Override
    protected boolean isCacheFileDrawActivity() {
        final int startNextModule = getIntent().getIntExtra("activity.start.next.module",0);
        return super.isCacheFileDrawActivity() && (startNextModule == 0 || (isSwitchProcessed() && !isFragmentCreated()));
    }

    /**
     * Decides between forwarding and showing the dashboard. done becomes true for an intent that
     * is already prepared and for every module code in the switch; then no fragment is added and
     * the title is blanked. Only code 0 or a code not listed adds the fragment.
     */
    @Override
    protected void onCreate0(final Bundle savedInstanceState) {
        super.onCreate0(savedInstanceState);
        setContentView(R.layout.drawer_activity_dashboard);
        boolean done = false;
        final Intent callingIntent = getIntent();
        final int startNextModule = callingIntent.getIntExtra("activity.start.next.module",0);
        // An intent already marked prepared has had a screen switch triggered for it, so the
        // forwarding is not repeated.
        if (isSwitchPrepared()) {
            // no fragment needed
            done = true;
        } else {
            switch (startNextModule) {
                case 1:
            try {
                // The per-module prepare flag is set before the request, so a second onCreate0 on
                // the same intent does not send it again. Most cases use their own key; module 4
                // uses the switch-prepared flag instead.
                if (!callingIntent.getBooleanExtra(
                        "activity.dash.prepare.start.ekp0", false)) {
                    callingIntent.putExtra(
                            "activity.dash.prepare.start.ekp0", true);
                    ((FoodApp) app).getPresentationModel().enablePureMobileConsumer();
                    unregisterEkpConsumer();
                    registerEkpConsumer(true);
                    // Selects the EKL whose id is stored in the EKS statistics. The reply event is
                    // the one ekpConsumer was registered for, with prepareScreenOnly true.
                    app
                            .executeRequest(
                                    new ServerRequest(
                                            new Property[] {
                                                    new Property(
                                                            "ENVIRONMENT",
                                                            "TOGGLE_EKLMODE_MOBILE",
                                                            "MODE_EKL0_SELLYMOBILE"),
                                                    new Property(
                                                            "EKL",
                                                            "SET_EKL_BY_ID",
                                                            ((FoodApp) app).getPresentationModel()
                                                                    .getEKSStatistics()
                                                                    .eklId) },
                                             ServerEventType4FoodApp.EKL0_SELECTED4EKP_FROMDASHBOARD));
                }
            } catch (Exception e) {
                app.handleException(e);
            }
            done = true;
            break;
            case 2:
            // prepare the EKL 0 screen
            try {
                if (!callingIntent.getBooleanExtra(
                        "activity.dash.prepare.start.ekl0", false)) {
                    callingIntent.putExtra(
                            "activity.dash.prepare.start.ekl0", true);
                    ((FoodApp) app).getPresentationModel().enablePureMobileConsumer();
                    // A refresh is sent when the EKL0 model is empty or isEKP0RefreshRequired
                    // reports true. Otherwise the existing entries are used directly through
                    // openEkl0Screen.
                    if (((FoodApp) app).getPresentationModel().getEKL0SearchModel().isEmpty()
                            || ((FoodApp) app).getPresentationModel()
                                    .isEKP0RefreshRequired()) {
                        // The consumer is created only on the first module-2 refresh; later
                        // refreshes reuse it.
                        if (eklRefreshConsumer == null) {
                            eklRefreshConsumer = new EklRefreshConsumer((FoodApp) app,
                                    new EklRefreshCallback(this));
                            ((FoodApp) app).getPresentationModel().registerServerEventConsumer(
                                    eklRefreshConsumer, eklRefreshEvents);

                        }
                        // The localized new-category title is sent with the
                        // CREATE_EKL04MOBILE_IFEMPTY action. The EKL0_REFRESH reply is the event
                        // eklRefreshConsumer is registered for.
                        app
                                .executeRequest(
                                        new ServerRequest(
                                                new Property[] {
                                                        new Property(
                                                                "ENVIRONMENT",
                                                                "TOGGLE_EKLMODE_MOBILE",
                                                                "MODE_EKL0_SELLYMOBILE"),
                                                        new Property(
                                                                "EKL",
                                                                "CREATE_EKL04MOBILE_IFEMPTY",
                                                                getResources()
                                                                        .getString(
                                                                                R.string.ekl0_create_new_category_title)) },
                                                ServerEventType4FoodApp.EKL0_REFRESH));
                    } else {
                        openEkl0Screen();
                    }
                }
            } catch (Exception e) {
                app.handleException(e);
            }
            done = true;
            break;
            case 4:
                try {
                    // Always true here, because this switch only runs when isSwitchPrepared was
                    // false. Module 4 uses the switch-prepared flag itself as its one-shot guard
                    // and opens WST7 search at once.
                    if (!isSwitchPrepared()) {
                        getIntent().putExtra(
                                "activity.dash.switch.prepared", true);
                        ((FoodApp) app).getPresentationModel().enablePureMobileConsumer();
                        final Intent searchIntent = new Intent(this,
                                WST7SearchActivity.class);
                        searchIntent.putExtra("activity.resume.refresh", false);
                        executeIntent(searchIntent);
                    }
                } catch (Exception e) {
                    app.handleException(e);
                }
                done = true;
                break;
            case 32:
            	try {
            		if (!callingIntent.getBooleanExtra("activity.dash.prepare.start.ekl", false)) {
            			callingIntent.putExtra("activity.dash.prepare.start.ekl", true);
                        ((FoodApp) app).getPresentationModel().enableEKP4EKLConsumer();
    					// A three-way choice: select supplier, customer and EKL on the server;
    					// refresh only the EKL data; or open the EKL screen from the current
    					// model.
    					if (((FoodApp) app).getPresentationModel().isEKLSelectOnServerRequired()) {
    					    // select
    					    try {
        					    	String lfkNr = null;
                                    final ELLSearchModel ellModel = ((FoodApp) app).getPresentationModel()
                                            .getELLSearchModel();
                                    // verify preset
                                    if (ellModel.getSelected() != null
                                            && ellModel.getItem(ellModel
                                                    .getSelected()) != null) {
                                        lfkNr = ellModel.getSelected().id
                                                .toPlainString();
                                    } else if (ellModel.size() == 1) {
                                        lfkNr = ellModel
                                                .getItem(0).id.toPlainString();
                                    } else {
                                        lfkNr = app.getPreference(
                                                "i.ell.4.lif.preselected");
                                    }
                                    final BigDecimal selectedId = ModelUtils
                                            .makeId(lfkNr == null ? "-101" : lfkNr);
                                    // Read before the request: an empty ELL list selects the
                                    // reply-event variant that also refreshes the ELL list.
                                    final boolean queryLfks = ellModel.isEmpty();
                                    // Registered before executeRequest, so the consumer is in
                                    // place when the reply event arrives.
                                    registerEklConsumer();
                                    final String customerNr;
                                    // The customer number is the LIF's preferred LFK number if
                                    // set, else the lfkNr of its currently selected LKD, else
                                    // null, and it is sent as it is.
                                    final LIF selectedLif = LIF
                                            .instance(selectedId, ellModel.getList());
                                    if (selectedLif.getPreferredLFKNr() != null) {
                                        customerNr = selectedLif.getPreferredLFKNr();
                                    } else if (selectedLif.getCurrentlySelectedLKD() != null) {
                                        customerNr = selectedLif
                                                .getCurrentlySelectedLKD().lfkNr;
                                    } else {
                                        customerNr = null;
                                    }
                                    // next start
                                    selectedLif.setPreferredLFKNr(null);
                                   // One request with four properties: the mode switch, the
                                   // supplier, the customer, and the EKL id taken from the history
                                   // item for this LIF and its selected LKD.
                                   app
                                            .executeRequest(
                                                    new ServerRequest(
                                                            new Property[] {
                                                                    new Property(
                                                                            "ENVIRONMENT",
                                                                            "TOGGLE_EKLMODE_MOBILE",
                                                                            "MODE_EKL_SELLYORDER"),
                                                                    new Property(
                                                                            "SUPPLIER",
                                                                            "SET_SUPPLIER_BY_ID",
                                                                            selectedId),
                                                                    new Property(
                                                                            "CUSTOMER_SELLYORDER",
                                                                            "SELECT_CUNO_BY_LFKNR",
                                                                            customerNr),
                                                                    new Property(
                                                                            "EKL",
                                                                            "SET_EKL_BY_ID",
                                                                            ((FoodApp) app).getPresentationModel()
                                                                                    .getEKLHistoryItem(selectedLif, selectedLif.getCurrentlySelectedLKD(),
                                                                                            CacheFileNames.EKL_HISTORY_TYPE).id)},
                                                            queryLfks ? ServerEventType4FoodApp.ELL_SELECTED4EKL_FROMDASHBOARD_AND_ELL_REFRESH
                                                                    : ServerEventType4FoodApp.ELL_SELECTED4EKL_FROMDASHBOARD));
    					    } catch (Exception e) {
                                app.handleException(e);
    					    }
                        } else if (((FoodApp) app).getPresentationModel().isEKLRefreshRequired()) {
                            // The refresh-only path sends no properties, just the EKL_REFRESH
                            // event that the consumer listens for.
                            registerEklConsumer();
                            app.executeRequest(
                                    new ServerRequest(null,
                                            ServerEventType4FoodApp.EKL_REFRESH));
                        } else {
                            openEklScreen();
                        }
            		}
            	} catch (Exception e) {
            		app.handleException(e);
            	}
                done = true;
                break;
            case 128:
            	try {
            		if (!callingIntent.getBooleanExtra("activity.dash.prepare.start.bst", false)) {
            			callingIntent.putExtra("activity.dash.prepare.start.bst", true);
                        ((FoodApp) app).getPresentationModel().enablePureMobileConsumer();
                        // The same supplier and customer resolution as module 32, but no EKL is
                        // set; the request ends with the _WSTXX ping property instead.
                        if (((FoodApp) app).getPresentationModel().isBSTSelectOnServerRequired()) {
                            try {
                                    String lfkNr = null;
                                    final ELLSearchModel ellModel = ((FoodApp) app).getPresentationModel()
                                            .getELLSearchModel();
                                    if (ellModel.getSelected() != null && ellModel.getItem(ellModel.getSelected()) != null) {
                                        lfkNr = ellModel.getSelected().id.toPlainString();
                                    } else if (ellModel.size() == 1) {
                                        lfkNr = (ellModel.getItem(0).id.toPlainString());
                                    } else {
                                        lfkNr = app.getPreference("i.ell.4.lif.preselected");                                        
                                    }
                                    final BigDecimal selectedId = ModelUtils.makeId(lfkNr == null ? "-101" : lfkNr);
                                    final boolean queryLfks = ellModel.isEmpty();
                                    registerBstConsumer();
                                    final String customerNr;
                                    final LIF selectedLif = LIF.instance(selectedId, ellModel.getList());
                                    if (selectedLif.getPreferredLFKNr() != null) {
                                        customerNr = selectedLif.getPreferredLFKNr();
                                    } else if (selectedLif.getCurrentlySelectedLKD() != null) {
                                        customerNr = selectedLif.getCurrentlySelectedLKD().lfkNr;
                                    } else {
                                        customerNr = null;
                                    }
                                    // next start
                                    selectedLif.setPreferredLFKNr(null);
                                   app
                                            .executeRequest(
                                                    new ServerRequest(
                                                            new Property[] {
                                                                new Property(
                                                                            "ENVIRONMENT",
                                                                            "TOGGLE_EKLMODE_MOBILE",
                                                                            "MODE_EKL_SELLYORDER"),
                                                                    new Property(
                                                                            "SUPPLIER",
                                                                            "SET_SUPPLIER_BY_ID",
                                                                            selectedId),
                                                                    new Property(
                                                                            "CUSTOMER_SELLYORDER",
                                                                            "SELECT_CUNO_BY_LFKNR",
                                                                            customerNr),
                                                                new Property(
                                                                            "_WSTXX",
                                                                            "WSTXROW_E_BSK_TV_PING",
                                                                            null)
                                                                },
                                                            queryLfks ? ServerEventType4FoodApp.ELL_SELECTED4BST_FROMDASHBOARD_AND_ELL_REFRESH
                                                                    : ServerEventType4FoodApp.ELL_SELECTED4BST_FROMDASHBOARD));
                            } catch (Exception e) {
                                app.handleException(e);
                            }
                        } else {
                            // Even without a server selection, the ping request is sent with the
                            // non-refresh BST event, so in both branches the BST consumer is
                            // registered and a reply event is requested.
                            registerBstConsumer();
                           app
                            .executeRequest(
                                    new ServerRequest(
                                            new Property[] {
                                                    new Property(
                                                            "_WSTXX",
                                                            "WSTXROW_E_BSK_TV_PING",
                                                            null)
                                            },
                                             ServerEventType4FoodApp.ELL_SELECTED4BST_FROMDASHBOARD));
                        }
                    }
            	} catch (Exception e) {
            		app.handleException(e);
            	}
            	done = true;
            	break;
            case 512:
            	try {
            		if (!callingIntent.getBooleanExtra("activity.dash.prepare.start.abo.updated", false)) {
            			callingIntent.putExtra("activity.dash.prepare.start.abo.updated", true);
                        ((FoodApp) app).getPresentationModel().enablePureMobileConsumer();
                        // Updated ABOs: either refresh the ABO list first, through a consumer
                        // built with the updated flag, or open the screen with the updated title
                        // right away.
                        if (((FoodApp) app).getPresentationModel().isUpdatedABOSelectOnServerRequired()) {
                            unregisterAboConsumer();
                            registerAboConsumer(true);
                            app.executeRequest(
                                    new ServerRequest(null,
                                            ServerEventType4FoodApp.ABOLIST_REFRESH));
                        } else {
                            openAboScreen(true);
                        }
            		}
            	} catch (Exception e) {
            		app.handleException(e);
            	}
                done = true;
                break;
            case 1024:
            	try {
            		if (!callingIntent.getBooleanExtra("activity.dash.prepare.start.abo.list", false)) {
            			callingIntent.putExtra("activity.dash.prepare.start.abo.list", true);
                        ((FoodApp) app).getPresentationModel().enablePureMobileConsumer();
                        // Watched ABOs: the same as module 512 with the flag false, for both the
                        // consumer and openAboScreen.
                        if (((FoodApp) app).getPresentationModel().isWatchedABOSelectOnServerRequired()) {
                            unregisterAboConsumer();
                            registerAboConsumer(false);
                            app.executeRequest(
                                    new ServerRequest(null,
                                            ServerEventType4FoodApp.ABOLIST_REFRESH));
                        } else {
                            openAboScreen(false);
                        }
            		}
            	} catch (Exception e) {
            		app.handleException(e);
            	}
            done = true;
            break;
            case 2048:
                try {
                    if (!callingIntent.getBooleanExtra(
                            "activity.dash.prepare.start.lst", false)) {
                        callingIntent.putExtra(
                                "activity.dash.prepare.start.lst", true);
                        // Module 2048 acts only in WST7 tablet mode. On a phone it sets its
                        // prepare flag and ends with done true, so neither a screen switch nor the
                        // fragment follows.
                        if (((FoodApp) app).getPresentationModel().isWST7TabletMode(this)) {
                            ((FoodApp) app).getPresentationModel().enableWST4WGRConsumer();

                            // The same supplier and customer resolution as module 32; the fourth
                            // property sets the LST from the LST history item instead of an EKL.
                            if (((FoodApp) app).getPresentationModel().isLSTSelectOnServerRequired()) {
                                try {
                                    String lfkNr = null;
                                    final ELLSearchModel ellModel = ((FoodApp) app).getPresentationModel()
                                            .getELLSearchModel();
                                    // verify preset
                                    if (ellModel.getSelected() != null
                                            && ellModel.getItem(ellModel
                                                    .getSelected()) != null) {
                                        lfkNr = ellModel.getSelected().id
                                                .toPlainString();
                                    } else if (ellModel.size() == 1) {
                                        lfkNr = ellModel
                                                .getItem(0).id.toPlainString();
                                    } else {
                                        lfkNr = app.getPreference(
                                                "i.ell.4.lif.preselected");
                                    }
                                    final BigDecimal selectedId = ModelUtils
                                            .makeId(lfkNr == null ? "-101" : lfkNr);
                                    final boolean queryLfks = ellModel.isEmpty();
                                    registerLstConsumer();
                                    final String customerNr;
                                    final LIF selectedLif = LIF
                                            .instance(selectedId, ellModel.getList());
                                    if (selectedLif.getPreferredLFKNr() != null) {
                                        customerNr = selectedLif.getPreferredLFKNr();
                                    } else if (selectedLif.getCurrentlySelectedLKD() != null) {
                                        customerNr = selectedLif
                                                .getCurrentlySelectedLKD().lfkNr;
                                    } else {
                                        customerNr = null;
                                    }
                                    // next start
                                    selectedLif.setPreferredLFKNr(null);
                                   app
                                            .executeRequest(
                                                    new ServerRequest(
                                                            new Property[] {
                                                                    new Property(
                                                                            "ENVIRONMENT",
                                                                            "TOGGLE_EKLMODE_MOBILE",
                                                                            "MODE_EKL_SELLYORDER"),
                                                                    new Property(
                                                                            "SUPPLIER",
                                                                            "SET_SUPPLIER_BY_ID",
                                                                            selectedId),
                                                                    new Property(
                                                                            "CUSTOMER_SELLYORDER",
                                                                            "SELECT_CUNO_BY_LFKNR",
                                                                            customerNr),
                                                                    new Property(
                                                                            "SORTIMENT",
                                                                            "SET_LST_BY_ID",
                                                                            ((FoodApp) app).getPresentationModel()
                                                                                    .getLSTHistoryItem(
                                                                                            selectedLif,
                                                                                            selectedLif
                                                                                                    .getCurrentlySelectedLKD(),
                                                                                            CacheFileNames.LST_HISTORY_TYPE).id) },
                                                            queryLfks ? ServerEventType4FoodApp.ELL_SELECTED4LST_FROMDASHBOARD_AND_ELL_REFRESH
                                                                    : ServerEventType4FoodApp.ELL_SELECTED4LST_FROMDASHBOARD));
                                } catch (Exception e) {
                                    app.handleException(e);
                                }
                            } else if (((FoodApp) app).getPresentationModel().isLSTRefreshRequired()) {
                                registerLstConsumer();
                               app
                                        .executeRequest(
                                                new ServerRequest(
                                                        null,
                                                        ServerEventType4FoodApp.LST_REFRESH));
                            } else {
                                // all exist, use available lst
                                openLstScreen();
                            }
                        }
                    }
                } catch (Exception e) {
                    app.handleException(e);
                }
                done = true;
                break;
            }
        }
        // Only the fragment path turns the title on. The two extras also let onResume0 and
        // isCacheFileDrawActivity know that the fragment exists.
        if (!done) {
            callingIntent.putExtra("activity.dash.show.title", true);
            callingIntent.putExtra("activity.dash.fragment.created", true);
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.dashboard_fragment, new DashboardFragment()).commit();
        } else {
            // super.setTitle bypasses the overrides below and blanks the title directly.
            super.setTitle("");
        }
    }

    /**
     * Removes all six consumer registrations before the superclass teardown, so none built with
     * this activity stays registered with the presentation model.
     */
    @Override
    protected void onDestroy() {
        unregisterEklRefreshConsumer();
        unregisterEklConsumer();
        unregisterLstConsumer();
        unregisterBstConsumer();
        unregisterEkpConsumer();
        unregisterAboConsumer();
        super.onDestroy();
    }

    /**
     * Both statistics notifications recompute the title from the newer of the two stamps.
     */
    @Override
    public void onNotifyABOStatisticsChanged() {
        super.onNotifyABOStatisticsChanged();
        updateTitle();
    }

    @Override
    public void onNotifyEKSStatisticsChanged() {
        super.onNotifyEKSStatisticsChanged();
        updateTitle();
    }

    /**
     * On resume, the fragment is added if a switch was processed without it, both statistics are
     * queried, and a pending notification sub-activity is dispatched.
     */
    @Override
    protected void onResume0() {
        super.onResume0();
        final Intent intent = getIntent();
        if (isSwitchProcessed() && !isFragmentCreated()) {
            intent.putExtra("activity.dash.show.title", true);
            intent.putExtra("activity.dash.fragment.created", true);
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.dashboard_fragment, new DashboardFragment()).commit();
        }
        fetchEKSStatisticsService("report.service.result.msg.query.eks.statistics.from.dash");
        fetchABOStatisticsService("report.service.result.msg.query.abo.statistics.from.dash");
        // The extra is removed before dispatch, so the same notification does not fire again on
        // the next resume. Codes 1, 2, 512 and 1024 go through the same onStart* callbacks as
        // dashboard taps, 1048576 opens the URL text from the param extra, and any other code is
        // dropped.
        final int subIntentType = intent.getIntExtra("activity.notification.start.subactivity", 0);
        if (subIntentType != 0) {
            intent.removeExtra("activity.notification.start.subactivity");
            switch (subIntentType) {
            case 1:
                onStartUpdates4Wstprses(null);
                return;
            case 2:
                onStartWatchedWstprses(null);
                return;
            case 512:
            	onStartUpdates4Ingredients(null);
                return;
            case 1024:
            	onStartWatchedIngredients(null);
                return;
            case 1048576:
                final String msg = intent.getStringExtra("activity.notification.start.subactivity.param");
                ModelUtils.openURL((FoodApp) app, this, msg);
                return;
            default:
                break;
            }
        }
        if (!isResumeRefresh()) {
        }
    }
	
	/**
	 * Each tap handler passes a code that also appears as a case value in onCreate0's module
	 * switch: 512, 1, 1024 and 2.
	 */
	@Override
	public void onStartUpdates4Ingredients(final View view) {
		doStartNextActivity(512);
	}
	
	@Override
	public void onStartUpdates4Wstprses(final View view) {
		doStartNextActivity(1);
	}

	@Override
	public void onStartWatchedIngredients(final View view) {
		doStartNextActivity(1024);
	}

	@Override
	public void onStartWatchedWstprses(final View view) {
		doStartNextActivity(2);
	}

    /**
     * Both setTitle overloads show the real title only after the fragment path has set
     * activity.dash.show.title. Before that, any title, including one from updateTitle, becomes
     * empty.
     */
    @Override
    public void setTitle(final int titleId) {
        if (getIntent().getBooleanExtra("activity.dash.show.title", false)) {
            super.setTitle(titleId);
        } else {
            super.setTitle("");
        }
    }

    @Override
    public void setTitle(final CharSequence title) {
        if (getIntent().getBooleanExtra("activity.dash.show.title", false)) {
            super.setTitle(title);
        } else {
            super.setTitle("");
        }
    }

}
