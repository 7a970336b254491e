/*
 * A process-wide singleton that queues round trips on one daemon thread, so they run one after
 * another and never keep the process alive. Each trip builds a Container from the caller's
 * Properties and the consumers' Properties, adds the session and client ids from
 * ConnectionSettings, and exchanges it through the RpcClient. It then stores any ids the reply
 * brings. A failed trip goes to one listener callback and stops there. A good trip hands the full
 * answer array to every consumer in order, and each consumer picks out its own answers.
 */
package dorviria.selly.client;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.app.base.AppController;
import dorviria.selly.a.a.ConnectionSettings;
import dorviria.selly.transfer.Container;
import dorviria.selly.transfer.DataConsumer;
import dorviria.selly.transfer.Property;
import dorviria.selly.transfer.RpcClient;
import dorviria.selly.transfer.TransferContext;
import dorviria.selly.transfer.TransferListener;
import dorviria.selly.transfer.TransferResult;

/**
 * Runs the round trips of this process, one after another on its own thread: it packs the
 * request Properties of the action and of each consumer into a Container, sends it with the
 * session and client id, keeps what the server gives back, hands the answer to the consumers and
 * tells the listener of every failure.
 */
public class RequestManager {

	/** Error message prefix by which the server says that it no longer knows the session. */
	public static final String SESSION_INVALIDATED = "SESSION_INVALIDATED";

	public static String vmVersion;

	private static RequestManager instance;

	private final RpcClient rpc;

	private AppController progressHandler;

	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "RequestManager");
		t.setDaemon(true);
		return t;
	});

	private RequestManager(RpcClient rpc) {
		this.rpc = rpc;
	}

	/**
	 * Creates the process's manager on the first call, and again when renew is set.
	 */
	public static synchronized RequestManager getInstance(TransferContext context, RpcClient rpc, boolean renew) {
		// With renew the old manager is replaced, and trips already queued on it still run on its
		// own thread.
		if (instance == null || renew)
			instance = new RequestManager(rpc);
		return instance;
	}

	public static synchronized RequestManager getInstance() {
		return instance;
	}

	public void setProgressHandler(AppController progressHandler) {
		this.progressHandler = progressHandler;
	}

	/**
	 * Queues one round trip. The requests go first, then those of each consumer; responses, when
	 * given, are sent along as the response list.
	 */
	public void executeRequest(final TransferContext context, final Property[] requests, final Property[] responses,
			final DataConsumer[] consumers, final TransferListener listener, final boolean visibleFeedback) {
		// Progress is shown at once on the calling thread and hidden on the worker in finally, so
		// it is hidden even when the transfer throws.
		if (visibleFeedback && progressHandler != null)
			progressHandler.toggleProgress(true);
		worker.execute(() -> {
			try {
				transfer(context, requests, responses, consumers, listener);
			} finally {
				if (visibleFeedback && progressHandler != null)
					progressHandler.toggleProgress(false);
			}
		});
	}

	private void transfer(TransferContext context, Property[] requests, Property[] responses,
			DataConsumer[] consumers, TransferListener listener) {
		// Without a network nothing is sent, and consumers get no answer.
		if (!context.isNetworkConnected()) {
			listener.onNoNetworkAvailable(new TransferResult(new IOException("No network available"), null));
			return;
		}
		Container request = new Container(requests, responses);
		if (consumers != null)
			for (DataConsumer consumer : consumers) {
				// Consumer requests are appended in array order; a null consumer, or one with no
				// requests, adds nothing.
				Property[] own = consumer != null ? consumer.getRequestProperties() : null;
				if (own != null)
					request.addRequestElement(own);
			}
		request.setSessionid(ConnectionSettings.sessionId);
		request.setUCID(ConnectionSettings.ucid, ConnectionSettings.ucid64);
		request.setJVM(vmVersion);
		long start = System.currentTimeMillis();
		Container reply;
		try {
			reply = rpc.exchange(context, request);
		} catch (IOException | RuntimeException e) {
			listener.onNetworkException(new TransferResult(e, null));
			return;
		}
		reply.setAppletExecutionTime(System.currentTimeMillis() - start);
		// Ids are overwritten only when the reply carries them, so a reply without them keeps the
		// current values.
		if (reply.getSessionid() != null)
			ConnectionSettings.sessionId = reply.getSessionid();
		if (reply.getUCID() != null)
			ConnectionSettings.ucid = reply.getUCID();
		if (reply.getUCID64() != null)
			ConnectionSettings.ucid64 = reply.getUCID64();
		if (reply.failed()) {
			String message = reply.getErrorMsg();
			// The prefix is cut off and the rest trimmed, so "SESSION_INVALIDATED expired" gives
			// "expired". The stored session is cleared, so the next request goes without one.
			if (message.startsWith(SESSION_INVALIDATED)) {
				ConnectionSettings.sessionId = null;
				listener.onSessionInvalidated(new TransferResult(
						new Exception(message.substring(SESSION_INVALIDATED.length()).trim()), reply));
			} else {
				listener.onBackendException(new TransferResult(new Exception(message), reply));
			}
			// On any server failure the consumers are not called.
			return;
		}
		if (consumers == null)
			return;
		Property[] answers = reply.getResponseArray();
		for (DataConsumer consumer : consumers) {
			if (consumer == null)
				continue;
			// A failure in one consumer is reported, and the remaining consumers still run.
			try {
				consumer.setResponseProperties(answers);
				consumer.executeResponse();
			} catch (RuntimeException e) {
				if (context instanceof AppController)
					((AppController) context).handleException(e);
				else
					e.printStackTrace(ConnectionSettings.errorLog);
			}
		}
	}

	/**
	 * The value the server answered to the request (remoteObject, param); null when the answers
	 * hold no such Property.
	 */
	public static Object getResponseValue(Property[] responses, String remoteObject, String param) {
		// The first matching Property wins, so several answers under one name need a scan of their
		// own, as EspQueryTask does.
		if (responses != null)
			for (Property p : responses)
				if (p != null && remoteObject.equals(p.getRemoteObjectReference()) && param.equals(p.getParam()))
					return p.getValue();
		return null;
	}

	/**
	 * Lets go of what this process holds for the server connection; the manager stays usable.
	 */
	public void dismiss() {
		// Clearing the endpoint makes the next exchange resolve it again through its context.
		ConnectionSettings.connection = null;
		if (progressHandler != null)
			progressHandler.resetProgress();
	}
}
