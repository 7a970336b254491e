/*
 * Lets fragments ask their activity for the current app instance and for the identifier of its
 * help.
 */
package com.biz.selly.cloud.fragments;

import com.biz.selly.cloud.beans.AppInstance;
import com.biz.selly.cloud.model.HelpIdentifier;

/**
 * An activity that runs in an app instance and may show a help pane.
 */
public interface AppInstanceHost {

	AppInstance getCurrentAppInstance();

	HelpIdentifier getHelpIdentifier();
}
