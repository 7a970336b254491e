package dorviria.selly.transfer;

/**
 * Told by the RequestManager when a round trip does not reach its consumers.
 */
public interface TransferListener {

	/** The server refused the request: the reply carries an error message. */
	void onBackendException(TransferResult result);

	/** The server could not be reached or the answer could not be read. */
	void onNetworkException(TransferResult result);

	/** The device has no network; nothing was sent. */
	void onNoNetworkAvailable(TransferResult result);

	/** The server no longer knows the session; a new login is needed. */
	void onSessionInvalidated(TransferResult result);
}
