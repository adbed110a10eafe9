package com.igexin.push.util;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.log.user.MessengerLogClient;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.PushConsts;
import com.igexin.push.core.model.DependencyNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushSdkChecker {
    private static final String logTag = "";
    private static Integer debuggableCache = null;
    private static final String placeholderOne = "";
    private static final String placeholderTwo = "";

    private static String findServiceName(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());

        try {
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);

            for (ResolveInfo info : services) {
                if (info.serviceInfo != null && !TextUtils.isEmpty(info.serviceInfo.name)) {
                    return info.serviceInfo.name;
                }
            }
        } catch (Throwable throwable) {
            // ignore
        }

        return null;
    }

    private static void releaseEntry(Map<String, DependencyNode> entries, String name) {
        // 移除当前节点，同时深度遍历，依次释放依赖项和依赖项的依赖项
        DependencyNode entry = entries.get(name);
        entries.remove(name);

        for (String dependency : entry.dependencies) {
            DependencyNode dependencyEntry = entries.get(dependency);
            if (dependencyEntry != null) {
                dependencyEntry.refCount--;
                if (dependencyEntry.refCount == 0) {
                    releaseEntry(entries, dependency);
                }
            }
        }
    }

    public static boolean isSuspiciousEnvironment() {
        String itemDelimiter = StringDecoder.decode("").intern();
        String skipValue = StringDecoder.decode("").intern();

        try {
            // 配置的包名中任一已安装，则返回false
            if (skipValue.equals(PushConfig2.checkedPackages)) {
                return false;
            }
            for (String pkg : PushConfig2.checkedPackages.split(itemDelimiter)) {
                if (isPackageAvailable(pkg)) {
                    return false;
                }
            }

            // 通过反射逐个检查配置的类名，任一命中则返回false
            if (skipValue.equals(PushConfig2.checkedClasses)) {
                return false;
            }
            String[] classNames = PushConfig2.checkedClasses.split(itemDelimiter);

            Class<?> clazz = Class.forName(StringDecoder.decode("").intern());
            Method method = clazz.getMethod(StringDecoder.decode("").intern(), String.class);
            method.setAccessible(true);
            for (String className : classNames) {
                if (invokeCheck(clazz, method, className)) {
                    return false;
                }
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    /**
     * 判断当前时段是否在黑屏内
     *
     * @param time 当前时间戳
     *
     * @return true：黑屏时段；false：非黑屏时段
     */
    public static boolean isInQuietHours(long time) {
        if (PushConfig2.quietHours == 0)
            return false;

        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // 当前时间点
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int endHour = PushConfig2.quietStartHour + PushConfig2.quietHours;
        if (endHour >= 24)
            endHour -= 24;

        if (PushConfig2.quietStartHour < endHour) {
            // 不跨天，时间段数字从小到大
            // 当前时间在晚上开始时间之后或等于开始时间，且在晚上结束时间之前，达到黑屏判定标准
            return hour >= PushConfig2.quietStartHour && hour < endHour;
        } else if (PushConfig2.quietStartHour > endHour) {
            // 跨天，时间段数字从大到小
            // 当前时间为3:00，早上结束时间为4:00，第一段判断成立
            // 当前时间为22:00，晚上开始时间为21:00，第二段判断成立
            if (hour >= 0 && hour < endHour) {
                return true;
            }
            return hour >= PushConfig2.quietStartHour && hour < 24;
        }

        // 开始时间和结束时间相等，不在黑屏时段内
        return false;
    }

    public static boolean isDebuggable(Context context) {
        if (debuggableCache == null) {
            int flags = context.getApplicationInfo().flags;
            debuggableCache = (flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0 ? -1 : 1;
        }

        return debuggableCache > 0;
    }

    // 静态检查Activity是否声明
    public static boolean isActivityDeclared(Context context, Class activityClass) {
        try {
            if (context == null) {
                Log.e(logTag, StringDecoder.decode("").intern());
                return false;
            }

            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(context, activityClass);
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);

            if (resolveInfoList == null || resolveInfoList.size() <= 0) {
                // AndroidManifest.xml文件里面声明的Activity不存在
                StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
                builder.append(activityClass.getName());
                builder.append(StringDecoder.decode("").intern());
                Log.e(logTag, builder.toString());

                return false;
            } else {
                // 判断Activity声明的属性，主题：透明
                ActivityInfo info = packageManager.getActivityInfo(new ComponentName(context.getPackageName(), activityClass.getName()),
                        PackageManager.GET_META_DATA);

                if (info.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                    // Activity主题无效
                    Log.e(logTag, activityClass.getName() + StringDecoder.decode("").intern());

                    return false;
                }
            }
        } catch (Throwable throwable) {
            DebugLog.log(logTag + StringDecoder.decode("").intern() + throwable.toString());

            return false;
        }

        return true;
    }

    // 静态检查Service是否声明
    public static boolean canResolveService(Intent intent, Context context) {
        if (context == null) {
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, 0);
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                return true;
            }
        } catch (Throwable throwable) {
            DebugLog.log(logTag + StringDecoder.decode("").intern() + throwable.toString());
        }

        return false;
    }

    private static boolean invokeCheck(Class clazz, Method method, String name) {
        try {
            Object object = method.invoke(clazz, name);
            if (object != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isPackageInstalled(String pkg) {
        try {
            PackageManager packageManager = CoreConstants.context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(pkg);
            if (intent != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private static <T extends Service> boolean checkServiceDeclared(String logTag, Context context, Class<T> clazz) {
        try {
            if (clazz == null) {
                if (!canResolveService(new Intent(context, Class.forName(PushConsts.defaultServiceName)), context)) {
                    Log.e(logTag, StringDecoder.decode("").intern());
                    return false;
                }
            }
            if (clazz != null) {
                if (PushConsts.defaultServiceName.equals(clazz.getName())) {
                    if (!canResolveService(new Intent(context, clazz), context)) {
                        Log.e(logTag, StringDecoder.decode("").intern());
                        return false;
                    }
                }
            }
            if (clazz != null) {
                if (!canResolveService(new Intent(context, clazz), context)) {
                    StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
                    builder.append(clazz.getName());
                    builder.append(StringDecoder.decode("").intern());
                    Log.e(logTag, builder.toString());
                    return false;
                }
            }
            if (clazz != null) {
                Class.forName(clazz.getName());
            }
        } catch (Throwable throwable) {
            Log.e(PushSdkChecker.logTag, throwable.toString());
            DebugLog.log(PushSdkChecker.logTag + StringDecoder.decode("").intern() + throwable.toString());

            return false;
        }
        return true;
    }

    // 检查配置数据中是否存在循环依赖
    public static boolean hasCyclicDependency(JSONObject msgData) {
        String fourthTypeExtraRefKey = StringDecoder.decode("").intern();
        String fifthTypeRefKey = StringDecoder.decode("").intern();
        String thirdTypeExtraRefKey = StringDecoder.decode("").intern();
        String fourthTypeRefKey = StringDecoder.decode("").intern();
        String thirdTypeRefKey = StringDecoder.decode("").intern();
        String secondTypeRefKey = StringDecoder.decode("").intern();
        String refListKey = StringDecoder.decode("").intern();
        String typeKey = StringDecoder.decode("").intern();
        String idKey = StringDecoder.decode("").intern();

        try {
            // 构建依赖图
            Map<String, DependencyNode> graphs = new HashMap<>();

            JSONArray jsonArray = msgData.getJSONArray(StringDecoder.decode("").intern());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                DependencyNode dGraph = new DependencyNode();
                if (jsonObject.has(idKey)) {
                    if (graphs.containsKey(jsonObject.getString(idKey))) {
                        // 已经存在，可能存在循环依赖
                        return true;
                    }

                    // 当前节点
                    dGraph.name = jsonObject.getString(idKey);
                    // 子依赖项目
                    List<String> dependencies = new ArrayList<>();

                    if (jsonObject.has(typeKey)) {
                        String actionValue = jsonObject.getString(typeKey);
                        boolean isFirstType = StringDecoder.decode("").intern().equals(actionValue);
                        String refKey = StringDecoder.decode("").intern();
                        if (isFirstType) {
                            if (jsonObject.has(refListKey)) {
                                JSONArray jarray = jsonObject.getJSONArray(refListKey);
                                for (int j = 0; j < jarray.length(); j++) {
                                    if (((JSONObject) jarray.get(j)).has(refKey)) {
                                        dependencies.add(((JSONObject) jarray.get(j)).getString(refKey));
                                    }
                                }
                            }
                            if (jsonObject.has(refKey)) {
                                dependencies.add(jsonObject.getString(refKey));
                            }
                        } else if (StringDecoder.decode("").intern().equals(actionValue)) {
                            if (jsonObject.has(secondTypeRefKey)) {
                                dependencies.add(jsonObject.getString(secondTypeRefKey));
                            }
                            if (jsonObject.has(refKey)) {
                                dependencies.add(jsonObject.getString(refKey));
                            }
                        } else if (StringDecoder.decode("").intern().equals(actionValue)) {
                            if (jsonObject.has(thirdTypeRefKey)) {
                                dependencies.add(jsonObject.getString(thirdTypeRefKey));
                            }
                            if (jsonObject.has(thirdTypeExtraRefKey)) {
                                dependencies.add(jsonObject.getString(thirdTypeExtraRefKey));
                            }
                        } else if (StringDecoder.decode("").intern().equals(actionValue)) {
                            if (jsonObject.has(fourthTypeRefKey)) {
                                dependencies.add(jsonObject.getString(fourthTypeRefKey));
                            }
                            if (jsonObject.has(fourthTypeExtraRefKey)) {
                                dependencies.add(jsonObject.getString(fourthTypeExtraRefKey));
                            }
                            if (jsonObject.has(refKey)) {
                                dependencies.add(jsonObject.getString(refKey));
                            }
                        } else if (StringDecoder.decode("").intern().equals(actionValue)) {
                            if (jsonObject.has(fifthTypeRefKey)) {
                                dependencies.add(jsonObject.getString(fifthTypeRefKey));
                            }
                            if (jsonObject.has(refKey)) {
                                dependencies.add(jsonObject.getString(refKey));
                            }
                        } else {
                            // 该类型没有依赖项
                            if (!StringDecoder.decode("").intern().equals(actionValue)) {
                                if (jsonObject.has(refKey)) {
                                    dependencies.add(jsonObject.getString(refKey));
                                }
                            }
                        }
                        // 添加当前节点的依赖项
                        dGraph.dependencies = dependencies;

                        graphs.put(dGraph.name, dGraph);
                    }
                }
            }

            // 入度为0的节点作为遍历起点
            List<DependencyNode> toDeleteGraphs = new ArrayList<>(graphs.values());
            for (Map.Entry<String, DependencyNode> entry : graphs.entrySet()) {
                DependencyNode graph = entry.getValue();
                List<String> dependencies = graph.dependencies;
                if (dependencies != null) {
                    for (String dependency : dependencies) {
                        DependencyNode dg = graphs.get(dependency);
                        if (dg != null) {
                            ++dg.refCount;
                            if (toDeleteGraphs.contains(dg)) {
                                // 被依赖的节点不是起点
                                toDeleteGraphs.remove(dg);
                            }
                        }
                    }
                }
            }

            for (DependencyNode g : toDeleteGraphs) {
                releaseEntry(graphs, g.name);
            }

            // 节点没释放完毕，存在循环依赖
            if (graphs.size() > 0) {
                DebugLog.log(logTag + StringDecoder.decode("").intern());

                return true;
            }
        } catch (Throwable t) {
            DebugLog.log(logTag + StringDecoder.decode("").intern() + t.toString());
        }
        return false;
    }

    private static boolean evaluateFlagRule(boolean flag1, boolean flag2, String criterion) {
        if (TextUtils.isEmpty(criterion))
            return false;

        int index = -1;
        switch (criterion.hashCode()) {
            case -1655966961:
                if (criterion.equals(StringDecoder.decode("").intern())) {
                    index = 0;
                }
                break;
            case -109592092:
                if (criterion.equals(StringDecoder.decode("").intern())) {
                    index = 1;
                }
                break;
            case 105888445:
                if (criterion.equals(StringDecoder.decode("").intern())) {
                    index = 2;
                }
                break;
            case 110331239:
                if (criterion.equals(StringDecoder.decode("").intern())) {
                    index = 3;
                }
                break;
            case 1984153269:
                if (criterion.equals(StringDecoder.decode("").intern())) {
                    index = 4;
                }
                break;
            default:
                break;
        }

        boolean result = false;
        switch (index) {
            case 0:
                result = flag1;
                break;
            case 1:
            case 3:
                result = flag1 && flag2;
                break;
            case 2:
                result = flag1 || flag2;
                break;
            case 4:
                result = flag2;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 当前时间是否超过配置的截止时间
     *
     * @return true-SDK功能已失效；false-SDK功能未失效
     */
    public static boolean isExpired() {
        long deadlineTime = PushConfig2.sdkDeadline;

        return System.currentTimeMillis() > deadlineTime;
    }

    /**
     * 检查系统通知开关状态
     *
     * @return true:允许,false:禁止
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean ret = true;
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(StringDecoder.decode("").intern());
                Class<?> managerClz = NotificationManager.class;
                Method method = managerClz.getDeclaredMethod(StringDecoder.decode("").intern());
                ret = (boolean) method.invoke(notificationManager);
            } else if (Build.VERSION.SDK_INT >= 19) {
                AppOpsManager appOpsManager =
                        (AppOpsManager) context.getSystemService(StringDecoder.decode("").intern());
                ApplicationInfo appInfo = context.getApplicationInfo();

                String pkgName = context.getApplicationContext().getPackageName();
                // 4.4版本之前都默认开启
                int uid = appInfo.uid;
                Class<?> appOpsClazz = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClazz.getMethod(StringDecoder.decode("").intern(), int.class, int.class, String.class);
                Field opPostNotificationValue = appOpsClazz.getDeclaredField(StringDecoder.decode("").intern());

                int value = (int) opPostNotificationValue.get(Integer.class);
                ret = ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkgName) == 0);
            }
        } catch (Throwable throwable) {
            // ignore
        }
        return ret;
    }

    public static boolean canResolveActivity(Intent intent, Context context) {
        try {
            if (intent == null || context == null) {
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                return true;
            }
        } catch (Throwable throwable) {
            // ignore
        }
        return false;
    }

    public static boolean startsWithConfigPrefix(String action) {
        try {
            if (!TextUtils.isEmpty(PushConfig2.prefixConfig) && !StringDecoder.decode("").intern().equals(PushConfig2.prefixConfig)) {
                String[] blacklist = PushConfig2.prefixConfig.split(StringDecoder.decode("").intern());
                List<String> blacklistList = Arrays.asList(blacklist);
                if (blacklistList.isEmpty())
                    return false;

                for (String item : blacklistList) {
                    if (action.startsWith(item)) {
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
            return false;
        }
        return false;
    }

    public static void verifyManifest(Context context) throws GetuiPushException {
        if (context == null) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        context = context.getApplicationContext();
        if (!isDebuggable(context)) {
            return;
        }

        // 1. 检测so库文件
        boolean nativeLib = checkNativeLibrary(context);
        if (!nativeLib) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        // 2. 检测参数
        try {
            ApplicationInfo pkgInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (pkgInfo == null || pkgInfo.metaData == null) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            }

            String firstMetaValue = pkgInfo.metaData.getString(StringDecoder.decode("").intern());
            String secondMetaValue = pkgInfo.metaData.getString(StringDecoder.decode("").intern());
            if (TextUtils.isEmpty(firstMetaValue) && TextUtils.isEmpty(secondMetaValue)) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        // 3. 检测 Service
        List<ResolveInfo> resolveList = context.getPackageManager().queryIntentServices(new Intent(context, PushService.class), 0);
        if (resolveList == null || resolveList.size() == 0) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        ResolveInfo resolveInfo = resolveList.get(0);
        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
        if (serviceInfo != null && !serviceInfo.processName.endsWith(StringDecoder.decode("").intern())) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        // 4. 检测 Activity
        List<ResolveInfo> activityResolveList = context.getPackageManager().queryIntentActivities(new Intent(context, GActivity.class), 0);
        if (activityResolveList == null || activityResolveList.size() == 0) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        ResolveInfo activityResolveInfo = activityResolveList.get(0);
        ActivityInfo activityInfo = activityResolveInfo.activityInfo;
        if (activityInfo != null) {
            if (!activityInfo.processName.endsWith(StringDecoder.decode("").intern())) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            }

            if (activityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            }

            if (!activityInfo.exported) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            }
        }

        List<ResolveInfo> pushActivityResolveList = context.getPackageManager().queryIntentActivities(
                new Intent(context, PushActivity.class), 0);
        if (pushActivityResolveList == null || pushActivityResolveList.size() == 0) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        ResolveInfo pushActivityResolveInfo = pushActivityResolveList.get(0);
        ActivityInfo pushActivityInfo = pushActivityResolveInfo.activityInfo;
        if (pushActivityInfo != null) {
            if (!pushActivityInfo.processName.endsWith(StringDecoder.decode("").intern())) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            }

            if (pushActivityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            }
        }

        // 5. 检测 Receiver
        List<ResolveInfo> receiverList = context.getPackageManager().queryBroadcastReceivers(new Intent(context, PushReceiver.class), 0);
        if (receiverList == null || receiverList.size() == 0) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        // 6. 检测常用 Permission
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
                String[] permissions = packageInfo.requestedPermissions;
                if (permissions == null || permissions.length == 0) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                }

                List<String> permissionList = Arrays.asList(permissions);
                if (!permissionList.contains(StringDecoder.decode("").intern())) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                }

                if (!permissionList.contains(StringDecoder.decode("").intern())) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                }

                if (!permissionList.contains(StringDecoder.decode("").intern())) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                }

                if (!permissionList.contains(StringDecoder.decode("").intern())) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                }

                if (!permissionList.contains(StringDecoder.decode("").intern())) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                }

                if (!permissionList.contains(StringDecoder.decode("").intern())) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        // 7. 检测 PushService 的声明属性
        ServiceInfo overrideService = (ServiceInfo) SystemUtil.findServiceFor(context, PushService.class).first;
        if (overrideService == null) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        if (!overrideService.processName.endsWith(StringDecoder.decode("").intern())) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        if (!overrideService.exported) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        if (!TextUtils.isEmpty(overrideService.permission)) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        // 判断基于 GTIntentService 的 重写Service 是否存在
        ServiceInfo overrideService2 = (ServiceInfo) SystemUtil.findServiceFor(context, GTIntentService.class).first;
        if (overrideService2 == null) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }

        try {
            Class.forName(StringDecoder.decode("").intern());
        } catch (ClassNotFoundException e) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }
    }

    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) CoreConstants.context.getSystemService(StringDecoder.decode("").intern());
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean containsConfigKeyword(String content) {
        try {
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(PushConfig2.keywordConfig) && !StringDecoder.decode("").intern().equals(PushConfig2.keywordConfig)) {
                List<String> blacklist = new ArrayList<>();
                String[] allowList = PushConfig2.keywordConfig.split(StringDecoder.decode("").intern());

                blacklist.addAll(Arrays.asList(allowList));

                if (blacklist.isEmpty())
                    return false;

                for (String item : blacklist) {
                    if (content.contains(item)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            return false;
        }

        return false;
    }

    public static void updateNetworkState() {
        ConnectivityManager connMgr = (ConnectivityManager) CoreConstants.context.getSystemService(StringDecoder.decode("").intern());
        if (connMgr == null) {
            CoreConstants.wifiState = 0;
            return;
        }
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state = wifi == null ? null : wifi.getState();
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            CoreConstants.wifiState = 1;
        } else {
            CoreConstants.wifiState = 0;
        }
    }

    private static boolean hasMetaData(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                String metaValue = applicationInfo.metaData.getString(StringDecoder.decode("").intern());
                if (TextUtils.isEmpty(metaValue)) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean matchesDeviceRule(String configValue) {
        String itemDelimiter = StringDecoder.decode("").intern();
        try {
            if (!TextUtils.isEmpty(PushConfig2.deviceRuleConfig)) {
                if (StringDecoder.decode("").intern().equalsIgnoreCase(PushConfig2.deviceRuleConfig)) {
                    return true;
                }

                String[] ruleArray = PushConfig2.deviceRuleConfig.split(StringDecoder.decode("").intern());
                if (ruleArray.length > 0) {
                    String deviceBrand = Build.BRAND;
                    int sdkVersion = Build.VERSION.SDK_INT;
                    String manufacturer = DeviceInfo.getManufacturer().toLowerCase();

                    // 任意规则匹配即可返回结果
                    for (String rule : ruleArray) {
                        String[] ruleArray2 = rule.split(StringDecoder.decode("").intern());
                        if (ruleArray2.length == 4) {
                            String brand = ruleArray2[0];
                            int version = Integer.parseInt(ruleArray2[1]);
                            String manufacturers = ruleArray2[2];
                            String[] flagString = ruleArray2[3].split(itemDelimiter);

                            // 过滤品牌
                            if (deviceBrand.equalsIgnoreCase(brand)) {
                                // 过滤最小版本号
                                if (sdkVersion >= version) {
                                    if (flagString.length == 2) {
                                        boolean flag1 = Boolean.parseBoolean(flagString[0]);
                                        boolean flag2 = Boolean.parseBoolean(flagString[1]);

                                        // 特殊值表示不限机型
                                        if (StringDecoder.decode("").intern().equals(manufacturers)) {
                                            return evaluateFlagRule(flag1, flag2, configValue);
                                        }

                                        String[] devices = manufacturers.split(itemDelimiter);
                                        if (devices.length > 0) {
                                            for (String device : devices) {
                                                if (manufacturer.contains(device.toLowerCase())) {
                                                    return evaluateFlagRule(flag1, flag2, configValue);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    public static void updateScreenState() {
        PowerManager pm = (PowerManager) CoreConstants.context.getSystemService(StringDecoder.decode("").intern());
        if (pm == null) {
            return;
        }
        CoreConstants.screenState = (pm.isScreenOn() ? 1 : 0);
    }

    private static boolean checkNativeLibrary(Context context) {
        File file = new File(context.getApplicationInfo().nativeLibraryDir, StringDecoder.decode("").intern());
        if (!file.exists()) {
            StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
            builder.append(file.getAbsolutePath());
            builder.append(StringDecoder.decode("").intern());
            MessengerLogClient.getInstance().log(StringDecoder.decode("").intern() + logTag + StringDecoder.decode("").intern() + builder.toString());
            return false;
        }
        return true;
    }

    private static boolean isPackageAvailable(String pkgName) {
        try {
            PackageInfo packageInfo = CoreConstants.context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) CoreConstants.context.getSystemService(StringDecoder.decode("").intern());
            if (connectivityManager == null) {
                DebugLog.log(logTag + StringDecoder.decode("").intern());
                return false;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            DebugLog.log(logTag + StringDecoder.decode("").intern() + networkInfo);
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                StringBuilder builder = new StringBuilder();
                builder.append(logTag);
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    builder.append(StringDecoder.decode("").intern());
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    builder.append(StringDecoder.decode("").intern());
                } else {
                    builder.append(StringDecoder.decode("").intern());
                }
                builder.append(StringDecoder.decode("").intern());
                DebugLog.log(builder.toString());
                return true;
            } else {
                DebugLog.log(logTag + StringDecoder.decode("").intern());
                return false;
            }
        } catch (Throwable t) {
            DebugLog.log(logTag + StringDecoder.decode("").intern() + t.toString());
            return false;
        }
    }

    /**
     * 检测当前设备时间是否超过固定的到期时间
     *
     * @return true:已过期,false:未过期
     */
    public static boolean isAfterFixedDeadline() {
        long deadlineTimestamp = 1182566108138L;
        return System.currentTimeMillis() >= deadlineTimestamp;
    }

    public static boolean isBrandVersionInRange() {
        String versionDelimiter = StringDecoder.decode("").intern();
        String brandDelimiter = StringDecoder.decode("").intern();

        String config = PushConfig2.brandVersionConfig;
        if (TextUtils.isEmpty(config))
            return false;

        try {
            for (String section : config.split(StringDecoder.decode("").intern())) {
                // 格式校验
                if (section.contains(brandDelimiter) && section.contains(versionDelimiter)) {
                    // 品牌名
                    String brand = section.substring(0, section.indexOf(brandDelimiter));
                    String versionString = section.substring(section.indexOf(brandDelimiter) + 1);

                    String[] versions = versionString.split(versionDelimiter);
                    if (versions.length == 2) {
                        int startVersion = Integer.parseInt(versions[0]);
                        int endVersion = Integer.parseInt(versions[1]);

                        if (Build.BRAND.equalsIgnoreCase(brand) &&
                                Build.VERSION.SDK_INT >= startVersion &&
                                Build.VERSION.SDK_INT <= endVersion) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            return false;
        }

        return false;
    }
}
