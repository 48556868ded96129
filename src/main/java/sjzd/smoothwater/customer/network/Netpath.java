/*
 * A NetworkPath that also records a request type. Each shorter constructor delegates to the next
 * longer one and fills in defaults: cache policy, one-hour validity, no POST values, no extra data
 * and TYPE_API. Only the seven-argument constructor calls the parent.
 */
package sjzd.smoothwater.customer.network;

import com.loopj.android.http.RequestParams;

public class Netpath extends NetworkPath {
    /**
     * Possible values of type, chosen through the six- or seven-argument constructor; every
     * shorter one gives TYPE_API.
     */
    public final static int TYPE_API = 0;
    public final static int TYPE_IMAGE = 1;
    public final static int TYPE_BINARY = 2;
    public final static int TYPE_WEBVIEW = 5;
    public final static int TYPE_SECURITY = 10;

    /**
     * Not part of equals or hashCode, so two paths that differ only in type compare equal.
     */
    public final int type;

    public Netpath(String url) {
        this(url, NetworkPath.API_POLICY_CACHE);
    }

    public Netpath(String url, int apiPolicy) {
        this(url, apiPolicy, API_CACHE_VALID_HOUR);
    }

    public Netpath(String url, int apiPolicy, long apiValidTime) {
        this(url, apiPolicy, apiValidTime, null);
    }

    public Netpath(String url, int apiPolicy, RequestParams postValues) {
        this(url, apiPolicy, API_CACHE_VALID_HOUR, postValues);
    }

    public Netpath(String url, int apiPolicy, long apiValidTime,
            RequestParams postValues) {
        this(url, apiPolicy, apiValidTime, postValues, null);
    }

    public Netpath(String url, int apiPolicy, long apiValidTime,
            RequestParams postValues, Object extraData) {
        this(url, apiPolicy, apiValidTime, postValues, extraData, TYPE_API);
    }

    public Netpath(String url, int apiPolicy, long apiValidTime,
            RequestParams postValues, Object extraData, int type) {
        this(url, apiPolicy, apiValidTime, postValues, extraData, type, true);
    }

    public Netpath(String url, int apiPolicy, long apiValidTime,
            RequestParams postValues, Object extraData, int type,
            boolean needSign) {
        super(url, apiPolicy, apiValidTime, postValues, extraData);
        this.type = type;
    }
  
}
