/*
 * Stores user favorites in the app's SharedPreferences and turns them back into FavoriteItem
 * objects. The key "favorite_names" holds the ordered names joined by SEPARATOR. Each name has its
 * own record under "##" plus the name, holding name, type, coordinates, station name, remark and
 * sort order, with "##" marking an empty field. saveFavorite, renameInFavorites and removeFavorite
 * keep the name list and the records in step, and loadAll rebuilds objects from both.
 * showOptionsDialog hands edit or delete choices to FavoriteOptionsClickListener, which calls back
 * into editItem or deleteItem.
 */
package com.draronia.abbus.self;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.CoordinateConverter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹的数据模型类，用于存储和查询收藏夹数据。
 */
public class FavoriteItem {
	/**
	 * Splits both the name list and each record. The code that builds favorite_names and the home
	 * record also uses the literal "--", so the two must match. No stored field may contain it,
	 * because loadAll reads parts by position.
	 */
	public final String SEPARATOR = "--";
	private FavoriteActivity activity;
	private String name;
	private int type;
	private String coordinates;
	private String stationName;
	private String remark;
	private SharedPreferences prefs;
	/**
	 * Index 0 is edit and index 1 is delete, the order FavoriteOptionsClickListener switches on.
	 */
	private String[] menuItems = new String[] { "添加/修改备注", "删除本条" };
	private int sortOrder = 3;

	public FavoriteItem(String aName) {
		prefs = AbbusApplication.getInstance().getPreferences();
		name = aName;
	}

	public FavoriteItem(FavoriteActivity activity) {
		this.activity = activity;
		prefs = AbbusApplication.getInstance().getPreferences();
	}

	public FavoriteItem() {
		prefs = AbbusApplication.getInstance().getPreferences();
	}

	/**
	 * Accepts raw coordinates when both parts are positive. Otherwise it converts the comma-split
	 * parts with CoordinateConverter2 and needs both results positive. Any exception, including
	 * null coordinates, gives false.
	 */
	public boolean hasValidCoordinates() {
		boolean valid = true;

		try {
			if (!isCoordinateValid()) {
				CoordinateConverter2 cc = new CoordinateConverter2();
				double[] value = cc.convert(coordinates.split(","));

				if (!(value[1] > 0 && value[0] > 0)) {
					valid = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			valid = false;
		}

		return valid;
	}

	/**
	 * Example: "116.4,39.9" gives true. The placeholder "##" splits to one part, so reading index
	 * 1 throws and the method returns false.
	 */
	private boolean isCoordinateValid() {
		boolean valid = true;
		try {
			String[] coordinate = coordinates.split(",");
			if (Double.parseDouble(coordinate[1]) > 0
					&& Double.parseDouble(coordinate[0]) > 0) {
				return valid;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 判断某个值是否为初始化值。
	 * 
	 * @param object
	 *            要判断的值
	 * @return 初始化值返回true，否则返回false
	 */
	public static boolean isEmptyValue(Object object) {
		// A null argument is not a String, so it returns false.
		if (object instanceof String) {
			if ("##".equals(object)) {
				return true;
			}
			return TextUtils.isEmpty((String) object);
		}
		return false;
	}

	public boolean hasRemark() {
		return !isEmptyValue(remark);
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public Context getContext() {
		return activity;
	}

	public void setActivity(FavoriteActivity activity) {
		this.activity = activity;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Adding saves this item's own fields and returns saveFavorite's result. Editing opens the
	 * rename dialog for the name tagged on v and returns true.
	 */
	public boolean editItem(LinearLayout container, View v) {// v为null表示添加，否则是修改
		boolean shouldIncreaseSize = true;

		if (v == null) {
			shouldIncreaseSize = saveFavorite(true, null, name, type, coordinates,
					stationName, remark, sortOrder);
		} else {// 编辑已有栏目的名称
			FavoriteItem favoriteItem = (FavoriteItem) v.getTag();
			activity.createRenameDialog(container, v, favoriteItem.getName());
		}

		return shouldIncreaseSize;
	}

	/**
	 * Rewrites the record under the current name and replaces oldName in the name list.
	 */
	public void updateItem(String oldName) {
		saveFavorite(false, oldName, name, type, coordinates, stationName,
				remark, sortOrder);
	}

	public void deleteItem() {
		removeFavorite(name);
	}

	public List<FavoriteItem> getAllItems() {
		return loadAll();
	}

	/**
	 * Needs a FavoriteActivity, set by the constructor or by setActivity. Items built by loadAll
	 * have none until one is set.
	 */
	public void showOptionsDialog(LinearLayout container, View v) {
		if (activity == null) {
			UiHelper.showLongToast(AbbusApplication.getInstance(), "context 为空");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(menuItems, new FavoriteOptionsClickListener(this,
				container, v));
		builder.create().show();

	}

	/**
	 * 把name的收藏参数存储在收藏夹里。
	 * 
	 * @param isNew
	 *            true为添加，false为修改
	 * @param oldName
	 *            当isNew=false时，需传入旧名称oldName
	 * @param newName
	 *            新的名称
	 * @param coordinates
	 *            收藏夹中存储的坐标
	 * @param stationName
	 *            收藏夹中存储的站点名称
	 * @return 名称已存在且坐标为null时返回false，否则保存并返回true
	 */
	public boolean saveFavorite(boolean isNew, String oldName, String newName,
			int type, String coordinates, String stationName, String remark,
			int sortOrder) {

		boolean result;
		String name = prefs.getString("favorite_names", "");
		if (containsName(name, newName) && (coordinates == null)) {
			result = false;
		} else {
			SharedPreferences.Editor e = prefs.edit();

			// For an edit, the name list is rewritten and committed first, then the old record is
			// removed when this editor commits.
			if (!isNew) {
				renameInFavorites(oldName, newName);
				e.remove("##" + oldName);
			}

			if (isNew) {
				// Appends to the list read above. For example, "家--公司" plus "学校" gives
				// "家--公司--学校", and an empty list gives just "学校".
				e.putString("favorite_names", name + (TextUtils.isEmpty(name) ? "" : "--")
						+ newName);
			}

			// Builds the record in the field order loadAll reads. For example, 家, type 3, null
			// coordinates, empty station and remark, and order 3 give "家--3--##--##--##--3".
			StringBuilder sb = new StringBuilder();
			sb.append(newName);
			sb.append(SEPARATOR);
			sb.append(type);
			sb.append(SEPARATOR);
			if (coordinates == null) {
				sb.append("##");
			} else {
				sb.append(coordinates);
			}
			sb.append(SEPARATOR);
			if (TextUtils.isEmpty(stationName)) {
				sb.append("##");
			} else {
				sb.append(stationName);
			}
			sb.append(SEPARATOR);
			if (TextUtils.isEmpty(remark)) {
				sb.append("##");
			} else {
				sb.append(remark);
			}
			sb.append(SEPARATOR + sortOrder);

			e.putString("##" + newName, sb.toString());
			e.commit();

			result = true;
		}

		return result;
	}

	/**
	 * 修改保存在收藏夹字符串中的名称。
	 * 
	 * @param oldName
	 *            栏目原始名称
	 * @param newName
	 *            修改后的栏目名称
	 */
	private void renameInFavorites(String oldName, String newName) {
		SharedPreferences.Editor editor = prefs.edit();
		String favoriteNames = prefs.getString("favorite_names", "");
		String[] names = favoriteNames.split(SEPARATOR);
		StringBuilder result = new StringBuilder();

		for (String name : names) {
			// Each entry gets a leading SEPARATOR, which is stripped after the loop. Renaming 公司
			// to 单位 in "家--公司" builds "--家--单位", then "家--单位". Every entry equal to oldName is
			// replaced.
			result.append(SEPARATOR);

			if (name.equals(oldName)) {
				result.append(newName);
			} else {
				result.append(name);
			}
		}

		result.replace(0, SEPARATOR.length(), "");// 去掉收藏夹字符串前面多余的SEPARATOR（用于分隔栏目）

		editor.putString("favorite_names", result.toString());
		editor.commit();
	}

	public void removeFavorite(String name) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("##" + name);

		String favoriteNames = prefs.getString("favorite_names", "");
		String[] names = favoriteNames.split(SEPARATOR);
		StringBuilder result = new StringBuilder();

		// Drops every entry equal to name. If none remain, the list becomes an empty string, and
		// the next loadAll recreates the default items.
		for (String name2 : names) {
			if (!name2.equals(name)) {
				result.append(SEPARATOR);
				result.append(name2);
			}
		}

		result.replace(0, SEPARATOR.length(), "");// 去掉收藏夹字符串前面多余的SEPARATOR（用于分隔栏目）

		editor.putString("favorite_names", result.toString());
		editor.commit();
	}

	/**
	 * 在收藏夹所有栏目中查找指定名称，如果栏目已存在返回true
	 * 
	 * @param favoriteNames
	 *            收藏夹目录，名称间以SEPARATOR分隔
	 * @param nameToCheck
	 *            待判断的名称
	 * @return 如果收藏夹已经包含有相同名称返回true，否则返回false
	 */
	private boolean containsName(String favoriteNames, String nameToCheck) {
		// Matches whole entries only, so "公" is not found in "家--公司".
		String[] names = favoriteNames.split(SEPARATOR);

		for (String name : names) {
			if (name.equals(nameToCheck)) {
				return true;
			}
		}

		return false;
	}

	public boolean isFavorite() {
		String favoriteNames = prefs.getString("favorite_names", "");
		return containsName(favoriteNames, name);
	}

	private String[] ensureDefaultItems() {
		String favoriteNames = prefs.getString("favorite_names", "");

		String[] names;
		// With no list stored, seeds 家 (type 3, skipped if its record exists) and 公司 (type 4).
		// Both get placeholder coordinates "##", station 未设置 and order 3.
		if (TextUtils.isEmpty(favoriteNames)) {
			SharedPreferences.Editor e = prefs.edit();
			StringBuilder sb = new StringBuilder();

			// 添加家的栏目
			String homeName = "家";
			sb.append(homeName);
			String homeString = prefs.getString("##" + homeName, "");
			if (TextUtils.isEmpty(homeString)) {
				saveFavorite(true, null, homeName, 3, "##", "未设置",
						"##", 3);
			}

			// 添加公司的栏目
			sb.append(SEPARATOR);
			String companyName = "公司";
			sb.append(companyName);
			saveFavorite(true, null, companyName, 4, "##", "未设置",
					"##", 3);

			// Each saveFavorite call also appends to the list, and 家 may have been skipped, so
			// this put makes the list exactly "家--公司" whatever those calls wrote.
			e.putString("favorite_names", sb.toString());
			e.commit();
			favoriteNames = prefs.getString("favorite_names", "");
			names = favoriteNames.split(SEPARATOR);
		} else {
			names = favoriteNames.split(SEPARATOR);
		}

		return names;
	}

	public List<FavoriteItem> loadAll() {
		List<FavoriteItem> result = new ArrayList<FavoriteItem>();

		// Every listed name needs a six-field record. A missing record reads as "", which splits
		// into too few parts, so indexing it throws.
		for (String name : ensureDefaultItems()) {
			FavoriteItem item = new FavoriteItem();
			String values = prefs.getString("##" + name, "");
			String[] parts = values.split(SEPARATOR);
			item.setName(parts[0]);
			item.setType(Integer.parseInt(parts[1]));
			item.setCoordinates(parts[2]);
			item.setStationName(parts[3]);
			item.setRemark(parts[4]);
			item.setSortOrder(Integer.parseInt(parts[5]));
			result.add(item);
		}

		return result;
	}

	public FavoriteItem getHomeItem() {
		String homeName = "家";
		String homeString = prefs.getString("##" + homeName, "");

		if (TextUtils.isEmpty(homeString)) {
			saveHomeItem();
		}

		String values = prefs.getString("##" + homeName, "");
		String[] parts = values.split(SEPARATOR);
		setName(parts[0]);
		setType(Integer.parseInt(parts[1]));
		setCoordinates(parts[2]);
		setStationName(parts[3]);
		setRemark(parts[4]);
		setSortOrder(Integer.parseInt(parts[5]));

		return this;
	}

	public void saveHomeItem() {
		SharedPreferences.Editor e = prefs.edit();
		// Writes the home record directly without adding 家 to favorite_names. With no stationName,
		// the value is "家--3--##--##--##--3".
		e.putString("##" + "家", "家--3--##" + "--"
				+ (TextUtils.isEmpty(stationName) ? "##" : stationName) + "--##--3");
		e.commit();
	}
}
