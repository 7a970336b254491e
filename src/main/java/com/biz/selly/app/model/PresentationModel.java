/*
 * Keeps two registries under separate locks: started activity transactions keyed by an increasing
 * id, and lists of DataConsumers for each server event type. A transaction is started before it is
 * handed on and looked up by its id later. The id counter is saved and restored with instance
 * state, so ids restored by activities stay unique. Storing the preferences is left to subclasses.
 */
package com.biz.selly.app.model;

import android.os.Bundle;
import android.os.Parcelable;

import com.biz.selly.app.server.ServerAction;
import com.biz.selly.app.server.ServerEventType;

import dorviria.selly.transfer.DataConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's state that outlives a screen: preferences, the transactions passed from one activity
 * to the next, and the consumers registered for each server event.
 */
public abstract class PresentationModel {

	/**
	 * Read and written only while holding lastTransactionId, since HashMap has no locking of its
	 * own.
	 */
	private final Map<Long, ActivityTransaction> transactions = new HashMap<Long, ActivityTransaction>();

	/** Last transaction id given; also the lock of the transactions. */
	private final long[] lastTransactionId = new long[1];

	/**
	 * Guarded by its own monitor, independent of the transaction lock, and each list keeps
	 * registration order.
	 */
	private final Map<ServerEventType, List<DataConsumer>> consumers = new HashMap<ServerEventType, List<DataConsumer>>();

	public abstract long getPrefLong(String key, long defaultValue);

	public abstract String getPrefString(String key, String defaultValue);

	public abstract void putPrefLong(String key, long value);

	public abstract void putPrefString(String key, String value);

	public abstract void removePref(String key);

	/** Takes over the preferences another process sent along (a parcelled prefs bean). */
	public abstract void replaceApplicationPrefs(Parcelable prefs);

	/** The started transaction with this id; null for 0 or an unknown id. */
	public ActivityTransaction getTransaction(long id) {
		synchronized (lastTransactionId) {
			return transactions.get(id);
		}
	}

	public long startTransaction(ActivityTransaction transaction) {
		synchronized (lastTransactionId) {
			// The pre-increment makes the first id 1, so 0 never maps to a transaction. For
			// example, with the counter at 4 the transaction gets id 5 and the counter stays at 5.
			// The counter sits in a final one-element array so the array can serve as the lock
			// while its content changes.
			transaction.id = ++lastTransactionId[0];
			transactions.put(transaction.id, transaction);
			return transaction.id;
		}
	}

	public void removeTransaction(ActivityTransaction transaction) {
		if (transaction == null)
			return;
		synchronized (lastTransactionId) {
			// A transaction that was never started has id 0, which is never a key, so nothing is
			// removed.
			transactions.remove(transaction.id);
		}
	}

	/** Drops every started transaction. */
	protected void clearTransactions() {
		synchronized (lastTransactionId) {
			transactions.clear();
		}
	}

	/** Keeps the id counter, so ids restored by activities are not given out again. */
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null)
			synchronized (lastTransactionId) {
				outState.putLong("model.instance.state.transaction.last", lastTransactionId[0]);
			}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			synchronized (lastTransactionId) {
				// Max keeps the higher value: with 3 in memory and 7 saved, the counter becomes 7
				// and the next start hands out 8.
				lastTransactionId[0] = Math.max(lastTransactionId[0],
						savedInstanceState.getLong("model.instance.state.transaction.last"));
			}
	}

	public void registerServerEventConsumer(DataConsumer consumer, ServerEventType[] eventTypes) {
		synchronized (consumers) {
			for (ServerEventType type : eventTypes) {
				List<DataConsumer> list = consumers.get(type);
				if (list == null)
					consumers.put(type, list = new ArrayList<DataConsumer>());
				// A consumer already in the list is not added twice, so registering it again for
				// the same type changes nothing.
				if (!list.contains(consumer))
					list.add(consumer);
			}
		}
	}

	public void removeServerEventConsumer(DataConsumer consumer, ServerEventType[] eventTypes) {
		synchronized (consumers) {
			for (ServerEventType type : eventTypes) {
				List<DataConsumer> list = consumers.get(type);
				// The list stays even when it becomes empty; getDataConsumer4Event treats an empty
				// list like a missing one.
				if (list != null)
					list.remove(consumer);
			}
		}
	}

	/** Removes every consumer of these events. */
	public void removeServerEventConsumer(ServerEventType[] eventTypes) {
		synchronized (consumers) {
			for (ServerEventType type : eventTypes)
				consumers.remove(type);
		}
	}

	/** The consumers registered for the action's event, in order of registration; null if none. */
	public DataConsumer[] getDataConsumer4Event(ServerAction action) {
		return getDataConsumer4Event(action.getEventType());
	}

	protected DataConsumer[] getDataConsumer4Event(ServerEventType type) {
		synchronized (consumers) {
			List<DataConsumer> list = consumers.get(type);
			// Returns a copy, so callers can loop over it without the lock while consumers are
			// registered or removed.
			return list == null || list.isEmpty() ? null : list.toArray(new DataConsumer[list.size()]);
		}
	}

	/**
	 * Called before each request goes to the server, also when sending it fails. The consumers of
	 * the event learn of the request by getRequestProperties and of its answer by executeResponse,
	 * so the model itself has nothing to note here.
	 */
	public void fireServerEvent(ServerAction action) {
	}
}
