/*
 * Every mutator (add, remove, clear, setItems) ends in changed(), which notifies at once unless
 * silenced. A batch can be silenced with setNotifyObservers(false) and closed by one
 * notifyDataHasChanged call. Scans of the list take its lock.
 */
package com.biz.selly.cloud.models;

import android.os.Handler;
import android.os.Looper;

import com.biz.selly.cloud.control.DataSetChangeListener;

import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of beans with one selected item. Observers are told of every change on the main thread:
 * at once when the change is made there, else posted to it.
 */
public class ListModel<T> {

	/**
	 * The default is a Vector; with it, synchronized(list) takes the same monitor as the Vector's
	 * own methods, so the scans below cannot interleave with adds or removes.
	 */
	protected final List<T> list;

	/**
	 * Copy-on-write, so an observer may register or unregister during a notification loop without
	 * breaking the iteration.
	 */
	private final List<DataSetChangeListener> observers = new CopyOnWriteArrayList<DataSetChangeListener>();

	private volatile T selected;

	private volatile boolean notifyObservers = true;

	public ListModel() {
		this(new Vector<T>());
	}

	protected ListModel(List<T> list) {
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}

	public int size() {
		return list.size();
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	public T getItem(int position) {
		return list.get(position);
	}

	/** The stored item equal to the given one, or null. */
	public T getItem(Object equalTo) {
		if (equalTo != null) {
			synchronized (list) {
				for (T item : list) {
					if (equalTo.equals(item)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	public T getSelected() {
		return selected;
	}

	public void setSelected(T item) {
		selected = item;
	}

	/** Position of the selected item itself (not of an equal one), or -1. */
	public int getSelectedPos() {
		synchronized (list) {
			for (int i = 0; i < list.size(); i++) {
				// Compares by identity; the null test stops a null entry from matching an empty
				// selection.
				if (list.get(i) == selected && selected != null) {
					return i;
				}
			}
		}
		return -1;
	}

	/** Adds the item, and selects it when asked to. */
	public void add(T item, boolean select) {
		list.add(item);
		if (select) {
			selected = item;
		}
		changed();
	}

	public void remove(Object item) {
		// Observers are told only when an item was actually removed.
		if (list.remove(item)) {
			changed();
		}
	}

	/** Removes all items and the selection. */
	public void clear() {
		list.clear();
		selected = null;
		changed();
	}

	/**
	 * Replaces the items. The selection moves to the new item equal to it, or is dropped when there
	 * is none.
	 */
	public void setItems(Collection<? extends T> items) {
		synchronized (list) {
			list.clear();
			list.addAll(items);
			// Runs inside the lock so the lookup sees the new items. For example, a selected
			// article equal to new item B becomes B, and an unmatched one becomes null.
			selected = selected == null ? null : getItem(selected);
		}
		changed();
	}

	/** While false, adding, removing and clearing tell no observer, until notifyDataHasChanged is called. */
	public void setNotifyObservers(boolean notify) {
		notifyObservers = notify;
	}

	public void registerObserver(DataSetChangeListener observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void unregisterObserver(DataSetChangeListener observer) {
		observers.remove(observer);
	}

	private void changed() {
		if (notifyObservers) {
			notifyDataHasChanged();
		}
	}

	/** Tells the observers, and ends a silence set with setNotifyObservers(false). */
	public void notifyDataHasChanged() {
		// The flag is reset first, so a silence ends even when there are no observers.
		notifyObservers = true;
		Looper main = Looper.getMainLooper();
		if (observers.isEmpty()) {
			return;
		} else if (main == null || main == Looper.myLooper()) {
			for (DataSetChangeListener observer : observers) {
				observer.notifyDataSetChanged(list);
			}
		} else {
			// Re-runs this method on the main thread. Observers then get the live list as it
			// stands when the post runs, not as it stood when it was posted.
			new Handler(main).post(this::notifyDataHasChanged);
		}
	}
}
