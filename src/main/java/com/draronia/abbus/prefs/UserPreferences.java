/*
 * Wraps the application's SharedPreferences so callers get typed getters and setters; most setters
 * open an Editor, write one or more keys and call commit(), which writes synchronously. Larger
 * objects (the user profile, the journey report with its bus line, position and stations, the
 * continue-journey state, the report config, version data and crash info) are split into many
 * separate keys on save and rebuilt field by field on load. The journey report, the
 * continue-journey state, version data and crash info each have a marker value that decides
 * whether load returns an object or null. The only state cached in memory is the current city and
 * the recent-city list: getLastCityList fills the list lazily, and saveCityToHistory rebuilds it
 * from the stored comma-joined string on every city change. The constructor records the
 * first-install version and source once, then gives the same preferences object to a
 * GreenTripSchedule.
 */
package com.draronia.abbus.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.greentrip.GreenTripSchedule;
import com.draronia.abbus.journeyreport.ContinueJourneyReportData;
import com.draronia.abbus.journeyreport.JourneyReportData;
import com.draronia.abbus.journeyreport.UserCurrentPosition;
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.personalcenter.Medal;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.transfer.TransferList;
import com.draronia.abbus.types.Address;
import com.draronia.abbus.types.LoginParams;
import com.draronia.abbus.types.RecordItem;
import com.draronia.abbus.types.StopItem;
import com.draronia.abbus.types.UserConfig;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.types.VersionData;

import java.util.ArrayList;
import java.util.List;

public class UserPreferences {

    /**
     * Backing store for every key in this class, taken from the application in the constructor;
     * nothing is written to any other store.
     */
    private SharedPreferences preferences;

    /**
     * In-memory copy of LAST_CITY, loaded in the constructor and replaced by setLastCity.
     * getLastCity reads only this copy, while getCity reads the store directly.
     */
    private String lastCity;

    /**
     * Used only as the context for the analytics event in setHomeAddress; that method's broadcast
     * goes through its own parameter instead.
     */
    private Context context;

    /**
     * This flag and the two below are set by their setters and kept only in memory; they are never
     * written to preferences.
     */
    private boolean needRefresh;

    /**
     * Set by saveLogin and clearUser, but isLoggedIn does not read it; login state comes from
     * whether the stored session is empty.
     */
    private boolean loggedIn;

    private boolean exited;

    private boolean debugMode;

    /**
     * Recent cities, newest first; after saveCityToHistory runs it holds at most five entries.
     * getLastCityList returns this live list, so changes a caller makes to the returned list
     * change the cache.
     */
    private java.util.ArrayList<StopItem> cityHistory = new ArrayList<StopItem>();

    /**
     * Created in the constructor over this instance's preferences and handed out by
     * getGreenTripManager.
     */
    private GreenTripSchedule greenTripManager;

    /**
     * The steps run in order: cache the city, then record first version and first source only when
     * they are empty, then build the green-trip schedule.
     */
    public UserPreferences(Context context) {
        this.context = context;
        this.preferences = AbbusApplication.getInstance().getPreferences();
        // Null when no city has ever been chosen; getLastCity turns that into its fixed default.
        this.lastCity = this.preferences.getString(LAST_CITY, null);

        // The empty check makes this a write-once value. Later constructions find it set and leave
        // it alone, so it keeps whatever value it had on first run.
        if (TextUtils.isEmpty(getFirstVersion())) {
            setFirstVersion("48");
        }

        if (TextUtils.isEmpty(getFirstSource())) {
            // The config manager's source number is stored as a string, once, under the same
            // write-once rule as the version above.
            setFirstSource(String.valueOf(AbbusApplication.getInstance().getConfigManager().getSource()));
        }

        greenTripManager = new GreenTripSchedule(preferences);
    }

    private static final String UID = "UID";

    /**
     * Value is city names joined by commas, newest first, for example "A,B,C".
     */
    private static final String LAST_CITY_LIST = "LAST_CITY_LIST";

    private static final String LAST_CITY = "LAST_CITY";

    private static final String TRANSFER_SEARCH_SORT = "TRANSFER_SEARCH_SORT";

    private static final String U_PHONE = "U_PHONE";

    private static final String FIRST_VERSION = "FIRST_VERSION";

    private static final String FIRST_SOURCE = "FIRST_SOURCE";

    private static final String LAST_USER_CONTACT = "LAST_USER_CONTACT";

    /**
     * Returns "" rather than null when no UID is stored, so callers can test with isEmpty without
     * a null check.
     */
    public String getUid() {
        String uid = this.preferences.getString(UID, null);
        if (uid == null) {
            uid = "";
        }
        return uid;
    }

    public void setUid(String uid) {
        Editor editor = preferences.edit();
        editor.putString(UID, uid);
        editor.commit();
    }

    /**
     * Updates the cache, then LAST_CITY, then the history list. saveCityToHistory reads
     * LAST_CITY_LIST, not LAST_CITY, so the order of the first two steps does not affect it.
     */
    public void setLastCity(String lastCity) {
        this.lastCity = lastCity;

        Editor editor = preferences.edit();
        editor.putString(LAST_CITY, lastCity);
        editor.commit();

        // An empty or null city is still stored above and cached, but saveCityToHistory returns
        // early and the history list is left unchanged.
        saveCityToHistory(lastCity);
    }

    public String getLastCity() {
        // Falls back to a fixed default whenever the cached city is null or "", so this never
        // returns an empty value. Use getCity to tell whether a city was ever chosen.
        return TextUtils.isEmpty(this.lastCity) ? "北京" : this.lastCity;
    }

    /** 切换前的城市 */
    public void setPreviousCityName(String cityName) {
        // The key is a literal written only here; no getter for it appears in this class.
        Editor editor = preferences.edit();
        editor.putString("PREVIOUS_CITY", cityName);
        editor.commit();
    }

    /** 已选的城市，未选过时为 null */
    public String getCity() {
        return preferences.getString(LAST_CITY, null);
    }

    /**
     * Loads the history from the stored comma-joined string only while the cache is empty. For
     * example "A,B" becomes two StopItems, each built with 0 as the second argument. Once the
     * cache holds entries, later calls skip the store and return the cache as it is.
     */
    public List<StopItem> getLastCityList() {
        // Logs the raw stored string on every call, even when the cached list is returned without
        // reading it.
        Log.e("123", "last_city_list_str = " + preferences.getString(LAST_CITY_LIST, null));
        // If the stored string is also empty, the cache stays empty, so every call reads the store
        // again.
        if (cityHistory.size() == 0) {
            String last_city_list_str = preferences.getString(LAST_CITY_LIST, null);
            System.out.println("last_city_list_str = " + last_city_list_str);
            if (!TextUtils.isEmpty(last_city_list_str)) {
                String[] last_city_array = last_city_list_str.split(",");
                for (int i = 0; i < last_city_array.length; i++) {
                    StopItem si = new StopItem(last_city_array[i], 0);
                    cityHistory.add(si);
                }
            }
        }

        return cityHistory;
    }

    /**
     * Defaults to 0 when no sort has been saved.
     */
    public int getTransferSearchSort() {
        return preferences.getInt(TRANSFER_SEARCH_SORT, 0);
    }

    public void setTransferSearchSort(int sort) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(TRANSFER_SEARCH_SORT, sort);
        editor.commit();
    }

    /**
     * The same "U_PHONE" key is also written by saveUser from user.getSignature(), so a later
     * saveUser overwrites a phone set through setUserPhone.
     */
    public String getUserPhone() {
        return preferences.getString(U_PHONE, "");
    }

    public void setUserPhone(String phone) {
        Editor editor = preferences.edit();
        editor.putString(U_PHONE, phone);
        editor.commit();
    }

    public String getLastUserContact() {
        return preferences.getString(LAST_USER_CONTACT, "");
    }
    
    public void setLastUserContact(String contact) {
        Editor editor = preferences.edit();
        editor.putString(LAST_USER_CONTACT, contact);
        editor.commit();
    }

    /**
     * Returns "" when nothing is stored; the constructor relies on that empty value to decide
     * whether to seed it.
     */
    public String getFirstVersion() {
        return preferences.getString(FIRST_VERSION, "");
    }

    public void setFirstVersion(String firstVersion) {
        Editor editor = preferences.edit();
        editor.putString(FIRST_VERSION, firstVersion);
        editor.commit();
    }

    public String getFirstSource() {
        return preferences.getString(FIRST_SOURCE, "");
    }

    public void setFirstSource(String firstSource) {
        Editor editor = preferences.edit();
        editor.putString(FIRST_SOURCE, firstSource);
        editor.commit();
    }

    /**
     * Reloads the history from the store, moves the city to the front, trims the list to five and
     * writes it back. For example, stored "A,B,C,D,E" with city "C" becomes "C,A,B,D,E"; with city
     * "F" it becomes "F,A,B,C,D" and E is dropped.
     */
    private void saveCityToHistory(String city) {
        if (TextUtils.isEmpty(city)) {
            return;
        }

        String last_city_list_str = preferences.getString(LAST_CITY_LIST, null);
        // When the stored string is non-empty, the cache is replaced by it. When it is empty,
        // whatever is already in the cache is kept and the new city is added to that.
        if (!TextUtils.isEmpty(last_city_list_str)) {
            cityHistory.clear();
            String[] last_city_list = last_city_list_str.split(",");
            for (String str : last_city_list) {
                cityHistory.add(new StopItem(str, 0));
            }
        }

        StopItem si = new StopItem(city, 0);
        // Removing an equal entry before inserting at index 0 keeps each city in the list once and
        // moves a repeated city to the front instead of adding it twice.
        if (cityHistory.contains(si)) {
            cityHistory.remove(si);
        }

        cityHistory.add(0, si);
        // Trims from the tail, so the oldest entries go first once the list holds more than five.
        while (cityHistory.size() > 5) {
            cityHistory.remove(cityHistory.size() - 1);
        }

        // Joins only the names, with a comma between entries and none at the end, in the same
        // format getLastCityList splits.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cityHistory.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(cityHistory.get(i).name);
        }

        Editor editor = preferences.edit();
        editor.putString(LAST_CITY_LIST, sb.toString());
        editor.commit();
    }

    /**
     * The key names do not match the Address fields they hold: "city" stores the name, "district"
     * the city and "street" the district. loadHomeAddress reads them back with the same mapping.
     * Coordinates are stored as strings of the E6 integer values.
     */
    private void saveAddress(Address address) {
        Editor editor = preferences.edit();
        editor.putString("city", address.getName());
        editor.putString("district", address.getCity());
        editor.putString("street", address.getDistrict());
        editor.putString("detail", address.getFormattedAddress());
        // If reading the coordinates or the location's provider throws, the coordinate and
        // provider keys are left unwritten, but the text fields put above are still committed.
        try {
            long weidu = address.getLatitudeE6();
            long jingdu = address.getLongitudeE6();
            editor.putString("weidu", String.valueOf(weidu));
            editor.putString("jingdu", String.valueOf(jingdu));
            editor.putString("provider", address.getLocation().getProvider());
        } catch (Exception e) {
            System.err.println("11地址解析错误" + e.toString());
        }
        editor.commit();
    }

    /**
     * Returns false and does nothing else when the address is at the same location as the
     * currently loaded home address. Otherwise it logs an analytics event, saves the address
     * through the favorite manager and broadcasts the go-home action, then returns true. This
     * method writes no preference keys itself.
     */
    public boolean setHomeAddress(Address address, Context mContext) {
        if (address.isSameLocation(getHomeAddress())) {
            return false;
        } else {
            // 记录回家地址设置
            Analytics.logEvent(context, "home_address_set_success");

            // 将回家地址设置到收藏中
            AbbusApplication.getInstance().getFavoriteManager().saveAddress(address);

            // 发广播到回家提醒
            Intent intent = new Intent("com.draronia.abbus.action.easy.go.home.receiver");
            // The broadcast uses the mContext parameter, not the context field used for the
            // analytics call above.
            mContext.sendBroadcast(intent);
            return true;
        }
    }

    public void setEasyGoHomeState(boolean isOpen) {
        Editor editor = preferences.edit();
        editor.putBoolean("easy_go_home_state", isOpen);
        editor.commit();
    }

    /**
     * Turns the go-home state back to true, its default, and clears every home address key. On
     * Android, putString with null removes the key, so loadHomeAddress afterwards falls back to
     * its defaults and returns an address at 0,0 with empty text fields, not null.
     */
    public void clearHomeAddress() {
        setEasyGoHomeState(true);
        Editor editor = preferences.edit();
        editor.putString("city", null);
        editor.putString("district", null);
        editor.putString("street", null);
        editor.putString("detail", null);
        try {
            editor.putString("weidu", null);
            editor.putString("jingdu", null);
            editor.putString("provider", null);
        } catch (Exception e) {
            System.err.println("11地址解析错误" + e.toString());
        }
        editor.commit();
    }

    /**
     * Returns the same result as loadHomeAddress.
     */
    public Address getHomeAddress() {
        return loadHomeAddress();
    }

    /**
     * Rebuilds the home address from the keys saveAddress uses. Coordinates are stored as E6
     * integers and divided by 1E6, so a stored "39904200" becomes 39.9042. When nothing is stored,
     * the defaults give empty text, an empty provider and latitude and longitude of 0.0.
     */
    public Address loadHomeAddress() {
        Address address = new Address();
        address.setName(preferences.getString("city", ""));
        address.setCity(preferences.getString("district", ""));
        address.setDistrict(preferences.getString("street", ""));
        address.setFormattedAddress(preferences.getString("detail", ""));

        try {
            Location loc = new Location(preferences.getString("provider", ""));
            // Long.parseLong throws on a non-numeric value; the catch below then returns null
            // rather than a partly filled address.
            long weidu = Long.parseLong(preferences.getString("weidu", "0"));
            long jingdu = Long.parseLong(preferences.getString("jingdu", "0"));
            loc.setLatitude(weidu / 1E6);
            loc.setLongitude(jingdu / 1E6);
            address.setLocation(loc);
        } catch (Exception e) {
            System.err.println("2地址解析错误" + e.toString());
            address = null;
        }
        return address;
    }

    public boolean getEasyGoHomeState() {
        // Defaults to true, and clearHomeAddress also sets it back to true.
        return preferences.getBoolean("easy_go_home_state", true);
    }

    /**
     * Stored flags are looked up by this exact string, spelling included; changing it would make
     * every existing user read the default false again.
     */
    private static final String REMINDER_PORMPT_DIALOG_COMFIRMED = "reminder_pormpt_dialog_comfirmed";

    public boolean isReminderPromptConfirmed() {
        return preferences.getBoolean(REMINDER_PORMPT_DIALOG_COMFIRMED, false);
    }

    public void setReminderPromptConfirmed(boolean isComfirmed) {
        Editor editor = preferences.edit();
        editor.putBoolean(REMINDER_PORMPT_DIALOG_COMFIRMED, isComfirmed);
        editor.commit();
    }

    private static final String SET_PHONE_PORMPT_DIALOG_COMFIRMED = "set_phone_pormpt_dialog_comfirmed";

    /**
     * This flag is only written in this class; no getter for it appears here.
     */
    public void setSetPhonePromptConfirmed(boolean isComfirmed) {
        Editor editor = preferences.edit();
        editor.putBoolean(SET_PHONE_PORMPT_DIALOG_COMFIRMED, isComfirmed);
        editor.commit();
    }

    // new version
    public interface VERSION {
        public static final String mVersionId = "mVersionId";

        public static final String mUrl = "mUrl";

        public static final String mDesc = "mDesc";
    }

    /**
     * The update flag is stored as the version id, and getVersion treats only a value above 0 as a
     * saved record.
     */
    public void saveVersion(VersionData version) {
        Editor editor = preferences.edit();
        editor.putInt(VERSION.mVersionId, version.updateFlag);
        editor.putString(VERSION.mUrl, version.url);
        editor.putString(VERSION.mDesc, version.desc);
        editor.commit();
    }

    /**
     * Returns null when the flag is absent, 0 or negative, so clearVersion, which removes the
     * flag, makes this return null. Otherwise URL and description default to "" when missing.
     */
    public VersionData getVersion() {
        int mVersionId = preferences.getInt(VERSION.mVersionId, 0);
        VersionData version = null;
        if (mVersionId > 0) {
            version = new VersionData();
            version.updateFlag = mVersionId;
            version.url = preferences.getString(VERSION.mUrl, "");
            version.desc = preferences.getString(VERSION.mDesc, "");
        }
        return version;
    }

    /**
     * Removes all three keys in one commit so a later getVersion cannot see part of a cleared
     * record.
     */
    public void clearVersion() {
        Editor editor = preferences.edit();
        editor.remove(VERSION.mVersionId);
        editor.remove(VERSION.mUrl);
        editor.remove(VERSION.mDesc);
        editor.commit();
    }

    private static final String SINA_WEIBO_UID = "SINA_WEIBO_UID";

    /**
     * Returns "" when not set; the Tencent open id below follows the same rule.
     */
    public String getSinaWeiboUid() {
        return preferences.getString(SINA_WEIBO_UID, "");
    }

    public void setSinaWeiboUid(String uid) {
        Editor editor = preferences.edit();
        editor.putString(SINA_WEIBO_UID, uid);
        editor.commit();
    }

    private static final String TENCENT_CONNECT_OPENID = "TENCENT_CONNECT_OPENID";

    public String getTencentOpenId() {
        return preferences.getString(TENCENT_CONNECT_OPENID, "");
    }

    public void setTencentOpenId(String openid) {
        Editor editor = preferences.edit();
        editor.putString(TENCENT_CONNECT_OPENID, openid);
        editor.commit();
    }

    private static final String EASY_GO_HOME_PROMPT_ENSURED = "easy_go_home_prompt_ensured";

    public void setEasyGoHomePromptEnsured(boolean isEnsured) {
        Editor editor = preferences.edit();
        editor.putBoolean(EASY_GO_HOME_PROMPT_ENSURED, isEnsured);
        editor.commit();
    }

    public boolean isEasyGoHomePromptEnsured() {
        return preferences.getBoolean(EASY_GO_HOME_PROMPT_ENSURED, false);
    }

    private static final String SEE_MAP_PROMPT_ENSURED = "see_map_prompt_ensured";

    public void setSeeMapPromptEnsured(boolean isEnsured) {
        Editor editor = preferences.edit();
        editor.putBoolean(SEE_MAP_PROMPT_ENSURED, isEnsured);
        editor.commit();
    }

    public boolean isSeeMapPromptEnsured() {
        return preferences.getBoolean(SEE_MAP_PROMPT_ENSURED, false);
    }

    private static final String IS_NEED_PROMPT_DOWNLOAD = "is_need_prompt_download";

    public void setNeedPromptDownload(boolean isNeed) {
        Editor editor = preferences.edit();
        editor.putBoolean(IS_NEED_PROMPT_DOWNLOAD, isNeed);
        editor.commit();
    }

    public boolean isNeedPromptDownload() {
        return preferences.getBoolean(IS_NEED_PROMPT_DOWNLOAD, false);
    }

    /**
     * The key string includes a suffix, so changing the string resets the flag to its default for
     * every user. Both pairs of accessors below read and write this same key.
     */
    private static final String IS_SHOW_FIRST_ENTER_LINE_DETAIL_PROMPT_PAGE = "is_show_first_enter_line_detail_prompt_page_5.4.7";

    public boolean isLineDetailPromptNeeded() {
        return preferences.getBoolean(IS_SHOW_FIRST_ENTER_LINE_DETAIL_PROMPT_PAGE, false);
    }

    public void setLineDetailPromptNeeded(boolean isNeeded) {
        Editor editor = preferences.edit();
        editor.putBoolean(IS_SHOW_FIRST_ENTER_LINE_DETAIL_PROMPT_PAGE, isNeeded);
        editor.commit();
    }

    /**
     * Same key and default as isLineDetailPromptNeeded, so the two methods always return the same
     * value.
     */
    public boolean isLineDetailPromptNeededCheck() {
        return preferences.getBoolean(IS_SHOW_FIRST_ENTER_LINE_DETAIL_PROMPT_PAGE, false);
    }

    public void setLineDetailPromptNeededCheck(boolean isNeeded) {
        Editor editor = preferences.edit();
        editor.putBoolean(IS_SHOW_FIRST_ENTER_LINE_DETAIL_PROMPT_PAGE, isNeeded);
        editor.commit();
    }

    /**
     * Uses the same suffixed-key pattern as the line-detail prompt; this one defaults to true in
     * isJourneyReportPromptNeeded, so the prompt is needed until it is set to false.
     */
    private static final String IS_SHOW_FIRST_ENTER_JOURNEY_REPORT_PROMPT_PAGE = "IS_SHOW_FIRST_ENTER_JOURNEY_REPORT_PROMPT_PAGE_5.4.8";

    public void setJourneyReportPromptNeeded(boolean isNeeded) {
        Editor editor = preferences.edit();
        editor.putBoolean(IS_SHOW_FIRST_ENTER_JOURNEY_REPORT_PROMPT_PAGE, isNeeded);
        editor.commit();
    }

    public boolean isJourneyReportPromptNeeded() {
        return preferences.getBoolean(IS_SHOW_FIRST_ENTER_JOURNEY_REPORT_PROMPT_PAGE, true);
    }

    private static final String U_SESSION = "U_SESSION";

    private static final String U_ID = "U_ID";

    /**
     * Holds the value saveUser takes from user.getName(); clearUser sets it to "".
     */
    public String getSession() {
        return this.preferences.getString(U_SESSION, "");
    }

    public String getUserId() {
        return preferences.getString(U_ID, "");
    }

    /**
     * Logged-in state is derived only from a non-empty stored session, so it survives process
     * restarts and turns false once clearUser commits.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getSession());
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Writes the same key saveUser fills from user.getJob(), so the next saveUser overwrites this
     * value.
     */
    public void setUserEmail(String email) {
        Editor editor = preferences.edit();
        editor.putString("U_USER_EMAIL", email);
        editor.commit();
    }

    /**
     * Writes the same key saveUser fills from user.getZone(), which saveLogin sets from the login
     * user name.
     */
    public void setPassword(String password) {
        Editor editor = preferences.edit();
        editor.putString("U_PWD", password);
        editor.commit();
    }

    /**
     * Resets both logout counters to 0, copies the login parameters into the profile, then saves
     * it. The copying must come before saveUser so those values reach the "U_PWD", "U_SNS_ID" and
     * "U_LOGIN_TYPE" keys. The passed profile object is changed in place.
     */
    public void saveLogin(UserProfile userProfile, LoginParams loginParams) {
        setCoinLogout(0);
        setCarbonLogout(0);

        // The login user name goes into zone, the access token into title and the account type
        // into company, matching the key mapping in saveUser.
        userProfile.setZone(loginParams.userName);
        userProfile.setTitle(loginParams.getAccessToken());
        userProfile.setCompany(loginParams.getAccountType());

        saveUser(userProfile);

        setLoggedIn(true);
    }

    /**
     * Writes every profile field to its own key, and getUser reads them back with the same pairs,
     * so a new field needs a line in both methods. The session comes from getName(), the user id
     * from getCity(), and the auth time is the current time in milliseconds.
     */
    public void saveUser(UserProfile user) {
        Editor editor = preferences.edit();
        System.out.println("setUser uid = " + user.getCity());
        editor.putString(U_SESSION, user.getName());
        editor.putLong(U_SESSION_AUTH_TIME, System.currentTimeMillis());
        editor.putString(U_ID, user.getCity());
        editor.putString("U_USER_EMAIL", user.getJob());
        editor.putString("U_PWD", user.getZone());
        editor.putString("U_SNS_ID", user.getTitle());
        editor.putString("U_LOGIN_TYPE", user.getCompany());
        editor.putString("U_BALANCE_COINE", user.getBirthday());
        editor.putString("U_TOTAL_COINE", user.getLocation());
        editor.putString("U_LEVEL", user.getBio());
        editor.putString("U_LEVEL_DESC", user.getWebsite());
        editor.putString("U_ICON", user.getHobby());
        editor.putString("U_SEX", user.getGender());
        editor.putString("U_USER_NAME", user.getDistrict());
        editor.putString("U_TOTAL_SCORE", user.getAge());
        editor.putString("U_PHONE", user.getSignature());

        editor.putString("U_GREEN_COIN", user.getLevel());
        editor.putString("U_CURRENT_CARBON", user.getAddress());
        editor.putString("U_TOTAL_CARBON", user.getMobile());
        editor.putString("U_CURRENT_CARBON_RANKING", user.getScore());
        editor.putString("U_LAST_CARBON_RANKING", user.getRank());
        editor.putString("U_CURRENT_CARBON_RANKING_PERCENT", user.getUpdateTime());

        editor.putBoolean("U_IS_CAN_EDIT_NAME", user.isVerified());
        editor.putBoolean("U_IS_CAN_EDIT_PASSWORD", user.isVip());
        editor.putBoolean("U_IS_PHONE_CHECKED", user.isOnline());
        editor.putBoolean("U_IS_JOIN_GREEN_TRIP", user.isActive());

        // Medals are stored as a count plus four keys per index. Two medals, for example, give
        // U_MEDAL_LIST_SIZE=2 and the keys U_MEDAL_NAME0, U_MEDAL_NAME1 and so on. Keys for higher
        // indices left by an earlier, longer list stay in the store but are ignored, because
        // getUser reads only up to the count.
        editor.putInt("U_MEDAL_LIST_SIZE", user.getMedals().size());

        for (int i = 0; i < user.getMedals().size(); i++) {
            // The medal list entries are cast to Medal, so anything else in the list throws
            // ClassCastException before the commit.
            Medal medal = (Medal) user.getMedals().get(i);
            editor.putString("U_MEDAL_NAME" + i, medal.getName());
            editor.putInt("U_MEDAL_SORT" + i, medal.getMedalId());
            editor.putString("U_MEDAL_TIME" + i, medal.getDescription());
            editor.putString("U_MEDAL_ICON" + i, medal.getIcon());
        }

        editor.commit();
    }

    /**
     * Builds a new profile from the keys saveUser writes. Missing strings default to "" (except
     * U_SEX, which defaults to "0"), missing flags to false, and no medals are read when the count
     * is absent.
     */
    public UserProfile getUser() {
        UserProfile user = new UserProfile();

        user.setCity(getUserId());
        user.setName(getSession());
        user.setJob(preferences.getString("U_USER_EMAIL", ""));
        user.setZone(preferences.getString("U_PWD", ""));
        user.setTitle(preferences.getString("U_SNS_ID", ""));
        user.setCompany(preferences.getString("U_LOGIN_TYPE", ""));
        user.setBirthday(preferences.getString("U_BALANCE_COINE", ""));
        user.setLocation(preferences.getString("U_TOTAL_COINE", ""));
        user.setBio(preferences.getString("U_LEVEL", ""));
        user.setWebsite(preferences.getString("U_LEVEL_DESC", ""));
        user.setHobby(preferences.getString("U_ICON", ""));
        user.setGender(preferences.getString("U_SEX", "0"));

        user.setDistrict(preferences.getString("U_USER_NAME", ""));
        user.setAge(preferences.getString("U_TOTAL_SCORE", ""));
        user.setSignature(preferences.getString("U_PHONE", ""));

        user.setLevel(preferences.getString("U_GREEN_COIN", ""));
        user.setAddress(preferences.getString("U_CURRENT_CARBON", ""));
        user.setMobile(preferences.getString("U_TOTAL_CARBON", ""));
        user.setScore(preferences.getString("U_CURRENT_CARBON_RANKING", ""));
        user.setRank(preferences.getString("U_LAST_CARBON_RANKING", ""));
        user.setUpdateTime(preferences.getString("U_CURRENT_CARBON_RANKING_PERCENT", ""));

        user.setVerified(preferences.getBoolean("U_IS_CAN_EDIT_NAME", false));
        user.setVip(preferences.getBoolean("U_IS_CAN_EDIT_PASSWORD", false));
        user.setOnline(preferences.getBoolean("U_IS_PHONE_CHECKED", false));
        user.setBanned(preferences.getBoolean("U_IS_JOIN_GREEN_TRIP", false));

        // The loop runs up to the stored count, so after clearUser sets the count to 0, no medals
        // are returned even though the per-index keys remain.
        int size = preferences.getInt("U_MEDAL_LIST_SIZE", 0);
        for (int i = 0; i < size; i++) {
            Medal medal = new Medal();
            medal.setName(preferences.getString("U_MEDAL_NAME" + i, ""));
            medal.setMedalId(preferences.getInt("U_MEDAL_SORT" + i, 0));
            medal.setDescription(preferences.getString("U_MEDAL_TIME" + i, ""));
            medal.setIcon(preferences.getString("U_MEDAL_ICON" + i, ""));
            user.getMedals().add(medal);
        }

        return user;
    }

    /**
     * Declared after its first use; that is allowed because it is a static constant.
     */
    private static final String U_SESSION_AUTH_TIME = "U_SESSION_AUTH_TIME";

    /**
     * Blanks or removes the profile keys and sets the medal count to 0 in one commit. Writing ""
     * to U_SESSION is what makes isLoggedIn return false afterwards.
     */
    public void clearUser() {
        Editor editor = preferences.edit();
        editor.putString(U_SESSION, "");
        editor.putString(U_SESSION_AUTH_TIME, "");
        editor.putString(U_ID, "");

        editor.putString("U_USER_EMAIL", "");
        editor.putString("U_PWD", "");
        editor.putString("U_SNS_ID", "");
        editor.putString("U_LOGIN_TYPE", "");
        editor.putString("U_ICON", "");
        editor.putString("U_BALANCE_COINE", "");
        editor.putString("U_TOTAL_COINE", "");
        // Removed keys fall back to getUser's defaults, so U_SEX reads back as "0" and the others
        // as "".
        editor.remove("U_USER_NAME");
        editor.remove("U_SEX");
        editor.remove("U_LEVEL");
        editor.remove("U_LEVEL_DESC");
        editor.remove("U_TOTAL_SCORE");

        editor.putString("U_GREEN_COIN", "");
        editor.putString("U_CURRENT_CARBON", "");
        editor.putString("U_TOTAL_CARBON", "");
        editor.putString("U_CURRENT_CARBON_RANKING", "");
        editor.putString("U_LAST_CARBON_RANKING", "");
        editor.putString("U_CURRENT_CARBON_RANKING_PERCENT", "");

        editor.putBoolean("U_IS_CAN_EDIT_NAME", false);
        editor.putBoolean("U_IS_CAN_EDIT_PASSWORD", false);
        editor.putBoolean("U_IS_PHONE_CHECKED", false);
        editor.putBoolean("U_IS_JOIN_GREEN_TRIP", false);

        editor.putInt("U_MEDAL_LIST_SIZE", 0);

        setLoggedIn(false);
        // This runs before commit, so getUserId still returns the id being cleared, not "".
        System.out.println("logout uid = " + getUserId());
        editor.commit();
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setExited(boolean exited) {
        this.exited = exited;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Read-only here; returns false unless some other code has stored the key.
     */
    public boolean isLocationSwitchEnabled() {
        return preferences.getBoolean("IS_LOCATION_SWITCH_ENABLED", false);
    }

    // guide page
    private static final String IS_SHOW_GUIDE_PAGE = "is_show_guide_page_5.4.7";

    public void setGuidePageShown(boolean show) {
        Editor editor = preferences.edit();
        editor.putBoolean(IS_SHOW_GUIDE_PAGE, show);
        editor.commit();
    }

    public boolean isGuidePageShown() {
        // Defaults to true until setGuidePageShown(false) is stored; the key carries a suffix, so
        // changing the string shows the guide again to every user.
        return preferences.getBoolean(IS_SHOW_GUIDE_PAGE, true);
    }

    private static final String EXCHANGE_GOODS = "EXCHANGE_GOODS";

    public void setExchangeGoods(String goods) {
        Editor editor = preferences.edit();
        editor.putString(EXCHANGE_GOODS, goods);
        editor.commit();
    }

    public String getExchangeGoods() {
        // Returns "" when no goods string has been saved.
        return preferences.getString(EXCHANGE_GOODS, "");
    }

    private static final String IS_SURVEY_ENTRANCE_HIDE = "IS_SURVEY_ENTRANCE_HIDE";

    /**
     * 设置问卷入口是否隐藏
     * 
     * @param hide
     */
    public void setSurveyEntranceHidden(boolean hide) {
        Editor editor = preferences.edit();
        editor.putBoolean(IS_SURVEY_ENTRANCE_HIDE, hide);
        editor.commit();
    }

    /**
     * 查询问卷入口是否隐藏
     * 
     * @return boolean
     */
    public boolean isSurveyEntranceHidden() {
        return preferences.getBoolean(IS_SURVEY_ENTRANCE_HIDE, false);
    }

    // 行程播报

    public void clearJourneyReport() {
        // A null report takes the clearing branch of saveJourneyReport.
        saveJourneyReport((JourneyReportData) null);
    }

    /**
     * Synchronized on this instance so two saves through the same object cannot interleave their
     * writes. A null argument stores an empty marker, which makes getJourneyReport return null,
     * and the other journey keys are left in place. A non-null report writes the marker and every
     * field in one commit; its busLine, currentPosition and the position's location and stations
     * are all read, so they must not be null.
     */
    public synchronized void saveJourneyReport(JourneyReportData journeyReportData) {
        Editor editor = preferences.edit();
        if (journeyReportData == null) {
            editor.putString("JourneyReportData", "");
            editor.commit();
        } else {
            // 组装行程播报公共实体
            editor.putString("JourneyReportData", "JourneyReportData");

            // The bus line and position keys join the same Editor, so they are committed together
            // with the fields below.
            saveBusLine(editor, journeyReportData.busLine);
            saveUserCurrentPosition(editor, journeyReportData.currentPosition);

            editor.putBoolean("mIsSeeJourneyReportRecord", journeyReportData.isRecording);
            editor.putBoolean("mIsFinish", journeyReportData.isSubmitted);
            editor.putBoolean("mIsGetAward", journeyReportData.isSynced);
            editor.putBoolean("mIsTransferJourneyReport", journeyReportData.isPaused);

            // Key names do not follow the fields they hold; for example stationIndex is stored
            // under "mAddCoin" and totalStationCount under "mHelpPeopleCount". getJourneyReport
            // reads the same keys, so any rename must be made in both methods.
            editor.putString("mJourneyReportStartStation", journeyReportData.startStationName);
            editor.putString("mJourneyReportEndStation", journeyReportData.getEndStationName());
            editor.putString("mSpeedPercent", journeyReportData.note);
            editor.putString("mId", journeyReportData.pathPoints);
            editor.putInt("mUndoneStationCount", journeyReportData.undoneStationCount);
            editor.putInt("mAddCoin", journeyReportData.stationIndex);
            editor.putInt("mAddScore", journeyReportData.lineIndex);
            editor.putInt("mFinishFlag", journeyReportData.reportResultCode);
            editor.putInt("mPassStationCount", journeyReportData.passStationCount);
            editor.putInt("mHelpPeopleCount", journeyReportData.totalStationCount);
            editor.putInt("mFlow", journeyReportData.currentIndex);
            editor.putInt("mCarbon", journeyReportData.ordinal);

            editor.putFloat("mSpeed", journeyReportData.getAverageSpeed());
            editor.putFloat("mUndoneDistance", journeyReportData.undoneDistance);
            editor.putFloat("mTotalDistance", journeyReportData.getGoneDistance());

            editor.putLong("mExpectedArriveTime", journeyReportData.expectedArriveTime);
            editor.putLong("mElapsedTime", journeyReportData.getGoneTime());

            editor.commit();
        }
    }

    /**
     * Returns null unless the marker is non-empty. Otherwise it rebuilds a new object from the
     * same keys saveJourneyReport wrote, with 0, false or "" for anything missing.
     */
    public JourneyReportData getJourneyReport() {
        JourneyReportData journeyReportData = null;
        String mJourneyReportResponse = preferences.getString("JourneyReportData", "");

        if (!TextUtils.isEmpty(mJourneyReportResponse)) {
            journeyReportData = new JourneyReportData();

            journeyReportData.busLine = loadBusLine(preferences);
            journeyReportData.currentPosition = loadUserCurrentPosition(preferences);

            journeyReportData.isRecording = preferences.getBoolean("mIsSeeJourneyReportRecord", false);
            journeyReportData.isSubmitted = preferences.getBoolean("mIsFinish", false);
            journeyReportData.isSynced = preferences.getBoolean("mIsGetAward", false);
            journeyReportData.isPaused = preferences.getBoolean("mIsTransferJourneyReport", false);

            journeyReportData.startStationName = preferences.getString("mJourneyReportStartStation", "");
            journeyReportData.setEndStationName(preferences.getString("mJourneyReportEndStation", ""));
            journeyReportData.note = preferences.getString("mSpeedPercent", "");
            journeyReportData.pathPoints = preferences.getString("mId", "");
            journeyReportData.undoneStationCount = preferences.getInt("mUndoneStationCount", 0);
            journeyReportData.reportResultCode = preferences.getInt("mFinishFlag", 0);
            journeyReportData.stationIndex = preferences.getInt("mAddCoin", 0);
            journeyReportData.lineIndex = preferences.getInt("mAddScore", 0);
            journeyReportData.passStationCount = preferences.getInt("mPassStationCount", 0);
            journeyReportData.totalStationCount = preferences.getInt("mHelpPeopleCount", 0);
            journeyReportData.currentIndex = preferences.getInt("mFlow", 0);
            journeyReportData.ordinal = preferences.getInt("mCarbon", 0);

            journeyReportData.setAverageSpeed(preferences.getFloat("mSpeed", 0));
            journeyReportData.undoneDistance = preferences.getFloat("mUndoneDistance", 0);
            journeyReportData.setGoneDistance(preferences.getFloat("mTotalDistance", 0));

            // Defaults to -1, not 0, when no arrival time has been stored.
            journeyReportData.expectedArriveTime = preferences.getLong("mExpectedArriveTime", -1);
            journeyReportData.setGoneTime(preferences.getLong("mElapsedTime", 0));

            journeyReportData.reportResultCode = preferences.getInt("mFinishFlag", 0);
        }

        return journeyReportData;
    }

    /**
     * Fills the distances with -1 when absent, unlike the counters in getJourneyReport, which
     * default to 0.
     */
    private UserCurrentPosition loadUserCurrentPosition(SharedPreferences mPreferences) {
        UserCurrentPosition mUserCurrentPosition = new UserCurrentPosition();
        // 初始化用户当前位置实体
        mUserCurrentPosition.location = loadLocation(mPreferences);
        mUserCurrentPosition.arrived = mPreferences.getBoolean("mIsArrive", false);
        mUserCurrentPosition.nextStation = loadNextStation(mPreferences);
        mUserCurrentPosition.nextStationDistance = mPreferences.getInt("mNextStationDistance", -1);
        mUserCurrentPosition.nearestStation = loadNearestStation(mPreferences);
        mUserCurrentPosition.nearestDistance = mPreferences.getInt("mNearestStationDis", -1);

        return mUserCurrentPosition;
    }

    /**
     * Writes the location, next station, arrival flag and distances into the caller's Editor
     * without committing; saveJourneyReport commits them with the rest of the report.
     */
    private void saveUserCurrentPosition(Editor mEditor, UserCurrentPosition mUserCurrentPosition) {
        // 保存行程播报公共实体 定位
        saveLocation(mEditor, mUserCurrentPosition.location);
        // 保存行程播报公共实体 前方站
        saveNextStation(mEditor, mUserCurrentPosition.nextStation);
        mEditor.putBoolean("mIsArrive", mUserCurrentPosition.arrived);
        mEditor.putInt("mNextStationDistance", mUserCurrentPosition.nextStationDistance);
        // 保存行程播报公共实体 站
        saveNearestStation(mEditor, mUserCurrentPosition.nearestStation);
        mEditor.putInt("mNearestStationDis", mUserCurrentPosition.nearestDistance);
    }

    /**
     * Longitude and latitude are narrowed from double to float, which keeps about seven
     * significant digits. A longitude near 116 therefore keeps only about five decimal places. The
     * location's time is stored unchanged as a long.
     */
    private void saveLocation(Editor mEditor, Location mLocation) {
        mEditor.putFloat("lon", (float) mLocation.getLongitude());
        mEditor.putFloat("lat", (float) mLocation.getLatitude());

        // save to preference
        mEditor.putLong("userCurrentPositionLocation_time", mLocation.getTime());
        TraceLogger.writeTrace("保存当前位置坐标：" + mLocation.getLongitude() + "," + mLocation.getLatitude());
    }

    /**
     * The rebuilt location has an empty provider. When no time was saved, it takes the current
     * time, so a missing value looks like a fresh fix.
     */
    private Location loadLocation(SharedPreferences mPreferences) {
        Location mLocation = new Location("");
        mLocation.setLongitude(mPreferences.getFloat("lon", 0));
        mLocation.setLatitude(mPreferences.getFloat("lat", 0));

        // load from preference
        mLocation.setTime(mPreferences.getLong("userCurrentPositionLocation_time", System.currentTimeMillis()));
        TraceLogger.writeTrace("SettingManager获取当前位置坐标：" + mLocation.getLongitude() + "," + mLocation.getLatitude());

        return mLocation;
    }

    /**
     * An empty name removes the key, so loadNextStation reads it back as "". The location string
     * and sort index are always written.
     */
    private void saveNextStation(Editor mEditor, Station mStation) {
        // save to preference
        if (!TextUtils.isEmpty(mStation.stationName)) {
            mEditor.putString("nextStationName", mStation.stationName);
        } else {
            mEditor.remove("nextStationName");
        }
        mEditor.putString("nextStationXY", mStation.location);
        mEditor.putInt("nextStationNum", mStation.sortIndex);
    }

    private Station loadNextStation(SharedPreferences mPreferences) {
        Station mStation = new Station();
        mStation.stationName = mPreferences.getString("nextStationName", "");
        mStation.location = mPreferences.getString("nextStationXY", "");
        mStation.sortIndex = mPreferences.getInt("nextStationNum", 0);
        return mStation;
    }

    /**
     * Stores the nearest station's name and sort index. An empty name removes the key, so it reads
     * back as "".
     */
    private void saveNearestStation(Editor mEditor, Station mStation) {
        // save to preference
        if (!TextUtils.isEmpty(mStation.stationName)) {
            mEditor.putString("nearestStationName", mStation.stationName);
        } else {
            mEditor.remove("nearestStationName");
        }
        mEditor.putInt("nearestStationNum", mStation.sortIndex);
    }

    /**
     * Each value falls back to "" or 0 when its key is absent.
     */
    private Station loadNearestStation(SharedPreferences mSharedPreferences) {
        Station mStation = new Station();
        mStation.stationName = mSharedPreferences.getString("nearestStationName", "");
        mStation.location = mSharedPreferences.getString("nearestStationXY", "");
        mStation.sortIndex = mSharedPreferences.getInt("nearestStationNum", 0);
        return mStation;
    }

    /**
     * Writes the line fields into the caller's Editor without committing. bufInfo is stored under
     * "busInfo" and extraInfo under "statPos"; loadBusLine uses the same keys.
     */
    private void saveBusLine(Editor mEditor, LineList.BusLine mBusLine) {
        // save to preference
        mEditor.putString("lineId", mBusLine.lineId);
        mEditor.putString("busName", mBusLine.busName);
        mEditor.putString("busInfo", mBusLine.bufInfo);

        mEditor.putString("passDepotName", mBusLine.passDepotName);
        mEditor.putInt("passDepotCount", mBusLine.passDepotCount);
        mEditor.putString("passDepotCoordinate", mBusLine.getPassDepotCoordinate());
        mEditor.putString("coordinateList", mBusLine.coordinateList);

        mEditor.putString("statPos", mBusLine.extraInfo);
    }

    /**
     * The stored pass-depot names are restored through setStations rather than a direct field
     * assignment.
     */
    private LineList.BusLine loadBusLine(SharedPreferences mSharedPreferences) {
        LineList.BusLine mBusLine = new LineList.BusLine();
        mBusLine.lineId = mSharedPreferences.getString("lineId", "");
        mBusLine.busName = mSharedPreferences.getString("busName", "");
        mBusLine.bufInfo = mSharedPreferences.getString("busInfo", "");

        mBusLine.setStations(mSharedPreferences.getString("passDepotName", ""));
        mBusLine.passDepotCount = mSharedPreferences.getInt("passDepotCount", 0);
        mBusLine.setPassDepotCoordinate(mSharedPreferences.getString("passDepotCoordinate", ""));
        mBusLine.coordinateList = mSharedPreferences.getString("coordinateList", "");

        mBusLine.extraInfo = mSharedPreferences.getString("statPos", "");
        return mBusLine;
    }

    /**
     * Read-only here; the caller supplies the fallback used when the key is absent.
     */
    public int getOffLineMaxDistance(int defValue) {
        return preferences.getInt("JourneyReportConfig_getOffLineMaxDistance", defValue);
    }

    // 继续计次，提交成绩

    public void saveContinueJourneyReport(ContinueJourneyReportData report) {
        Editor editor = preferences.edit();
        if (report == null) {
            editor.putString("ContinueJourneyReportData", "");
        } else {
            editor.putString("ContinueJourneyReportData", "ContinueJourneyReportData");
            editor.putBoolean("mIsInitSuccess", report.isConfirmed());
            editor.putInt("mTransferIndex", report.getCurrentIndex());
            editor.putInt("mTransferSegmentIndex", report.getSegmentIndex());
            editor.putString("mFrom", report.getStartStationName());
            editor.putString("mBusClusterDataXML", report.getEndStationName());
        }
        editor.commit();
    }

    /**
     * Returns null unless the marker is non-empty. After loading the fields, it parses the end
     * station string as transfer XML and uses the first cluster. If parsing gives null or no
     * clusters, the bus cluster is left unset.
     */
    public ContinueJourneyReportData getContinueJourneyReport() {
        ContinueJourneyReportData continueJourneyReportData = null;

        String mContinueJourneyReportResponse = preferences.getString("ContinueJourneyReportData", "");
        if (!TextUtils.isEmpty(mContinueJourneyReportResponse)) {

            continueJourneyReportData = new ContinueJourneyReportData();

            continueJourneyReportData.setConfirmed(preferences.getBoolean("mIsInitSuccess", false));
            continueJourneyReportData.setCurrentIndex(preferences.getInt("mTransferIndex", 0));
            continueJourneyReportData.setSegmentIndex(preferences.getInt("mTransferSegmentIndex", 0));
            continueJourneyReportData.setStartStationName(preferences.getString("mFrom", ""));
            continueJourneyReportData.setEndStationName(preferences.getString("mBusClusterDataXML", ""));

            TransferList temp = TransferList.fromXml(continueJourneyReportData.getEndStationName());

            if (temp != null && temp.clusters.size() > 0) {
                continueJourneyReportData.setBusCluster(temp.clusters.get(0));
            }
        }

        return continueJourneyReportData;
    }

    // 行程播报配置

    public void saveReportConfig(UserConfig mReportConfig) {
        Editor mEditor = preferences.edit();
        mEditor.putBoolean("Avaliable", mReportConfig.isEnabled());
        mEditor.putBoolean("PrivateCollectAvaliable", mReportConfig.isVisible());

        mEditor.putInt("AmountOfCycleToCalculateSpeed", mReportConfig.getOffsetX());
        mEditor.putString("DistanceToStationWhileArrivalInAndroid", mReportConfig.getDeviceKey());
        mEditor.putInt("AutoRefreshTime", mReportConfig.getRowCount());

        mEditor.putInt("MaxDistanceToLineToEnterReport", mReportConfig.getHeight());
        mEditor.putInt("MaxValidDistanceToLine", mReportConfig.getRadius());
        mEditor.putInt("MinDistanceBetweenTwoReports", mReportConfig.getZoom());
        mEditor.putInt("StopReportDistanceToLine", mReportConfig.getTimeout());
        mEditor.putInt("UnreportStatusMaxDuration", mReportConfig.getSpeed());
        mEditor.putInt("WaitingMaxDuration", mReportConfig.getOffsetY());
        mEditor.putInt("WaitingStatusMaxSpeed", mReportConfig.getWidth());

        mEditor.commit();
    }

    /**
     * Each value has its own literal default, so a fresh install gets every default below, and a
     * store missing one key still reads the others as saved.
     */
    public UserConfig getReportConfig() {
        UserConfig mReportConfig = new UserConfig();
        mReportConfig.setEnabled(preferences.getBoolean("Avaliable", false));

        mReportConfig.setVisible(preferences.getBoolean("PrivateCollectAvaliable", false));

        mReportConfig.setOffsetX(preferences.getInt("AmountOfCycleToCalculateSpeed", 4));
        mReportConfig.setDeviceKey(preferences.getString("DistanceToStationWhileArrivalInAndroid", ""));
        mReportConfig.setRowCount(preferences.getInt("AutoRefreshTime", 15000));

        mReportConfig.setHeight(preferences.getInt("MaxDistanceToLineToEnterReport", 400));
        mReportConfig.setRadius(preferences.getInt("MaxValidDistanceToLine", 250));
        mReportConfig.setZoom(preferences.getInt("MinDistanceBetweenTwoReports", 200));
        mReportConfig.setTimeout(preferences.getInt("StopReportDistanceToLine", 600));
        mReportConfig.setSpeed(preferences.getInt("UnreportStatusMaxDuration", 600));

        mReportConfig.setOffsetY(preferences.getInt("WaitingMaxDuration", 1800));
        mReportConfig.setWidth(preferences.getInt("WaitingStatusMaxSpeed", 3));
        return mReportConfig;
    }

    /**
     * saveLogin calls this and setCarbonLogout with 0 before saving the profile, so both counters
     * start at zero for each login.
     */
    public void setCoinLogout(int coin) {
        Editor editor = preferences.edit();
        editor.putInt("LOGOUT_COIN", coin);
        editor.commit();
    }

    public int getLogoutCoin() {
        return preferences.getInt("LOGOUT_COIN", 0);
    }

    public void setCarbonLogout(int carbon) {
        Editor editor = preferences.edit();
        editor.putInt("LOGOUT_CARBON", carbon);
        editor.commit();
    }

    public int getLogoutCarbon() {
        return preferences.getInt("LOGOUT_CARBON", 0);
    }

    public void setPushAppId(String appId) {
        Editor editor = preferences.edit();
        editor.putString("pushAppId", appId);
        editor.commit();
    }

    public String getPushAppId() {
        return preferences.getString("pushAppId", "");
    }

    /**
     * Returns the instance built in the constructor; it shares this object's preferences.
     */
    public GreenTripSchedule getGreenTripManager() {
        return greenTripManager;
    }

    public void setWifiAutoUpdateOfflineData(boolean wifiAutoUpdate) {
        Editor editor = preferences.edit();
        editor.putBoolean("IS_WIFI_AUTO_UPDATE_OFFLINE_DATA", wifiAutoUpdate);
        editor.commit();
    }

    /**
     * Defaults to false until a value is stored.
     */
    public boolean isWifiAutoUpdateOfflineData() {
        return preferences.getBoolean("IS_WIFI_AUTO_UPDATE_OFFLINE_DATA", false);
    }

    public int getReminderDistanceIndex() {
        // When no index is stored, falls back to AppConstants.selectedAdvanceIndex; the reminder
        // type below works the same way with AppConstants.defaultAlertType.
        return preferences.getInt("REMINDER_DISTNACE_INDEX", AppConstants.selectedAdvanceIndex);
    }

    public void setReminderDistanceIndex(int index) {
        Editor editor = preferences.edit();
        editor.putInt("REMINDER_DISTNACE_INDEX", index);
        editor.commit();
    }

    public void setReminderTypeIndex(int index) {
        Editor editor = preferences.edit();
        editor.putInt("REMINDER_TYPE_INDEX", index);
        editor.commit();
    }

    public int getReminderTypeIndex() {
        return preferences.getInt("REMINDER_TYPE_INDEX", AppConstants.defaultAlertType);
    }

    /**
     * A null URI is stored as "". getReminderSong then parses "" instead of using its default,
     * because the default applies only when the key is absent.
     */
    public void setReminderSong(Uri uri) {
        Editor editor = preferences.edit();
        editor.putString("REMINDER_SONG", uri == null ? "" : uri.toString());
        editor.commit();
    }

    /**
     * The literal URI is used only when no song has ever been stored.
     */
    public Uri getReminderSong() {
        return Uri.parse(preferences.getString("REMINDER_SONG", "content://media/internal/audio/media/40"));
    }

    /**
     * Saves the crash text, the current time in seconds (milliseconds divided by 1000) and the
     * city from getLastCity, so the city is never empty.
     */
    public void saveCrashInfo(String crashString) {
        Editor editor = preferences.edit();
        editor.putString("crashInfo", crashString);
        editor.putLong("crashInfo_time", System.currentTimeMillis() / 1000);
        editor.putString("crashInfo_city", getLastCity());
        editor.commit();
    }

    /**
     * Storing "" makes getCrashInfo return null; the time and city keys are overwritten with new
     * values, not removed.
     */
    public void clearCrashInfo() {
        saveCrashInfo("");
    }

    /**
     * Returns null when no crash text is stored. Otherwise it packs the text, time and city into a
     * RecordItem's title, time and tag.
     */
    public RecordItem getCrashInfo() {
        String crashString = preferences.getString("crashInfo", "");
        RecordItem crashInfo = null;
        if (!TextUtils.isEmpty(crashString)) {
            crashInfo = new RecordItem();
            crashInfo.title = crashString;
            crashInfo.time = preferences.getLong("crashInfo_time", 0);
            crashInfo.tag = preferences.getString("crashInfo_city", "");
        }
        return crashInfo;
    }
    
    private static final String TRANSFER_LIST_ACTIVITY_PROMPT_TIME_SELECTOR = "transfer_list_activity_prompt_time_selector";
    
    public void setTransferListPromptTimeSelector(boolean prompt) {
        Editor editor = preferences.edit();
        editor.putBoolean(TRANSFER_LIST_ACTIVITY_PROMPT_TIME_SELECTOR, prompt);
        editor.commit();
    }
    
    public boolean isTransferListPromptTimeSelector() {
        // Defaults to true, so the time-selector prompt is shown until it is stored as false.
        return preferences.getBoolean(TRANSFER_LIST_ACTIVITY_PROMPT_TIME_SELECTOR, true);
    }

}
