/*
 * Gives the request machinery its environment: the code base URL and parameters from an
 * applet-style host, a connection's error stream and timeouts, and checks for a network.
 */
package dorviria.selly.transfer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import dorviria.selly.client.AppletContext;

/**
 * The host of the RequestManager: where requests go, how connections are set up and whether a
 * network is there at all.
 */
public interface TransferContext {

	AppletContext getAppletContext();

	URL getCodeBase();

	String getParameter(String key);

	InputStream getErrorStream(URLConnection connection);

	boolean setConnectionTimeouts(URLConnection conn, int connectTimeoutMillis, int readTimeoutMillis);

	boolean isNetworkConnected();

	boolean isConnectedMobile();
}
