package com.meizu.cloud.pushsdk.notification.helper;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {
    public static void copyDirectory(String sourceDir, String targetDir) {
        try {

            (new File(targetDir)).mkdirs();
            String[] file = (new File(sourceDir)).list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                if (sourceDir.endsWith(File.separator)) {
                    temp = new File(sourceDir + file[i]);
                } else {
                    temp = new File(sourceDir + File.separator + file[i]);
                }
                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    FileOutputStream output = new FileOutputStream(targetDir + (StringDecoder._se_v1("")).intern() + (temp.getName()));
                    byte[] b = new byte[1024 * 5];
                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } else if (temp.isDirectory()) {
                    copyDirectory(sourceDir + (StringDecoder._se_v1("")).intern() + file[i], targetDir + (StringDecoder._se_v1("")).intern() + file[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(final String filePath) {
        if (!TextUtils.isEmpty(filePath) && !filePath.contains(StringDecoder._se_v1("").intern())) {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                return file.delete();
            }
        }
        return false;
    }

    public static boolean deleteDirectory(String dirPath) {
        if (!TextUtils.isEmpty(dirPath) && !dirPath.contains(StringDecoder._se_v1("").intern())) {
            // 如果dir不以文件分隔符结尾，自动添加文件分割符
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            File dirFile = new File(dirPath);
            if (dirFile.exists() && dirFile.isDirectory()) {
                boolean flag = true;
                File[] files = dirFile.listFiles();
                for (File file : files) {
                    flag = file.isFile() ? deleteFile(file.getAbsolutePath()) : deleteDirectory(file.getAbsolutePath());
                    if (!flag) break;
                }
                if (!flag) {
                    return false;
                }
                return dirFile.delete();
            }
        }
        return false;
    }

    public static File[] listFilesNewerThan(String path, final String keyTime) {
        File root = new File(path);
        File[] resultFile = new File[]{};
        if (!root.isDirectory()) {
            return resultFile;
        }
        resultFile = root.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String filename = pathname.getName();
                String[] splitArray = filename.split(StringDecoder._se_v1("").intern());
                try {
                    String fileKeyTime = splitArray[1];
                    return (Long.valueOf(keyTime) > Long.valueOf(fileKeyTime));
                } catch (Exception e) {
                    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
                }
                // Missing or unparsable times keep the file in the result
                return true;
            }
        });
        return resultFile;
    }

}
