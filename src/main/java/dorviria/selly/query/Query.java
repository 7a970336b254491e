package dorviria.selly.query;

import dorviria.selly.transfer.DataConsumer;

/**
 * A background query of a service: a consumer that brings its own request Properties.
 */
public interface Query extends DataConsumer {
}
