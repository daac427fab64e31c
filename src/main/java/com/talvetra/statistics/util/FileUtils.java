/*
 * Provides small file helpers for the statistics code: reading and writing strings, copying and
 * deleting files, and directories on external storage. getExternalFileDir places per-app files
 * under DCIM/<LocalPath>/<appId> and creates that folder on demand, while the crash log and cache
 * folders sit under Configs.PATH_APP_HOME. Each directory getter returns null unless external
 * storage is mounted writable, and DeviceIdUtils skips its reads and writes on null. Streams are
 * closed through IOUtils.closeQuietly in finally blocks.
 */
package com.talvetra.statistics.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.talvetra.statistics.manager.StatisticSDKKit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

public class FileUtils {

    protected static void copyFile(File oldFile, File newFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(oldFile), 2048);
            out = new BufferedOutputStream(new FileOutputStream(newFile), 2048);
            byte[] buf = new byte[2048];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            if (newFile.exists()) {
                newFile.delete();
            }
            throw e;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    public static String readStr(File file) throws IOException {
        InputStream in = null;
        try {
            // A missing file gives null rather than an exception, which DeviceIdUtils treats the
            // same as empty text.
            if (!file.exists()) {
                return null;
            }
            in = new FileInputStream(file);
            // The buffer is sized by available() and filled with a single read call; the bytes are
            // then decoded as UTF-8.
            final int buffersize = in.available();
            final byte[] buffer = new byte[buffersize];
            in.read(buffer);
            return EncodingUtils.getString(buffer, "UTF-8");
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static void writeStr(File file, String txt) throws IOException {
        OutputStream out = null;
        try {
            // Opening the stream replaces any previous content; getBytes() encodes the text with
            // the platform default charset.
            out = new FileOutputStream(file);
            final byte[] buffer = txt.getBytes();
            out.write(buffer);
            out.flush();
        } finally {
            IOUtils.closeQuietly(out);
        }
    }


    @SuppressLint("NewApi")
    protected static File getExternalFileDir() {
        if (isExternalStorageAvailable()) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            String writePath = dir.getAbsolutePath();
            // Avoids a doubled slash: a DCIM path of "/storage/emulated/0/DCIM" with app id "42"
            // becomes "/storage/emulated/0/DCIM/demoStatisticSDK/42".
            if (writePath.endsWith("/")) {
                writePath = writePath + Configs.LocalPath + "/" + StatisticSDKKit.getInstance().getAppId();
            } else {
                writePath = writePath + "/" + Configs.LocalPath + "/" + StatisticSDKKit.getInstance().getAppId();
            }
            File pFile = new File(writePath);
            if (!pFile.exists()) {
                // The result of mkdirs is ignored; the path is returned either way.
                pFile.mkdirs();
            }
            return new File(writePath);
        }
        return null;
    }

    public static void deleteFile(File imageFile, File newPicFile) {
        if (imageFile != null && imageFile.exists()) {
            imageFile.delete();
        }
        if (newPicFile != null && newPicFile.exists()) {
            newPicFile.delete();
        }
    }


    public static final File getCrashLogHome() {
        if (!isExternalStorageAvailable()) {
            return null;
        }
        // The folder is created on first use; PATH_APP_HOME is fixed at class load, so it is not
        // affected by later storage changes.
        File crashHome = new File(Configs.PATH_APP_HOME + "/log");
        if (!crashHome.exists()) {
            crashHome.mkdirs();
        }
        return crashHome;
    }

    public static final File getCacheDir() {
        if (!isExternalStorageAvailable()) {
            return null;
        }
        File cacheHome = new File(Configs.PATH_APP_HOME + "/" + Configs.DIR_APPCACHE);
        if (!cacheHome.exists()) {
            cacheHome.mkdirs();
        }
        return cacheHome;
    }

    static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        // Read-only media sets only the available flag, so the method returns true only for
        // MEDIA_MOUNTED; any other state leaves both flags false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        }
        return (mExternalStorageAvailable && mExternalStorageWriteable);
    }


}
