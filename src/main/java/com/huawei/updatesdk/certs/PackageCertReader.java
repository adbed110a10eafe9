/*
 * Reads signing-key data from a package archive by reflection. parsePackageFile loads a parser
 * class by name, constructs it and calls a parse method with the file and flags 0.
 * readCertificates then takes two fields from the returned object through readField. StringDecoder
 * supplies the class, method and field names at run time. The reflective failures listed in each
 * catch are passed with a tag to a.a, so callers get null or an unfilled CertificateInfo.
 */
package com.huawei.updatesdk.certs;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;


import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

class PackageCertReader {
    /**
     * Result holder. Either field stays null when parsing fails or the value read is not of the
     * expected type.
     */
    static class CertificateInfo {
        ArrayMap<String, ArraySet<PublicKey>> certsByName = null;
        ArraySet<String> certNames = null;
    }

    /**
     * Never returns null. Callers must check each field, since one may be filled while the other
     * is not.
     */
    static CertificateInfo readCertificates(File pkgFile) {
        CertificateInfo certInfo = new CertificateInfo();
        Object pkgObj = parsePackageFile(pkgFile);
        if (pkgObj != null) {
            // The instanceof check guards the cast, so a value of another type is skipped instead
            // of throwing ClassCastException.
            Object tempObj = readField(pkgObj, StringDecoder._se_v1("").intern());
            if (tempObj instanceof ArrayMap) {
                certInfo.certsByName = (ArrayMap) tempObj;
            }

            tempObj = readField(pkgObj, StringDecoder._se_v1("").intern());
            if (tempObj instanceof ArraySet) {
                certInfo.certNames = (ArraySet) tempObj;
            }
        }

        return certInfo;
    }

    /**
     * The field is looked up on the class named by the decoded string, not on parseRet's runtime
     * class, so parseRet must be an instance of that class.
     */
    private static Object readField(Object parseRet, String fieldName) {
        String TAG = StringDecoder._se_v1("").intern();
        String Cls = StringDecoder._se_v1("").intern();
        try {
            Class clazz = Class.forName(Cls);
            Field fd = clazz.getDeclaredField(fieldName);
            Object field = fd.get(parseRet);
            return field;
        } catch (ClassNotFoundException e) {
            a.a(TAG, StringDecoder._se_v1("").intern());
        } catch (NoSuchFieldException e) {
            a.a(TAG, StringDecoder._se_v1("").intern());
        } catch (IllegalAccessException e) {
            a.a(TAG, StringDecoder._se_v1("").intern());
        } catch (NoSuchFieldError e) {
            a.a(TAG, StringDecoder._se_v1("").intern());
        }

        return null;
    }

    private static Object parsePackageFile(File pkgFile) {
        String TAG = StringDecoder._se_v1("").intern();
        String pkgParserCls = StringDecoder._se_v1("").intern();
        try {
            // newInstance needs a no-argument constructor it can reach, and getDeclaredMethod
            // matches only a method taking exactly (File, int).
            Class cls = Class.forName(pkgParserCls);

            String name = StringDecoder._se_v1("").intern();
            Class[] parameterTypes = new Class[]{File.class, Integer.TYPE};
            Method method = cls.getDeclaredMethod(name, parameterTypes);
            Object pkgParser = cls.newInstance();
            // 0 is passed as the int flags argument and is boxed to Integer for invoke.
            Object[] methodPara = new Object[]{pkgFile, 0};
            // Returns whatever the parse method returns, which may itself be null.
            return method.invoke(pkgParser, methodPara);

        } catch (ClassNotFoundException e) {
            a.a(TAG, StringDecoder._se_v1("").intern());
        } catch (NoSuchMethodException e) {
            a.a(TAG, StringDecoder._se_v1("").intern());
        } catch (InstantiationException e) {
            a.a(TAG, StringDecoder._se_v1("").intern());
        } catch (IllegalAccessException e) {
            a.a(TAG, StringDecoder._se_v1("").intern());
        } catch (InvocationTargetException e) {
            a.a(TAG, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            a.a(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return null;
    }
}
