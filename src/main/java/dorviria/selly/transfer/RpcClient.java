package dorviria.selly.transfer;

import java.io.IOException;

/**
 * The wire under the RequestManager: sends one Container to the server and returns its answer.
 */
public interface RpcClient {

	/**
	 * Sends the request Container to the context's code base and returns the server's Container.
	 * Transport failures (connection, HTTP status, stream) come out as IOException.
	 */
	Container exchange(TransferContext context, Container request) throws IOException;
}
