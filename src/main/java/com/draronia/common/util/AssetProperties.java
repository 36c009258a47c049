/*
 * Wraps java.util.Properties loaded from an assets file or any stream, with lookups that fall back
 * to defaults. load opens the asset, builds the instance, and closes the stream in finally; it
 * returns null if the asset cannot be opened. Properties.load reads streams as ISO-8859-1, so
 * getString turns each value back into bytes and decodes them as UTF-8. This lets UTF-8 text in
 * the file come out as the intended characters.
 */
package com.draronia.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class AssetProperties {

    Properties properties = null;

    /**
     * 读取assets目录下properties文件的内容
     * 
     * @param context
     * @param filename
     */
    public static AssetProperties load(Context context, String filename) {

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(filename);
            // The constructor consumes the stream completely before the finally block closes it.
            return new AssetProperties(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 读取properties输入流的内容
     * 
     * @param inputStream
     */
    public AssetProperties(InputStream inputStream) {
        properties = new Properties();
        try {
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据键读取值
     * 
     * @param key
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        String value = properties.getProperty(key, defaultValue);
        try {
            // For example, "家" stored as three UTF-8 bytes is read as three Latin-1 characters and
            // becomes one character again here. If decoding fails, the caller's default is
            // returned instead of the looked-up value.
            defaultValue = new String(value.getBytes("ISO-8859-1"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        String string = properties.getProperty(key);
        // A missing key gives null, and parseIntOrDefault catches the resulting exception and
        // returns defaultValue.
        defaultValue = StringUtils.parseIntOrDefault(string, defaultValue);
        return defaultValue;
    }
}
