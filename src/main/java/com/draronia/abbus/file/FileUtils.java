/*
 * Static helpers for files under the fixed /sdcard/ root: deleting a file, reading its size and
 * appending one text line. Each method catches its own exceptions, so none of them throws to the
 * caller.
 */
package com.draronia.abbus.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

public final class FileUtils {

    /**
     * 删除文件
     * @param fileUrl
     *     文件名字（相对 /sdcard/）
     */
    public synchronized static void deleteFile(String fileUrl){
        // Both synchronized static methods lock on the FileUtils class, so within this process a
        // delete and an append never run at the same time.
        try {
            File f = new File("/sdcard/"+fileUrl);
            if(f.exists()){
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断文件大小
     *
     * @param file
     */
    public static long getFileSize(File file) {
        long size = 0L;
        if (file.exists()) {
            FileInputStream stream;
            try {
                stream = new FileInputStream(file);
                // The size comes from available() on a fresh stream, so a missing file or any
                // exception leaves the result at 0.
                size = (long) stream.available();
                stream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return size;
    }
    
    /**
     *在文件中加入一行
     * @param fileName
     * @param data
     */
    public synchronized static void appendLine(String fileName,String data){
    	try {
	        String line = data+"\n";
	        
	        // Seeking to the current length before writing makes each call append data plus a
	        // newline; any exception is discarded and the caller gets no signal.
	        RandomAccessFile file = new RandomAccessFile("/sdcard/"+fileName,"rw");
	        file.seek(file.length());
	        file.write(line.getBytes());
	        file.close();
    	}catch(Exception e){
    		
    	}
    }
}
