package com.draronia.common.http.cache;

import com.draronia.common.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

public class HttpFileCache extends AbstractCache<String, byte[]> {

    @Override
    protected Object readValue(File dataPath) throws IOException {
        return readBytes(dataPath);
    }

    public HttpFileCache() {
        // Keys are stored under their MD5 hash, so equal inputs always map to the same entry.
        super("HttpCache", 25, 5);
    }

    /**
     * hash the key
     * 
     * @param key
     *            the given key
     * @return the hashed key
     */
    @Override
    public String toKey(final String key) {
        return AppUtils.md5(key);
    }

    /**
     * Read the bytes from given file
     * 
     * @param file
     *            the given file
     * @return byte array of the given file
     * @throws IOException
     *             if error occur
     */
    protected byte[] readBytes(final File file) throws IOException {
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file), 8 * 1024);
        try {
            long size = file.length();
            // Checked before the int cast below, which would otherwise truncate sizes beyond
            // Integer.MAX_VALUE.
            if (size > Integer.MAX_VALUE) {
                throw new IOException("Cannot read files larger than " + Integer.MAX_VALUE + " bytes");
            }
            byte[] result = new byte[(int) size];
            inputStream.read(result, 0, result.length);
            return result;
        } finally {
            inputStream.close();
        }
    }

    /**
     * write bytes in file
     * 
     * @param file 写入的文件路径.
     * @param obj 写入的对象.
     * */
    @Override
    @SneakyThrows
    protected void writeBytes(File file, byte[] obj) {
        // @SneakyThrows lets an IOException from opening or writing escape, although no checked
        // exception is declared.
        BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file), 8 * 1024);
        try {
            stream.write(obj);
        } finally {
            stream.close();
        }
    }
}
