/*
 * Describes one network request: its address, optional POST values and extra data, how the data is
 * to be handled and for how long. All fields are final. equals and hashCode use only url,
 * postValues and extraData, so paths that differ only in policy, validity or a subclass's fields
 * count as the same request.
 */
package sjzd.smoothwater.customer.network;

import com.loopj.android.http.RequestParams;

import org.apache.http.util.LangUtils;

/**
 * 网络数据访问
 */
public class NetworkPath {
    public final static long API_CACHE_VALID_NONE = 0;

    /**
     * Durations are in milliseconds. A minute is 60,000, an hour 3,600,000 and a day 86,400,000,
     * while a month of 30 days is 2,592,000,000, past the int limit, hence long.
     */
    public final static long API_CACHE_VALID_MINUTE = 60 * 1000;
    public final static long API_CACHE_VALID_HOUR = 60 * API_CACHE_VALID_MINUTE;
    public final static long API_CACHE_VALID_DAY = 24 * API_CACHE_VALID_HOUR;
    public final static long API_CACHE_VALID_MONTH = 30 * API_CACHE_VALID_DAY;

    /**
     * 0x5 and 0x6 are not single bits: 0x5 = 0x01|0x04 and 0x6 = 0x02|0x04, so a bitwise test for
     * CACHE, NET_ONLY or CACHE_AFTER_NET also matches them.
     */
    public final static int API_POLICY_CACHE = 0x01; //本地有缓存则取本地,否则取网络
    public final static int API_POLICY_NET_ONLY= 0x02; //始终取网络数据
    public final static int API_POLICY_CACHE_AFTER_NET= 0x04; //只从网络读取数据，然后缓存网络数据
    public final static int API_POLICY_NET_DELETE = 0x5; //同时收取网络数据和本地数据，并将完全匹配做删除操作
    public final static int API_POLICY_NET_PUT = 0x6; //同时收取网络数据和本地数据，并将完全匹配做覆盖操作
    public final static int API_POLICY_SUBMIT= 0x8; //提交数据
    public final static int API_POLICY_UPLOAD = 16; //上传数据
    /**
     * "files" is the key ApiUtils.EditUser puts in its POST values.
     */
    public static final String NAME_PAIR_FILE_PATH = "files";//上传文件
    public static final String NAME_PAIR_FILE_IMAGE = "ShopPic";//上传文件
    
    /**
     * 保存地址
     */
    public final String url;

    /**
     *有POST数据 则此项有值
     */
    public final RequestParams postValues;

    /**
     * 额外数据，供回调复位时使用
     */
    public final Object extraData;

    /**
     * 在处理数据时的方式
     */
    public final int apiPolicy;

    /**
     * 在处理数据时的有效时长
     */
    public final long apiValidTime;

    /**
     * Shorter constructors default to cache policy, one-hour validity and no POST or extra data.
     */
    public NetworkPath(String url) {
        this(url, API_POLICY_CACHE, API_CACHE_VALID_HOUR, null, null);
    }

    public NetworkPath(String url, int apiPolicy) {
        this(url, apiPolicy, API_CACHE_VALID_HOUR, null, null);
    }

    public NetworkPath(String url, int apiPolicy, RequestParams postValues) {
        this(url, apiPolicy, API_CACHE_VALID_HOUR, postValues, null);
    }

    public NetworkPath(String url, int apiPolicy, long apiValidTime) {
        this(url, apiPolicy, apiValidTime, null, null);
    }

    public NetworkPath(String url, int apiPolicy, long apiValidTime,
            RequestParams postValues) {
        this(url, apiPolicy, apiValidTime, postValues, null);
    }

    public NetworkPath(String url, int apiPolicy, long apiValidTime,
            RequestParams postValues, Object extraData) {
        this.url = url;
        this.postValues = postValues;
        this.extraData = extraData;
        this.apiPolicy = apiPolicy;
        this.apiValidTime = apiValidTime;
    }

    /**
     * Always 0; it reads no fields.
     */
    public int getExtraHash() {
        return 0;
    }

    @Override
    public String toString() {
        // Produces the URL, then "[Post:(...)]" and "[Extra:(...)]" only for the parts that are
        // not null.
        StringBuilder sb = new StringBuilder(url);
        if (null != postValues) {
            sb.append("[Post:(");
            sb.append(postValues);
            sb.append(")]");
        }
        if (null != extraData) {
            sb.append("[Extra:(");
            sb.append(extraData);
            sb.append(")]");
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof NetworkPath) {
            NetworkPath data = (NetworkPath)o;
            // LangUtils.equals treats two nulls as equal, so paths without POST or extra data
            // compare by URL alone.
            result = LangUtils.equals(url, data.url)
                    && LangUtils.equals(postValues, data.postValues)
                    && LangUtils.equals(extraData, data.extraData);
        }
        return result;
    }

    @Override
    public int hashCode() {
        int hash = LangUtils.HASH_SEED;
        hash = LangUtils.hashCode(hash, url);
        hash = LangUtils.hashCode(hash, postValues);
        hash = LangUtils.hashCode(hash, extraData);
        return hash;
    }
}
