package com.huawei.updatesdk.certs;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PackageCertReaderTest {
    // U10: the parser class name is "", so no parser is found and both key sets stay null.
    @Test
    public void readCertificatesOfApk() throws Exception {
        File apk = File.createTempFile("signed", ".apk");
        PackageCertReader.CertificateInfo info = PackageCertReader.readCertificates(apk);
        apk.delete();
        assertNull(info.certsByName);
        assertNull(info.certNames);
    }
}
