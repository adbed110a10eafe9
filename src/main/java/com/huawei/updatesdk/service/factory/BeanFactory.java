/*
 * Creates Bean objects by name from a registry filled once in the static initializer with two
 * classes. create looks the name up and builds a new instance through the class's no-argument
 * constructor.
 */
package com.huawei.updatesdk.service.factory;

import apkmanager.stringen.v1.H9fdfa14b;

import com.huawei.updatesdk.core.service.factory.bean.Bean;
import com.huawei.updatesdk.service.appmgr.bean.ApkBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {

    private static final Map<String, Class> registry = new HashMap<>();

    static {
        registry.put(H9fdfa14b._se_v1("").intern(), AppInfoResponse.class);
        registry.put(H9fdfa14b._se_v1("").intern(), ApkBean.class);
    }

    public static Bean create(String beanName) throws IllegalAccessException, InstantiationException {
        Class clazz = registry.get(beanName);
        // An unregistered name throws InstantiationException with the name appended to the
        // message, rather than returning null.
        if (clazz == null) {
            throw new InstantiationException(H9fdfa14b._se_v1("").intern() + beanName);
        }

        // Each call builds a fresh instance, and the cast to Bean is checked only at run time.
        return (Bean) clazz.newInstance();
    }
}
