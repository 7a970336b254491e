/*
 * Robolectric's runner supplies the Android environment for the single test, which creates an
 * AppHost, calls start() and then prints describe().
 */
package com.biz.selly.cloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: launches the app under Robolectric against the running stub server
 * (-Dstub.url) and prints where it lands.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		AppHost host = new AppHost();
		host.start();
		System.out.println("LANDED: " + host.describe());
	}
}
