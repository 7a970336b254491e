package com.biz.selly.cloud.transactions;

/**
 * A transaction under which further detail transactions are started.
 */
public interface ParentTransaction {
}
