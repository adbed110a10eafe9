/*
 * Report record built on the analytics base data that stores two fixed key-value pairs when it is
 * constructed.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class ReportBaseData extends HianalyticsBaseData {
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();




    public ReportBaseData() {
        super();





        // Both pairs are added in the constructor, so every new instance carries them before
        // callers add fields.
        this.put(StringDecoder.decode("").intern(),
       StringDecoder.decode("").intern());


        this.put(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
    }
}
