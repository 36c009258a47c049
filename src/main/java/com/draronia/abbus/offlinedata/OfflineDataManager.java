/*
 * Keeps the in-memory list of offline city downloads and mirrors their state into an
 * OfflineDataDao. A single instance holds two parallel lists, tasks and data, which addTask and
 * detachTask change together. An entry and its DownloadTask are paired only by matching
 * data.tempPath against the task's getTempPath(). Pause, resume and toggle calls change states in
 * the list and save them, while updateTask and detachTask also cancel the paired task. Removing a
 * city cancels its task, drops both list entries, deletes its rows and deletes its files.
 */
package com.draronia.abbus.offlinedata;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.config.ABLocalCityConfig;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.common.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * offline data download task manager
 * 
 */
public class OfflineDataManager {

	private Handler handler = new DownloadHandler(this);
	private List<DownloadTask> downloaderList = new ArrayList<DownloadTask>();
	private List<OfflineData> offlineDataList = new ArrayList<OfflineData>();
	private static OfflineDataManager instance = null;
	static Context appContext;
	private static OfflineDataDao downloadDatabase;

	/**
	 * private constructor, to ensure only one instance exists
	 */
	private OfflineDataManager() {
	}

	/**
	 * @return the handler
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * @param appContext2
	 *            the context
	 * @return the init manager
	 */
	public static synchronized OfflineDataManager getInstance(
			Context appContext2) {
		// The context and the DAO are reset on every call, even when the instance already exists;
		// only the first call creates the manager.
		appContext = appContext2;
		downloadDatabase = new OfflineDataDao(appContext);
		if (instance == null) {
			instance = new OfflineDataManager();
		}
		return instance;
	}

	/**
	 * broadcast action to finish download
	 * 
	 * @param city
	 *            the official city name
	 */
	final void sendFinishBroadcast(String city) {
		Intent intent = new Intent();
		intent.setAction("ACTION_FINISH_DOWNLOADER_OFFLINE_DATA");
		intent.putExtra("EXTRA_FINISH_DOWNLOADER_OFFLINE_DATA_CITY", city);
		appContext.sendBroadcast(intent);
	}

	/**
	 * add data and downloading task to management
	 * 
	 * @param task
	 *            to add
	 * @param data
	 *            to add
	 */
	public void addTask(DownloadTask task, OfflineData data) {
		if (task == null || data == null) {
			return;
		}

		// The lookup is by name, but the paired task is found through the stored entry's tempPath,
		// so a new task is merged only when the old entry still has a live task.
		OfflineData storedData = findDataByCityName(data.name);

		DownloadTask storedTask = null;
		if (storedData != null) {
			storedTask = findDownloaderByCity(storedData.tempPath);
		}
		// For a new city, or one whose old task is gone, both objects are appended and a fresh row
		// is inserted.
		if (storedData == null || storedTask == null) {
			downloaderList.add(task);
			offlineDataList.add(data);
			downloadDatabase.insertData(data);
		} else {
			// A changed downloadSpeed deletes the old task's file and temp file before the old
			// task is detached.
			if (storedData.downloadSpeed != data.downloadSpeed) {
				deleteFiles(storedTask.getFilePath(), storedTask.getTempFilePath());
			}
			detachTask(storedData, storedTask);

			// The list now holds the incoming object, while the stored object, no longer listed,
			// receives its fields and the WAITING state before being written through updateData.
			downloaderList.add(task);
			offlineDataList.add(data);
			storedData.tempPath = data.tempPath;
			storedData.extra = data.extra;
			storedData.downloadSpeed = data.downloadSpeed;
			storedData.size = data.size;
			storedData.downloadedBytes = data.downloadedBytes;
			storedData.savedState = data.savedState;
			storedData.setState(OfflineData.STATE_WAITING);
			saveData(storedData);
		}

	}

	/**
	 * update data status
	 * 
	 * @param taskData
	 *            just need to set status and name
	 */
	public void updateTask(OfflineData taskData) {
		if (taskData == null) {
			return;
		}
		OfflineData storedData = findDataByCityName(taskData.name);

		if (storedData == null) {
			return;
		}

		DownloadTask storedDownloader = findDownloaderByCity(storedData.tempPath);
		if (storedDownloader == null) {
			return;
		}

		// Only the state is taken from taskData; the row is saved before the paired task is
		// cancelled, and the task stays in the list.
		storedData.setState(taskData.getState());
		saveData(storedData);
		storedDownloader.cancel();
	}

	public void onDataStatusChanged(OfflineData data) {
		if (data == null) {
			return;
		}
		// Any saved state other than STATE_UPDATE_AVAILABLE removes the city outright through
		// removeTask.
		if (data.savedState != OfflineData.STATE_UPDATE_AVAILABLE) {
			removeTask(data.name);
			return;
		}

		// For an available update, both the listed entry and the given object restart from zero
		// bytes, and the task is cancelled with its files deleted. The task is kept in the list,
		// and only the given object is saved.
		OfflineData storedData = findDataByCityCode(data.tempPath);

		if (storedData != null) {
			storedData.setState(data.savedState);
			storedData.downloadedBytes = 0;
		}
		DownloadTask task = findDownloaderByCity(data.tempPath);

		if (task != null) {
			task.cancel();
			deleteFiles(task.getFilePath(), task.getTempFilePath());
		}
		data.setState(data.savedState);
		data.downloadedBytes = 0;
		saveData(data);
	}

	/**
	 * Save data into database
	 * 
	 * @param data
	 *            to save
	 */
	public void saveData(OfflineData data) {
		if (data == null)
			return;
		downloadDatabase.updateData(data);
	}

	/**
	 * pause all downloads
	 */
	public void pauseAllDownloads() {
		// Entries downloading in full go to STATE_NO_WIFI_PAUSED; updateTask finds the same object
		// by name, saves it and cancels its task. updateTask leaves the list unchanged, so this
		// loop does not hit a concurrent modification.
		for (OfflineData data : offlineDataList) {
			if (data.isDownloadingFull() && findDownloaderByCity(data.tempPath) != null) {
				data.setState(OfflineData.STATE_NO_WIFI_PAUSED);
				updateTask(data);
			}
		}
	}

	/**
	 * resume paused downloads
	 */
	public void resumeAllDownloads() {
		for (OfflineData data : offlineDataList) {
			// Partially downloading entries are marked STATE_TIMEOUT_PAUSED and, through
			// updateTask, saved with their tasks cancelled; toggleAllDownloads(true) later moves
			// exactly that state back to WAITING.
			if (data.isDownloadingPartial() && findDownloaderByCity(data.tempPath) != null) {
				data.setState(OfflineData.STATE_TIMEOUT_PAUSED);
				updateTask(data);
			}
		}
	}

	/**
	 * Sets paused tasks back to waiting.
	 * 
	 * @param force
	 *            true to resume only timeout-paused tasks, false to resume
	 *            all paused tasks
	 */
	public void toggleAllDownloads(boolean force) {
		if (force) {
			for (OfflineData data : offlineDataList) {
				// Only the WAITING state is saved here and no task is restarted;
				// findDownloadingData returns the first WAITING entry.
				if (OfflineData.STATE_TIMEOUT_PAUSED == data.getState() && findDownloaderByCity(data.tempPath) != null) {
					data.setState(OfflineData.STATE_WAITING);
					saveData(data);
				}
			}
		} else {
			TraceLogger.debug("恢复所有暂停中的城市下载...");
			for (OfflineData data : offlineDataList) {
				TraceLogger.debug(data.name + ":" + data.getState());
				if ((OfflineData.STATE_TIMEOUT_PAUSED == data.getState() || OfflineData.STATE_TIMEOUT_PAUSED_ALT == data.getState() || OfflineData.STATE_NO_WIFI_PAUSED == data
						.getState()) && findDownloaderByCity(data.tempPath) != null) {
					data.setState(OfflineData.STATE_WAITING);
					saveData(data);
				}
			}
		}
	}

	/**
	 * remove task by city name
	 * 
	 * @param cityName
	 *            name
	 */
	public void removeTask(String cityName) {
		if (TextUtils.isEmpty(cityName)) {
			return;
		}

		OfflineData storedData = findDataByCityName(cityName);

		if (storedData == null)
			return;

		// Without a live task nothing is removed, not even the database row.
		DownloadTask storedDownloader = findDownloaderByCity(storedData.tempPath);
		if (storedDownloader == null) {
			return;
		}
		detachTask(storedData, storedDownloader);

		// Rows are deleted by name first, then the data file, finished file and temp file reported
		// by the task.
		downloadDatabase.deleteByCity(storedData.name);
		deleteFilesAndRecords(storedDownloader.getDataPath(), storedDownloader.getFilePath(), storedDownloader.getTempFilePath());
	}

	private void detachTask(OfflineData storedData, DownloadTask storedDownloader) {
		// Cancelling first stops the task before it leaves the list, after which no lookup can
		// find it again.
		storedDownloader.cancel();
		offlineDataList.remove(storedData);
		downloaderList.remove(storedDownloader);
	}

	/**
	 * find downloader by city code
	 * 
	 * @param city
	 *            code
	 * @return the downloader
	 */
	public DownloadTask findDownloaderByCity(String city) {
		if (!TextUtils.isEmpty(city)) {
			for (DownloadTask downloader : downloaderList) {
				if (city.equals(downloader.getTempPath())) {
					return downloader;
				}
			}
		}
		return null;
	}

	/**
	 * find data by city name
	 * 
	 * @param cityName
	 *            name
	 * @return the data
	 */
	public OfflineData findDataByCityName(String cityName) {
		if (!TextUtils.isEmpty(cityName)) {
			for (OfflineData data : offlineDataList) {
				if (cityName.equals(data.name)) {
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * find data by city code
	 * 
	 * @param cityCode
	 * @return the data
	 */
	public OfflineData findDataByCityCode(String cityCode) {
		if (!TextUtils.isEmpty(cityCode)) {
			for (OfflineData data : offlineDataList) {
				if (cityCode.equals(data.tempPath)) {
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * @return the finished
	 */
	public int countFinished() {
		int finished = 0;
		for (OfflineData data : offlineDataList) {
			// Counts the entries that have a live task and are in STATE_DOWNLOADING.
			if (findDownloaderByCity(data.tempPath) != null && OfflineData.STATE_DOWNLOADING == data.getState()) {
				++finished;
			}
		}
		return finished;
	}

	/**
	 * build finished city names
	 * 
	 * @return buffer string buffer
	 */
	public String buildFinishedCityNames() {
		StringBuffer buffer = new StringBuffer("");
		int count = 0;
		for (OfflineData data : offlineDataList) {
			if (findDownloaderByCity(data.tempPath) != null && OfflineData.STATE_DOWNLOADING == data.getState()) {
				// Of the matching entries, the first three names are joined with ", " and a single
				// "..." marks a fourth or more, so A, B, C, D, E give "A, B, C...".
				if (count == 0) {
					buffer.append(data.name);
				} else if (count == 1 || count == 2) {
					buffer.append(", " + data.name);
				} else if (count == 3) {
					buffer.append("...");
				}
				++count;
			}
		}
		return buffer.toString();
	}

	/**
	 * delete files
	 * 
	 * @param filePath
	 *            the file path
	 * @param tempFilePath
	 *            the temp file path
	 */
	void deleteFiles(String filePath, String tempFilePath) {
		// Null paths are skipped, and the results of the deletes are ignored.
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
		if (tempFilePath != null) {
			File file2 = new File(tempFilePath);
			if (file2.exists()) {
				file2.delete();
			}
		}
	}

	/**
	 * delete files and records
	 * 
	 * @param dataPath
	 *            the config file path
	 * @param filePath
	 *            the file path
	 * @param tempFilePath
	 *            the temp file path
	 */
	private void deleteFilesAndRecords(String dataPath, String filePath, String tempFilePath) {
		if (dataPath != null) {
			File dataFile = new File(dataPath);
			if (dataFile.exists()) {
				dataFile.delete();
			}
		}
		deleteFiles(filePath, tempFilePath);

	}

	protected OfflineData findDownloadingData() {
		OfflineData downloadingData = null;
		for (OfflineData data : offlineDataList) {
			// Returns the first WAITING entry in list order, or null when no entry is waiting.
			if (OfflineData.STATE_WAITING == data.getState()) {
				downloadingData = data;
				break;
			}
		}
		return downloadingData;
	}

	public boolean isOfflineFileReady(String cityName) {
		boolean result = false;
		if (!TextUtils.isEmpty(cityName)) {
			result = new File(getOfflineFilePath(cityName)).exists();
		}
		return result;
	}

	public String getOfflineFilePath(String cityName) {
		String cityPY = ABLocalCityConfig.getCityPinyin(cityName);
		String filePath = "";
		// A city without pinyin leaves the path empty. Otherwise the path is offlineDataPath plus
		// the lowercased pinyin plus ".dat", so pinyin "Abc" gives offlineDataPath + "abc.dat".
		if (!TextUtils.isEmpty(cityPY)) {
			filePath = AppConstants.offlineDataPath + cityPY.toLowerCase() + ".dat";
		}

		return filePath;
	}

	public boolean hasOfflineDataInDb(String cityName) {
		boolean hasOfflineDataInDb = false;
		// A separate DAO is opened here; an empty name queries all active rows, and any other name
		// queries only that city's rows.
		OfflineDataDao dao = new OfflineDataDao(appContext);
		Cursor cursor = null;
		if (TextUtils.isEmpty(cityName)) {
			cursor = dao.queryActive();
		} else {
			cursor = dao.queryByCity(cityName);
		}
		List<OfflineData> datas = OfflineDataDao.toDataList(cursor);
		// The cursor is closed once converted; the result is true when any row is in
		// STATE_UPDATE_AVAILABLE.
		if (cursor != null) {
			cursor.close();
		}

		if (datas != null) {
			for (OfflineData data : datas) {
				if (data != null && OfflineData.STATE_UPDATE_AVAILABLE == data.getState()) {
					hasOfflineDataInDb = true;
					break;
				}
			}
		}

		return hasOfflineDataInDb;
	}
}
