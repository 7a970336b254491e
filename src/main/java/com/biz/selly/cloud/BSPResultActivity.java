/*
 * Displays the order held in the presentation model as its BST, and lets the user add, change,
 * remove and submit its positions in one of three modes: the result list, the submit form and the
 * local "coldstore" list. The submitMode and coldstoreMode flags record which fragment fills the
 * content container, and coldstoreMode decides whether each edit goes to the server as a
 * ServerRequest or to the local SQLite table bspt. Typed, voice and scanned codes all pass through
 * onQuickOrder. For the server path, a QuickOrderConsumer is registered with the order parameters
 * before a bare ping request is sent, so its handler has them when the reply arrives. Server event
 * consumers are registered on demand or in onResume0 and removed in onDestroy. The sliding menu is
 * rebuilt from the current mode whenever a child fragment reports itself through setChildFragment.
 */
package com.biz.selly.cloud;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.biz.selly.app.model.ActivityTransaction;
import com.biz.selly.app.server.ServerEventType;
import com.biz.selly.app.server.ServerRequest;
import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ArticleItem;
import com.biz.selly.cloud.beans.BSP;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.LKD;
import com.biz.selly.cloud.beans.WST;
import com.biz.selly.cloud.consumers.BstConsumer;
import com.biz.selly.cloud.db.DatabaseHelper;
import com.biz.selly.cloud.fragments.BSPResultListFragment;
import com.biz.selly.cloud.fragments.BSPResultListener;
import com.biz.selly.cloud.fragments.BSPResultSubmitFragment;
import com.biz.selly.cloud.fragments.ColdstoreFragment;
import com.biz.selly.cloud.input.BarcodeScanner;
import com.biz.selly.cloud.input.ScanResult;
import com.biz.selly.cloud.input.VoiceInput;
import com.biz.selly.cloud.model.HelpIdentifier;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;
import com.biz.selly.cloud.models.BSPListModel;
import com.biz.selly.cloud.models.BSTSearchModel;
import com.biz.selly.cloud.models.ELLSearchModel;
import com.biz.selly.cloud.receiver.QuickOrderListener;
import com.biz.selly.cloud.transactions.WSTDetailTransaction;

import dorviria.selly.transfer.Property;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Fragments call back into this activity through BSPResultListener; the mode flags below decide
 * where those calls are routed.
 */
public class BSPResultActivity extends DefaultDrawerActivity implements BSPResultListener{
    
    /**
     * Event handled by detailConsumer; the consumer is registered in onResume0 and removed in
     * onDestroy.
     */
    private static final ServerEventType[] BST_SELECTED_EVENTS = {
            ServerEventType4FoodApp.BSP_SELECTED4WSTDETAILS
        };
    
    /**
     * The consumer registers for this event, and the same event type is sent as the ping request
     * that starts a quick order or a transfer.
     */
    private static final ServerEventType[] QUICKORDER_PING_EVENTS = {
        ServerEventType4FoodApp.BSP_DML_QUICKORDER_PING
    };
    
    /**
     * selectELL sends one of these two types depending on whether the ELL list was empty, and the
     * consumer listens for both so that either reply reaches it.
     */
    private static final ServerEventType[] ELL_SELECTED_EVENTS = {
        ServerEventType4FoodApp.ELL_SELECTED_FROMBSPRESULT_AND_ELL_REFRESH,
        ServerEventType4FoodApp.ELL_SELECTED_FROMBSPRESULT
    };
    
    
    /**
     * Created at most once per activity instance, on the first onResume0 that finds a BST.
     */
    private BSPSelectedConsumer detailConsumer;
    
    /**
     * Holds at most one consumer; registerQuickOrderConsumer drops the previous one before
     * creating the next.
     */
    QuickOrderConsumer quickOrderConsumer;
    
    /**
     * Declared as BstConsumer, but registerEllConsumer stores an ELLSelectedConsumer here.
     */
    private BstConsumer coldstoreConsumer;
    
    /**
     * True while the submit fragment is shown. The fragment creators and setChildFragment never
     * leave it true together with coldstoreMode.
     */
    boolean submitMode = false;
    
	/**
	 * When true, onQuickOrder, setBSPMeOnServer and removeBSPOnServer work on the local bspt table
	 * instead of sending server requests.
	 */
	boolean coldstoreMode = false;

    /**
     * Passed as the QuickOrderListener for server quick orders and coldstore transfers, so it may
     * be null if no list fragment has been attached yet.
     */
    BSPResultListFragment resultFragment = null;
    
	/**
	 * Non-null only while the coldstore fragment is current; removeBspLocally notifies it after
	 * each local delete.
	 */
	ColdstoreFragment coldstoreFragment = null;
	

    /**
     * Raw list backing menuAdapter. buildMenuItems refills it in place, so adapter positions keep
     * matching indexes used in the item click handler.
     */
    private List slidingMenuItems;
    
    /**
     * Must be notified after every refill or clear of slidingMenuItems.
     */
    ArrayAdapter menuAdapter;
    
    /**
     * Updates the bspt row whose _id equals bsp.id and returns that id. Only when no row matched
     * and increaseAmmount is true does it insert a new row, with a fresh stmp, and return the new
     * row id from SQLiteDatabase.insert (-1 on failure). Example: for an existing row 5, the
     * update changes 1 row and 5 is returned with its stmp untouched. setBSPMeOnServer passes
     * false, so it can only update.
     */
    private static long saveBspRow(BSP bsp, String quickorder, SQLiteDatabase db, boolean increaseAmmount) {
        ContentValues insertValues = new ContentValues();
        long ret = bsp.id.longValue();
        // The search column is written only when a value is given, so a null here keeps the stored
        // search text.
        if (quickorder != null)
            insertValues.put("search",quickorder);
        insertValues.put("wst_id",bsp.getWST().id.longValue());
        // The getME() value is stored through longValue(), so any fractional part is dropped.
        insertValues.put("bsp_me",bsp.getME().longValue());    				 
        int changed = db.update("bspt", insertValues, "_id = ?", new String[]{bsp.id.toPlainString()});
        // stmp is set only on insert, so the ascending stmp order in loadBspList follows when each
        // row was first created, not when it was last changed.
        if (changed <= 0 && increaseAmmount) {
            insertValues.put("stmp",System.currentTimeMillis());
            ret = db.insert("bspt", null, insertValues);    		
        }
        return ret;
    }

    /**
     * Deletes one bspt row by _id, or every row when deleteAll is set. With cutoffWst it also
     * drops wst rows other than _id 0 whose stmp lies more than 7,776,000,000 ms (90 × 86,400,000)
     * before now.
     */
    private static void deleteBspRows(String bsp, boolean deleteAll, boolean cutoffWst, SQLiteDatabase db) {
    	String where = "_id = ?";
    	String[] whereArgs = new String[]{bsp};
    	// A null where clause makes SQLiteDatabase.delete remove all rows, so the bsp argument is
    	// ignored here.
    	if (deleteAll) {
    	    where = null;
    	    whereArgs = null;
    	}
        db.delete("bspt", where, whereArgs);
        if (cutoffWst) {
            // drop cached articles older than 90 days
    		db.delete("wst", "_id <> 0 AND stmp < ?", new String[]{String.valueOf(System.currentTimeMillis()-7776000000L)});
    	}
	}

    /**
     * Runs the delete in one transaction that commits only if setTransactionSuccessful was
     * reached. A null bsp becomes id "0", which matters only when deleteAll is false. Each cleanup
     * step has its own try, so a failure in one still lets the others run.
     */
    final void removeBspLocally(BSP bsp, boolean deleteAll, boolean cutoffWst) {
        DatabaseHelper databaseHelper = new DatabaseHelper(app);
        SQLiteDatabase wdb = null;
        try {
            wdb = databaseHelper.getWritableDatabase();
            wdb.beginTransaction();
            // With a null bsp and deleteAll false, only a row with _id 0 would be removed.
            deleteBspRows(bsp != null?bsp.id.toPlainString():"0", deleteAll, cutoffWst, wdb);
            wdb.setTransactionSuccessful();
        } catch (Exception e) {
            app.handleException(e);
        } finally {
            try {
                // endTransaction rolls back everything since beginTransaction if
                // setTransactionSuccessful was not called.
                if (wdb != null)
                    wdb.endTransaction();
            } catch (Exception e) {
                app.handleException(e);
            }
            try {
                databaseHelper.close();
            } catch (Exception e) {
                app.handleException(e);
            }
            // The coldstore fragment is told about the removal after the database is closed and
            // whether or not the delete succeeded; bsp may be null here, as clearColdStore passes.
            try {
                if (coldstoreFragment != null)
                    coldstoreFragment.onNotifyBSPTRemovedOrder(bsp);
            } catch (Exception e) {
                app.handleException(e);
            }
        }
    }

    /**
     * Deletes the given bspt ids, skipping null entries, then prunes old wst rows, all in one
     * transaction so either all deletes commit or none do. A null array returns before the
     * database is opened.
     */
    void removeBspRowsLocally(String[] bspIds) {
        if (bspIds == null)
            return;
        DatabaseHelper databaseHelper = new DatabaseHelper(app);
        SQLiteDatabase wdb = null;
        try {
            wdb = databaseHelper.getWritableDatabase();
            wdb.beginTransaction();
            for (int i = 0; i < bspIds.length; i++) {
                if (bspIds[i] != null)
                    deleteBspRows(bspIds[i], false, false, wdb);
            }
            // Reuses deleteBspRows only to run the wst cutoff; as a side effect it also deletes
            // any bspt row with _id 0.
            deleteBspRows("0", false, true, wdb);
            wdb.setTransactionSuccessful();
        } catch (Exception e) {
            app.handleException(e);
        } finally {
            try {
                if (wdb != null)
                    wdb.endTransaction();
            } catch (Exception e) {
                app.handleException(e);
            }
            try {
                databaseHelper.close();
            } catch (Exception e) {
                app.handleException(e);
            }
        }
    }

    
    /**
     * The consumer must be in place before the ping request is sent, since it carries the data for
     * handling the reply. The scan arrays are null for a single quick order and filled for a
     * coldstore transfer.
     */
    private void registerQuickOrderConsumer(String[] codes, String gtin, QuickOrderListener quickOrderListener, String[] scancodes, String[] scanmengen, String[] scancode2gtin, String[] bspIds) {
        unregisterQuickOrderConsumer();
        // Always true here, because unregisterQuickOrderConsumer has just cleared the field.
        if (quickOrderConsumer == null) {
            quickOrderConsumer = new QuickOrderConsumer(this, codes, gtin, quickOrderListener, scancodes, scanmengen, scancode2gtin, bspIds);
            ((PresentationModel)app.getPresentationModel()).registerServerEventConsumer(quickOrderConsumer,QUICKORDER_PING_EVENTS);
        }
    }
    
    /**
     * Routes to the local table in coldstore mode and to the server otherwise. getLotpDetailDevice
     * is passed through unchanged: voice input passes 16 and scanning passes 17. Any exception is
     * reported and turns into false.
     */
    @Override
    public boolean onQuickOrder(String barcodeOrGTIN, int getLotpDetailDevice) {
        try {
            // Closes the soft keyboard before the toast or list update appears.
            hideSoftInput();
            return  coldstoreMode?quickOrderLocally(barcodeOrGTIN, coldstoreFragment): quickOrderOnServer(barcodeOrGTIN, getLotpDetailDevice, resultFragment);
        } catch (Exception e) {
            app.handleException(e);
            return false;
        }
    }

    /**
     * Returns true once the ping request is issued, not when the result arrives; the reply is
     * handled by QuickOrderConsumer. The sync checks throw, and onQuickOrder turns those throws
     * into a false result.
     */
    private boolean quickOrderOnServer(String barcodeOrGTIN, int getLotpDetailDevice, QuickOrderListener quickOrderListener) throws Exception {
        if (TextUtils.isEmpty(barcodeOrGTIN))
            return false;
        BSPListModel bspList = ((PresentationModel)app.getPresentationModel()).getBSPSearchModel();
        BSTSearchModel bstModel = ((PresentationModel)app.getPresentationModel()).getBSTSearchModel();
        BST bst = ((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel();
        // These two checks apply only when the BSP list has entries; with an empty list, only a
        // selected BST is required.
        if (!bspList.isEmpty() && bst == null)
            throw new Exception("abst must not be null");
        if (!bspList.isEmpty() && !bst.equals(bstModel.getSelected()))
            throw new Exception("bstpk not in sync with bst model");
        BST selectedBST = bstModel.getSelected();
        if (selectedBST == null)
            throw new Exception("bstList.getSelected() must not be null");
        // The LIF the BST resolves from the ELL list is passed through the model's getItem, and a
        // null result raises "ell not in sync" below.
        LIF currentUsedELL4DML = selectedBST.getLIF(((PresentationModel)app.getPresentationModel()).getELLSearchModel().getList());
        currentUsedELL4DML = ((PresentationModel)app.getPresentationModel()).getELLSearchModel().getItem(currentUsedELL4DML);
        LKD currentUsedLKD4DML = selectedBST.getLKD(((PresentationModel)app.getPresentationModel()).getELLSearchModel().getList());
        if (currentUsedELL4DML == null)
            throw new Exception("ell not in sync with bst model");
        LKD currentUsedLKDFromELL = currentUsedELL4DML.getCurrentlySelectedLKD();
        if (currentUsedLKDFromELL == null)
            throw new Exception("lkd not set for ell");
        // The LKD currently selected on the ELL must equal the one the BST resolves to, otherwise
        // the request would mix two customer contexts.
        if (!currentUsedLKDFromELL.equals(currentUsedLKD4DML))
            throw new Exception("lkd not in sync with bst model");
        // The trimmed input decides both the "gtin" marker in the parameters and the "GTIN "
        // prefix in the toast.
        boolean mightBeGTIN = ModelUtils.mightBeGTIN(barcodeOrGTIN.trim());
        registerQuickOrderConsumer(
            new String[]{
                currentUsedELL4DML.id.toPlainString(),
                currentUsedLKDFromELL.id.toPlainString(),
                selectedBST.id.toPlainString(),
                mightBeGTIN?"gtin":"",
                String.valueOf(getLotpDetailDevice)
            },
            barcodeOrGTIN.trim(),
            quickOrderListener,
            null,
            null,
            null,
            null
        );
        // The ping carries no properties; the data for this quick order travels with the consumer
        // registered just above, which handles this event type.
        app.executeRequest(new ServerRequest(
            new Property[]{},
            ServerEventType4FoodApp.BSP_DML_QUICKORDER_PING
        ),true);
        // The "{0}" placeholder becomes the optional "GTIN " prefix plus the trimmed input; for
        // example, "4006381333931" shows as "GTIN 4006381333931" when mightBeGTIN accepts it.
        Toast.makeText(this,
            getResources().getString(R.string.bsp_result_list_quick_order_searching)
                .replace("{0}", (mightBeGTIN?"GTIN ":"") + (barcodeOrGTIN != null?barcodeOrGTIN.trim():"")),
            Toast.LENGTH_SHORT).show();
        return true;
    }
    
	/**
	 * Looks the code up in wstrow/wst and reuses the oldest matching bspt row, or creates one,
	 * raising its getME() value by one. Example: a row stored with 3 is saved with 4; with no row,
	 * a new one starts at 1. The listener is notified in finally with the saved BSP, which is null
	 * if the work failed before it was built. Returns true only after the transaction is marked
	 * successful.
	 */
	private boolean quickOrderLocally(String barcodeOrGTIN, QuickOrderListener quickOrderListener) {
	        // Trims in the same step; null or empty input returns false before any database work,
	        // and the listener is not called.
	        if ((barcodeOrGTIN = TextUtils.isEmpty(barcodeOrGTIN)?null:barcodeOrGTIN.trim()) == null)
	            return false;
	        BSP abst_SavedWithMe =  null;
	        DatabaseHelper databaseHelper = new DatabaseHelper(app);
	        SQLiteDatabase wdb = null;
	        try {
	            wdb = databaseHelper.getWritableDatabase();
	            wdb.beginTransaction();
	            WST artDetail = null;
	            // The input is used as a LIKE pattern with no wildcards added, so SQLite matches
	            // it case-insensitively for ASCII, and % or _ in the input act as wildcards. Only
	            // the first result row is read.
	            Cursor c = wdb.rawQuery("SELECT b._id as b__id, b.lif_id as b_lif_id, b.lif_name as b_lif_name, b.bst_nr as b_bst_nr, b.wst_name as b_wst_name, b.pake as b_pake, b.paki as b_paki, b.lst_name as b_lst_name, b.wgr_name as b_wgr_name FROM wstrow a INNER JOIN wst b ON a.wst_id=b._id WHERE a.search like ?", new String[]{barcodeOrGTIN});
	            if (c.getCount() > 0) {
	                c.moveToFirst();
	                
	                long wst_id = c.getLong(c.getColumnIndex("b__id"));
	                long lif_id = c.getLong(c.getColumnIndex("b_lif_id"));
	                String lif_name = c.getString(c.getColumnIndex("b_lif_name"));
	                String bst_nr = c.getString(c.getColumnIndex("b_bst_nr"));
	                String wst_name = c.getString(c.getColumnIndex("b_wst_name"));
	                String pake = c.getString(c.getColumnIndex("b_pake"));
	                String paki = c.getString(c.getColumnIndex("b_paki"));			
	                String lst_name = c.getString(c.getColumnIndex("b_lst_name"));
	                String wgr_name = c.getString(c.getColumnIndex("b_wgr_name"));
	                // A joined wst row with id 0 takes the input text as its name instead of the
	                // stored wst_name.
	                artDetail = new WST(BigDecimal.valueOf(wst_id), wst_id!=0?wst_name:barcodeOrGTIN, lif_name, bst_nr, null, null, null, pake, paki, null, null, null, null, null, null, null, null, lst_name, wgr_name, null);
	                c.close();	    					
	            } else {
	                c.close();
	                // No match: the article gets a null id and the input text as its name.
	                artDetail = new WST(null, barcodeOrGTIN, null, null, null, null, null, null, null, null, null, null,null,null,null,null,null,null,null,null);
	            }		
	            String quickorder_wstid = null;
	            
	            BSPListModel bspList = new BSPListModel();	            
	            if (!BigDecimal.ZERO.equals(artDetail.id))
	                quickorder_wstid = artDetail.id.toPlainString();
	            // With a wst id, rows are matched by wst_id; otherwise by the search text.
	            loadBspList(wdb,bspList,quickorder_wstid, barcodeOrGTIN);
	            // no stored rows for this article: look them up by the search text
	            if (bspList.isEmpty() && quickorder_wstid != null) {
	                loadBspList(wdb,bspList,null, barcodeOrGTIN);
	            }
	            
	            BSP abst_model_responseValid = null;
	            if (!bspList.isEmpty()) {
	                // loadBspList sorts by stmp ascending, so this is the oldest matching row.
	                abst_model_responseValid = bspList.getItem(0);
	            } else {
	                // A new BSP starts from BigDecimal.ZERO, so the increment below gives 1.
	                abst_model_responseValid = new BSP(0, null, artDetail.getName(), artDetail, null, BigDecimal.ZERO, barcodeOrGTIN);
	            }
	            abst_model_responseValid.setME(abst_model_responseValid.getME()+1.0);		

	            // Carries the id of the row found, so saveBspRow updates that row instead of
	            // inserting a second one.
	            abst_SavedWithMe = new BSP(0, abst_model_responseValid.id, artDetail.getName(), artDetail, null, BigDecimal.valueOf(abst_model_responseValid.getME().doubleValue()), barcodeOrGTIN);
	            		            
	            {
	                // Passing true allows an insert when no row matched; the returned id is
	                // wrapped into a new BSP so the listener sees the real row id.
	                long bspt_id = saveBspRow(abst_SavedWithMe,barcodeOrGTIN, wdb, true);				
	                abst_SavedWithMe = new BSP(0, BigDecimal.valueOf(bspt_id), artDetail.getName(), artDetail, null, BigDecimal.valueOf(abst_model_responseValid.getME().doubleValue()), barcodeOrGTIN);
	            }			         		            
	            wdb.setTransactionSuccessful();
	            return true;
	        } catch (Exception e) {
	            app.handleException(e);
	            return false;
	        } finally {
	            try {
	                if (wdb != null)
	                    wdb.endTransaction();
	            } catch (Exception e) {
	                app.handleException(e);
	            }
	            try {
	                databaseHelper.close();
	            } catch (Exception e) {
	                app.handleException(e);
	            }
	            try {
	                // Runs after the transaction is closed, on success and on failure alike.
	                if (quickOrderListener != null)
	                    quickOrderListener.onNotifyQuickOrder(abst_SavedWithMe, barcodeOrGTIN);
	            } catch (Exception e) {
	                app.handleException(e);
	            }
	        }		
	}
	
	/**
	 * Appends bspt rows joined to wst onto bspList, ordered by stmp ascending and numbered from 1
	 * in cursor order. The filter is by wst_id when quickorder_wstid is given, otherwise by search
	 * LIKE when barcodeOrGTIN is given, otherwise none. Example: wst id "42" gives "WHERE a.wst_id
	 * = ? " with args {"42"}; both null give no WHERE and null args. The inner join leaves out
	 * bspt rows with no matching wst row.
	 */
	private static void loadBspList(SQLiteDatabase wdb, BSPListModel bspList, String quickorder_wstid, String barcodeOrGTIN) {
	    Cursor c = wdb.rawQuery("SELECT "+
	            "a._id as a__id"+ ", "+
	            "a.search as a_search"+ ", "+
	            "a.wst_id as a_wst_id"+ ", "+
	            "a.bsp_me as a_bsp_me"+ ", "+
	            "b._id as b__id"+ ", "+
	            "b.lif_id as b_lif_id"+ ", "+
	            "b.lif_name as b_lif_name"+ ", "+
	            "b.bst_nr as b_bst_nr"+ ", "+
	            "b.wst_name as b_wst_name"+ ", "+
	            "b.pake as b_pake"+ ", "+
	            "b.paki as b_paki"+ ", "+
	            "b.lst_name as b_lst_name"+ ", "+
	            "b.wgr_name as b_wgr_name "+			
	    "FROM bspt a INNER JOIN wst b ON a.wst_id=b._id "+ 
	                ((quickorder_wstid != null || barcodeOrGTIN != null)?
	                        "WHERE "+ 
	                        (quickorder_wstid != null?"a.wst_id = ? ":"a.search like ? ")
	                :"")+
	                "ORDER BY a.stmp ASC",
	                    quickorder_wstid != null || barcodeOrGTIN != null?
	            new String[]{				        		
	                    quickorder_wstid != null?quickorder_wstid:barcodeOrGTIN
	            }
	    :null						
	                    );
	    // An empty cursor leaves bspList untouched; the cursor is closed on both branches.
	    if (c.getCount() > 0) {
	        c.moveToFirst();
	        // Pre-incremented below, so the first row gets 1.
	        int lfdNr = 0;
	        do {				    		    					
	            long bsp_id = c.getLong(c.getColumnIndex("a__id"));
	            String bsp_search = c.getString(c.getColumnIndex("a_search"));
	            long wst_id = c.getLong(c.getColumnIndex("a_wst_id"));
	            // Read as a long, matching the whole values saveBspRow writes.
	            long bsp_me = c.getLong(c.getColumnIndex("a_bsp_me"));
	            
	            long re_wst_id = c.getLong(c.getColumnIndex("b__id"));
	            long re_lif_id = c.getLong(c.getColumnIndex("b_lif_id"));
	            String re_lif_name = c.getString(c.getColumnIndex("b_lif_name"));
	            String re_bst_nr = c.getString(c.getColumnIndex("b_bst_nr"));
	            String re_wst_name = c.getString(c.getColumnIndex("b_wst_name"));
	            String re_pake = c.getString(c.getColumnIndex("b_pake"));
	            String re_paki = c.getString(c.getColumnIndex("b_paki"));			
	            String re_wst_lst = c.getString(c.getColumnIndex("b_lst_name"));
	            String re_wgr_name = c.getString(c.getColumnIndex("b_wgr_name"));
	
	            
	            // As in quickOrderLocally, a wst id of 0 falls back to the row's search text as
	            // the name.
	            WST artDetail = new WST(BigDecimal.valueOf(re_wst_id), re_wst_id!=0?re_wst_name:bsp_search, re_lif_name, re_bst_nr, null, null, null, re_pake, re_paki, null, null, null, null, null, null, null, null, re_wst_lst, re_wgr_name, null);
	                        		                
	            BSP bsp = new BSP(++lfdNr, BigDecimal.valueOf(bsp_id), re_wst_id != 0? re_wst_name : bsp_search, artDetail, null, BigDecimal.valueOf(bsp_me), bsp_search);    				  
	            
	            bspList.add(bsp,false);    		    		
	        } while (c.moveToNext());
	        c.close();
	    } else {
	        c.close();
	    }
		
	}

	/**
	 * Does nothing when no consumer is registered, so onDestroy and registerQuickOrderConsumer can
	 * both call it unconditionally.
	 */
	final void unregisterQuickOrderConsumer() {
		if (quickOrderConsumer != null) {
			((PresentationModel)app.getPresentationModel()).removeServerEventConsumer(quickOrderConsumer,QUICKORDER_PING_EVENTS);
			quickOrderConsumer = null;
		}
	}	
	
	final void unregisterEllConsumer() {
		if (coldstoreConsumer != null) {
			((PresentationModel)app.getPresentationModel()).removeServerEventConsumer(coldstoreConsumer,ELL_SELECTED_EVENTS);
			coldstoreConsumer = null;
		}
	}
	
	/**
	 * Replaces any earlier consumer, so at most one is registered for ELL_SELECTED_EVENTS.
	 */
	final void registerEllConsumer() {
		unregisterEllConsumer();
		if (coldstoreConsumer == null) {		
			coldstoreConsumer = new ELLSelectedConsumer(this, (FoodApp)app);
			((PresentationModel)app.getPresentationModel()).registerServerEventConsumer(coldstoreConsumer,ELL_SELECTED_EVENTS);
		}
	}

	/**
	 * A null lif does nothing. The LFK number comes from the preferred value if set, else from the
	 * currently selected LKD, else stays null. The preferred value is cleared, so it is used for
	 * only one request.
	 */
	void selectELL(LIF lif) {
		String lfkNr = null;
		if (lif != null) {
			try {
				// Read before the request is built, so the event type reflects the list as it was
				// before this selection.
				boolean ellListEmpty = ((PresentationModel)app.getPresentationModel()).getELLSearchModel().isEmpty();
				registerEllConsumer();
				if (lif.getPreferredLFKNr() != null)
					lfkNr = lif.getPreferredLFKNr();
				else if (lif.getCurrentlySelectedLKD() != null)
					lfkNr = lif.getCurrentlySelectedLKD().lfkNr;
				// Cleared before executeRequest, so it stays cleared even if the request throws.
				lif.setPreferredLFKNr(null);
				app.executeRequest(new ServerRequest(
					new Property[]{
						new Property("SUPPLIER", "SET_SUPPLIER_BY_ID", lif.id),
						new Property("CUSTOMER_SELLYORDER", "SELECT_CUNO_BY_LFKNR", lfkNr),
						new Property("_WSTXX", "WSTXROW_E_BSK_TV_PING", null)
					},
					ellListEmpty?ServerEventType4FoodApp.ELL_SELECTED_FROMBSPRESULT_AND_ELL_REFRESH:ServerEventType4FoodApp.ELL_SELECTED_FROMBSPRESULT
				));
			} catch (Exception e) {
				app.handleException(e);
			}
		}
	}

	/**
	 * Unlike selectELL, a null lif or lkd is not checked here; the resulting exception goes to
	 * handleException.
	 */
	void selectLKD(LIF lif, LKD lkd) {
		try {
			registerEllConsumer();
			app.executeRequest(new ServerRequest(
				new Property[]{
					new Property("SUPPLIER", "SET_SUPPLIER_BY_ID", lif.id),
					new Property("CUSTOMER_SELLYORDER", "SET_CUNO_BY_ID", lkd.id),
					new Property("_WSTXX", "WSTXROW_E_BSK_TV_PING", null)
				},
				ServerEventType4FoodApp.ELL_SELECTED_FROMBSPRESULT
			));
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	/**
	 * Fills the article list from the BSP model with its selected item, then opens
	 * WST7DetailActivity. In tablet mode the intent comes from createTransaction wrapping a
	 * WSTDetailTransaction, otherwise a plain intent is used; both get the current title and
	 * refresh=false.
	 */
	void showWSTDetails() {
		try {
			BSPListModel bspList = ((PresentationModel)app.getPresentationModel()).getBSPSearchModel();
			((PresentationModel)app.getPresentationModel()).fillArticleList(bspList, (ArticleItem)bspList.getSelected(), true, new ArticleListCallback(this));
			Intent intent;
			if (((PresentationModel)app.getPresentationModel()).isWST7TabletMode(this)) {
				BSP selected = bspList.getSelected();
				intent = createTransaction(new WSTDetailTransaction((FoodApp)app, selected, getClass(), String.valueOf(getTitle())), WST7DetailActivity.class);
			} else {
				intent = new Intent(this, WST7DetailActivity.class);
			}
			intent.putExtra("activity.custom.title", String.valueOf(getTitle()));
			intent.putExtra("activity.resume.refresh", false);
			startActivity(intent);
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	/**
	 * Sends the BSKTV_DML request only when there is a BST and the BSP list is not empty, but
	 * finish() runs in finally, so the activity closes in every case, including on an exception.
	 */
	void deleteBSTOnServer() {
		try {
			BST bst = ((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel();
			BSPListModel bspList = ((PresentationModel)app.getPresentationModel()).getBSPSearchModel();
			if (bst == null || bspList.isEmpty())
				return;
			app.executeRequest(new ServerRequest(
				new Property[]{
					new Property("E_BSK_TV", "BSKTV_DML", new Object[]{bst.id.toPlainString(), new int[]{3}})
				},
				ServerEventType4FoodApp.BST_DELETE
			));
		} catch (Exception e) {
			app.handleException(e);
		} finally {
			finish();
		}
	}
    
    
	@Override
	protected int getActionBarLogo11() {
		return R.drawable.ic_action_add_to_queue_light_bg;
	}

	@Override
	protected int getActionBarLogo14() {
		return R.drawable.ic_action_add_to_queue_dark_bg;
	}	
	
    /**
     * Shows the delivery date and enables submit only for a date after now. clear() zeroes the
     * time fields, so the date is taken at 00:00; today therefore lies before now and disables
     * submit, while tomorrow enables it. A year of 0 or less shows the tour text and enables
     * submit. A null v means views are looked up in the activity.
     */
    private void updateLdateDisplay(View v, int year, int month, int monthDayDayOfMonth) {
    	try {
			Calendar now = Calendar.getInstance();
			Calendar c = Calendar.getInstance();
			// Without clear(), the current time of day would stay in the calendar and change the
			// comparison with now.
			c.clear();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, monthDayDayOfMonth);
			
            TextView lbl = ((TextView)(v != null? v.findViewById(R.id.bsp_result_submit_select_ldate_lbl):findViewById(R.id.bsp_result_submit_select_ldate_lbl)));
            Button submit = (Button)(v != null? v.findViewById(R.id.bsp_result_content_submit_btn):findViewById(R.id.bsp_result_content_submit_btn));
			// Nothing is updated when the label is not in the current layout.
			if (lbl != null) {
				if (year > 0)
				    lbl.setText(DateFormat.getDateInstance().format(c.getTime()));
				else
				    lbl.setText(R.string.bsp_result_submit_select_ldate_tour);
				if (year >0) {
				    boolean futureLdate = c.after(now);
				    submit.setEnabled(futureLdate);
				} else {
				    //cannot check yet
				    submit.setEnabled(true);
				}
				
			}
			
		} catch (Exception e) {
			app.handleException(e);	
		}
	}	

    @Override
    protected void onCreate0(Bundle savedInstanceState) {
        super.onCreate0(savedInstanceState);
        // Sets up the drawer layout that contains the content container all the fragments are
        // placed into.
        setContentView(R.layout.drawer_activity_bsp_result);
    }

    @Override
    public HelpIdentifier getHelpIdentifier() {
        // Shows the quick-order help until it has been seen once, then the coldstore help.
        return (!((PresentationModel)app.getPresentationModel()).isHelpScreenShown(HelpIdentifier.HELP_BSPRESULT_USE_QUICKORDER_103))? HelpIdentifier.HELP_BSPRESULT_USE_QUICKORDER_103: (HelpIdentifier.HELP_BSPRESULT_USE_COLDSTORE_126);
    }

	/**
	 * Only with a BST present. The transaction goes on the back stack, so Back returns to the
	 * previous fragment.
	 */
	public void createBSPResultSubmitFragment() {
		try {
			BST bst = ((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel();
			if (bst != null) {
                BSPResultSubmitFragment bspSubmitFragment = new BSPResultSubmitFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_up_in, R.anim.fadeout_fake, R.anim.fadein_fake, R.anim.slide_down_out);			
                ft.replace(R.id.bsp_result_content_container, bspSubmitFragment);
                // Add this transaction to the back stack
                ft.addToBackStack(null);
                ft.commit();
                submitMode = true;
				coldstoreMode = false;
			}			
		} catch (Exception e) {
			app.handleException(e);	
		}
	}

	private void createColdstoreFragment() {
		try {
			BST bst = ((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel();
			if (bst != null) {
				// Cleared first, so a failed transaction leaves no reference to an uncommitted
				// fragment; it is set only after commit.
				coldstoreFragment = null;
				ColdstoreFragment fragment = new ColdstoreFragment();
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.slide_up_in, R.anim.fadeout_fake, R.anim.fadein_fake, R.anim.slide_down_out);
				ft.replace(R.id.bsp_result_content_container, fragment);
				ft.addToBackStack(null);
				ft.commit();
				submitMode = false;
				coldstoreMode = true;
				coldstoreFragment = fragment;
			}
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	/**
	 * Opens the submit form only when there are positions to submit.
	 */
	private void checkout() {
		try {
			if (!((PresentationModel)app.getPresentationModel()).getBSPSearchModel().isEmpty())
				createBSPResultSubmitFragment();
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	/**
	 * Deletes every bspt row and prunes old wst rows; the coldstore fragment is then notified with
	 * a null BSP.
	 */
	private void clearColdStore() {
		try {
			removeBspLocally(null, true, true);
		} catch (Exception e) {
			app.handleException(e);
		}
	}

	/**
	 * The dialog cannot be dismissed with Back, so the user must choose OK or Cancel.
	 */
	private void confirmRemoveBST() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.action_bst_remove);
		builder.setMessage(R.string.action_bst_remove_warning).setCancelable(false)
			.setPositiveButton(android.R.string.ok, new RemoveBSTOkListener(this))
			.setNegativeButton(android.R.string.cancel, new RemoveBSTCancelListener(this));
		builder.create().show();
	}

	/**
	 * Opens the ELL dialog only when the ELL model has entries and a BST is present; the current
	 * ELL is resolved the same way as in quickOrderOnServer.
	 */
	private void showELLSelection() {
		ELLSearchModel ellModel = ((PresentationModel)app.getPresentationModel()).getELLSearchModel();
		if (!ellModel.isEmpty()) {
			BST bst = ((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel();
			if (bst != null) {
				LIF currentUsedELL4DML = bst.getLIF(((PresentationModel)app.getPresentationModel()).getELLSearchModel().getList());
				currentUsedELL4DML = ((PresentationModel)app.getPresentationModel()).getELLSearchModel().getItem(currentUsedELL4DML);
				new ELLSelectDialog(this, (FoodApp)app, this, ellModel.getList(), currentUsedELL4DML);
			}
		}
	}

	/**
	 * Opens the LKD dialog only when the BST resolves to an ELL in the model.
	 */
	private void showLKDSelection() {
		BST bst = ((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel();
		if (bst != null) {
			LIF currentUsedELL4DML = bst.getLIF(((PresentationModel)app.getPresentationModel()).getELLSearchModel().getList());
			currentUsedELL4DML = ((PresentationModel)app.getPresentationModel()).getELLSearchModel().getItem(currentUsedELL4DML);
			LKD currentUsedLKD4DML = bst.getLKD(((PresentationModel)app.getPresentationModel()).getELLSearchModel().getList());
			if (currentUsedELL4DML != null)
				new LKDSelectDialog(this, (FoodApp)app, this, currentUsedELL4DML, currentUsedLKD4DML, currentUsedELL4DML);
		}
	}
	
	public void onSelectLdate(View v) {
	    BST bst = ((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel();
	    DatePickerDialog dialog = null;
	    if (bst != null) {
	        // With no delivery date set, the picker starts at today. The BST changes only when a date
	        // is picked.
	        Calendar c = Calendar.getInstance();
	        if (bst.getlDateYear() > 0)
	            c.set(bst.getlDateYear(), bst.getlDateMonth(), bst.getlDateDay());
	        dialog = new DatePickerDialog(this, ldateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	    }
	    if (dialog != null) {
            // getDatePicker exists from API 11, so on older versions the picker keeps its default
            // look.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                dialog.getDatePicker().setSpinnersShown(false);
                dialog.getDatePicker().setCalendarViewShown(true);
            }
            dialog.show();
	    }
	}
	
	 /**
	  * Stores the picked date on the BST, then refreshes the label and submit button through
	  * activity-wide view lookups, since the view argument is null.
	  */
	 private DatePickerDialog.OnDateSetListener ldateListener = new DatePickerDialog.OnDateSetListener() {


		    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {   
		    	((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel().setLDate(year, monthOfYear, dayOfMonth);
		    	updateLdateDisplay(null, year, monthOfYear, dayOfMonth);			    	
		    }
		};	
	
	/**
	 * Replaces the container without a back stack entry, unlike the submit and coldstore
	 * fragments. The field is cleared first, so a failure leaves it null rather than pointing at
	 * an uncommitted fragment.
	 */
	@Override
	public void createBSPResultListFragment() {
		try {
			resultFragment = null;
			BSPResultListFragment fragment = new BSPResultListFragment();
			android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.bsp_result_content_container, fragment);		
			transaction.commit();
			submitMode = false;
			coldstoreMode = false;
			resultFragment = fragment;
		} catch (Exception e) {
			app.handleException(e);	
		}
	}	
	
	@Override
	protected void onDestroy() {
		// All three consumers are removed before super.onDestroy, so no server event reaches this
		// activity after it is gone.
		unregisterEllConsumer();
		unregisterQuickOrderConsumer();
        if (detailConsumer != null) {
        	((PresentationModel)app.getPresentationModel()).removeServerEventConsumer(detailConsumer,BST_SELECTED_EVENTS);
        	detailConsumer = null;
        }
        super.onDestroy();
	}

	/**
	 * Finishes at once when the model has no BST. Otherwise it registers the detail consumer once
	 * and opens the sliding menu once if the intent asks for it. When isResumeRefresh allows, it
	 * also sends a resume request.
	 */
	@Override
	protected void onResume0() {
		super.onResume0();
		if (((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel() == null) {
            finish();		
		} else {
			if (detailConsumer == null) {
	            detailConsumer = new BSPSelectedConsumer(this);
	            ((PresentationModel)app.getPresentationModel()).registerServerEventConsumer(detailConsumer,BST_SELECTED_EVENTS);			
			}
			if (getIntent().getBooleanExtra("bsp.result.activity.show.sliding.menue.once", false)) {
				// The extra is removed, so later resumes of the same intent do not open the menu
				// again.
				getIntent().removeExtra("bsp.result.activity.show.sliding.menue.once");
				onToggleSlidingMenue();
			}
			if (isResumeRefresh()) {
    			try {
    	            app.executeRequest(new ServerRequest(null, ServerEventType4FoodApp.ACTIVITY_BSPRESULT_RESUME));		
    			} catch (Exception e) {
                    app.handleException(e);	
                }				
			}			
		}
	}
    

	
	/**
	 * A result with request code 49375 and RESULT_OK is read as voice input; every other result is
	 * passed to BarcodeScanner.parseActivityResult. Both paths end in onQuickOrder, and super is
	 * always called afterwards.
	 */
	@Override
	public void onActivityResult(
			int requestCode, int resultCode, Intent intent) {		
		// voice input result
		if 	(
				requestCode == 49375				 
				&& resultCode == android.app.Activity.RESULT_OK				
			)			
		{			
			ArrayList q = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first recognition result is used. If it is three or more digits once spaces
			// are removed, the spaces are dropped; for example, "400 638 133" becomes "400638133",
			// while "two apples" stays as spoken.
			if (q.size() > 0) {
				String result = (String)q.get(0);
				onQuickOrder( 
					result != null && result.replace(" ","").matches("\\d{3,}")?
						result.replace(" ","")  	
						:result,    				
					16
				);
			}    			
		} else {		
    		ScanResult result = BarcodeScanner.parseActivityResult(requestCode, resultCode, intent);
    		// Cancelled or empty scans are ignored.
    		if (result != null && !TextUtils.isEmpty(result.getContents())) {
    			onQuickOrder(
    				result.getContents(),
    				17
			    );    			
    		}
    	}
		super.onActivityResult(requestCode, resultCode, intent);
    }

	@Override
	public void onStartVoiceInput(boolean usePopupWindow) {
		try {
			hideSoftInput();
			// Throwable is caught, so errors as well as exceptions from starting recognition go to
			// handleException.
			VoiceInput.run(this);
		} catch (Throwable e) {
			app.handleException(e);	
		}
	}	
    
	@Override
    public void onStartScanInput(boolean useTextInput) {	
		try {
			// Title, message and button texts are set before initiateScan, which starts the scan.
			BarcodeScanner barcodeScanner = new BarcodeScanner(this);
			barcodeScanner.setTitleByID(R.string.scanner_DEFAULT_TITLE);
			barcodeScanner.setMessageByID(R.string.scanner_DEFAULT_MESSAGE);
			barcodeScanner.setButtonYesByID(R.string.scanner_DEFAULT_YES);
			barcodeScanner.setButtonNoByID(R.string.scanner_DEFAULT_NO);
			hideSoftInput();
			barcodeScanner.initiateScan(BarcodeScanner.DEFAULT_FORMATS);
		} catch (Throwable e) {
			app.handleException(e);	
		}				
	}	
	
	/**
	 * Submits the order: the delivery date is sent as {year, month, day}, or null when no year is
	 * set, together with the remark text. After the request it switches the submit view, empties
	 * the sliding menu, stores the BST on this activity's intent and commits the current
	 * transaction if it is a BST_SUBMIT transaction.
	 */
	public void doCheckoutNow(View v) {
		try {
			BST bst = ((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel();
			if (bst != null) {
				int[] ldate = null;
	            if (bst.getlDateYear() > 0) {
	            	ldate = new int[] {
	            		bst.getlDateYear(),
	            		bst.getlDateMonth(),
	            		bst.getlDateDay()
	            	};
	            }
				String remarkLiefInfo = ((EditText)findViewById(R.id.bsp_result_content_remark_txt)).getText().toString();

				 app.executeRequest(new ServerRequest(
                         new Property[]{
						    new Property("ORDER","SUBMIT_ORDER_MOBILE",
							new Property[]{
							    new Property("ORDER","BST_ID",bst.id.toPlainString()),
							    new Property("ORDER","LDATE",ldate),
							    new Property("ORDER","REMARK",remarkLiefInfo),
							    new Property("ORDER","LIF_ID",bst.lifId.toPlainString()),
							    new Property("ORDER","OST_ID",String.valueOf(12))
						    }
						    )					
						},
						ServerEventType4FoodApp.BST_SUBMIT					
				),false);
				 
				ViewSwitcher vs =  (ViewSwitcher)findViewById(R.id.bsp_result_content_submit_switcher);
	            if (vs != null)
	                vs.showNext();
	            // With the order submitted, the menu offers no further actions.
	            slidingMenuItems.clear();
	            menuAdapter.notifyDataSetChanged();
				
				Intent intentActivityBack = getIntent();	
				// The submitted BST is kept on this activity's own intent under this key.
				intentActivityBack.putExtra("bsp.result.activity.bst.submitted", bst);
		        
				
		        ActivityTransaction t = getCurrentTransaction();
				if (t != null && t.getType() == com.biz.selly.cloud.transactions.TransactionType.BST_SUBMIT_TRANSACTION)
		        	t.commit();
			}			
		} catch (Exception e) {
			app.handleException(e);	
		}				
	}
	
	public void doConfirmed(View v) {
	        // Passes the key, the value 3L and true to showRatingDialogAndFinish.
	        showRatingDialogAndFinish("i.foodapp.bst.submit.count", 3L, true);
	}

	/**
	 * Loads every bspt row into giveOutput with observers muted, appending through add rather than
	 * clearing first. notifyDataHasChanged sits in the outer finally, so observers are refreshed
	 * even when loading fails.
	 */
	@Override
	public void fetchColdstoreDBRecords(BSPListModel giveOutput) {
		try {
			giveOutput.setNotifyObservers(false);
			DatabaseHelper databaseHelper = new DatabaseHelper(app);
			try {
				SQLiteDatabase rdb = databaseHelper.getReadableDatabase();
				loadBspList(rdb, giveOutput, null, null);

			} catch (Exception e) {
				app.handleException(e);
			} finally {
				try {
					databaseHelper.close();
				} catch (Exception e) {
					app.handleException(e);
				}
			}	
			
		} catch (Exception e) {
			app.handleException(e);			
		} finally {	
			giveOutput.notifyDataHasChanged();
		}

	}	

	@Override
	public void doTransferColdStoreRecords(BSPListModel visibleModel) {
		try {	    		
			if (!visibleModel.isEmpty()) {
				BSPListModel bspList = ((PresentationModel)app.getPresentationModel()).getBSPSearchModel();				
			    BSTSearchModel bstModel = ((PresentationModel)app.getPresentationModel()).getBSTSearchModel();
				BST bst = ((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel();
				if (!bspList.isEmpty() && bst == null)
					throw new Exception("abst must not be null");
				if (!bspList.isEmpty() && !bst.equals(bstModel.getSelected()))
					throw new Exception("bstpk not in sync with bst model");
				BST selectedBST = bstModel.getSelected();
				if (selectedBST == null)
					throw new Exception("bstList.getSelected() must not be null");
				LIF currentUsedELL4DML = selectedBST.getLIF(((PresentationModel)app.getPresentationModel()).getELLSearchModel().getList());
				currentUsedELL4DML = ((PresentationModel)app.getPresentationModel()).getELLSearchModel().getItem(currentUsedELL4DML);
				LKD currentUsedLKD4DML = selectedBST.getLKD(((PresentationModel)app.getPresentationModel()).getELLSearchModel().getList());				
				
				if (currentUsedELL4DML == null)
					throw new Exception("ell not in sync with bst model");				
				LKD currentUsedLKDFromELL = currentUsedELL4DML.getCurrentlySelectedLKD();
				if (currentUsedLKDFromELL == null)
					throw new Exception("lkd not set for ell");	
				if (!currentUsedLKDFromELL.equals(currentUsedLKD4DML))
					throw new Exception("lkd not in sync with bst model");				
				
				// Same layout as in quickOrderOnServer, but the gtin slot stays empty; the marker
				// is sent per code in the gtin array instead, and the device value is 19.
				String[] dmlParams = new String[]{
					currentUsedELL4DML.id.toPlainString(),
					currentUsedLKDFromELL.id.toPlainString(),
					selectedBST.id.toPlainString(),
					"",
					String.valueOf(19)
				};	
				// Four parallel vectors with one entry per row, in model order; index i of each
				// belongs to the same BSP.
				Vector codes = new Vector(visibleModel.size());
				Vector menge = new Vector(visibleModel.size());
				Vector gtin = new Vector(visibleModel.size());
				Vector bspt_ids = new Vector(visibleModel.size());
				for (BSP bsp : visibleModel.getList()) {
	                // Rows without search text are skipped in all four vectors. Example: rows with
	                // search "123" and "" give arrays of length 1.
	                if (!TextUtils.isEmpty(bsp.search)) {
		                codes.add(bsp.search);
		                // intValue drops any fractional part of the getME() value.
		                menge.add(String.valueOf(bsp.getME().intValue()));
		                gtin.add(ModelUtils.mightBeGTIN(bsp.search)?"gtin":"");
		                bspt_ids.add(bsp.id.toPlainString());
	                }
				}
				// The empty gtin argument and the filled arrays make the consumer handle a batch;
				// the bspt ids are passed along with the codes.
				registerQuickOrderConsumer(
					dmlParams, 
					"", 
					resultFragment,
					(String[])codes.toArray(new String[]{}),
					(String[])menge.toArray(new String[]{}),
					(String[])gtin.toArray(new String[]{}),
					(String[])bspt_ids.toArray(new String[]{})
                );
						app.executeRequest(new ServerRequest(
							new Property[]{},
						    ServerEventType4FoodApp.BSP_DML_QUICKORDER_PING
						),true);
             					
			}
		} catch (Exception e) {
			app.handleException(e);
		}			
	}

	@Override
	public void refreshLDate4Display(View v) {
		// Does nothing when there is no BST.
		BST bst = ((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel();
		if (bst != null)
			updateLdateDisplay(v, bst.getlDateYear(), bst.getlDateMonth(), bst.getlDateDay());
		
	}
	
	/**
	 * A null bsp is ignored. In coldstore mode it only updates the existing bspt row (no insert)
	 * and keeps its search text. Otherwise it sends ART_TO_ORDER with the id, the getME() value as
	 * a double and an empty one-slot String array, raising BSP_DML_REFRESHBSTONLY.
	 */
	@Override
	public void setBSPMeOnServer(BSP bsp) {
		try {
		    if (bsp == null)
		        return;
		    if (coldstoreMode) {		    
		            DatabaseHelper databaseHelper = new DatabaseHelper(app);
		            SQLiteDatabase wdb = null;
		            try {
		                wdb = databaseHelper.getWritableDatabase();
		                wdb.beginTransaction();
		                saveBspRow(bsp, null, wdb, false);
		                wdb.setTransactionSuccessful();
		            } catch (Exception e) {
		                app.handleException(e);
		            } finally {
		                try {
		                    if (wdb != null)
		                        wdb.endTransaction();
		                } catch (Exception e) {
		                    app.handleException(e);
		                }
		                try {
		                    databaseHelper.close();
		                } catch (Exception e) {
		                    app.handleException(e);
		                }		                
		            }		            
		    } else {
		        app.executeRequest(new ServerRequest(
                        new Property[]{
                            new Property(
                                "ORDER",
                                "ART_TO_ORDER",
                                        new Object[]{
                                    new String[]{bsp.id.toPlainString()},
                                    new double[]{
                                        bsp.getME().doubleValue()
                                    },
                                    new String[1]
                                }
                            )
                        },
                        ServerEventType4FoodApp.BSP_DML_REFRESHBSTONLY
		        ), false);
		    }
		} catch (Exception e) {
			app.handleException(e);			
		}
	}

    /**
     * In coldstore mode it deletes the row locally and notifies the coldstore fragment; otherwise
     * it sends ART_REMOVE for the id with the BSP_DML event.
     */
    @Override
    public void removeBSPOnServer(BSP bsp) {
        if (bsp == null)
            return;
        try {
            if (coldstoreMode) {                    
                removeBspLocally(bsp,false,false);
            } else {
                app.executeRequest(new ServerRequest(
                        new Property[]{
                            new Property(
                                    "ORDER",
                                    "ART_REMOVE",
                                    new String[]{
                                            bsp.id.toPlainString()                     
                                    }                    
                            )
                        },
                        ServerEventType4FoodApp.BSP_DML
                ), true);
            }
        } catch (Exception e) {
            app.handleException(e);         
        }
    }    

	/**
	 * The selection must be set before the ping, since the reply is handled by the
	 * BSPSelectedConsumer registered in onResume0, which reads it.
	 */
	@Override
	public void onItemSelected4WSTDetails(BSP bsp) {
        try {
			((PresentationModel)app.getPresentationModel()).getBSPSearchModel().setSelected(bsp);
			app.executeRequest(new ServerRequest(
				new Property[]{},
				ServerEventType4FoodApp.BSP_SELECTED4WSTDETAILS
			));
		} catch (Exception e) {
			app.handleException(e);
		}			
	}
	
    /**
     * Makes a tap on the header toggle the menu, builds a new item list and binds it. A click maps
     * its position straight to the item at that index.
     */
    @Override
    protected void setupSlidingMenue() {
        super.setupSlidingMenue();
        
		findViewById(R.id.bsp_result_header).setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        onToggleSlidingMenue();
		    }
		});
		
        ListView itemsList = (ListView)findViewById(R.id.bsp_result_sliding_menue_items);
        slidingMenuItems = buildMenuItems(null);
        menuAdapter = 
            new SlidingMenuAdapter(this, this, slidingMenuItems);
        itemsList.setAdapter(menuAdapter);
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {       
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                onMenueItemClicked((SlidingMenuItem)slidingMenuItems.get(arg2), arg1);
            }
        });
    }
	
	/**
	 * Hides the menu and refills the given list in place, or a new one if null, so an adapter
	 * already bound to it sees the change. List mode gets checkout (1), ELL choice (8) when more
	 * than one ELL exists, LKD choice (16) when the current ELL has more than one LKD, and
	 * coldstore (32). Coldstore mode adds clear (64); every other mode adds remove (2). Without a
	 * BST the list is empty.
	 */
	private List buildMenuItems(List items) {
        hideSlidingMenue();
        BST bst = ((PresentationModel)app.getPresentationModel()).getBST4BSPSearchModel();
        if (items == null)
      		items = new ArrayList();
      	items.clear();      	
        if (bst != null) {
            if (!this.submitMode && !coldstoreMode) {
                items.add(new SlidingMenuItem(this,R.string.action_bst_checkout,1));                
                LIF currentUsedELL4DML = bst.getLIF(((PresentationModel)app.getPresentationModel()).getELLSearchModel().getList());
                currentUsedELL4DML = ((PresentationModel)app.getPresentationModel()).getELLSearchModel().getItem(currentUsedELL4DML);
                if (currentUsedELL4DML != null) {
                    LKD[] currentLKDs = currentUsedELL4DML.getLKDs();
                    boolean multipleLKD = currentLKDs != null && currentLKDs.length > 1;
                    boolean multipleELL = ((PresentationModel)app.getPresentationModel()).getELLSearchModel().size() > 1;
                    if (multipleELL)
                    	items.add(new SlidingMenuItem(this,R.string.lif_select_ell,8));
                    if (multipleLKD)
                    	items.add(new SlidingMenuItem(this,R.string.lif_select_lkd,16));
                }
                items.add(new SlidingMenuItem(this,R.string.action_bsp_coldstore_collection,32));   
            }
        	if (coldstoreMode) {
                items.add(new SlidingMenuItem(this,R.string.action_bsp_coldstore_clear , 64));
            } else {
                items.add(new SlidingMenuItem(this,R.string.action_bst_remove , 2));   	        	
            }        	        	
        }
        return items;
    }
    
    private void onMenueItemClicked(SlidingMenuItem item, View arg1) {
    	
    	// The ids match those set in buildMenuItems; unknown ids do nothing. Only checkout hides
    	// the menu here before acting.
    	switch(item.getItemId()) {
    	case 1:
    		hideSlidingMenue();
    		checkout();
    		break;
    	case 2:
    	    confirmRemoveBST();
    	    break;
    	case 8:
    		showELLSelection();
    		break;
    	case 16:
    		showLKDSelection();
    		break;
    	case 32:
    		createColdstoreFragment();
    		break;
    	case 64:
    	    clearColdStore();
    	    break;
    	}
    	
    }
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 try {
		 	switch(item.getItemId()) {
		        // The action bar item toggles the same sliding menu as the header tap.
		        case R.id.action_bst_show_sliding_menue:
		        	onToggleSlidingMenue();
		        	return true;
	           default:
	             return super.onOptionsItemSelected(item);
			}
		} catch (Exception e) {
			app.handleException(e);	
			return true;
		}
	}        			

	@Override
	public void revertToBSPResultListFragment(BSPResultListFragment resultFragment) {
		// popBackStackImmediate runs synchronously, so the loop ends once the submit and coldstore
		// entries are all gone.
		while (getSupportFragmentManager().getBackStackEntryCount() > 0) 
			getSupportFragmentManager().popBackStackImmediate();
        // Resolves to the BSPResultListFragment overload, restoring list mode with the menu, title
        // and header updated.
        setChildFragment(resultFragment, true);
	}
	
	@Override
	public void setChildFragment(BSPResultSubmitFragment bspResultListFragment, boolean animate) {
		submitMode = true;
		coldstoreMode = false;
		coldstoreFragment =  null;
		if (animate) {
            if (slidingMenuItems != null) {
                slidingMenuItems = 
                    buildMenuItems(slidingMenuItems);
                	menuAdapter.notifyDataSetChanged();
            }
            setTitle(R.string.activity_bsp_submit_title);            
            switchHeader(false);
		}
	}
	
	@Override
	public void setChildFragment(ColdstoreFragment bspResultListFragment, boolean animate) {
		submitMode = false;
		coldstoreMode = true;
		coldstoreFragment =  bspResultListFragment;
		if (animate) {
            if (slidingMenuItems != null) {
                slidingMenuItems = 
                    buildMenuItems(slidingMenuItems);
                	menuAdapter.notifyDataSetChanged();
            }
            setTitle(R.string.activity_bsp_coldstore_title);            
            switchHeader(true);
		}
	}


	@Override
	public void setChildFragment(BSPResultListFragment resultFragment, boolean animate) {
		submitMode = false;
		coldstoreMode = false;
		this.resultFragment = resultFragment;
		coldstoreFragment =  null;
		if (animate) {
		    if (slidingMenuItems != null) {
		    	slidingMenuItems = 
		            buildMenuItems(slidingMenuItems);
		        	menuAdapter.notifyDataSetChanged();
		    }
		    setTitle(R.string.title_activity_bsp_result);
		    
		    switchHeader(false);
		}
	}
	
	/**
	 * Sets the slide direction, then moves the switcher only when its current view disagrees with
	 * the wanted header, so repeated calls with the same argument do not flip it.
	 */
	private void switchHeader(boolean coldstore) {
		ViewSwitcher vs =  (ViewSwitcher)findViewById(R.id.bsp_result_bst_header_switcher);
	    if (vs != null) {		
	    	vs.setInAnimation(this, coldstore?R.anim.push_left_in: R.anim.push_right_in);
	    	vs.setOutAnimation(this, coldstore?R.anim.push_left_out: R.anim.push_right_out);
	            
	        if (coldstore && vs.getCurrentView() != vs.findViewById(R.id.bsp_result_bst_header_coldstore_tv))
	        	vs.showNext();
	        else if (!coldstore && vs.getCurrentView() == vs.findViewById(R.id.bsp_result_bst_header_coldstore_tv))
		        vs.showPrevious();
	    }		
	}


}
