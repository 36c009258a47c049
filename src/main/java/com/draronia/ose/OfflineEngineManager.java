/*
 * Manages a single offline transit search engine: a lazily created singleton holds an OSE
 * instance, loads its native data file through a task, and answers line, station and transfer
 * queries from it. Each query method first calls startInitialization for the last city, then calls
 * the engine and parses the returned XML into a result object only if the initialized flag is
 * already true; otherwise it returns null. initStatus is reset to 0 when no task starts, or by
 * InitTaskListener when the task ends, which also sets initialized on success. release tears the
 * engine down and drops the singleton.
 */
package com.draronia.ose;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.line.LineSearchResult;
import com.draronia.abbus.offlinedata.OfflineDataManager;
import com.draronia.abbus.parser.CueWordLineParser;
import com.draronia.abbus.parser.CueWordStationListParser;
import com.draronia.abbus.parser.LineSearchResultParser;
import com.draronia.abbus.parser.StationSearchParser;
import com.draronia.abbus.parser.TransferListParser;
import com.draronia.abbus.station.StationSearchResult;
import com.draronia.abbus.transfer.TransferListResult;
import com.draronia.abbus.types.CueWordBook;
import com.draronia.abbus.types.CueWordStationList;
import com.draronia.abbus.ui.EventLogger;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.AppLog;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * 离线引擎管理类
 */
public class OfflineEngineManager {
	/**
	 * Shared instance; set to null by release so the next getInstance builds a fresh manager and
	 * engine.
	 */
	private static OfflineEngineManager instance;
	
	private boolean initialized;

	private OSE engine;

	/**
	 * Gates logLongString; while false, engine responses are not logged.
	 */
	private static boolean verboseLogging = false;

	Context context;

	/**
	 * Read and written by InitTaskListener in this package as well as here; 0 means idle.
	 */
	int initStatus = 0;// 2表示正在初始化

	static {
		AppLog.debug("temp", "开始载入abose");
		// Runs once when the class is first initialized, so the library is loaded before the
		// constructor creates the OSE instance whose native methods this class calls.
		System.loadLibrary("abose");
		AppLog.debug("temp", "结束载入abose");
	}

	/**
	 * One listener serves every initialization task and is passed to each OfflineDataInitTask.
	 */
	private TaskCallback<Integer> callback = new InitTaskListener(this);



	private OfflineEngineManager(Context context) {
		this.engine = new OSE();
		this.context = context;
	}

	public static OfflineEngineManager getInstance() {
		
		
		// Created lazily, with AbbusApplication's instance as its context.
		if (instance == null)
			instance = new OfflineEngineManager(AbbusApplication.getInstance());
		return instance;
	}

	/**
	 * 异步执行初始化动作，如果正在初始化，则不会重复启动
	 */
	public void ensureInitialized(String cityId) {
		// Skips initialization while the data manager reports online search mode, and while a
		// previous start is still in progress.
		boolean bool = AbbusApplication.getInstance()
				.getOfflineDataManager().isOnlineSearchMode();
		if (!bool
				&& initStatus != 2) {
			startInitialization(cityId);
		}
	}

	/**
	 * 启动初始化，先检测需要的数据，如果不存在数据，则发出提示
	 */
	private void startInitialization(String cityId) {

		// Already initialized: no toast and no task.
		if (isInitialized()) {
			Log.d("ose", "离线数据已初始化不用再初始化");
			return;
		}

		// The initializing toast is broadcast before the in-progress check, so repeated calls
		// during a running task still show it.
		Intent  intent=new Intent("ACTION_SHOW_TOAST");
		intent.putExtra("EXTRA_SHOW_TOAST",context.getResources().getString(R.string.offline_data_initing));
		context.sendBroadcast(intent);

		if (initStatus == 2) {
			Log.d("ose", "引擎在初始化中");
			return;
		}

		// Set before the task starts so overlapping calls return at the check above; every branch
		// that starts no task puts it back to 0.
		initStatus = 2;// 标记正在初始化

		if (OfflineDataManager.getInstance(context).isOfflineFileReady(cityId)) {
			String dataPath = OfflineDataManager.getInstance(context)
					.getOfflineFilePath(cityId);
			File file = new File(dataPath);
			// A ready flag with a missing file resets the status with no toast, unlike the no-data
			// branch below.
			if (file.exists()) {
				Log.d("ose", "启动初始化的task");
				// 启动一个task，执行初始化动作
				OfflineDataInitTask task = new OfflineDataInitTask(callback,
						dataPath);
				task.execute(new Void[] {});
			} else {
				initStatus = 0;
			}

		} else {
			initStatus = 0;
			Log.d("ose", "当前城市没有离线数据");
			Intent  intent2=new Intent("ACTION_SHOW_TOAST");
			intent2.putExtra("EXTRA_SHOW_TOAST",context.getResources().getString(R.string.offline_data_no_data));
			context.sendBroadcast(intent2);
		}
	}

	/**
	 * Inner, non-static class, so doInit uses the enclosing manager's engine.
	 */
	public class OfflineDataInitTask extends BaseTask {
		private String mOfflineDataPFilePath;

		@Override
		protected Object doExecute() {
			return doInit();
		}

		public OfflineDataInitTask(TaskCallback<Integer> callback,
				String offlineDataPFilePath) {
			super(callback);
			this.mOfflineDataPFilePath = offlineDataPFilePath;
		}

		protected Integer doInit() {
			Log.d("OfflineDataInitTask", "mOfflineDataPFilePath = "
					+ mOfflineDataPFilePath);
			// 保证在非UI线程完成离线数据的初始化任务
			boolean isInitSucc = engine
					.bussearcherInit(mOfflineDataPFilePath);
			// Maps the native boolean to 0 for success and -1 for failure; InitTaskListener treats
			// only 0 as success.
			return isInitSucc ? 0 : -1;
		}
	}

	/**
	 * 搜索换乘
	 */
	public TransferListResult searchTransfers(String point1,
			String point1CityId, String point2, String point2CityId,
			int strategy, int searchType, int uid) throws ServiceException {
		// This call may start initialization for the last city, but the query below proceeds only
		// if the flag is already set; otherwise null is returned.
		startInitialization(AbbusApplication.getInstance()
				.getFavoriteManager().getLastCity());
		if (isInitialized()) {
			String rsp = engine.searchCluster(point1, point1CityId, point2, point2CityId,
					strategy, searchType, uid);
			logLongString(rsp);

			// The response string is encoded with the platform default charset before the pull
			// parser reads it.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					rsp.getBytes());
			TransferListResult result = (TransferListResult) new TransferListParser(
					point1, point2, 0)
					.parse(XmlParserUtil.createXmlPullParser(inputStream));

			return result;
		} else {
			Log.d("temp", "离线引擎没有初始化完，返回空对象");
			return null;
		}
	}

	/**
	 * 搜索线路
	 */
	public LineSearchResult searchLines(String word, int queryStatus,int uid)
			throws ServiceException {
		startInitialization(AbbusApplication.getInstance()
				.getFavoriteManager().getLastCity());
		if (isInitialized()) {
			EventLogger.logDebugEvent("OSEManager", "离线查询线路");
			EventLogger.logDebugEvent("OSEManager",
					"searchline   queryWord = " + word + "status = "
							+ queryStatus + "type = " + uid);
			String strBack;
			// queryStatus and uid go to the engine as its tag and uid arguments.
			strBack = engine.searchline(word, queryStatus, uid);
			
			logLongString(strBack);
			
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					strBack.getBytes());

			LineSearchResult result = (LineSearchResult) new LineSearchResultParser()
					.parse(XmlParserUtil.createXmlPullParser(inputStream));

			return result;
		} else {
			EventLogger.logEvent("temp", "离线引擎还没有初始化成功，返回空对象");
			return null;
		}
	}

	/**
	 * 公交线路联想词
	 */
	public CueWordBook associateLines(String queryWord) throws ServiceException {
		startInitialization(AbbusApplication.getInstance()
				.getFavoriteManager().getLastCity());

		if (isInitialized()) {
			String strack;

			EventLogger.logDebugEvent("OSEManager", "离线查询线路联想词");
			EventLogger.logDebugEvent("OSEManager",
					"lineAssociate   queryWord = " + queryWord);
			strack = engine.lineAssociate(queryWord);
			logLongString(strack);

			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					strack.getBytes());

			CueWordBook result = (CueWordBook) new CueWordLineParser()
					.parse(XmlParserUtil.createXmlPullParser(inputStream));
			return result;
		} else {
			EventLogger.logEvent("temp", "离线引擎还没有初始化成功，返回空对象");
			return null;
		}
	}

	/**
	 * 搜索站点
	 */
	public StationSearchResult searchStations(String word, int queryStatus)
			throws ServiceException {
		startInitialization(AbbusApplication.getInstance()
				.getFavoriteManager().getLastCity());
		if (isInitialized()) {
			EventLogger.logDebugEvent("OSEManager", "离线查询站点");
			EventLogger.logDebugEvent("OSEManager",
					"lineAssociate   queryWord = " + word + " status = "
							+ queryStatus);
			String strack;
			// queryStatus is passed as the engine's uid argument.
			strack = engine.stationDetail(word, queryStatus);
			
			logLongString(strack);

			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					strack.getBytes());

			StationSearchResult result = (StationSearchResult) new StationSearchParser(0)
					.parse(XmlParserUtil.createXmlPullParser(inputStream));

			return result;
		} else {
			EventLogger.logEvent("temp", "离线引擎还没有初始化成功，返回空对象");
			return null;
		}
	}

	/**
	 * 返回站点联想词列表
	 */
	public CueWordStationList associateStations(String queryWord)
			throws ServiceException {
		startInitialization(AbbusApplication.getInstance()
				.getFavoriteManager().getLastCity());
		// Same guard as the other queries, with the branches in reverse order.
		if (!isInitialized()) { 
			Log.d("ose", "离线引擎还没有初始化成功，返回空对象");
			return null;
		} else {
			EventLogger.logDebugEvent("ose", "引擎已经初始化，从离线引擎获取离线数据");

			EventLogger.logDebugEvent("OSEManager",
					"lineAssociate   queryWord = " + queryWord);
			
			String strack = engine.stationAssociate(queryWord);
			
			EventLogger.logDebugEvent("ose", "从引擎中成功获取了离线数据");

			logLongString(strack);

			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					strack.getBytes());

			CueWordStationList result = (CueWordStationList) new CueWordStationListParser()
					.parse(XmlParserUtil.createXmlPullParser(inputStream));

			return result;
		}
	}

	/**
	 * 每50个字符一段，分段打印较长的字符串
	 */
	private void logLongString(String strBack) {
		// Example: a 120-character string logs chunks 0-50, 50-100 and 100-120; index then becomes
		// 150, past the length, and the loop ends. An empty string logs one empty chunk.
		if (verboseLogging) {
			int index = 0;
			do {
				int endIndex = index + 50;
				if (endIndex > strBack.length()) {
					endIndex = strBack.length();
				}
				Log.e("", " *          " + strBack.substring(index, endIndex));
				index += 50;
			} while (index <= strBack.length());
		}
	}

	public void release() {
		AppLog.debug("ose", "开始释放离线资源");
		// Clearing the flag and the singleton before destroy means later getInstance calls build a
		// new manager whose queries trigger a fresh initialization.
		this.setInitialized(false);
		instance = null;
		engine.destroy();
		AppLog.debug("ose", "完成释放离线资源");
	}

	private boolean isInitialized() {
		return initialized;
	}

	/**
	 * Package-private so InitTaskListener can mark success.
	 */
	void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}
