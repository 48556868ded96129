/*
 * Pairs a numeric error code with a message; NO_NETWORK and NETWORK_ERROR are the dialog ids
 * ActivityUtils shows.
 */
package sjzd.smoothwater.customer.network;

public class NetworkError {
	public final static int MISS_PARAM = 1;
	public final static int INVALID_TOKEN = 2;
	public final static int NO_NETWORK = 4001;
	public final static int NETWORK_ERROR = 4002;
	public int errCode;
	public String errMsg;

	public NetworkError(int errCode,String errMsg ){
		this.errCode=errCode;
		this.errMsg=errMsg;
	}
}
