/*
 * Wraps the NetworkPath of one request in a final field so it can travel with that request.
 */
package sjzd.smoothwater.customer.cache;

import sjzd.smoothwater.customer.network.NetworkPath;

/**
 * What one request carries through Controler and back to its callback.
 */
public class CacheParams {

	public final NetworkPath path;

	public CacheParams(NetworkPath path) {
		this.path = path;
	}
}
