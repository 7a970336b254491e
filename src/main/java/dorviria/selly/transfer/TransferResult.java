/*
 * Immutable outcome of a failed round trip, passed to the TransferListener callbacks: the
 * throwable that describes the failure, with the server's reply Container, which is null when no
 * reply arrived.
 */
package dorviria.selly.transfer;

/**
 * Outcome of a failed round trip: the exception that describes it and the reply, where one came.
 */
public class TransferResult {

	private final Throwable rpcException;

	private final Container reply;

	public TransferResult(Throwable rpcException, Container reply) {
		this.rpcException = rpcException;
		this.reply = reply;
	}

	public Throwable getRpcException() {
		return rpcException;
	}

	/** The server's Container, or null when none arrived. */
	public Container getReply() {
		return reply;
	}
}
