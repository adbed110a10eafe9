/*
 * Resolves one package name and keeps it in a static field that every instance shares. A value
 * passed to onUrlLoaded is stored as given. onUrlsLoaded acts only while nothing is stored: it
 * first asks ServiceVerifyKit for a verified package, and if that yields nothing it runs a network
 * request whose response may carry the name. getCountry reads back whatever the field holds.
 */
package com.huawei.updatesdk.resolver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.common.app.context.AppContext;
import com.huawei.updatesdk.service.factory.NetworkTask;
import com.huawei.updatesdk.core.service.factory.bean.Bean;
import com.huawei.updatesdk.core.service.factory.bean.TaskRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppInfo;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;
import com.huawei.updatesdk.info.BaseSystemInfo;
import com.huawei.updatesdk.support.info.SystemInfoFactory;
import com.huawei.updatesdk.util.FormatUtil;
import com.huawei.updatesdk.support.util.PackageUtil;
import com.huawei.updatesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <h2>packageName解析器</h2>
 */
public class PackageNameResolver extends UrlProvider {
    /**
     * Static, so a name set through any instance is seen by every resolver, including new ones the
     * factory creates.
     */
    private static String packageName;

    @Override
    String getServiceName() {
        return StringDecoder._se_v1("")
                .intern();
    }

    @Override
    String getFallbackUrl(Context context) {
        return ResourceUtil.getStringOrEmpty(context, StringDecoder._se_v1("")
                .intern());
    }

    @Override
    public void onUrlLoaded(String content) {
        a.b(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + content);
        packageName = content;
    }

    @Override
    public void onUrlsLoaded(List<String> resolveInfoList) {
        // A stored name wins, so later candidate lists are ignored once any path has set it.
        if (!TextUtils.isEmpty(packageName)) {
            return;
        }
        packageName = findVerifiedPackageName(resolveInfoList);
        if (TextUtils.isEmpty(packageName)) {
            // The network path runs only when verification gave null or an empty string, which
            // also covers the case where verification threw.
            refreshPackageInfo();
        }
        a.b(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + packageName);
    }

    /**
     * Targets an activity that handles the intent action. Preferred packages are set only for a
     * list of size below two that FormatUtil does not count as empty. Each signature from the
     * system info is added as legacy info, paired with the system info's package name.
     */
    private String findVerifiedPackageName(List<String> targetPkgs) {
        String tag = StringDecoder._se_v1("").intern();
        String verifiedPackageName = null;
        try {
            Context context = AppContext.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            ServiceVerifyKit.Builder.ComponentType activity = ServiceVerifyKit.Builder.ComponentType.ACTIVITY;
            builder.setContext(context).setTargetComponent(intent, activity);

            if (!FormatUtil.isEmpty(targetPkgs) && targetPkgs.size() < 2) {
                List<String> customPkgs = new ArrayList<>();
                for (String it : targetPkgs) {
                    // 找到缺省期望的包名
                    String preferredPkg = PackageUtil.getPackageName(context, it);
                    if (!TextUtils.isEmpty(preferredPkg)) {
                        customPkgs.add(preferredPkg);
                    }
                }
                // If no candidate maps to a non-empty name, no preference is set and verification
                // runs without one.
                if (!FormatUtil.isEmpty(customPkgs)) {
                    builder.setPreferredPkgs(customPkgs);
                }
            }
            BaseSystemInfo BaseSystemInfo = SystemInfoFactory.getSystemInfo();
            for (String legacy : BaseSystemInfo.getSignatures()) {
                builder.addLegacyInfo(BaseSystemInfo.getPackageName(), legacy);
            }
            verifiedPackageName = builder.genVerifiedPackageName();
            a.b(tag, StringDecoder._se_v1("").intern() + verifiedPackageName);
        } catch (Throwable e) {
            a.c(tag, StringDecoder._se_v1("").intern() + e.toString());
        }
        return verifiedPackageName;
    }

    private void refreshPackageInfo() {
        TaskRequest.setUrl(this.getFallbackUrl(AppContext.getInstance().getContext()));
        AppInfoRequest taskParam = new AppInfoRequest(null);
        NetworkTask networkTask = new NetworkTask(taskParam, null);
        // The result is used at once, so the caller's thread waits for this request to finish.
        Bean bean = networkTask.runWithRetry();
        // On failure, or when the response has no app info, the stored name stays empty, so the
        // next onUrlsLoaded call tries verification and the network again.
        if (bean.isResponseSucc()) {
            AppInfoResponse apkBean = (AppInfoResponse) bean;
            AppInfo appInfo = apkBean.getAppInfo();
            String tag = StringDecoder._se_v1("").intern();
            if (appInfo != null) {
                packageName = apkBean.getAppInfo().getPackageName();
                a.b(tag, StringDecoder._se_v1("").intern() + packageName);
            } else {
                a.b(tag, StringDecoder._se_v1("").intern() + apkBean
                        .toString());
            }

        }
    }

    /**
     * Returns the shared package name, which is null until one of the loading paths sets it.
     */
    @Override
    public String getCountry() {
        return PackageNameResolver.packageName;
    }
}
