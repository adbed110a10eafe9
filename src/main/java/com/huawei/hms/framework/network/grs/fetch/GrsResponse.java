/*
 * Holds the outcome of one GRS HTTP request and parses it once, at construction. The status,
 * headers and body constructor runs parseHeaders and then parseResponseBody. A 200 status yields
 * an absolute expiry time from the headers, and 503 yields a retry delay in maxAge. A 200 body
 * gives a result code, then either response data or an error code and message. The exception
 * constructor skips parsing, so every parsed field keeps its default. Request status, response
 * time, URL and cache time are set afterwards by the caller through public setters.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GRS的响应值，内部信息的实现
 */
public class GrsResponse {

    private static final String TAG = ""; // 输出Log

    private String responseData; // 响应数据

    private String expireTime = ""; // 过期时间

    private long cacheTime; // 缓存时间

    private String extraInfo = ""; // 额外信息

    /**
     * 9001 is kept when the body has no error code field or parsing never runs.
     */
    private int errorCode = 9001; // 错误代码

    private String errorMessage = ""; // 错误信息

    /**
     * 2 is the value every failure path in parseResponseBody sets, so it also stands when nothing
     * is parsed.
     */
    private int resultCode = 2; // 结果代码

    private long responseTime;

    private long receiveTime; //接收到时间

    private String requestUrl; // 请求的Url

    /**
     * In milliseconds; only parseMaxAge, and so only a 503 response, changes it from 0.
     */
    private long maxAge = 0; // 最大时间

    private int httpStatus; // Http状态吗

    private int requestStatus; // 请求状态

    private byte[] body; // 响应主体

    private Map<String, List<String>> headers; // 服务器头

    private Exception exception; // 发生的异常

    public GrsResponse(int httpStatus, Map<String, List<String>> headers, byte[] bodyByte, long receiveTime) {
        this.httpStatus = httpStatus;
        this.headers = headers;
        // wrap followed by array() returns the caller's own array, so body shares it with the
        // caller; a null bodyByte throws NullPointerException here.
        body = ByteBuffer.wrap(bodyByte).array(); // 获取字节储存
        this.receiveTime = receiveTime;
        parseResponse(); // 解析Response
    }

    /**
     * httpStatus 0 makes isSuccess and isUnavailable false. responseData stays null, expireTime
     * stays "", and the result and error codes keep their defaults.
     */
    public GrsResponse(Exception exception, long receiveTime) {
        httpStatus = 0;
        this.exception = exception;
        this.receiveTime = receiveTime;
    }

    /**
     * An empty header map returns before expireTime is set, so getExpireTime still gives "".
     */
    private void parseCacheControl(Map<String, String> headerMap) {
        if (null == headerMap || headerMap.size() <= 0) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        long maxAge = 0;
        // 默认24小时
        String HTTP_RESPONSE_HEADS_CACHE_CONTROL = StringDecoder._se_v1("").intern(); // 缓存控制
        // When the cache-control header is present the date headers are never consulted, even if
        // its value holds no usable number.
        if (headerMap.containsKey(HTTP_RESPONSE_HEADS_CACHE_CONTROL)) {
            String cacheControl = headerMap.get(HTTP_RESPONSE_HEADS_CACHE_CONTROL);
            if (!TextUtils.isEmpty(cacheControl)) {
                String PREFIX = StringDecoder._se_v1("").intern(); // 前缀
                if (cacheControl.contains(PREFIX)) {
                    try {
                        // 取前缀位置之后第8个字符起的数值
                        maxAge = Long.parseLong(cacheControl.substring(cacheControl.indexOf(PREFIX) + 8));
                        Logger.v(TAG, StringDecoder._se_v1("").intern(), maxAge);
                    } catch (NumberFormatException numberFormatException) {
                        Logger.w(TAG, StringDecoder._se_v1("").intern(), numberFormatException); // 获取缓存时间异常
                    }
                }
            }
        } else {
            String HTTP_RESPONSE_HEADS_DATE = StringDecoder._se_v1("").intern(); // 日期
            if (headerMap.containsKey(HTTP_RESPONSE_HEADS_DATE)) {
                String responseDate = headerMap.get(HTTP_RESPONSE_HEADS_DATE);
                Logger.v(TAG, StringDecoder._se_v1("").intern(), responseDate);
                // One pattern is used for both the response and request dates.
                SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.ROOT);
                String requestDate = null;
                String HEADERS_DATE = StringDecoder._se_v1("").intern(); // 日期
                if (headerMap.containsKey(HEADERS_DATE)) {
                    requestDate = headerMap.get(HEADERS_DATE);
                }
                try {
                    Date responseDateTime = dateFormat.parse(responseDate);
                    Date requestDateTime;
                    if (TextUtils.isEmpty(requestDate)) {
                        requestDateTime = new Date();
                    } else {
                        requestDateTime = dateFormat.parse(requestDate);
                    }
                    // Milliseconds divided down to seconds; a response date at or before the
                    // request date gives 0 or less, which the clamp turns into one day.
                    maxAge = (responseDateTime.getTime() - requestDateTime.getTime()) / 1000;
                } catch (ParseException parseException) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), parseException); // 解析日期失败
                }
            } else {
                // 最大时间默认设置为0
                Logger.i(TAG, StringDecoder._se_v1("").intern());
            }
        }
        long DAY_CACHE_TIME = 24 * 60 * 60; // 一天的缓存时间
        long MONTH_CACHE_TIME = 30 * 24 * 60 * 60; // 一月的缓存时间
        // Only values in 1..2592000 seconds are kept. For example, 600 stays 600 and expiry
        // becomes now plus 600000 ms, while 0, a negative value or 40 days (3456000) becomes
        // 86400, giving now plus 86400000 ms.
        maxAge = maxAge <= 0 || maxAge > MONTH_CACHE_TIME ? DAY_CACHE_TIME : maxAge;
        maxAge *= 1000; // 转换为毫秒
        Logger.v(TAG, StringDecoder._se_v1("").intern(), maxAge);
        // Stored as an absolute epoch time in milliseconds, as a decimal string.
        setExpireTime(String.valueOf(maxAge + System.currentTimeMillis())); // 设置过期时间
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Unlike parseCacheControl there is no clamp, so a missing, empty or unparseable value gives 0
     * and a value of 30 gives 30000 ms.
     */
    private void parseMaxAge(Map<String, String> headerMap) {
        if (null == headerMap || headerMap.size() <= 0) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        long maxAge = 0;
        String CACHE_CONTROL_MAX_AGE = StringDecoder._se_v1("").intern();
        if (headerMap.containsKey(CACHE_CONTROL_MAX_AGE)) {
            String mMaxAge = headerMap.get(CACHE_CONTROL_MAX_AGE);
            if (!TextUtils.isEmpty(mMaxAge)) {
                try {
                    maxAge = Long.parseLong(mMaxAge);
                } catch (NumberFormatException numberFormatException) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), numberFormatException);
                }
            }
        }
        maxAge = maxAge * 1000; // 转换为毫秒
        Logger.v(TAG, StringDecoder._se_v1("").intern(), maxAge);
        setMaxAge(maxAge); // 设置最大时间
    }

    private void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    private void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    private void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    private void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    private void setResponseData(String data) {
        responseData = data;
    }

    private void parseResponseBody() {
        String ERROR_MESSAGE = StringDecoder._se_v1("").intern(); // 错误信息
        String EXTRA_INFO = StringDecoder._se_v1("").intern(); // 额外信息
        String ERROR_CODE = StringDecoder._se_v1("").intern(); // 错误代码
        String RESULT_CODE = StringDecoder._se_v1("").intern(); // 结果代码
        // Any status other than exactly 200 leaves responseData null and never reads the body.
        if (!isSuccess()) { // 非200响应
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            setResultCode(2);
            return;
        }
        try {
            String str = StringUtils.byte2Str(body); // 获取字符串
            JSONObject infoObj = new JSONObject(str); // 转换为JSON
            int resultCode = -1;

            String RESULT_CODE_ONE = StringDecoder._se_v1("").intern();
            // The first field name wins if both are present; with neither, resultCode stays -1 and
            // falls to the error branch below.
            if (infoObj.has(RESULT_CODE)) {
                resultCode = infoObj.getInt(RESULT_CODE);
            } else if (infoObj.has(RESULT_CODE_ONE)) {
                // Reassigned so the getInt call reads the alternate field name.
                RESULT_CODE = RESULT_CODE_ONE;
                resultCode = infoObj.getInt(RESULT_CODE);
            } else {
                Logger.e(TAG, StringDecoder._se_v1("").intern());
            }

            setResultCode(resultCode); // 设置结果代码

            String DATA = StringDecoder._se_v1("").intern();
            // contains checks the raw text for the field name anywhere, not that the field exists
            // at the top level. If the object is missing, getJSONObject throws and the catch sets
            // result code 2.
            boolean hasData = resultCode == 0 && str.contains(DATA);
            if (resultCode == 1 || hasData) {
                setResponseData(infoObj.getJSONObject(DATA).toString()); // 设置入响应数据
                // Extra info is taken only for result code 0; result code 1 keeps the default "".
                if (hasData) {
                    setExtraInfo(infoObj.has(EXTRA_INFO) ? infoObj.getString(EXTRA_INFO) : ""); // 设置入额外数据
                }
            } else {
                setResultCode(2);
                int temErrorCode = infoObj.has(ERROR_CODE) ? infoObj.getInt(ERROR_CODE) : 9001;
                setErrorCode(temErrorCode); // 设置错误代码
                setErrorMessage(infoObj.has(ERROR_MESSAGE) ? infoObj.getString(ERROR_MESSAGE) : "");
            }
        } catch (JSONException exception) {
            // Catches both malformed JSON and wrongly typed fields; any data or code set before
            // the failure stays in place, except resultCode, which is forced to 2.
            Logger.w(TAG, StringDecoder._se_v1("").intern(), exception); // JSON解析异常
            setResultCode(2);
        }
    }

    private void parseHeaders() {
        // Since httpStatus holds one value, at most one of the two parse calls below runs.
        if (!isSuccess() && !isUnavailable()) { // 仅处理200和503响应
            return;
        }

        Map<String, String> headerMap = flattenHeaders(); // 展开服务器头
        if (isSuccess()) { // 成功
            parseCacheControl(headerMap); // 解析缓存控制
        }
        if (isUnavailable()) { // 目前不能处理请求（因为超载或停机维护？）
            parseMaxAge(headerMap); // 解析最大年龄
        }
    }

    // 服务器头部
    private Map<String, String> flattenHeaders() {
        // Keys are copied exactly, and HashMap lookups are case-sensitive, so header names must
        // match the parse methods' strings exactly.
        Map<String, String> convertMap = new HashMap<String, String>(16);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // Only the first value of a header is kept; later values for the same name are
                // dropped.
                convertMap.put(entry.getKey(), entry.getValue().get(0));
            }
        } else {
            // A null or empty header map yields an empty map, which both parse methods reject and
            // return early.
            Logger.v(TAG, StringDecoder._se_v1("").intern());
        }
        return convertMap;
    }

    private void parseResponse() {
        // Headers are parsed first, but the two steps write separate fields, so their order does
        // not change the result.
        parseHeaders();
        parseResponseBody();
    }

    /**
     * Empty until a 200 response with non-empty headers has been parsed.
     */
    public String getExpireTime() {
        return expireTime;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Exception getException() {
        return exception;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    /**
     * Null unless the body of a 200 response had result code 1, or result code 0 with a data
     * object.
     */
    public String getResponseData() {
        return responseData;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public boolean isUnavailable() {
        return httpStatus == 503; // Service Unavailable（服务不可用）
    }

    public boolean isSuccess() {
        // Only exactly 200 counts; any other 2xx status is handled as failure by both parse steps.
        return httpStatus == 200; // OK
    }
}
