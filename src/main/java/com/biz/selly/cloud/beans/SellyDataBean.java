package com.biz.selly.cloud.beans;

import android.os.Parcelable;

/**
 * Interface for data beans.
 */
public interface SellyDataBean extends Parcelable, BeanBase, Cloneable {
}
