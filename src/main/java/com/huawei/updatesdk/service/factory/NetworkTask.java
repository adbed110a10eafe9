package com.huawei.updatesdk.service.factory;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;

import com.huawei.updatesdk.common.app.context.AppContext;
import com.huawei.updatesdk.core.service.factory.bean.Bean;
import com.huawei.updatesdk.core.service.factory.bean.TaskCallback;
import com.huawei.updatesdk.core.service.factory.bean.TaskRequest;
import com.huawei.updatesdk.a.a.b.HttpClient;
import com.huawei.updatesdk.text.EncodeUtils;
import com.huawei.updatesdk.core.support.utils.net.NetworkChecker;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.task.UserAgent;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Async task for network requests.
 * Executes HTTP request and handles response/errors.
 */
public class NetworkTask extends AsyncTask<TaskRequest, Void, Bean> {
    private Bean result = null;
    protected TaskRequest request;
    private TaskCallback callback;
    private HttpClient httpClient = null;
    private int retryCount = 0;

    public NetworkTask(TaskRequest request, TaskCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    /**
     * Get the user agent, or a default value when it is empty
     */
    private String getDeviceId() {
        String deviceId = UserAgent.getAgent();
        return TextUtils.isEmpty(deviceId) ? StringDecoder._se_v1("").intern() : deviceId;
    }

    /**
     * Check whether the response is empty or fails the format check
     */
    private boolean isInvalidResponse(final String response) {
        return TextUtils.isEmpty(response) || !EncodeUtils.isEnclosed(response);
    }

    /**
     * Log an invalid response
     */
    private void logMessage(final String errorMessage) {
        boolean isEmpty = TextUtils.isEmpty(errorMessage);
        String message = StringDecoder._se_v1("").intern();
        if (!isEmpty) {
            message = StringDecoder._se_v1("").intern();
        }
        a.a(StringDecoder._se_v1("").intern(), message);
    }

    /**
     * Parse JSON response into bean
     */
    private Bean parseResponse(String response, Bean bean) {
        try {
            bean.fromJson(new JSONObject(response));
            bean.setResponseCode(0);
        } catch (Exception e) {
            a.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
        return bean;
    }

    /**
     * Handle error based on exception type
     */
    private void handleError(Bean bean, Throwable throwable, String deviceId) {
        boolean isError = throwable instanceof ConnectException;
        Bean.ResultCode kind;
        int errorKind;

        if (isError) {
            kind = Bean.ResultCode.CONNECT_ERROR;
            errorKind = 1;
            setErrorState(bean, errorKind, kind, throwable);
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectTimeoutException) {
            kind = Bean.ResultCode.CONNECT_ERROR;
            errorKind = 2;
            setErrorState(bean, errorKind, kind, throwable);
        } else if (throwable instanceof IllegalArgumentException) {
            kind = Bean.ResultCode.PARAM_ERROR;
            errorKind = 5;
            setErrorState(bean, errorKind, kind, throwable);
        } else if (throwable instanceof IllegalAccessException) {
            kind = Bean.ResultCode.ACCESS_ERROR;
            errorKind = 1;
            setErrorState(bean, errorKind, kind, throwable);
        } else if (throwable instanceof ArrayIndexOutOfBoundsException) {
            kind = Bean.ResultCode.INDEX_ERROR;
            errorKind = 6;
            setErrorState(bean, errorKind, kind, throwable);
        } else if (throwable instanceof InterruptedException || throwable instanceof InterruptedIOException) {
            kind = Bean.ResultCode.INTERRUPTED;
            errorKind = 0;
            setErrorState(bean, errorKind, kind, throwable);
            a.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else if (throwable instanceof IOException) {
            kind = Bean.ResultCode.IO_ERROR;
            errorKind = 1;
            setErrorState(bean, errorKind, kind, throwable);
        } else {
            if (bean != null) {
                bean.setErrorMessage(throwable.toString());
            }
        }

        // Log error
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(StringDecoder._se_v1("").intern()).append(throwable.getClass().getName());
        builder.append(StringDecoder._se_v1("").intern()).append(deviceId);
        builder.append(StringDecoder._se_v1("").intern()).append(request.getMethod());
        builder.append(StringDecoder._se_v1("").intern() + retryCount);
        String finalMessage = builder.toString();
        String logKey = StringDecoder._se_v1("").intern();
        a.a(logKey, finalMessage, throwable);
        a.a(logKey, StringDecoder._se_v1("").intern() + finalMessage);
    }

    /**
     * Set error state on bean
     */
    private void setErrorState(Bean bean, int errorKind, Bean.ResultCode resultKind, Throwable throwable) {
        if (bean != null) {
            bean.setResponseCode(errorKind);
            bean.setErrorCause(resultKind);
            bean.setErrorMessage(throwable.toString());
        }
    }

    /**
     * Notify result to callback
     */
    private void notifyResult(Bean bean) {
        final String logPrefix = StringDecoder._se_v1("").intern();

        if (isCancelled() || callback == null) {
            return;
        }

        Bean result = bean;
        if (bean == null) {
            String logTag = StringDecoder._se_v1("").intern();
            a.c(
                logTag,
                StringDecoder._se_v1("").intern());
            try {
                result = BeanFactory.create(request.getMethod());
            } catch (InstantiationException | IllegalAccessException e) {
                a.a(
                    logTag,
                    logPrefix + request.getMethod(),
                    e);
            }

            if (result == null) {
                result = new Bean();
                result.setErrorCause(Bean.ResultCode.PARAM_ERROR);
            } else {
                result.setErrorCause(Bean.ResultCode.ACCESS_ERROR);
            }
            result.setResponseCode(1);
        }
        callback.onResult(request, result);
    }

    /**
     * Deliver the stored result
     */
    private void finishTask() {
        notifyResult(result);
    }

    /**
     * Override from AsyncTask
     */
    @Override
    protected Bean doInBackground(TaskRequest... params) {
        String logPrefix = StringDecoder._se_v1("").intern() + request.getMethod();
        a.b(
            StringDecoder._se_v1("").intern(),
            logPrefix);

        TaskManager.addTask(this);
        Bean resultBean = runWithRetry();

        if (callback != null) {
            callback.onBackgroundResult(request, resultBean);
        }
        return resultBean;
    }

    /**
     * Override from AsyncTask
     */
    @Override
    protected void onPostExecute(Bean result) {
        String logPrefix = StringDecoder._se_v1("").intern() + request.getMethod();
        a.b(
            StringDecoder._se_v1("").intern(),
            logPrefix);
        TaskManager.getTasks().remove(this);
        finishTask();
    }

    /**
     * Execute with specific executor
     */
    public final void executeWith(Executor executor) {
        executeOnExecutor(executor, request);
    }

    /**
     * Cancel ongoing request
     */
    public void cancelRequest() {
        if (httpClient != null) {
            httpClient.disconnect();
            httpClient = null;
        }
    }

    /**
     * Execute network request
     */
    protected Bean executeRequest() {
        String logKey = StringDecoder._se_v1("").intern();
        Bean bean = null;
        String deviceId = null;

        try {
            bean = BeanFactory.create(request.getMethod());

            // Check network availability
            if (!NetworkChecker.isConnected(AppContext.getInstance().getContext())) {
                bean.setResponseCode(3);
                bean.setErrorCause(Bean.ResultCode.NO_NETWORK);
                return bean;
            }

            String url = request.getUrl();
            deviceId = request.getDeviceId();
            final String requestData = StringDecoder._se_v1("").intern();

            a.b(logKey,
                StringDecoder._se_v1("").intern() + request.getMethod() +
                StringDecoder._se_v1("").intern() + deviceId +
                StringDecoder._se_v1("").intern() + url);

            HttpClient client = httpClient = new HttpClient();
            HttpClient.HttpResponse response = client.request(
                url, deviceId, requestData, getDeviceId(), AppContext.getInstance().getContext());

            String responseBody = response.getBody();
            bean.setHttpStatus(response.getCode());

            a.b(logKey, StringDecoder._se_v1("").intern() + bean.getHttpStatus());

            // Handle server error
            if (response.getCode() / 100 == 5) {
                bean.setResponseCode(1);
                return bean;
            }

            // Validate response
            if (isInvalidResponse(responseBody)) {
                bean.setResponseCode(1);
                bean.setErrorCause(Bean.ResultCode.INVALID_RESPONSE);
                logMessage(responseBody);
                return bean;
            }

            // Parse response
            bean = parseResponse(responseBody, bean);
            a.b(logKey,
                StringDecoder._se_v1("").intern() + request.getMethod() +
                StringDecoder._se_v1("").intern() + deviceId +
                StringDecoder._se_v1("").intern() + url +
                StringDecoder._se_v1("").intern() + bean.toJson());

        } catch (Throwable th) {
            handleError(bean, th, deviceId);
        }

        if (bean == null) {
            bean = new Bean();
            bean.setResponseCode(5);
            bean.setErrorCause(Bean.ResultCode.PARAM_ERROR);
        }
        return bean;
    }

    /**
     * Execute request with retry logic
     */
    public final Bean runWithRetry() {
        Bean result = null;
        do {
            if (retryCount > 0 && result != null) {
                String retryLog = StringDecoder._se_v1("").intern() +
                    result.getResponseCode() +
                    StringDecoder._se_v1("").intern() + retryCount;
                a.b(
                    StringDecoder._se_v1("").intern(),
                    retryLog);
            }
            result = executeRequest();
        } while (shouldRetry(result));

        this.result = result;
        return result;
    }

    /**
     * Check if should retry based on result
     */
    private boolean shouldRetry(Bean bean) {
        if (isCancelled()) {
            return false;
        }

        if (bean.getResponseCode() != 1 && bean.getResponseCode() != 2) {
            return false;
        }

        int previousCount = retryCount++;
        String logKey = StringDecoder._se_v1("").intern();
        String retryLog;

        if (previousCount >= 3) {
            retryLog = StringDecoder._se_v1("").intern() +
                retryCount + StringDecoder._se_v1("").intern() + bean.getResponseCode();
            a.b(logKey, retryLog);
            return false;
        }

        retryLog = StringDecoder._se_v1("").intern() +
            retryCount + StringDecoder._se_v1("").intern() + bean.getResponseCode();
        a.b(logKey, retryLog);
        return true;
    }
}
