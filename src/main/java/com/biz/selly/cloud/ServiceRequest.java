/*
 * ReportCallback implements this by adding only its command and article id extras to the intent it
 * is given.
 */
package com.biz.selly.cloud;

import android.content.Intent;

/**
 * One start of a background service: AppServices builds the service's intent (component, host,
 * session, credentials) and the request puts in its command, the action of the result broadcast
 * and its parameters.
 */
public interface ServiceRequest {

	void prepareServiceIntent(Intent intent);
}
