/*
 * Branches a push message on whether a given Android package is installed. parseAction requires an
 * action id and a params object holding the package name. It also needs at least one of the
 * installed or not-installed follow-up ids, and otherwise returns null. executeAction queries
 * PackageManager through CoreConstants.appContext. It forwards the task and message ids to the
 * follow-up that matches the result, and does nothing when that follow-up is null or empty. It
 * always returns true, so a missing branch counts as done.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.core.message.PackageCheckBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class PackageCheckAction implements PushMessageInterface {

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package. That and any other
     * exception, such as one from a null context, map to false.
     */
    private static boolean isPackageInstalled(String str) {
        try {
            if (CoreConstants.appContext.getPackageManager().getPackageInfo(str, 0) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    // 根据应用是否已安装选择后续动作
    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        PackageCheckBean packageCheckBean = (PackageCheckBean) baseActionBean;
        String taskId = pushTaskBean.getTaskId();
        String messageId = pushTaskBean.getMessageId();
        if (isPackageInstalled(packageCheckBean.packageName)) {
            // An installed package with no installed-branch id ends the action without forwarding.
            if (packageCheckBean.installedActionId == null || packageCheckBean.installedActionId.equals("")) {
                return true;
            }
            MessageDispatcher dispatcher = MessageDispatcher.getInstance();
            MessageDispatcher.forwardCheck(taskId, messageId, packageCheckBean.installedActionId);
            return true;
        } else if (packageCheckBean.notInstalledActionId == null || packageCheckBean.notInstalledActionId.equals("")) {
            return true;
        } else {
            MessageDispatcher dispatcher = MessageDispatcher.getInstance();
            MessageDispatcher.forwardCheck(taskId, messageId, packageCheckBean.notInstalledActionId);
            return true;
        }
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String packageNameKey = StringDecoder._se_v1("").intern();
        String paramsKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String installedActionKey = StringDecoder._se_v1("").intern();
        try {
            // Two top-level keys are checked up front. One is the action id key; the other is only
            // tested for presence and is never read.
            if (!json.has(StringDecoder._se_v1("").intern()) || !json.has(actionIdKey)) {
                return null;
            }
            PackageCheckBean packageCheckBean = new PackageCheckBean();
            packageCheckBean.setType(StringDecoder._se_v1("").intern());
            packageCheckBean.setActionId(json.getString(actionIdKey));
            // The package name is nested inside a params object. If that object or the name inside
            // it is missing, no bean is returned.
            if (!json.has(paramsKey)) {
                return null;
            }
            JSONObject params = json.getJSONObject(paramsKey);
            if (!params.has(packageNameKey)) {
                return null;
            }
            packageCheckBean.packageName = params.getString(packageNameKey);
            boolean hasInstalledAction = json.has(installedActionKey);
            String notInstalledActionKey = StringDecoder._se_v1("").intern();
            // At least one branch id is required, so a bean that could never forward anything is
            // rejected. An absent branch stays null, which executeAction treats as having no
            // follow-up.
            if (hasInstalledAction || json.has(notInstalledActionKey)) {
                if (json.has(installedActionKey)) {
                    packageCheckBean.installedActionId = json.getString(installedActionKey);
                }
                if (json.has(notInstalledActionKey)) {
                    packageCheckBean.notInstalledActionId = json.getString(notInstalledActionKey);
                }
                return packageCheckBean;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
