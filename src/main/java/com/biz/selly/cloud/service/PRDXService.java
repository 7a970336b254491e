/*
 * Serves product XML for lists of ids from the local SQLite table prdx, and asks the server only
 * for ids with no fresh enough row. onHandleIntent reads the command, host and session from the
 * intent and updates the static ConnectionSettings. It then dispatches: a query splits the ids
 * into cached and missing through queryCachedPrds, and the remove command purges old rows and
 * records statistics. storeSearchResults writes a search model back, inserting new rows and
 * refreshing existing ones in one transaction. Results and errors go out as broadcasts whose
 * action the caller may choose.
 */
package com.biz.selly.cloud.service;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcelable;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.PRD;
import com.biz.selly.cloud.request.PrdQueryRequest;
import com.biz.selly.cloud.db.PrdDatabaseHelper;
import com.biz.selly.cloud.models.PrdCollectionModel;
import com.biz.selly.cloud.model.PresentationModel;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import dorviria.selly.a.a.ConnectionSettings;
import dorviria.selly.transfer.Property;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * A service to get PRDX meta data.
 * 
 */
public class PRDXService extends Service {

	public static final String TAG = PRDXService.class.getSimpleName();

	/**
	 * Allow the caller to set the intent for the broadcast that will deliver
	 * the results from the callback.
	 */
	private String resultAction;
	
	/**
	 * Constructor.
	 */
	public PRDXService() {
		super("PRDXService");
	}

	/**
	 * Writes the search model's XML of each cached PRD. Returns the number of rows changed, and
	 * skips PRDs missing in the model and PRDs without XML.
	 */
	static int updatePrdRows(SQLiteDatabase db, Vector prds, PrdCollectionModel searchModel) {
		int num = 0;
		for (Iterator prditer = prds.iterator(); prditer.hasNext();) {
			// The lookup uses the PRD built from the database row, so the model's own instance
			// supplies the new XML.
			PRD prd = searchModel.getItem(prditer.next());
			if (prd != null && prd.getXML() != null) {
				ContentValues cv = new ContentValues();
				cv.put("xml", prd.getXML());
	        	// Resetting stmp to now makes the row count as fresh for later age-filtered
	        	// queries and keeps it past the remove command's cutoff.
	        	cv.put("stmp", Long.valueOf(System.currentTimeMillis()));
				// update returns the rows it changed, so an id that has no row adds zero to the
				// count.
				num += db.update("prdx", cv, 
						"_id = ?", 
						new String[]{prd.getPrdIdStr()});
			}
		}
		return num;
	}
	/**
	 * Inserts a row for each id whose PRD the model holds with XML, and counts each insert it
	 * attempts; the return value of insert is not checked.
	 */
	static int insertPrdRows(SQLiteDatabase db, Vector newprds, PrdCollectionModel searchModel) {
		int num = 0;
		for (Iterator prditer = newprds.iterator(); prditer.hasNext();) {
			String newprdid = (String) prditer.next();
			// A PRD with null XML is built only to look up the model's item by id.
			PRD prd = new PRD(newprdid, null);
			prd = searchModel.getItem(prd);
			if (prd != null && prd.getXML() != null) {
				ContentValues cv = new ContentValues();
				// A non-numeric id throws NumberFormatException here, and the exception reaches
				// the caller.
				cv.put("_id", Long.valueOf(newprdid));
				cv.put("xml", prd.getXML());
	        	cv.put("stmp", Long.valueOf(System.currentTimeMillis()));
	        	db.insert("prdx", null, cv);
				num++;
			}
		}
		return num;
	}
	
	/**
	 * Fills both vectors in place: every requested id first goes into missing, then each row found
	 * is added to cached as a PRD and its id is taken out of missing.
	 */
	private static void queryCachedPrds(SQLiteDatabase db, String[] prdids, long stmpTime, Vector missing, Vector cached) {
        String[] projection = new String[]{"_id", "xml"};

        // Builds one placeholder per id, so three ids give "?,?,?" and the values are bound, not
        // pasted into the SQL.
        StringBuffer ids = new StringBuffer(prdids.length*2);
        Vector sparams = new Vector(prdids.length + 1);
        for (int i = 0; i < prdids.length; i++) {
        	if (i > 0) {
        		ids.append(",");
        	}
        	ids.append("?");
        	sparams.add(prdids[i]);
        	// A duplicated id gets one entry in missing but still binds its own placeholder.
        	if (missing.indexOf(prdids[i]) < 0) {
        		missing.add(prdids[i]);
        	}
        }
    	// A stmpTime of 0 turns off the age filter; otherwise the cutoff is bound last to match
    	// the placeholder order. For example, ids {"7","9"} with cutoff T give "(_id in (?,?)) AND
    	// (stmp> ?)" with args {"7","9","T"}.
    	String ltime = stmpTime == 0L ? "" : " AND (stmp> ?)";
        if (stmpTime != 0L) {
            sparams.add(String.valueOf(stmpTime));
        }
        String selection = "(_id in ({0}))".replace("{0}", ids.toString()) + ltime;
        String[] selectionArgs = (String[]) sparams.toArray(new String[]{});
        
        Cursor cur = db.query("prdx", projection, selection, selectionArgs, null, null, null);
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            do {
            	long prdid = cur.getLong(cur.getColumnIndex("_id"));
            	String prdxmlisolated = cur.getString(cur.getColumnIndex("xml"));
            	PRD prd = new PRD(String.valueOf(prdid), prdxmlisolated);
            	cached.add(prd);
            	// Removal matches on String.valueOf of the long id, so only ids given in that
            	// plain decimal form leave missing.
            	missing.remove(String.valueOf(prdid));
            }
            while (cur.moveToNext());
        }
        cur.close();
	}
	
    /**
     * Reports the stored statistics at most once per remove run: the updated flag is cleared
     * before the values are read, so later calls return null until the next run sets it again.
     * db_size is page_size times page_count, for example 4096 × 250 = 1024000.
     */
    private String getStatistics() {
    	try {
    		SharedPreferences stats = getSharedPreferences("com.biz.selly.order.app.PFK.4.prdx.stats", MODE_PRIVATE);
    		if (stats.getBoolean("prdx.service.persistent.statistics.updated", false)) {
    			SharedPreferences.Editor editor = stats.edit();
    			editor.putBoolean("prdx.service.persistent.statistics.updated", false);
    			editor.commit();
        		long count = stats.getLong("prdx.service.persistent.statistics.count", 0L);
        		long oldest = stats.getLong("prdx.service.persistent.statistics.oldest", 0L);
            	long youngest = stats.getLong("prdx.service.persistent.statistics.youngest", 0L);
            	int removed = stats.getInt("prdx.service.persistent.statistics.removed", 0);
            	long pagesize = stats.getLong("prdx.service.persistent.statistics.page_size", 0L);
            	long pagecount = stats.getLong("prdx.service.persistent.statistics.page_count", 0L);
            	return "prdx.service.persistent.statistics.count" + "=" +
            	String.valueOf(count) + 
            	"; " + 
            	"prdx.service.persistent.statistics.oldest" + "=" +
            	new Date(oldest) + 
            	"; " + 
            	"prdx.service.persistent.statistics.youngest" + "=" +
            	new Date(youngest) +
            	"; " + 
            	"prdx.service.persistent.statistics.removed" + "=" +
            	String.valueOf(removed) + 
            	"; " +
            	"prdx.service.persistent.statistics.page_size" + "=" +
            	String.valueOf(pagesize) + 
            	"; " +
            	"prdx.service.persistent.statistics.page_count" + "=" +
            	String.valueOf(pagecount) + 
            	"; " +
            	"prdx.service.persistent.statistics.db_size" + "=" +
            	String.valueOf(pagesize*pagecount);
    		}
    	}
    	catch (Exception ex) {
        	// Besides reporting, this broadcasts an error result, and the method then returns
        	// null.
        	handleException(ex);
    	}
    	return null;
    }

	/**
	 * Stores the PRDs of the search model in the cache database:
	 * new ones are inserted, already cached ones are refreshed.
	 */
	static void storeSearchResults(PRDXService service, PrdCollectionModel searchModel) {
		// Relies on the service's app for the database helper.
		PrdDatabaseHelper d = new PrdDatabaseHelper(service.app);
		SQLiteDatabase db = null;
		try {
			Vector missing = new Vector();
			Vector cached = new Vector();
			Vector prdids = new Vector();
			for (PRD prd : (Iterable<PRD>) searchModel.getList()) {
				prdids.add(prd.getPrdIdStr());
			}
			db = d.getWritableDatabase();
			// Lookup, inserts and updates share one transaction; if any of them throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back.
			db.beginTransaction();
			// An age of 0L turns off the filter, so stale rows of these ids land in cached and are
			// updated instead of being inserted a second time.
			queryCachedPrds(db, (String[]) prdids.toArray(new String[]{}), 0L, missing, cached);
			insertPrdRows(db, missing, searchModel);
			updatePrdRows(db, cached, searchModel);
			db.setTransactionSuccessful();
		}
		catch (Exception ex) {
			service.handleException(ex);
		}
		finally {
			// db stays null if opening failed, and then there is no transaction to end.
			if (db != null) {
				try {db.endTransaction();} catch (Exception e){service.handleException(e);};
			}
			try {d.close();} catch (Exception e){service.handleException(e);};
		}
	}

	/**
	 * Static way into the private sendResult for results that are not errors.
	 */
	static void sendQueryResult(PRDXService service, String msg, Parcelable[] nodes, boolean sendstats) {
		service.sendResult(msg, false, nodes, null, sendstats);
	}

	private void sendResult(String msg, boolean isError, Parcelable[] nodes, Throwable reason, boolean sendstats) {
		Intent intent = new Intent();
		// Falls back to the default action if no intent has set resultAction yet.
		intent.setAction(resultAction == null ? "prdx.query.result.msg" : resultAction);
		if (msg != null) {
    		intent.putExtra("prdx.query.result.info", msg);
		}
		intent.putExtra("prdx.query.result.iserror", isError);
		if (nodes != null) {
			intent.putExtra("prdx.query.result", nodes);
		}
		if (reason != null) {
	    	intent.putExtra("prdx.service.result.exception", reason);
		}
		// Statistics are attached only when asked for and only if getStatistics has new values,
		// which it hands out once.
		if (sendstats) {
	    	String stats = getStatistics();
	    	if (stats != null) {
	    		intent.putExtra("prdx.service.statistics.msg", stats);
	    	}
		}
    	sendBroadcast(intent);
	}

	@Override
	public void handleException(Throwable reason) {
		app.handleException(reason);

		// The error broadcast carries the throwable's string as its message and the throwable
		// itself, but never statistics.
		sendResult(String.valueOf(reason), Boolean.TRUE, null, reason, false);
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		
		try {			
			super.onHandleIntent(workIntent);

			String cmd = workIntent.getStringExtra("prdx.service.cmd");
			String notification = workIntent.getStringExtra("prdx.query.result.msg");
			String session = workIntent.getStringExtra("prdx.service.session");
			String hostname = workIntent.getStringExtra("prdx.service.host");
			boolean sendstats = workIntent.getBooleanExtra("prdx.service.send.stats", false);

			// Set for each intent, so every broadcast of this run, error broadcasts included, uses
			// the caller's action.
			resultAction = notification == null ? "prdx.query.result.msg" : notification;

			// A missing command is answered with a broadcast that is not an error.
			if (cmd == null) {
				sendResult("Nothing to do.", Boolean.FALSE, null, null, false);
				return;
			}

			if (hostname == null) {
				hostname = ((FoodApp)app).getOrderHost();
			}
			// Changing the host or the session drops the shared cached connection, so the next
			// request reconnects; a null session keeps the current one.
			if (!hostname.equals(ConnectionSettings.codeBase)) {
				ConnectionSettings.codeBase = hostname;
				ConnectionSettings.connection = null;
			}
	    	if (session != null && !session.equals(ConnectionSettings.sessionId)) {
	    		ConnectionSettings.sessionId = session;
	    		ConnectionSettings.connection = null;
	    	}

			// valueOf throws IllegalArgumentException for an unknown name, which the outer catch
			// broadcasts as an error.
			switch (ServerEventType4FoodApp.valueOf(cmd)) {
				case PRDX_SERVICE_WAKEUP:
				sendResult("service woken up.", Boolean.FALSE, null, null, false);
					break;
				case PRDX_SERVICE_PRDX_QUERY: {
					String[] prdids = workIntent.getStringArrayExtra("prdx.query.params");
					// Max PRD cache age in milliseconds; default and upper limit: 3 days.
					long cachemaxage = workIntent.getLongExtra("prdx.service.query.max.cache.age", 259200000L);
					// A one-element array lets the callback and setExecutionStatus change the flag
					// that is checked under the lock below.
					boolean[] pending = {true};
					
					if (prdids == null || prdids.length <= 0) {
						handleException(new Exception("No prdids for prdx query."));
						break;
					}

					PresentationModel model = ((FoodApp)app).getPresentationModel();
					PrdCollectionModel searchModel = model.getPRDSearchModel();
					Vector missing = new Vector();
					Vector cached = new Vector();
					PrdDatabaseHelper d = new PrdDatabaseHelper(app);
					try {
						SQLiteDatabase db = d.getReadableDatabase();
						// The cutoff is now minus min(age, 3 days). For example, an age of one
						// hour gives now − 3600000, so rows older than an hour stay in missing.
						queryCachedPrds(db, prdids, System.currentTimeMillis() - Math.min(cachemaxage, 259200000L), missing, cached);
					}
					catch (Exception ex) {
						// If the query itself throws, missing still holds every id, so they are
						// all fetched remotely.
						handleException(ex);
					}
					finally {
						try {d.close();} catch (Exception e){handleException(e);};
					}
					// Both vectors are empty only if the lookup failed before filling them, since
					// each valid id ends up in one of the two.
					if (missing.size() <= 0 && cached.size() <= 0) {
						handleException(new Exception("no prds to be found."));
						break;
					}
					// Every id has a fresh row, so the answer comes from the cache alone and no
					// request is made.
					if (missing.size() <= 0) {
						PRD[] prds = (PRD[])cached.toArray(new PRD[]{});
						sendResult("using cache: " + String.valueOf(prds.length) + " prds.", Boolean.FALSE, prds, null, sendstats);
						setExecutionStatus(pending, false);
						break;
					}
					// The request gets only the missing ids, plus the cached PRDs and a callback
					// that carries the search model, the stats flag and pending.
					PrdQueryRequest req = new PrdQueryRequest((FoodApp)app, 
		    				(String[])missing.toArray(new String[]{}), 
		    				(PRD[])cached.toArray(new PRD[]{}), 
		    				new PrdQueryCallback(this, searchModel, sendstats, pending));
		    		executeQuery(req, new Property[]{getSetEnvironmentProperty()}, pending, true);
									
					// Wait for the query callback unless it has already finished.
					synchronized(lock) {
						if (pending[0]) {
							// Waits at most 180000 ms (3 minutes) or until notified; checking
							// pending under the lock skips the wait if the query already finished.
							lock.wait(180000L);
						}
					}
					break;
				}
				case PRDX_SERVICE_REMOVE_MAXDB_ENTRIES: {
					// Default max age of cached PRDs: 30 days.
					long mintime = workIntent.getLongExtra("prdx.query.params", System.currentTimeMillis() - 2592000000L);
					PrdDatabaseHelper d = new PrdDatabaseHelper(app);
					try {
			            SharedPreferences.Editor editor = getSharedPreferences("com.biz.selly.order.app.PFK.4.prdx.stats", MODE_PRIVATE).edit();
			            SQLiteDatabase db = d.getWritableDatabase();
						int numdeleted = db.delete("prdx", "stmp < ?", new String[]{String.valueOf(mintime)});
						if (numdeleted > 0) {
							// Stores only this run's count, replacing the previous one.
							editor.putInt("prdx.service.persistent.statistics.removed", numdeleted);
							editor.commit();
							// VACUUM runs only after a delete, to shrink the file.
							db.execSQL("VACUUM");
						}
						// Statistics are collected even when nothing was deleted, using a second
						// helper.
						PrdDatabaseHelper finald = new PrdDatabaseHelper(app);
						try {
				            SharedPreferences.Editor statsEditor = getSharedPreferences("com.biz.selly.order.app.PFK.4.prdx.stats", MODE_PRIVATE).edit();
				            SQLiteDatabase statsDb = finald.getReadableDatabase();
				            SQLiteStatement summary = statsDb.compileStatement("select count(*) from prdx");
				            statsEditor.putLong("prdx.service.persistent.statistics.count", summary.simpleQueryForLong());
				            summary.close();
				            // An aggregate query returns one row even on an empty table, so this
				            // check holds either way.
				            Cursor cur = statsDb.query("prdx", new String[]{"min(stmp)"}, null, null, null, null, null);
				            if (cur.getCount() > 0) {
				                cur.moveToFirst();
				                statsEditor.putLong("prdx.service.persistent.statistics.oldest", cur.getLong(0));
				            }
				            cur.close();
				            cur = statsDb.query("prdx", new String[]{"max(stmp)"}, null, null, null, null, null);
				            if (cur.getCount() > 0) {
				                cur.moveToFirst();
				                statsEditor.putLong("prdx.service.persistent.statistics.youngest", cur.getLong(0));
				            }
				            cur.close();
							// The page size in bytes times the page count gives the db_size that
							// getStatistics reports.
							Cursor ps = statsDb.rawQuery("pragma page_size", null);
							Cursor pc = statsDb.rawQuery("pragma page_count", null);
				            if (ps.getCount() > 0) {
				                ps.moveToFirst();
				                statsEditor.putLong("prdx.service.persistent.statistics.page_size", ps.getLong(0));
				            }
				            if (pc.getCount() > 0) {
				                pc.moveToFirst();
				                statsEditor.putLong("prdx.service.persistent.statistics.page_count", pc.getLong(0));
				            }
							ps.close();
							pc.close();
							// The updated flag is written together with the values so that
							// getStatistics reports them once.
							statsEditor.putBoolean("prdx.service.persistent.statistics.updated", true);
							statsEditor.commit();
						}
						catch (Exception e) {
							// Errors in this command only reach the app; the remove command sends
							// no broadcast at all.
							app.handleException(e);
						}
						finally {
							try {finald.close();} catch (Exception e){app.handleException(e);};
						}
					}
					catch (Exception ex) {
						app.handleException(ex);
					}
					finally {
						try {d.close();} catch (Exception e){app.handleException(e);};
					}
					break;
				}
				default:
					handleException(new Exception("Unsupported command: " + cmd));
			}
		}
		catch (Throwable t) {
			// Catches every throwable, including those from valueOf and lock.wait, and reports it
			// as an error broadcast.
			handleException(t);
		}
	}

}
