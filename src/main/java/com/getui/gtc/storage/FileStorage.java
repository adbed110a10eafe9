package com.getui.gtc.storage;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.util.crypt.CipherUtil;
import com.getui.gtc.util.log.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class FileStorage {

    public static String readFile(Context context) {
        File file = new File(getFilePath(context));
        if (!file.exists()) return null;

        FileInputStream fis        = null;
        ByteArrayOutputStream baos = null;
        String val                 = null;
        try {
            fis = new FileInputStream(getFilePath(context));
            baos = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) != -1) baos.write(buf, 0, len);

            byte[] data = baos.toByteArray();
            val         = new String(CipherUtil.decrypt(data), StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            AppLogger.logFileError(e);
        } finally {
            if (fis != null) try { fis.close(); } catch (Exception e) { AppLogger.logFileError(e); }
            if (baos != null) try { baos.close(); } catch (Exception e) { AppLogger.logFileError(e); }
        }
        return val;
    }

    private static String getFilePath(Context context) {
        if (context != null) {
            String  sdPath = GtcProvider.getSdcardPath();
            File    file   = new File(sdPath+ StringDecoder._se_v1("").intern());
            if (!file.exists()) file.mkdirs();
            return file.getAbsolutePath() + File.separator
                    + context.getPackageName()+ StringDecoder._se_v1("").intern();
        }
        return null;
    }
}
