package com.draronia.ose;

/**
 * 公交离线引擎对外接口
 */
public class OSE{

	/**
	 * 线路联想词
	 * 
	 * @param json
	 *            关键词
	 * 
	 * @return String 联想结果
	 */
	public native String lineAssociate(String json);

	/**
	 * 线路查询
	 * 
	 * @return String 线路查询结果
	 */

	public native String searchline(String json,int tag, int uid);

	/**
	 * 聚类
	 * 
	 * @return String 聚类结果
	 */
	public native String searchCluster(String policyString, String score, String stationString, String transferString, int strategy, int searchtype, int uid);
	
	/**
	 * 站点查询
	 * 
	 * @return String 站点查询结果
	 */
	public native String stationDetail(String json, int uid);

	/**
	 * 站点联想
	 * 
	 * @param json
	 *            站点联想请求数据
	 * 
	 * @return String 站点联想结果
	 */
	public native String stationAssociate(String json);

	/**
	 * 使用离线数据文件初始化引擎，成功返回true
	 */
	public native boolean bussearcherInit(String OfflineDataPFilePath);

	/**
	 * Releases the native engine. OfflineEngineManager.release() clears its initialized flag
	 * before calling this, so no query reaches the engine through that manager afterwards.
	 */
	public native void destroy();
	
}
