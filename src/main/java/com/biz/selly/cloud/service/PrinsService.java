/*
 * Runs product-search commands that arrive as intents and reports each outcome as a broadcast.
 * onHandleIntent reads the command, reply action and host, and resets the shared static connection
 * settings when the host differs. It rewrites multi-word queries into '+'-prefixed tokens and
 * hands a ProductSearchTask to the inherited executeQuery. It then blocks on lock for up to three
 * minutes while the shared waiting flag is still set. Results and errors leave through
 * sendResultBroadcast, which uses the action last stored in resultAction.
 */
package com.biz.selly.cloud.service;

import android.content.Intent;
import android.text.TextUtils;

import com.biz.selly.cloud.app.FoodApp;
import com.biz.selly.cloud.tasks.ProductSearchTask;
import com.biz.selly.cloud.model.ModelUtils;
import com.biz.selly.cloud.model.ServerEventType4FoodApp;

import dorviria.selly.a.a.ConnectionSettings;
import dorviria.selly.transfer.Property;

import java.util.StringTokenizer;
import java.util.Vector;

public class PrinsService extends Service {
	
	/**
	 * Set from each handled intent; while still null, broadcasts use the default action.
	 */
	private String resultAction;

	public PrinsService() {
		super("PrinsService");
	}
	
	// non-error result without exception
	void sendResultBroadcast(String footnote, String baseline, String info, String[] result) {
		sendResultBroadcast(footnote, baseline, info, false, result, null);
	}
	
	/**
	 * Extras are added only when non-null, so receivers must allow for missing keys; only the
	 * iserror flag is always present.
	 */
	final void sendResultBroadcast(String footnote, String baseline, String info, boolean isError,
			 String[] result, Throwable exception) {
		Intent intent = new Intent();
        intent.setAction((resultAction==null)? "prins.service.result.msg" : resultAction);
        if (footnote!=null)
        	intent.putExtra("prins.service.result.footnote", footnote);
		if (baseline!=null)
			intent.putExtra("prins.service.result.baseline", baseline);
		if (info!=null)
			intent.putExtra("prins.service.result.info", info);
		intent.putExtra("prins.service.result.iserror", isError);
		if (exception!=null)	
			intent.putExtra("prins.service.result.exception", exception);
		if (result!=null)
			intent.putExtra("prins.service.result", result);
		sendBroadcast(intent);
	}
	
	@Override
	public void handleException(Throwable exception) {
		// Passes the failure to the app, then broadcasts it as an error whose info text is
		// String.valueOf(exception).
		app.handleException(exception);
		sendResultBroadcast(null, null, String.valueOf(exception),
				 true, null, exception);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		try {
			super.onHandleIntent(intent);
			
			String cmd = intent.getStringExtra("prins.service.cmd");
			String resultMsg = intent.getStringExtra("prins.service.result.msg");
			String host  = intent.getStringExtra("prins.service.host");
			
			// Stored before any broadcast, so errors raised later in this call also go to the
			// caller's chosen action.
			resultAction = (resultMsg==null)? "prins.service.result.msg" : resultMsg;
			
			if (host==null)
				host = ((FoodApp)app).getPrinsHost();
			// host changed: drop the cached connection
			if (!host.equals(ConnectionSettings.codeBase)) {
				// Clearing the cached connection whenever the host differs keeps later queries
				// from reusing a connection to the previous host.
				ConnectionSettings.codeBase = host;
				ConnectionSettings.connection = null;
			}

			// check command
			if (cmd != null)  {	
				// A null command skips this switch and sends an empty non-error broadcast. An
				// unknown name makes valueOf throw, and the catch below reports that failure.
				switch (ServerEventType4FoodApp.valueOf(cmd)) {
					case PRINS_SERVICE_PRD_QUERY :			
						// get parameters
						
						final String[] queryParams = intent.getStringArrayExtra(
								"prins.prd.query.params");
						// A missing array or one with fewer than two entries throws here, and the
						// outer catch reports it.
						String query = queryParams[0];
						final int maxRows = 
							ModelUtils.makeInteger(queryParams[1], 3);
						// A one-element array lets the completion listener and this method share a
						// mutable flag.
						final boolean[] waitingForAnswer = new boolean[] {true};
						boolean isWakeup = "prinswakeup1.0".equals(query);
						// The length is checked on the trimmed text, so "ab " is rejected as
						// nothing to do.
						if (query!=null && query.trim().length()>=3) {
							final boolean isGtin = ModelUtils.mightBeGTIN(query.trim());
							String ean = null;
							if (!isGtin && !isWakeup) {
								// handle words that start with a '+' 
								StringTokenizer tokenizer = new StringTokenizer(query, " ", false);
								
								// prins has it's own token separator (+)
								Vector<String> tokens = new Vector<String>();
								// For example, "milk +low fat" yields milk, low and fat, and
								// becomes "+milk +low +fat". A single token such as "+milk" is
								// left unchanged.
								while (tokenizer.hasMoreTokens()) {
									String token = tokenizer.nextToken();
									if (!TextUtils.isEmpty(token)) {
										if (token.startsWith("+"))
											tokens.add(token.substring(1));
										else
											tokens.add(token);
									}
								}
								if (tokens.size()>1) {
									StringBuffer buffer = new StringBuffer();
									for (String token : tokens) {
										if (buffer.length()>0)
											buffer.append(" ");
										buffer.append("+");
										buffer.append(token);
									}
									query = buffer.toString();
								}
							}
							
							if (query!=null && query.trim().length()>=3) {
								final ProductSearchTask task = 
									new ProductSearchTask((FoodApp)app, 
											new SearchCompletionListener(this, 
													isWakeup, waitingForAnswer));
								// A wakeup sends only the environment, blank and max-rows
								// properties. Other queries also send the trimmed text as the name
								// or the EAN, depending on isGtin.
								super.executeQuery(task,
										(isWakeup) ? new Property[] {
												getSetEnvironmentProperty(),
												new Property("PRD_PRINS", "SET_SUCHE_PRODUKT_BLANKO", null),
												new Property("PRD_PRINS", "SET_SUCHE_PRODUKT_MAX_ROWS", new int[] {maxRows})
											}
												:
											new Property[] {												
												getSetEnvironmentProperty(),
												new Property("PRD_PRINS", "SET_SUCHE_PRODUKT_BLANKO", null),
												new Property("PRD_PRINS", "SET_SUCHE_PRODUKT_MAX_ROWS", new int[] {maxRows}),
												new Property("PRD_PRINS", "SET_SUCHE_PRODUKT_NAME", (isGtin)?null : query.trim()),
												new Property("PRD_PRINS", "SET_SUCHE_PRODUKT_EAN", (isGtin)?query.trim() : ean)
											}, waitingForAnswer, true);
								// wait for the answer of the query
								synchronized (lock) {
									// The flag is tested while holding lock, so an answer that
									// arrived before this point skips the 180000 ms wait.
									if (waitingForAnswer[0])
										lock.wait(180000/*3min*/);
								}
							} else
								handleException(new Exception("nothing to do."));
						} else
							handleException(new Exception("nothing to do."));
						break;
					default: 
						handleException(new Exception("Unsupported command: "+cmd));
						break;
				}
			} else
				sendResultBroadcast(null, null, null, false, null, null);
		
		} catch (Throwable pt) {
			// Every failure, including bad parameters, ends as an error broadcast.
			handleException(pt);
		}

	}
	

}
