package dorviria.selly.client;

/**
 * The environment a client runs in, as handed to the transfer layer.
 */
public interface AppletContext {
}
