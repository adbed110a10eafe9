/*
 * Requests upgrade information for the app and passes the outcome to one static
 * CheckUpdateListener. checkUpdate queues an UpgradeRequest through TaskManager with a
 * CheckCallback. The callback reads the shared listener field only when the result arrives, so
 * setCallback must be called beforehand or the result is dropped. A silent check passes the home
 * country from OtaConfig into the request and skips the resolver, while a non-silent check passes
 * null.
 */
package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.resolver.ResolverFactory;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.core.service.factory.bean.Bean;
import com.huawei.updatesdk.core.service.factory.bean.TaskCallback;
import com.huawei.updatesdk.core.service.factory.bean.TaskRequest;
import com.huawei.updatesdk.service.appmgr.bean.ApkBean;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeRequest;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateListener;
import com.huawei.updatesdk.service.otaupdate.OtaConfig;

public class UpdateChecker {

    /**
     * Shared by every pending check, so replacing it also redirects the results of checks already
     * queued.
     */
    private static CheckUpdateListener callback;

    public static void setCallback(CheckUpdateListener callback) {
        UpdateChecker.callback = callback;
    }

    public static void checkUpdate(boolean isSilent) {

        String cacheUpdate = isSilent ? OtaConfig.getInstance().getHomeCountry() : null;

        TaskManager.createTask(new UpgradeRequest(cacheUpdate), new CheckCallback(isSilent));
    }

    private static class CheckCallback implements TaskCallback {
        private boolean silent = false;

        public CheckCallback(boolean silent) {
            this.silent = silent;
        }

        @Override
        public void onResult(TaskRequest request, Bean bean) {

            if (callback == null) {
                return;
            }

            // Any bean that is not an ApkBean is reported as having no update info, with its
            // response code, not as a failed response.
            if (!(bean instanceof ApkBean)) {
                callback.onNoUpdateInfo(bean.getResponseCode());
                return;
            }

            ApkBean apkBean = (ApkBean) bean;
            if(!apkBean.isResponseSucc()){
                callback.onResponseFailed(bean.getResponseCode());
                return;
            }

            ApkUpgradeInfo appInfo = apkBean.getUpgradeInfo();

            // A successful response without upgrade info also ends in onNoUpdateInfo, so listeners
            // tell these cases apart only by the response code.
            if (appInfo == null) {
                callback.onNoUpdateInfo(bean.getResponseCode());
                return;
            }

            // Only the non-silent path passes the store URL to the resolver handler, and it does
            // so before the listener is told.
            if(!silent){
                ResolverFactory.getHandler(StringDecoder.decode("").intern()).onUrlLoaded(appInfo.getStoreUrl());
            }

            callback.onUpdateInfo(appInfo);
        }

        /**
         * Background results are ignored; all handling happens in onResult.
         */
        @Override
        public void onBackgroundResult(TaskRequest request, Bean bean) {

        }
    }
}
