/*
 * Defines the callback side of a round trip: a consumer may append its own request Properties,
 * then receives all response Properties and processes them, in that order, on the transfer thread.
 */
package dorviria.selly.transfer;

/**
 * Receives the answer of a round trip. A consumer may add Properties of its own to the request;
 * after a successful round trip it is handed every response Property, in request order, and then
 * asked to process them.
 */
public interface DataConsumer {

	/** Properties this consumer adds to the request, after the action's own; null for none. */
	default Property[] getRequestProperties() {
		return null;
	}

	/** All response Properties of the round trip (null when the reply holds none). */
	void setResponseProperties(Property[] responses);

	/** Processes the answer handed in before. Runs on the transfer thread. */
	void executeResponse();
}
