/*
 * Applies a configuration command that switches one service and one broadcast receiver inside the
 * app's own package between enabled, disabled and default states through PackageManager. handle
 * reads two status codes from the command, where 2 disables, 1 enables and 0 restores the default.
 * It handles the service code first and then the receiver code. Services are found by querying an
 * intent restricted to the app's package, and receivers through findReceivers, which tries two
 * intents in turn. In each case only the first match is changed, and each state change passes
 * DONT_KILL_APP so the running process is not killed.
 */
package com.vivo.push.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseTask;
import com.vivo.push.PushCommand;
import com.vivo.push.b.j;
import com.vivo.push.sdk.SdkController;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.ProcessUtil;

import java.util.List;

final class ComponentToggleTask extends BaseTask {
    ComponentToggleTask(PushCommand command) {
        super(command);
    }

    /**
     * Enables the first service in this package that answers the decoded intent.
     * GET_DISABLED_COMPONENTS makes disabled services visible to the query. Returns true only when
     * a new setting was written, and false when nothing matches or the service is already
     * explicitly ENABLED.
     */
    public static boolean enableComponent(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> localList2 = pm.queryIntentServices(intent, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_SIGNATURES);
        String strTAG = StringDecoder._se_v1("").intern();
        // A null or empty result leaves every component untouched, logs an error and reports
        // false.
        if (localList2 == null || localList2.size() <= 0) {
            Logger2.error(strTAG, StringDecoder._se_v1("").intern());
            return false;
        }
        // Only the first match is used; any further matching services keep their current state.
        ResolveInfo localResolveInfo = localList2.get(0);
        ComponentName mAuthReceiverComponentName = new ComponentName(context, localResolveInfo.serviceInfo.name);
        // The check is against explicit ENABLED, so a service in DEFAULT state counts as not
        // enabled and is written, and the method returns true.
        if (pm.getComponentEnabledSetting(mAuthReceiverComponentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            pm.setComponentEnabledSetting(mAuthReceiverComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Logger2.info(strTAG, StringDecoder._se_v1("").intern());
            return true;
        } else {
            Logger2.info(strTAG, StringDecoder._se_v1("").intern());
            return false;
        }
    }

    /**
     * Mirror of enableComponent targeting DISABLED. It returns true only when the setting actually
     * changed, and false on no match or when the service is already DISABLED.
     */
    public static boolean disableComponent(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> localList2 = pm.queryIntentServices(intent, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_SIGNATURES);
        String strTAG = StringDecoder._se_v1("").intern();
        if (localList2 == null || localList2.size() <= 0) {
            Logger2.error(strTAG, StringDecoder._se_v1("").intern());
            return false;
        }
        ResolveInfo localResolveInfo = localList2.get(0);
        ComponentName mAuthReceiverComponentName = new ComponentName(context, localResolveInfo.serviceInfo.name);
        if (pm.getComponentEnabledSetting(mAuthReceiverComponentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            pm.setComponentEnabledSetting(mAuthReceiverComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Logger2.info(strTAG, StringDecoder._se_v1("").intern());
            return true;
        } else {
            Logger2.info(strTAG, StringDecoder._se_v1("").intern());
            return false;
        }
    }

    /**
     * Returns this package's broadcast receivers for a first decoded intent, or for a second one
     * when the first query yields null or an empty list. Exceptions from either query are
     * swallowed, so the result can still be null or empty and callers must check both.
     */
    private static List<ResolveInfo> findReceivers(Context context) {
        PackageManager mPackageManager = context.getPackageManager();
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> resolveInfoList = null;
        try {
            resolveInfoList = mPackageManager.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
        }
        // The fallback query runs only when the first attempt failed or found nothing; a non-empty
        // first result is returned as is.
        if (resolveInfoList == null || resolveInfoList.size() <= 0) {
            intent = new Intent(StringDecoder._se_v1("").intern());
            intent.setPackage(context.getPackageName());
            try {
                resolveInfoList = mPackageManager.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_SIGNATURES);
            } catch (Exception e) {
            }
        }
        return resolveInfoList;
    }

    /**
     * The service and receiver codes act independently. For example, service 2 with receiver 1
     * disables the service and then enables the receiver. Any code other than 0, 1 or 2 leaves
     * that component as it is.
     */
    @Override
    protected final void handle(PushCommand command) {
        String activeProcessName = ProcessUtil.getProcessName(this.context);
        if (this.context.getPackageName().equals(activeProcessName)) {
            // 当前进程为主进程不处理
            return;
        }
        // The cast requires the command to be of type j; any other PushCommand throws
        // ClassCastException here.
        j mConfigCommand = (j) command;
        int serviceStatus = mConfigCommand.d();
        int receiverStatus = mConfigCommand.e();
        String strMessageStatuses = StringDecoder._se_v1("").intern() + serviceStatus + StringDecoder._se_v1("").intern() + receiverStatus;
        String strTAG = StringDecoder._se_v1("").intern();
        Logger2.info(strTAG, strMessageStatuses);
        // Both status-0 branches log this message when the component is already in its default
        // state.
        String strMessageDisableFailed = StringDecoder._se_v1("").intern();
        if (serviceStatus == 2) {
            disableComponent(this.context);
        } else if (serviceStatus == 1) {
            enableComponent(this.context);
        } else if (serviceStatus == 0) {
            // Status 0 repeats the lookup used by enableComponent, but writes
            // COMPONENT_ENABLED_STATE_DEFAULT, so the component falls back to whatever its
            // manifest declares.
            Context context = this.context;
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            intent.setPackage(context.getPackageName());
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> localList2 = pm.queryIntentServices(intent, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_SIGNATURES);
            if (localList2 == null || localList2.size() <= 0) {
                Logger2.error(strTAG, StringDecoder._se_v1("").intern());
            } else {
                ResolveInfo localResolveInfo = localList2.get(0);
                ComponentName mAuthReceiverComponentName = new ComponentName(context, localResolveInfo.serviceInfo.name);
                // A service already in DEFAULT is left alone, and only the shared message is
                // logged.
                if (pm.getComponentEnabledSetting(mAuthReceiverComponentName) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                    pm.setComponentEnabledSetting(mAuthReceiverComponentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                    Logger2.info(strTAG, StringDecoder._se_v1("").intern());
                } else {
                    Logger2.info(strTAG, strMessageDisableFailed);
                }
            }

        }
        // Status 2 disables the first receiver found, but only when its class name is non-empty.
        if (receiverStatus == 2) {
            Context context = this.context;
            List<ResolveInfo> localList2 = findReceivers(context);
            if (localList2 != null && localList2.size() > 0) {
                ResolveInfo localResolveInfo = localList2.get(0);
                String disablePushReceiver = localResolveInfo.activityInfo.name;
                // An empty receiver name only selects a log message; no component state is
                // changed.
                if(TextUtils.isEmpty(disablePushReceiver)) {
                    disablePushReceiver = StringDecoder._se_v1("").intern();
                } else {
                    PackageManager mPackageManager = context.getPackageManager();
                    ComponentName mXmlReceiverComponentName = new ComponentName(context, disablePushReceiver);
                    // A receiver that is already disabled is not written again, and only a
                    // different message is chosen for the log.
                    if (mPackageManager.getComponentEnabledSetting(mXmlReceiverComponentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        mPackageManager.setComponentEnabledSetting(mXmlReceiverComponentName,
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        disablePushReceiver = StringDecoder._se_v1("").intern();
                    } else {
                        disablePushReceiver = StringDecoder._se_v1("").intern();
                    }
                }
                Logger2.info(strTAG, disablePushReceiver);
            } else {
                Logger2.error(strTAG, StringDecoder._se_v1("").intern());
            }

            // onReceiverDisabled runs after every status-2 request, even when no receiver was
            // found or its state was left unchanged.
            SdkController.getInstance().onReceiverDisabled();
        } else if (receiverStatus == 1) {
            Context context = this.context;
            List<ResolveInfo> localList2 = findReceivers(context);
            if (localList2 != null && localList2.size() > 0) {
                ResolveInfo localResolveInfo = localList2.get(0);
                String str2 = localResolveInfo.activityInfo.name;
                // An empty name returns from handle at once; the service step has already run by
                // this point, so only the receiver change is skipped.
                if (TextUtils.isEmpty(str2)) {
                    Logger2.info(strTAG, StringDecoder._se_v1("").intern());
                    return;
                }

                PackageManager mPackageManager = context.getPackageManager();
                ComponentName mXmlReceiverComponentName = new ComponentName(context, str2);
                // As with services, a receiver in DEFAULT state is not ENABLED, so it is switched
                // and logged as changed.
                if (mPackageManager.getComponentEnabledSetting(mXmlReceiverComponentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    mPackageManager.setComponentEnabledSetting(mXmlReceiverComponentName,PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Logger2.info(strTAG, StringDecoder._se_v1("").intern());
                } else {
                    Logger2.info(strTAG, StringDecoder._se_v1("").intern());
                }

            } else {
                Logger2.error(strTAG, StringDecoder._se_v1("").intern());
            }
        } else if (receiverStatus == 0) {
            // Status 0 restores the receiver to its manifest-declared state through
            // COMPONENT_ENABLED_STATE_DEFAULT.
            Context context = this.context;
            List<ResolveInfo> localList2 = findReceivers(context);
            if (localList2 != null && localList2.size() > 0) {
                ResolveInfo localResolveInfo = localList2.get(0);
                String str2 = localResolveInfo.activityInfo.name;
                if (TextUtils.isEmpty(str2)) {
                    Logger2.info(strTAG, StringDecoder._se_v1("").intern());
                    return;
                }

                PackageManager mPackageManager = context.getPackageManager();
                ComponentName mXmlReceiverComponentName = new ComponentName(context, str2);
                if (mPackageManager.getComponentEnabledSetting(mXmlReceiverComponentName) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                    mPackageManager.setComponentEnabledSetting(mXmlReceiverComponentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                    Logger2.info(strTAG, StringDecoder._se_v1("").intern());
                } else {
                    Logger2.info(strTAG, strMessageDisableFailed);
                }
            } else {
                Logger2.error(strTAG, StringDecoder._se_v1("").intern());
            }
        }
    }
}
