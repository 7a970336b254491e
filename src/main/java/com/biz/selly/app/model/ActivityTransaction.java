/*
 * Holds a transaction's type, title and commit flag, and its id is set only from inside this
 * package, by PresentationModel.startTransaction.
 */
package com.biz.selly.app.model;

/**
 * A unit of work handed from one activity to the next: the starting activity registers it with
 * the presentation model, the started one commits it, and it can be rolled back.
 */
public abstract class ActivityTransaction {

	/** Given by PresentationModel.startTransaction; 0 while not started. */
	long id;

	private final Object type;

	private final String title;

	/**
	 * Volatile, so a commit made on one thread is seen by isCommited on another without any
	 * locking.
	 */
	private volatile boolean commited;

	protected ActivityTransaction(Object type, String title) {
		this.type = type;
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public Object getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public boolean isCommited() {
		return commited;
	}

	public void commit() {
		commited = true;
	}

	/** Undoes the transaction; subclasses undo their own changes and call this. */
	public void rollback() {
		commited = false;
	}
}
