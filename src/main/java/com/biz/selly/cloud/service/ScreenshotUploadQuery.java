/*
 * Inherits all its behaviour from QuitEsaBitsQuery and adds nothing but a type of its own.
 */
package com.biz.selly.cloud.service;

/**
 * Ends the wait for the upload of the cached screenshots, which the request's own properties
 * carry.
 */
class ScreenshotUploadQuery extends QuitEsaBitsQuery {

	ScreenshotUploadQuery(ReportService service, boolean[] inProgress) {
		super(service, inProgress);
	}
}
