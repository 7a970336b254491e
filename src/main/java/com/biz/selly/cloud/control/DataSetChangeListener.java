/*
 * Single callback handing listeners the model's raw list after each change.
 */
package com.biz.selly.cloud.control;

import java.util.List;

/**
 * Observer of a list model; told with the model's list whenever its items change.
 */
public interface DataSetChangeListener {

	void notifyDataSetChanged(List aUpdateList);
}
