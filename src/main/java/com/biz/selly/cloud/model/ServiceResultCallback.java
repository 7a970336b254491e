package com.biz.selly.cloud.model;

import android.content.BroadcastReceiver;

/**
 * Receiver of a service's result broadcast; AppServices registers it for one action.
 */
public abstract class ServiceResultCallback extends BroadcastReceiver {
}
