/*
 * Downloads one city's map image over HTTP into a fixed temporary file on external storage,
 * fetching byte ranges on one or more threads, then renames the file to the city's own file.
 * Callers construct it, call checkStatus (which sets the expected size and checks the card and
 * free space), then call start. Total length and running progress go to the Handler as messages 1
 * and 2. Completion, a size mismatch or an I/O failure goes to the TaskCallback. cancel stops the
 * read loops and deletes the partial file, and detachCallback stops threads from reporting or
 * renaming.
 */
package com.draronia.abbus.subway;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.draronia.abbus.ui.EventLogger;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DebugLog;
import com.draronia.common.util.DeviceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SubwayImageDownloader {

  /**
   * Reset to 0 by checkStatus and passed as the result when a download completes or ends short.
   */
  private int status;
  private Handler handler;
  /** 文件大小 */
  private long fileLength = -1;
  /** 已经下载文件大小 */
  private long downloadedBytes;
  private URL url;
  private File tempFile;
  /**
   * Opened once in the constructor; each thread seeks it to its own range start before writing and
   * closes it when done.
   */
  private RandomAccessFile randomAccessFile = null;
  /** 线程数 */
  private int threadCount;
  /**
   * Bytes per thread, computed in start.
   */
  private long chunkSize;
  /**
   * Set by cancel and checked by each read loop after every buffer is written.
   */
  private boolean cancelled = false;
  /**
   * Kept only when threadCount is 1, so that is the only case in which cancel can interrupt a
   * thread.
   */
  private DownloadThread downloadThread;
  private TaskCallback<Integer> callback;
  private SubwayCityData cityData;

  /**
   * Computed once, when the class loads.
   */
  private static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

  public SubwayImageDownloader(Handler handler, SubwayCityData cityData, int threadCount,
      TaskCallback<Integer> callback) {
    DebugLog.print("" + cityData.getDescription());//debug
    this.cityData = cityData;
    this.handler = handler;
    this.threadCount = threadCount;
    this.callback = callback;

    // On either failure the error is logged and construction still completes, leaving url or
    // randomAccessFile null.
    try {
      url = new URL(cityData.getDescription());
      File draroniaDir = new File(storageRoot, "busapp");
      if (!draroniaDir.exists()) {
        draroniaDir.mkdir();
      }
      // The temp file name is fixed, so every downloader writes to the same path.
      tempFile = new File(draroniaDir, "temp");
      randomAccessFile = new RandomAccessFile(tempFile, "");
    } catch (MalformedURLException e) {
      EventLogger.logDebugEvent("SubwayImageDownloader", "" + cityData.getDescription());
      e.printStackTrace();
    }catch (FileNotFoundException e) {
      EventLogger.logDebugEvent("SubwayImageDownloader", "创建RandomAccessFile出错");
      e.printStackTrace();
    }
  }
  
  /** 返回 0 可以下载，1 无外存卡，2 空间不足，3 文件大小未知 */
  public int checkStatus() {
    // fileLength is copied from the city data only when a card is mounted, and start relies on
    // that value.
    status = 0;
    int result;
    /** 判断是否有外存卡 */
    if (DeviceUtil.isSdCardMounted()) {
      fileLength = cityData.getFileSize();
      if (fileLength == -1) {
        result = 3;
      } else if (fileLength > DeviceUtil.getSdCardAvailableBytes()) {
        result = 2;
      } else {
        result = status;
      }
    } else {// 没外存
      result = 1;
      DebugLog.print("SubwayImageDownloader init：下载器初始化出问题");
    }
    
    return result;
  }

  public void start() {
    /** 每个线程下载的字节数 */
    chunkSize = (fileLength + threadCount - 1) / threadCount;

    // Message 1 lets the handler size its progress bar before any bytes arrive.
    Message m = new Message();
    m.getData().putLong("totalLen", fileLength);
    m.what = 1;
    handler.sendMessage(m);

    for (int i = 0; i < threadCount; i++) {
      // onTaskStart runs once per thread, so with several threads the activity's start actions
      // repeat.
      if (callback != null) {
        callback.onTaskStart(callback);
      }
      if (threadCount == 1) {
        downloadThread = new DownloadThread(0);
        downloadThread.start();
      } else {
        new DownloadThread(i).start();
      }
    }
  }

  private class DownloadThread extends Thread {
    private int index;

    /**
     * 
     * @param index
     *          线程编号
     */
    public DownloadThread(int index) {
      this.index = index;
    }

    @Override
    public void run() {
      HttpURLConnection con=null;
      InputStream is = null;
      DebugLog.print("开始下载，文件大小：" + fileLength);//debug
      // For example, index 2 with chunkSize 100 fetches bytes 200 through 299 inclusive.
      long startPos = index * chunkSize;
      long endPos = index * chunkSize + chunkSize - 1;
      DebugLog.print(index + ": " + startPos + "-" + endPos);//debug
      try {
        DebugLog.print("" + index + "");
        long startTime = System.currentTimeMillis();
        con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(3000);
        con.setRequestProperty("Accept-Encoding", "");
        // The Range header limits the response to this thread's inclusive byte span.
        con.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
        is = con.getInputStream();
        // Seeking first puts this range's bytes at their own offset in the file.
        randomAccessFile.seek(startPos);
        byte[] buf = new byte[10240];
        int length = 0;
        while ((length = is.read(buf)) != -1) {
          randomAccessFile.write(buf, 0, length);
          downloadedBytes += length;
          DebugLog.print("" + length);
          
          Message m = new Message();
          m.getData().putLong("totalFinish", downloadedBytes);
          m.what = 2;
          handler.sendMessage(m);
          
          // Cancellation takes effect only after the current buffer has been written.
          if (cancelled) {
            break;
          }
        }
        DebugLog.print("");
        // After detachCallback, the thread ends here without renaming the file or reporting.
        if (callback == null) {
          return;
        }
        // Completion is judged by the temp file length equalling the size taken in checkStatus; a
        // shortfall deletes the file through cancel and reports an exception carrying status.
        if (tempFile.length() == fileLength) {

          DebugLog.print("" + index + "");
          DebugLog.print("" + index + "" + (System.currentTimeMillis() - startTime));
          
          Message m = new Message();
          m.what = 0;
          handler.sendMessage(m);
          // Moves the finished file to the path given by the city data.
          tempFile.renameTo(cityData.getFile());
          callback.onTaskComplete(callback, status, null);
        } else {
          DebugLog.print("" + index + "");
          DebugLog.print("" + index + "" + (System.currentTimeMillis() - startTime));
          cancel();
          callback.onTaskComplete(callback, status, new Exception("下载未完成, 文件大小不一致"));
        }
      } catch (IOException e) {
        if (callback != null) {
          cancel();
          // SubwayTaskCallback treats status -1 as a failure and sends the failed-download
          // message.
          callback.onTaskComplete(callback, -1, e);
        }
        Log.e("SubwayImageDownloader", "" + url.getPath());
        e.printStackTrace();
      } finally {
        // Cleanup runs on every exit path, including the early return after detachCallback.
        try {
          if (is != null) {
            is.close();
          }
          if (randomAccessFile != null) {
            randomAccessFile.close(); 
          }
          if (con != null) {
            con.disconnect();
          }
        } catch (Exception e2) {
          e2.printStackTrace();
        }
      }
    }
  }

  /**
   * Stops the read loops at their next check, interrupts the single-thread case, and deletes any
   * partial temp file.
   */
  public void cancel() {
    cancelled = true;
    if (downloadThread != null) {
      downloadThread.interrupt();
    }
    if (tempFile != null) {
      tempFile.delete();
    }
  }
  
  /**
   * With no callback, threads still running stop before renaming the file or reporting a result.
   */
  public void detachCallback() {
    callback = null;
  }
}
