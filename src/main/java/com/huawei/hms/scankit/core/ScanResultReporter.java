/*
 * Collects the results of one scan session and reports them as a single event. The constructor
 * stamps the shared info map with a formatted time, a random id and the given value.
 * updateScanTypes records the results and getSdkLabel records a start time. getVersionName sends
 * the count, elapsed time and types, then resets the result fields.
 */
package com.huawei.hms.scankit.core;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.UUID;

public final class ScanResultReporter extends AppInfoCollector {
    /**
     * -1001 marks that no result count has been recorded; resetState puts it back.
     */
    private int scanCount = -1001;
    protected String scanType = AppInfoCollector.defaultKey;
    protected String scanTypeForm = AppInfoCollector.defaultValue;

    public ScanResultReporter(Bundle bundle, String value) {
        super(bundle, DynamicModuleInitializer.getContext().getApplicationContext());
        this.infoMap.put(StringDecoder.decode("").intern(), new FixedZoneDateFormat(this, StringDecoder.decode("").intern()).format(Long.valueOf(System.currentTimeMillis())));
        this.infoMap.put(StringDecoder.decode("").intern(), UUID.randomUUID().toString());
        this.infoMap.put(StringDecoder.decode("").intern(), value);
    }

    private void resetState() {
        this.scanCount = -1001;
        this.scanType = AppInfoCollector.defaultKey;
        this.scanTypeForm = AppInfoCollector.defaultValue;
    }

    public void updateScanTypes(HmsScan[] scans) {
        // A null array is ignored. An empty array sets the count to 0 and keeps the previous
        // types, and with several scans only the last one's type and form remain.
        if (scans != null) {
            int i = 0;
            this.scanCount = scans.length;
            int length = scans.length;
            while (i < length) {
                HmsScanBase scan = scans[i];
                this.scanType = AppInfoCollector.getKeyName(scan.scanType);
                this.scanTypeForm = AppInfoCollector.getValueName(scan.scanTypeForm);
                i++;
            }
        }
    }

    public void getSdkLabel() {
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public void getVersionName() {
        String tag = StringDecoder.decode("").intern();
        try {
            if (!isTrackingAllowed()) {
                return;
            }
            LinkedHashMap<String, String> map = new ReportMap(this);
            map.put(StringDecoder.decode("").intern(), String.valueOf(this.scanCount));
            // Milliseconds since getSdkLabel last set lastUpdateTime; for example, set at 1000 and
            // reported at 1350 gives 350.
            map.put(StringDecoder.decode("").intern(), String.valueOf(System.currentTimeMillis() - this.lastUpdateTime));
            map.put(StringDecoder.decode("").intern(), this.scanType);
            map.put(StringDecoder.decode("").intern(), this.scanTypeForm);
            ReportManager.getInstance().report(StringDecoder.decode("").intern(), map);
            // The state is reset only after a successful report. If reporting throws, the
            // exception is logged and the recorded values stay for the next call.
            resetState();
        } catch (NullPointerException e) {
            LogUtil.error(tag, StringDecoder.decode("").intern());
        } catch (Exception e) {
            LogUtil.error(tag, StringDecoder.decode("").intern());
        }
    }

    public void setScanCount(int i) {
        this.scanCount = i;
    }
}
