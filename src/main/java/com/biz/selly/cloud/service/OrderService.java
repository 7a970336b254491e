/*
 * Answers command intents for order data by serving ABO, BST, ELL and PLB lists from the app's
 * presentation-model caches. When the cache lacks them, it starts query tasks and blocks the
 * handler thread on lock for up to three minutes while an execution flag stays true.
 * onHandleIntent reads the command, result action, host and session, resets the shared connection
 * when host or session changes, then dispatches on the command. Every outcome, including cache
 * hits, errors and unknown commands, is reported through sendResult as a broadcast using the
 * per-intent action. The tasks and callbacks built here receive this service and the
 * single-element flag array that the waits test.
 */
package com.biz.selly.cloud.service;

import android.content.Intent;
import android.os.Parcelable;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.beans.ABO;
import com.biz.selly.cloud.beans.BST;
import com.biz.selly.cloud.beans.LIF;
import com.biz.selly.cloud.beans.PLB;
import com.biz.selly.cloud.tasks.AboQueryTask;
import com.biz.selly.cloud.tasks.PlbQueryTask;
import com.biz.selly.cloud.models.ABOSearchModel;
import com.biz.selly.cloud.models.BSTSearchModel;
import com.biz.selly.cloud.models.ELLSearchModel;
import com.biz.selly.cloud.models.PlbSearchModel;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import dorviria.selly.a.a.ConnectionSettings;
import dorviria.selly.query.Query;
import dorviria.selly.transfer.Property;

import java.util.List;
import java.util.Vector;

public class OrderService extends Service {

	/**
	 * Broadcast action for the intent currently being handled; set at the start of onHandleIntent,
	 * so every sendResult call during that intent uses it.
	 */
	private String action;

	/**
	 * Builds one result broadcast, falling back to the default action when none has been set yet.
	 * The message, result array and exception extras are added only when non-null, while the error
	 * flag is always added.
	 */
	void sendResult(String msg, boolean isError, Parcelable[] result, Throwable e) {
		Intent evt = new Intent();
		evt.setAction(action == null ? "order.query.result.msg" : action);
		if (msg != null)
			evt.putExtra("order.query.result.info", msg);
		evt.putExtra("order.query.result.iserror", isError);
		if (result != null)
			evt.putExtra("order.query.result", result);

		if (e != null)
			evt.putExtra("order.service.result.exception", e);
		sendBroadcast(evt);
	}

	/**
	 * A null array empties the whole PLB cache. Otherwise each non-null element is cast to PLB and
	 * its cached counterpart, found with getItem, is removed; elements not in the cache are
	 * skipped. An element of another type makes the cast throw, which onHandleIntent reports as an
	 * error.
	 */
	private void removePlbs(Parcelable[] params) {
		PlbSearchModel plbsList = ((FoodApp) app).getPresentationModel()
				.getPLBSearchModel();

		if (params == null) {
			plbsList.clear();
		} else {
			for (int i = 0; i < params.length; i++) {
				if (params[i] != null) {
					PLB cachedItem = plbsList
							.getItem((PLB) params[i]);
					if (cachedItem != null) {
						plbsList.remove(cachedItem);
					}
				}
			}
		}
	}

	private void queryAbos(String[] params) throws InterruptedException {
		// Single-element array so the callback can clear the flag that the wait below tests.
		final boolean[] executionState = new boolean[] { true };
		AboQueryTask[] tasks;

		if (params != null && params.length > 0) {
			// split the given params from cache
			ABOSearchModel _prdabos = ((FoodApp) app).getPresentationModel()
					.getABOSearchModel();
			ABOSearchModel _aboList = new ABOSearchModel();
			Vector<String> missed = new Vector<String>();
			Vector<ABO> hit = new Vector<ABO>();
			splitAboCache(params, _prdabos, missed, hit);

			// Both lists are empty only when every given id was null.
			if (missed.size() <= 0 && hit.size() <= 0) {
				handleException(new Exception("no abos to be found."));
			} else if (missed.size() > 0) {
				// One task per missing id, all filling the same _aboList. For example, misses
				// ["4","8"] give two tasks, and only tasks[1] gets cb, which is also handed the
				// cache, the fresh list and the hits.
				tasks = new AboQueryTask[missed.size()];
				AboResultCallback cb = new AboResultCallback(this, executionState, _prdabos,
						_aboList, hit);

				// only the last task carries the result callback
				for (int i = 0; i < tasks.length; i++) {
					tasks[i] = new AboQueryTask((FoodApp) app, missed.get(i), _aboList,
							i < tasks.length - 1 ? null : cb, false);
				}

				executeQuery(tasks, new Property[] { getSetEnvironmentProperty() },
						executionState, true);
				// Waits at most 60*3*1000 = 180000 ms. The flag is checked under the monitor, so
				// no wait starts if it was already cleared.
				synchronized (lock) {
					if (executionState[0])
						lock.wait(60 * 3 * 1000l);
				}
			} else {
				sendResult("using cache: " + String.valueOf(hit.size()) + " abos.", false,
						hit.toArray(new ABO[0]), null);

				// Cache-only answer: the flag is cleared here because no task will do it.
				setExecutionStatus(executionState, false);
			}
		} else {
			handleException(new Exception("No given prds for abo query."));
		}
	}

	/**
	 * Matches each non-null id against getPrdIdStr of the cached ABOs, stopping at the first
	 * match. Missed ids are added once, but a repeated cached id lands in hit once per occurrence.
	 * For example, ids ["7","9","9","7"] with only 7 cached give hit [abo7, abo7] and missed
	 * ["9"].
	 */
	private static void splitAboCache(String[] aboids, ABOSearchModel aboList,
			Vector<String> missed, Vector<ABO> hit) {
		for (int i = 0; i < aboids.length; i++) {
			if (aboids[i] != null) {
				boolean isHit = false;
				for (ABO abo : aboList.getList()) {
					if (aboids[i].equals(abo.getPrdIdStr())) {
						hit.add(abo);
						isHit = true;
						break;
					}
				}
				
				if (!isHit && missed.indexOf(aboids[i]) < 0) {
					missed.add(aboids[i]);
				}
			}
		}
	}

	private static void splitPlbCache(String[] params, PlbSearchModel plbList,
			Vector<String> missed, Vector<PLB> hit) {
		for (int i = 0; i < params.length; i++) {
			if (params[i] != null) {
				// The lookup uses a probe PLB that carries only the id from ModelUtils.makeId,
				// with the other two arguments zero.
				PLB cachedItem = plbList
						.getItem(new PLB(ModelUtils.makeId(params[i]), 0, 0));
				if (cachedItem != null) {
					hit.add(cachedItem);
				} else {
					if (missed.indexOf(params[i]) < 0) {
						missed.add(params[i]);
					}
				}
			}
		}

		// keep the plb cache at no more than 50 entries
		while (plbList.size() > 50) {
			// Removes from the front, so 53 entries lose those at indexes 0 to 2. This runs after
			// the lookup, so a hit may already be in hit when its entry is dropped.
			plbList.getList().remove(0);
		}
	}

	/**
	 * Removes every cached ABO whose prdId in plain string form equals a given id. The inner loop
	 * runs backwards so a removal does not shift entries not yet visited. Null or empty input is
	 * reported as an error instead.
	 */
	private void removeAbos(String[] params) {
		if (params != null && params.length > 0) {
			List<ABO> _aboList = ((FoodApp) app)
					.getPresentationModel().getABOSearchModel().getList();
			for (int i = 0; i < params.length; i++) {
				if (params[i] != null) {
					for (int j = _aboList.size() - 1; j >= 0; j--) {
						if (params[i].equals(_aboList.get(j).prdId.toPlainString())) {
							_aboList.remove(j);
						}
					}
				}
			}
		} else {
			handleException(new Exception("No given prds for abo query."));
		}
	}

	public OrderService() {
		super("OrderService");
	}

	/**
	 * Passes the error to the app's handler and also broadcasts it as an error result with the
	 * exception attached.
	 */
	@Override
	public void handleException(Throwable e) {
		app.handleException(e);
		sendResult(String.valueOf(e), true, null, e);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			super.onHandleIntent(intent);

			String cmdStr = intent.getStringExtra("order.service.cmd");
			// The caller picks the result broadcast action through the extra whose key equals the
			// default action.
			String action = intent.getStringExtra("order.query.result.msg");
			String session = intent.getStringExtra("order.service.session");
			String host = intent.getStringExtra("order.service.host");
			this.action = action == null ? "order.query.result.msg" : action;

			if (cmdStr == null) {
				sendResult("Nothing to do.", false, null, null);
				return;
			}
			
			// a changed host or session drops the current connection
			if (host == null) {
				host = ((FoodApp) app).getOrderHost();
			}
			if (!host.equals(ConnectionSettings.codeBase)) {
				ConnectionSettings.codeBase = host;
				ConnectionSettings.connection = null;
			}
			
			// A null session keeps the current one.
			if (session != null && !session.equals(ConnectionSettings.sessionId)) {
				ConnectionSettings.sessionId = session;
				ConnectionSettings.connection = null;
			}

			// valueOf throws for an unknown name; the catch below turns that into an error
			// broadcast.
			ServerEventType4FoodApp cmd = ServerEventType4FoodApp.valueOf(cmdStr);

			final boolean[] executionState;
			Query task;

			switch (cmd) {

			case ORDER_SERVICE_BST_REFRESH: {
				executionState = new boolean[] { true };

				BSTSearchModel bstsList = ((FoodApp) app)
						.getPresentationModel().getBSTSearchModel();
				// A non-empty cache is returned as is, so the server is queried again only after
				// ORDER_SERVICE_CLEAR_BSTCACHE empties it.
				if (bstsList.size() > 0) {
					sendResult("using cached bst list", false, bstsList.getList().toArray(
							new BST[0]), null);
				} else {
					task = new BstQueryTask(this, (FoodApp) app, bstsList, executionState);

					executeQuery(task, new Property[] { getSetEnvironmentProperty() },
							executionState, true);
					synchronized (lock) {
						if (executionState[0])
							lock.wait(60 * 3 * 1000l);
					}
				}
				break;
			}
			
			
			case ORDER_SERVICE_ELL_REFRESH: {
				executionState = new boolean[] { true };

				ELLSearchModel ellsList = ((FoodApp) app)
						.getPresentationModel().getELLSearchModel();
				if (ellsList.size() > 0) {
					// Cached ELL entries are sent as a LIF array.
					sendResult("using cached ell list", false, ellsList.getList().toArray(
							new LIF[0]), null);					
				} else {
					task = new EllQueryTask(this, (FoodApp) app, ellsList, executionState);

					executeQuery(task, new Property[] { getSetEnvironmentProperty() },
							executionState, true);
					synchronized (lock) {
						if (executionState[0])
							lock.wait(60 * 3 * 1000l);
					}
				}
				break;
			}
			
			case ORDER_SERVICE_PLB_QUERY: {
				String[] params = intent.getStringArrayExtra("order.query.params");
				executionState = new boolean[] { true };
				PlbQueryTask _task;

				if (params == null || params.length <= 0) {
					handleException(new Exception("No wstids for plb query."));
				} else {
					PlbSearchModel plbList = ((FoodApp) app)
							.getPresentationModel().getPLBSearchModel();
					Vector<String> missed = new Vector<String>();
					Vector<PLB> hit = new Vector<PLB>();

					// Unlike the ABO path, all misses go into one PlbQueryTask, which is also
					// given the hits.
					splitPlbCache(params, plbList, missed, hit);

					if (missed.size() <= 0 && hit.size() <= 0) {
						handleException(new Exception("no plbs to be found."));
					} else if (missed.size() > 0) {
						_task = new PlbQueryTask((FoodApp) app, missed.toArray(new String[0]), hit
								.toArray(new PLB[0]), new PlbResultCallback(this,
								plbList, executionState));
						executeQuery(_task, new Property[] { getSetEnvironmentProperty() },
								executionState, true);
						synchronized (lock) {
							if (executionState[0])
								lock.wait(60 * 3 * 1000l);
						}
					} else {
						sendResult("using cache: " + String.valueOf(hit.size()) + " plbs.", false,
								hit.toArray(new PLB[0]), null);

						setExecutionStatus(executionState, false);
					}
				}
				break;
			}

			case ORDER_SERVICE_PLB_CLEAR_CACHE: {
				// Reads a Parcelable array rather than strings, since removePlbs looks items up by
				// PLB; a missing extra clears the entire cache.
				removePlbs(intent.getParcelableArrayExtra("order.query.params"));
				break;
			}
			
			case ORDER_SERVICE_CLEAR_BSTCACHE: {
				((FoodApp) app).getPresentationModel().getBSTSearchModel()
						.clear();
				break;
			}
			
			case ORDER_SERVICE_CLEAR_ELLCACHE: {
				((FoodApp) app).getPresentationModel().getELLSearchModel()
						.clear();
				break;
			}

			case ORDER_SERVICE_ABO_REFRESH: {
				executionState = new boolean[] { true };

				ABOSearchModel abosList = ((FoodApp) app)
						.getPresentationModel().getABOSearchModel();
				if (abosList.size() > 0) {
					sendResult("using cached abo list", false, abosList.getList().toArray(
							new ABO[0]), null);
				} else {
					// The same model is passed for both list arguments of the task.
					task = new AboListQueryTask(this, (FoodApp) app, abosList, abosList,
							executionState);

					executeQuery(task, new Property[] { getSetEnvironmentProperty() },
							executionState, true);
					synchronized (lock) {
						if (executionState[0])
							lock.wait(60 * 3 * 1000l);
					}
				}
				break;
			}
			
			case ORDER_SERVICE_CLEAR_ABOCACHE: {
				((FoodApp) app).getPresentationModel().getABOSearchModel()
						.clear();
				break;
			}

			case ORDER_SERVICE_QUERY_ABOS4PRD: {
				String[] aboids = intent.getStringArrayExtra("order.query.params");
				queryAbos(aboids);
				break;
			}

			case ORDER_SERVICE_CLEAR_ABOS4PRD: {
				String[] params = intent.getStringArrayExtra("order.query.params");
				removeAbos(params);
				break;
			}

			// Reached by enum constants that have no case here.
			default:
				handleException(new Exception("Unsupported command: " + cmdStr));
			}
		} catch (Throwable e) {
			// Catches everything, including InterruptedException from the waits, so each failure
			// ends as an error broadcast instead of escaping the handler.
			handleException(e);
		}
	}

}
