/*
 * Turns each server action of the bus app into one blocking Java call: every method builds a fresh
 * NetworkClient, picks GET or POST, an endpoint URL, a response parser and a list of
 * EncodableParam fields whose "m" field names the server action, then casts the client's return
 * value to the method's declared result type. Endpoints made by buildUrl are resolved from the
 * abbus.server system property on every call, while the traffic.c queries use a URL fixed when the
 * instance is built. Calls made through execute3 also pass CacheExpiryPolicy.BLOCK_POLICY, and the
 * static reset() delegates to the client's cache clearing. Uploads build a multipart POST by hand
 * and run it through execute5. A few queries patch empty fields of the parsed result with the
 * request's own values before handing it back.
 */
package com.draronia.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.draronia.abbus.app.AppConstants.InputTypes;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.communityreport.NearbyLineDataList;
import com.draronia.abbus.config.MetaServerConfig;
import com.draronia.abbus.config.ServerConfigNew;
import com.draronia.abbus.config.ServerDetailConfigParser;
import com.draronia.abbus.config.ServerMetaConfigParser;
import com.draronia.abbus.discount.StatusResponseParser;
import com.draronia.abbus.journeyreport.EndReportTask.EndReportParams;
import com.draronia.abbus.journeyreport.JourneyReportAward;
import com.draronia.abbus.journeyreport.JourneyReportAwardTask.AwardRequest;
import com.draronia.abbus.journeyreport.JourneyReportId;
import com.draronia.abbus.journeyreport.JourneyReportIdTask.JourneyReportIdRequest;
import com.draronia.abbus.journeyreport.JourneyReportResult;
import com.draronia.abbus.journeyreport.JourneyReportResultTask.JourneyReportResultRequest;
import com.draronia.abbus.journeyreport.JourneyReportShareResult;
import com.draronia.abbus.journeyreport.RealTimeDataTask.RealTimeRequest;
import com.draronia.abbus.journeyreport.TraceQueryTask.LocationTrace;
import com.draronia.abbus.greentrip.GroupResultList;
import com.draronia.abbus.greentrip.UserTravelResultList;
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.line.LineSearchResult;
import com.draronia.abbus.more.FeedbackResult;
import com.draronia.abbus.more.SurveyResult;
import com.draronia.abbus.more.SurveyTask.SurveyRequest;
import com.draronia.abbus.notice.NoticeList;
import com.draronia.abbus.notice.NoticeListParser;
import com.draronia.abbus.offlinedata.OfflineDataList;
import com.draronia.abbus.offlinedata.OfflineDataListTask;
import com.draronia.abbus.parser.ActiveResultParser;
import com.draronia.abbus.parser.BusStatLocParser;
import com.draronia.abbus.parser.CommonResultParser;
import com.draronia.abbus.parser.CueWordLineParser;
import com.draronia.abbus.parser.CueWordStationListParser;
import com.draronia.abbus.parser.ExchangeGoodsParser;
import com.draronia.abbus.parser.ExchangeGoodsResultParser;
import com.draronia.abbus.parser.FeedbackParser;
import com.draronia.abbus.parser.GoodsExchangeParser;
import com.draronia.abbus.parser.GreenUserParser;
import com.draronia.abbus.parser.GroupResultListParser;
import com.draronia.abbus.parser.GroupResultParser;
import com.draronia.abbus.parser.JourneyReportAwardParser;
import com.draronia.abbus.parser.JourneyReportIdParser;
import com.draronia.abbus.parser.JourneyReportResultParser;
import com.draronia.abbus.parser.JourneyReportShareResultParser;
import com.draronia.abbus.parser.LineListParser;
import com.draronia.abbus.parser.LineSearchResultParser;
import com.draronia.abbus.parser.LoginParser;
import com.draronia.abbus.parser.NearbyLineDataListParser;
import com.draronia.abbus.parser.OfflineDataListParser;
import com.draronia.abbus.parser.PersonBusCoinListParser;
import com.draronia.abbus.parser.PhoneVerificationParser;
import com.draronia.abbus.parser.PicIdParser;
import com.draronia.abbus.parser.RankResultParser;
import com.draronia.abbus.parser.RealTimeDataParser;
import com.draronia.abbus.parser.RegisterParser;
import com.draronia.abbus.parser.ReportConfigParser;
import com.draronia.abbus.parser.ScoreCoinParser;
import com.draronia.abbus.parser.ScoreTaskListParser;
import com.draronia.abbus.parser.StationSearchParser;
import com.draronia.abbus.parser.StatusResultParser;
import com.draronia.abbus.parser.StopListParser;
import com.draronia.abbus.parser.SurveyParser;
import com.draronia.abbus.parser.TransferListParser;
import com.draronia.abbus.parser.UserTravelParser;
import com.draronia.abbus.parser.VersionParser;
import com.draronia.abbus.parser.YouhuiListParser;
import com.draronia.abbus.personalcenter.ExchangeGoodsTask.ExchangeParams;
import com.draronia.abbus.personalcenter.GetGreenUserResult;
import com.draronia.abbus.personalcenter.GoodsExchangeResult;
import com.draronia.abbus.personalcenter.GoodsExchangeTask.ExchangeRequest;
import com.draronia.abbus.personalcenter.PersonBusCoinList;
import com.draronia.abbus.personalcenter.PhoneVerificationResult;
import com.draronia.abbus.personalcenter.PhoneVerificationTask.PhoneVerificationRequest;
import com.draronia.abbus.personalcenter.ChangePasswordTask.PasswordParams;
import com.draronia.abbus.personalcenter.SetNickNameTask.SetNickNameParams;
import com.draronia.abbus.personalcenter.SetPhoneNumberTask.SetPhoneNumberParams;
import com.draronia.abbus.personalcenter.SetUserNameTask.SetUserNameParams;
import com.draronia.abbus.personalcenter.UpdateUserTask.UserParams;
import com.draronia.abbus.realdatabus.NextBusLoadTask.CityRequest;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.self.GetScoreCoinResult;
import com.draronia.abbus.self.ScoreTaskList;
import com.draronia.abbus.station.StationSearchResult;
import com.draronia.abbus.transfer.TransferListResult;
import com.draronia.abbus.transfer.TransferSearchParams;
import com.draronia.abbus.types.AccountInfo;
import com.draronia.abbus.types.ActiveResult;
import com.draronia.abbus.types.ApiResponse;
import com.draronia.abbus.types.BusstatResult;
import com.draronia.abbus.types.CueWordBook;
import com.draronia.abbus.types.CueWordStationList;
import com.draronia.abbus.types.EmptyValue;
import com.draronia.abbus.types.ExchangeGoodsResult;
import com.draronia.abbus.types.LoginParams;
import com.draronia.abbus.types.RecordItem;
import com.draronia.abbus.types.RouteInfo;
import com.draronia.abbus.types.StopList;
import com.draronia.abbus.types.TextHolder;
import com.draronia.abbus.types.UserConfig;
import com.draronia.abbus.types.UserProfile;
import com.draronia.abbus.types.VersionData;
import com.draronia.abbus.types.YouhuiList;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.http.cache.CacheExpiryPolicy;

import java.nio.charset.Charset;

import lombok.SneakyThrows;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * The only instance state is the two URL strings set in the constructor; every method creates its
 * own NetworkClient, so nothing from one call is kept on the instance for the next.
 */
public class TrafficApi {
    /** 服务器地址，可由系统属性 abbus.server 指定 */
    public static String server() {
        // Read again on every call, so changing the abbus.server property later redirects every
        // following buildUrl call; the literal default is used only while the property is unset.
        return System.getProperty("abbus.server", "http://mc.busapp.example");
    }

    /**
     * Derived once from the constructor argument and not from server(), so the transfer,
     * bus-station, line and station queries keep going to the host given at construction even if
     * abbus.server changes later.
     */
    private final String trafficUrl;

    /**
     * Read only in the constructor to derive trafficUrl; giving it a new value afterwards would
     * not change trafficUrl.
     */
    private String baseUrl;

    public TrafficApi(String url) {
        baseUrl = url;
        // Plain concatenation: a url ending in a slash yields a doubled slash before traffic.c,
        // because nothing trims it.
        trafficUrl = baseUrl + "/traffic.c";
    }

    /**
     * Static, so it affects the NetworkClient cache seen by every TrafficApi instance, not only
     * one; it takes no city or endpoint and clears through NetworkClient.clearCache as a whole.
     */
    public static void reset() {
        NetworkClient.clearCache();
    }

    /**
     * Sends only m=active to platform.c; the parsed ActiveResult is returned as the client yields
     * it, with no fill-in step.
     */
    public ActiveResult fetchActive() {
        return (ActiveResult) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/platform.c"), new ActiveResultParser(), new EncodableParam("m",
                        "active"));
    }

    /**
     * Suggestion lookup on search.c with the caller's type and a fixed rt=1, asking for XML
     * through hCONTENTTYPE; it runs through execute3 with BLOCK_POLICY, unlike most calls in this
     * class, which use execute2 without a policy.
     */
    public CueWordStationList fetchCueWords(String city, String keyword, String type) {
        return (CueWordStationList) new NetworkClient().execute3(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/search.c"),
                new CueWordStationListParser(), CacheExpiryPolicy.BLOCK_POLICY, new EncodableParam(
                        "m", "getCueWords"), new EncodableParam("city", city), new EncodableParam(
                        "keyword", keyword), new EncodableParam("type", type), new EncodableParam(
                        "rt", "1"), new EncodableParam("hCONTENTTYPE", "xml"));
    }

    /**
     * Same getCueWords action as fetchCueWords, but type is fixed at "4", no hCONTENTTYPE field is
     * sent, and CueWordLineParser turns the reply into a CueWordBook instead of a station list.
     */
    public CueWordBook fetchCueWordsByType(String city, String text) {
        return (CueWordBook) new NetworkClient().execute3(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/search.c"),
                new CueWordLineParser(), CacheExpiryPolicy.BLOCK_POLICY, new EncodableParam("m",
                        "getCueWords"), new EncodableParam("city", city), new EncodableParam(
                        "keyword", text), new EncodableParam("type", "4"), new EncodableParam("rt",
                        "1"));
    }

    /**
     * Version check on platform.c through execute2, so no expiry policy is passed, unlike the
     * cue-word lookups.
     */
    public VersionData fetchVersion() {
        return (VersionData) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/platform.c"), new VersionParser(), new EncodableParam("m", "version"));
    }

    /**
     * POST to platform.c mapping RecordItem fields as title to crashInfo, time to crashTime
     * through String.valueOf, and tag to city; a null record throws NullPointerException before
     * any request is built.
     */
    public EmptyValue commitCrashInfo(RecordItem record) {
        return (EmptyValue) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_POST,
                buildUrl("/platform.c"), new CommonResultParser(), new EncodableParam("m",
                        "commitCrashInfo"), new EncodableParam("crashInfo", record.title),
                new EncodableParam("crashTime", String.valueOf(record.time)), new EncodableParam(
                        "city", record.tag));
    }

    public TransferListResult queryTransferRoutes(String city, String from, String to,
            String fromXy, String toXy, int pageCount, String method, String source,
            String busTime, boolean condition) {
        // Delegates with an empty index key, so this overload always sends index as the empty
        // string.
        return queryTransferRoutes(city, from, to, fromXy, toXy, pageCount, method, source,
                busTime, condition, "");
    }

    public TransferListResult queryTransferRoutes(String city, String from, String to,
            String fromXy, String toXy, int pageCount, String method, String source,
            String busTime, boolean criteria, String key) {
        // The "s" field is empty when criteria is true and "android_noxy" otherwise; "method" is
        // always "2", while the method argument goes out as city_noxy. Each coordinate is handed
        // over both raw and after normalizeXy, and EncodableParam chooses what is sent. The log_*
        // fields copy the static InputTypes values as they stand at call time. bus_time goes
        // through String.valueOf, so a null busTime is sent as the text "null".
        TransferListResult result = (TransferListResult) new NetworkClient().execute3(NetworkClient.RequestType.REQUEST_TYPE_GET,
                trafficUrl, new TransferListParser(from, to, pageCount),
                CacheExpiryPolicy.BLOCK_POLICY, new EncodableParam("m", "polyBus"),
                new EncodableParam("city", city), new EncodableParam("start_addr", from),
                new EncodableParam("end_addr", to), new EncodableParam("city_noxy", method),
                new EncodableParam("rc", Integer.toString(pageCount)), new EncodableParam(
                        "start_xy", fromXy, normalizeXy(fromXy)), new EncodableParam("end_xy",
                        toXy, normalizeXy(toXy)), new EncodableParam("method", Integer.toString(2)),
                new EncodableParam("s", criteria ? "" : "android_noxy"),
                new EncodableParam("logsrc", source, true), new EncodableParam(
                        "log_translist_from", InputTypes.vagueType, true), new EncodableParam(
                        "log_start_type", InputTypes.inputTypeOne, true), new EncodableParam(
                        "log_end_type", InputTypes.inputTypeTwo, true), new EncodableParam(
                        "bus_time", new StringBuilder(String.valueOf(busTime)).toString()), new EncodableParam(
                        "v", "1"), new EncodableParam("index", key));

        // Fill-in step: city and count are always overwritten with the request's values, while the
        // address and coordinate fields below take the request's values only when the parser left
        // them null or empty, since TextUtils.isEmpty treats both alike.
        if (result != null && result.transferList != null) {
            result.transferList.city = city;
            result.transferList.count = pageCount;

            if (TextUtils.isEmpty(result.transferList.startAddr)) {
                // Example: the server answers with an empty startAddr and from is "A", so the
                // returned list carries startAddr "A"; a non-empty server value is kept.
                result.transferList.startAddr = from;
            }

            if (TextUtils.isEmpty(result.transferList.endAddr)) {
                result.transferList.endAddr = to;
            }

            if (TextUtils.isEmpty(result.transferList.startXy)) {
                // The restored coordinates are the raw strings from the caller, not the
                // normalizeXy form that was offered to the server.
                result.transferList.startXy = fromXy;
            }

            if (TextUtils.isEmpty(result.transferList.endXy)) {
                result.transferList.endXy = toXy;
            }
        }

        // Null when the client yields null, and then the fill-in step was skipped; callers must
        // check before use.
        return result;
    }

    /**
     * Converts an "x,y" string with CoordinateConverter2 and joins the first two outputs with a
     * comma; any exception, including one from a null input, falls back to returning the input
     * unchanged.
     */
    private String normalizeXy(String xyStr) {
        try {
            CoordinateConverter2 converter = new CoordinateConverter2();
            // split(",") on "x,y" gives two parts; with null input this line throws
            // NullPointerException, which the catch swallows, so null comes back.
            double[] result = converter.convert(xyStr.split(","));
            // Only the first two array elements are used; StringBuilder.append(double) writes
            // Double.toString form, so an output of 1.5 becomes "1.5" and a whole number gains
            // ".0".
            return new StringBuilder().append(result[0]).append(",").append(result[1]).toString();
        } catch (Exception e) {
            // keep the coordinates as given when they cannot be converted
        }
        // Reached only when the try block threw, so callers receive exactly the string they passed
        // in.
        return xyStr;
    }

    public TransferListResult queryTransferRoutes(String city, String startAddr, String destAddr,
            String startXy, String destXy, int rc, TransferSearchParams params, int index) {

        // Adapter onto the full overload: "0" becomes method (sent as city_noxy),
        // params.startCoords becomes source (logsrc), params.endCoords becomes busTime, criteria
        // is true so "s" is sent empty, and the int index is sent as its decimal text.
        return queryTransferRoutes(city, startAddr, destAddr, startXy, destXy, rc, "0",
                params.startCoords, params.endCoords, true, String.valueOf(index));
    }

    public BusstatResult fetchBusStatLocation(String city, String busName, String stationName,
            String busXy, String statXy, String method) {
        // busStatLoc query on trafficUrl with BLOCK_POLICY; busName goes out as "from",
        // stationName as "to", and both coordinates are offered raw and normalized.
        BusstatResult result = (BusstatResult) new NetworkClient().execute3(NetworkClient.RequestType.REQUEST_TYPE_GET,
                trafficUrl, new BusStatLocParser(), CacheExpiryPolicy.BLOCK_POLICY, new EncodableParam("m",
                        "busStatLoc"), new EncodableParam("city", city), new EncodableParam("from",
                        busName), new EncodableParam("to", stationName), new EncodableParam(
                        "fromxy", busXy, normalizeXy(busXy)), new EncodableParam("toxy", statXy,
                        normalizeXy(statXy)));
        // Fill-in rules: each empty field falls back first to a request value and then, for the
        // two names, to the first entry of a parsed list.
        if (result != null) {
            if (TextUtils.isEmpty(result.routeId)) {
                // An empty routeId is filled with the city argument.
                result.routeId = city;
            }
            if (TextUtils.isEmpty(result.routeName)) {
                result.routeName = busName;
                // Second fallback, reached only when busName was also empty. Example: routeName ""
                // and busName "", with upList holding one entry whose lineName is "12", gives
                // routeName "12"; an empty upList leaves it empty.
                if (TextUtils.isEmpty(result.routeName) && result.upList.size() > 0) {
                    result.routeName = result.upList.get(0).lineName;
                }
            }
            if (TextUtils.isEmpty(result.startStation)) {
                result.startStation = stationName;
                // Same chain for startStation, but the fallback reads the first entry of downList
                // rather than upList.
                if (TextUtils.isEmpty(result.startStation) && result.downList.size() > 0) {
                    result.startStation = result.downList.get(0).lineName;
                }
            }
            // The test is UiHelper.isShortName, not emptiness; when it reports true the parsed
            // endStation is replaced by the raw busXy string.
            if (UiHelper.isShortName(result.endStation)) {
                result.endStation = busXy;
            }

            if (UiHelper.isShortName(result.lineName)) {
                // Likewise, lineName is replaced by the raw statXy string when
                // UiHelper.isShortName reports true for it.
                result.lineName = statXy;
            }
        }
        return result;
    }

    public LineSearchResult fetchLineDetail(String city, String lineName, String searchType,
            String method) {
        // detalOfBusLine on trafficUrl through execute2 with "s" fixed at "android_noxy" and
        // filter set from the method argument; no expiry policy is passed, unlike
        // fetchLineDetailNoXy.
        LineSearchResult lineInfo = (LineSearchResult) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                trafficUrl, new LineSearchResultParser(), new EncodableParam("m",
                        "detalOfBusLine"), new EncodableParam("s", "android_noxy"),
                new EncodableParam("city", city), new EncodableParam("keyword", lineName),
                new EncodableParam("type", searchType), new EncodableParam("log_line_from",
                        InputTypes.inputTypeFour, true), new EncodableParam("filter", method));

        // Both levels are checked because the parser may return a result without a lineList; only
        // then is the request's city stamped onto it.
        if (lineInfo != null) {
            if (lineInfo.lineList != null) {
                lineInfo.lineList.city = city;
            }
        }
        return lineInfo;
    }

    public LineSearchResult fetchLineDetailNoXy(String city, String lineName, String type) {
        // Same detalOfBusLine action sent with "s" empty, through execute3 with BLOCK_POLICY, and
        // without the filter and log fields; the parsed result is returned without the city being
        // stamped on.
        return (LineSearchResult) new NetworkClient().execute3(NetworkClient.RequestType.REQUEST_TYPE_GET, trafficUrl,
                new LineSearchResultParser(), CacheExpiryPolicy.BLOCK_POLICY, new EncodableParam(
                        "m", "detalOfBusLine"), new EncodableParam("city", city),
                new EncodableParam("keyword", lineName), new EncodableParam("type", type),
                new EncodableParam("s", ""));
    }

    public StationSearchResult fetchStationStats(String city, String statName, int combineFlag,
            int lineFlag, int statFlag, String statXy) {
        // Station search by name: the three int flags go out as decimal text, for example
        // combineFlag 1 becomes "1", and statxy is offered raw and normalized; runs through
        // execute3 with BLOCK_POLICY.
        return (StationSearchResult) new NetworkClient().execute3(NetworkClient.RequestType.REQUEST_TYPE_GET, trafficUrl,
                new StationSearchParser(), CacheExpiryPolicy.BLOCK_POLICY, new EncodableParam("m",
                        "getBusStatsAndBusLines"), new EncodableParam("city", city),
                new EncodableParam("keyword", statName), new EncodableParam("combineflag",
                        new StringBuilder(String.valueOf(combineFlag)).toString()), new EncodableParam(
                        "log_stat_from", InputTypes.stationInputType, true), new EncodableParam(
                        "lineflag", new StringBuilder(String.valueOf(lineFlag)).toString()), new EncodableParam(
                        "statflag", new StringBuilder(String.valueOf(statFlag)).toString()), new EncodableParam(
                        "statxy", statXy, normalizeXy(statXy)));
    }

    public StationSearchResult fetchStationStatsByDist(String city, String statXy, int combineFlag,
            int distanceFlag) {
        // Search by position instead of name: no keyword, lineflag or statflag fields, an added
        // distflag, and execute2 without an expiry policy.
        return (StationSearchResult) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, trafficUrl,
                new StationSearchParser(), new EncodableParam("m", "getBusStatsAndBusLines"),
                new EncodableParam("combineflag", new StringBuilder(String.valueOf(combineFlag)).toString()),
                new EncodableParam("statxy", statXy, normalizeXy(statXy)), new EncodableParam(
                        "distflag", new StringBuilder(String.valueOf(distanceFlag)).toString()), new EncodableParam(
                        "city", city));
    }

    public NoticeList fetchNotices(String city) {
        // Notice list for one city on platform.c; the city value is passed through without change.
        return (NoticeList) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/platform.c"), new NoticeListParser(), new EncodableParam("m",
                        "getNotices"), new EncodableParam("city", city));
    }

    public EmptyValue logSms(String sms) {
        // The phone number is read from the application's favorite manager at call time, so
        // AbbusApplication.getInstance() must already be set before this is called.
        return (EmptyValue) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/platform.c"), new CommonResultParser(), new EncodableParam("m",
                        "logSms"), new EncodableParam("tel", AbbusApplication.getInstance()
                        .getFavoriteManager().getUserPhone()), new EncodableParam("sms", sms));
    }

    /**
     * Lombok's SneakyThrows rethrows checked exceptions from the multipart parts without declaring
     * them, so callers can receive them unchecked.
     */
    @SneakyThrows
    public FeedbackResult submitFeedback(String city, String contact, String text, byte[] image) {
        NetworkClient client = new NetworkClient();
        // The action, city and qtype=1 are concatenated straight into the query string instead of
        // passed as EncodableParam values, which is why createPost receives an empty parameter
        // array.
        HttpPost post = client.createPost(new StringBuilder(buildUrl("/platform.c"))
                .append("?m=commitFAQ&city=" + city + "&qtype=" + "1").toString(),
                new EncodableParam[0]);
        // Browser-compatible multipart mode; every text part below is encoded as UTF-8.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("contact", new StringBody(contact, Charset.forName("UTF-8")));
        entity.addPart("content", new StringBody(text, Charset.forName("UTF-8")));

        // A null or empty image is treated the same: no pic part and type "0"; any bytes at all
        // add the pic part under a fixed file name with type "1".
        if (image != null && image.length > 0) {
            entity.addPart("pic", new ByteArrayBody(image, "feedback_image"));
            entity.addPart("type", new StringBody("1", Charset.forName("UTF-8")));
        } else {
            entity.addPart("type", new StringBody("0", Charset.forName("UTF-8")));
        }

        post.setEntity(entity);
        // execute5 runs the prepared post directly, bypassing the GET/POST selection used by the
        // other calls.
        FeedbackResult feedbackResult = (FeedbackResult) client.execute5(post,
                new FeedbackParser());
        return feedbackResult;
    }

    public YouhuiList fetchNearbyCoupons(String city, String lon, String lat, String distance,
            int page, int pageSize) {
        // Nearby coupons: lon and lat go out as mapx and mapy, distance as radius, and page and
        // pageSize as p and pn through String.valueOf.
        return (YouhuiList) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/youhui.c"), new YouhuiListParser(),
                new EncodableParam("m", "getNearYouhuiByBus"), new EncodableParam("city", city),
                new EncodableParam("mapx", lon), new EncodableParam("mapy", lat),
                new EncodableParam("radius", distance),
                new EncodableParam("p", String.valueOf(page)), new EncodableParam("pn",
                        String.valueOf(pageSize)));
    }

    public YouhuiList fetchBusCoupons(String busIds, String lon, String lat, int page, int pageSize) {
        // Coupons for given buses: busIds is sent as one bidstr value, with the same position and
        // p/pn paging fields as fetchNearbyCoupons but no radius.
        return (YouhuiList) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/youhui.c"), new YouhuiListParser(),
                new EncodableParam("m", "getYouhuiListBus"), new EncodableParam("bidstr", busIds),
                new EncodableParam("mapx", lon), new EncodableParam("mapy", lat),
                new EncodableParam("p", String.valueOf(page)), new EncodableParam("pn",
                        String.valueOf(pageSize)));
    }

    public AccountInfo fetchCouponBySms(String phoneNumber, String text, String couponPwd) {
        // Sends text as id and couponPwd as phone; StatusResponseParser builds the AccountInfo
        // that is cast and returned.
        return (AccountInfo) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/youhui.c"), new StatusResponseParser(),
                new EncodableParam("m", "getCouponBySms"),
                new EncodableParam("id", text), new EncodableParam("phone", couponPwd));
    }

    private String buildUrl(String api) {
        // Appends "/aiguang" and the endpoint to server(), so buildUrl("/bus.c") yields the server
        // string followed by "/aiguang/bus.c"; the endpoint must start with a slash.
        return server() + "/aiguang" + api;
    }

    public MetaServerConfig fetchMetaConfig() {
        // Both the connection and socket timeouts are set to 3000 ms, so a slow server fails this
        // call after about three seconds per phase instead of the client's usual limits.
        AbHttpParams params = new AbHttpParams();
        params.connectionTimeout = 3000;
        params.soTimeout = 3000;
        // The only call routed through execute4, which receives the null and true arguments
        // alongside the custom params.
        return (MetaServerConfig) new NetworkClient().execute4(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/platform.c"), new ServerMetaConfigParser(), null, params, true,
                new EncodableParam("m", "getConfigVersion"));
    }

    public OfflineDataList fetchOfflineData(OfflineDataListTask.OfflineDataRequest request) {
        // Reads only request.cityName; any other field of the offline data request is not sent.
        return (OfflineDataList) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/platform.c"), new OfflineDataListParser(), new EncodableParam("m",
                        "getBusOfflineDataInfo"), new EncodableParam("city", request.cityName));
    }

    public PersonBusCoinList fetchCoinList(int page, int pageSize) {
        // Coin history paged by p and pn; the ints are turned into decimal text through
        // StringBuilder, so page 2 with pageSize 20 sends "2" and "20".
        return (PersonBusCoinList) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new PersonBusCoinListParser(), new EncodableParam("m", "myCoinList"),
                new EncodableParam("p", new StringBuilder(String.valueOf(page)).toString()), new EncodableParam(
                        "pn", new StringBuilder(String.valueOf(pageSize)).toString()));
    }

    public UserProfile registerUser(String userName, String password, String nickName) {
        // Registration on user.c: the nickName argument is sent in the email field, alongside
        // username and password.
        return (UserProfile) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/user.c"),
                new RegisterParser(), new EncodableParam("m", "register"), new EncodableParam(
                        "username", userName), new EncodableParam("password", password),
                new EncodableParam("email", nickName));
    }

    public UserProfile loginUser(String userId, String token, String type) {
        // Login on bus.c with the token argument in the password field and type as login_type.
        return (UserProfile) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new LoginParser(), new EncodableParam("m", "login"), new EncodableParam(
                        "username", userId), new EncodableParam("password", token),
                new EncodableParam("login_type", type));
    }

    public UserProfile loginUser(LoginParams params) {
        // Field mapping: userId to username, userName to password, token to uid, secret to
        // sessionid, and getBindFlag() to login_type.
        return (UserProfile) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new LoginParser(), new EncodableParam("m", "login"), new EncodableParam(
                        "username", params.userId), new EncodableParam("password",
                        params.userName), new EncodableParam("uid", params.token),
                new EncodableParam("sessionid", params.secret), new EncodableParam("login_type",
                        params.getBindFlag()));
    }

    public UserProfile loginWithSns(String userId, String token, String nickName, String avatarUrl,
            String type) {
        System.out.println("userLoginFromSns");
        // Social login: userId goes as snsid, type as sex, token as sns, nickName as username and
        // avatarUrl as faceurl.
        return (UserProfile) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new LoginParser(), new EncodableParam("m", "snslogin"), new EncodableParam(
                        "snsid", userId), new EncodableParam("sex", type), new EncodableParam(
                        "sns", token), new EncodableParam("username", nickName),
                new EncodableParam("faceurl", avatarUrl));
    }

    public ApiResponse bindSnsEmail(String userId, String token, String nickName, String avatarUrl) {
        // nickName is sent as email and avatarUrl as password, with userId as snsid and token as
        // sns.
        return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new StatusResultParser(), new EncodableParam("m", "snsbindemail"),
                new EncodableParam("snsid", userId), new EncodableParam("email", nickName),
                new EncodableParam("password", avatarUrl), new EncodableParam("sns", token));
    }

    public ApiResponse changeSex(int type) {
        // The int is sent as its decimal text, for example 1 becomes "1".
        return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/user.c"),
                new StatusResultParser(), new EncodableParam("m", "changeSex"), new EncodableParam(
                        "sex", String.valueOf(type)));
    }

    /**
     * Checked exceptions from building the multipart body escape unchecked through SneakyThrows.
     */
    @SneakyThrows
    public TextHolder uploadPic(String userId, byte[] image) {
        NetworkClient client = new NetworkClient();
        // m=uploadPic is given to createPost and is also repeated as a body part below, so the
        // action appears both in the request parameters and in the multipart form.
        HttpPost post = client.createPost(buildUrl("/yingxiao.c"), new EncodableParam("m",
                "uploadPic"));
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Only null skips the picture; an empty array still adds a pic part, unlike the feedback
        // and task uploads, and no type part is sent either way.
        if (image != null) {
            entity.addPart("pic", new ByteArrayBody(image, "upload.jpg"));
        }
        // Built without a charset, unlike the uid part, which is encoded as UTF-8.
        entity.addPart("m", new StringBody("uploadPic"));
        entity.addPart("uid", new StringBody(userId, Charset.forName("UTF-8")));
        post.setEntity(entity);
        TextHolder result = (TextHolder) client.execute5(post, new PicIdParser());

        return result;
    }

    public ApiResponse updateFace(String userId, String imagePath) {
        // Sends only the imagePath value as faceUrl to bus.c; the result is parsed as a plain
        // status reply.
        return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new StatusResultParser(), new EncodableParam("m", "updateFace"),
                new EncodableParam("faceUrl", imagePath));
    }

    public NearbyLineDataList fetchNearbyLines(String city, String location) {
        // location is sent unchanged as statxy; it is not run through normalizeXy like the
        // traffic.c queries.
        return (NearbyLineDataList) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new NearbyLineDataListParser(), new EncodableParam("m", "getBusLines"),
                new EncodableParam("city", city), new EncodableParam("statxy", location));
    }

    public UserTravelResultList fetchGreenTravelList(int page, int pageSize) {
        // Green travel history paged by p and pn, with the ints turned into decimal text.
        return (UserTravelResultList) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new UserTravelParser(), new EncodableParam("m", "getGreenUserTravelList"),
                new EncodableParam("p", new StringBuilder(String.valueOf(page)).toString()), new EncodableParam(
                        "pn", new StringBuilder(String.valueOf(pageSize)).toString()));
    }

    public GroupResultList fetchGreenActivRank(String type, String rankType) {
        // type is sent as type and rankType as sort.
        return (GroupResultList) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new GroupResultListParser(), new EncodableParam("m", "getGreenActivRank"),
                new EncodableParam("type", type), new EncodableParam("sort", rankType));
    }

    public GroupResultList searchGreenGroup(String type, String filter, String city) {
        // filter is sent as type, city as key, and type as sort; GroupResultParser builds the
        // value that is cast to GroupResultList.
        return (GroupResultList) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new GroupResultParser(), new EncodableParam("m", "searchGreenGroup"),
                new EncodableParam("type", filter), new EncodableParam("key", city),
                new EncodableParam("sort", type));
    }

    public ExchangeGoodsResult fetchExchangeGoods(ExchangeParams params) {
        // Field mapping: goodsId to mainType, getToken() to city, quantity to p and cost to pn,
        // the numbers as decimal text.
        return (ExchangeGoodsResult) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new ExchangeGoodsParser(), new EncodableParam("m", "productList"),
                new EncodableParam("mainType", new StringBuilder(String.valueOf(params.goodsId)).toString()),
                new EncodableParam("city", params.getToken()), new EncodableParam("p",
                        new StringBuilder(String.valueOf(params.quantity)).toString()), new EncodableParam(
                        "pn", new StringBuilder(String.valueOf(params.cost)).toString()));
    }

    public GoodsExchangeResult submitGoodsExchange(ExchangeRequest request) {
        // Each numeric request field is sent as decimal text: goodsId to productid, quantity to
        // type, points to mainType, coins to num and level to totalCoin; name goes as consignee,
        // address as phone and phone as address.
        return (GoodsExchangeResult) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new GoodsExchangeParser(), new EncodableParam("m", "exchangeProduct"),
                new EncodableParam("productid", new StringBuilder(String.valueOf(request.goodsId))
                        .toString()), new EncodableParam("type", new StringBuilder(String.valueOf(request.quantity))
                        .toString()), new EncodableParam("mainType", new StringBuilder(
                        String.valueOf(request.points)).toString()), new EncodableParam("num", new StringBuilder(
                        String.valueOf(request.coins)).toString()), new EncodableParam("totalCoin",
                        new StringBuilder(String.valueOf(request.level)).toString()), new EncodableParam(
                        "consignee", request.name),
                new EncodableParam("phone", request.address), new EncodableParam("address",
                        request.phone));
    }

    public ExchangeGoodsResult fetchExchangeList() {
        // No parameters besides the action, so the list returned depends only on the server side.
        return (ExchangeGoodsResult) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new ExchangeGoodsResultParser(), new EncodableParam("m", "myExchangeList"));
    }

    public SurveyResult fetchSurvey(SurveyRequest request) {
        // request.userId is sent in the city field and request.source as content.
        return (SurveyResult) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/platform.c"), new SurveyParser(), new EncodableParam("m",
                        "surveyQuestion"), new EncodableParam("city", request.userId),
                new EncodableParam("content", request.source));
    }

    public RealTimeData fetchRealTimeData(RealTimeRequest request) {
        // POST to bus.c; lineType goes out as limit and intervalLevel as intervalLv, and
        // needUserInfo and totalLimit are converted through String.valueOf.
        return (RealTimeData) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_POST,
                buildUrl("/bus.c"), new RealTimeDataParser(),
                new EncodableParam("m", "getReportList"),
                new EncodableParam("city", request.city), new EncodableParam("statAtLine",
                        request.stationName), new EncodableParam("limit", new StringBuilder(
                        String.valueOf(request.lineType)).toString()), new EncodableParam("intervalLv",
                        new StringBuilder(String.valueOf(request.intervalLevel)).toString()),
                new EncodableParam("needUserInfo", new StringBuilder(String.valueOf(request.needUserInfo))
                        .toString()), new EncodableParam("totalLimit", new StringBuilder(
                        String.valueOf(request.totalLimit)).toString()));
    }

    public JourneyReportResult submitJourneyReport(JourneyReportResultRequest request) {
        // Field mapping: reportId to tid, remark to userEndCoor, lineName to userEndStat,
        // endStationName to userEndStatCoor, and the distance, time and speed texts to totalDist,
        // totalTime and avgSpeed.
        return (JourneyReportResult) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new JourneyReportResultParser(), new EncodableParam("m", "commitUserTravel"),
                new EncodableParam("tid", request.reportId), new EncodableParam("userEndCoor",
                        request.remark), new EncodableParam("userEndStat", request.lineName),
                new EncodableParam("userEndStatCoor", request.endStationName), new EncodableParam(
                        "totalDist", request.distanceText), new EncodableParam("totalTime",
                        request.timeText), new EncodableParam("avgSpeed", request.speedText));
    }

    public JourneyReportAward fetchJourneyAward(AwardRequest request) {
        // Asks for the award of one journey, identified only by request.reportId sent as tid.
        return (JourneyReportAward) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new JourneyReportAwardParser(), new EncodableParam("m", "getTravelAward"),
                new EncodableParam("tid", request.reportId));
    }

    public JourneyReportShareResult commitUserShare() {
        // Sends only the action name; no journey or user field is passed.
        return (JourneyReportShareResult) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new JourneyReportShareResultParser(), new EncodableParam("m", "commitUserShare"));
    }

    public JourneyReportId fetchReportId(JourneyReportIdRequest request) {
        // Field mapping: sessionId to city, cityCode to linename, lineName to userStartCoor,
        // startStation to startStat, endStation to startStatCoor, userToken to endStat and
        // deviceId to endStatCoor.
        return (JourneyReportId) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new JourneyReportIdParser(), new EncodableParam("m", "getTravelId"),
                new EncodableParam("city", request.sessionId), new EncodableParam("linename",
                        request.cityCode), new EncodableParam("userStartCoor", request.lineName),
                new EncodableParam("startStat", request.startStation), new EncodableParam(
                        "startStatCoor", request.endStation), new EncodableParam("endStat",
                        request.userToken), new EncodableParam("endStatCoor", request.deviceId));
    }

    public ApiResponse sendReport(EndReportParams params) {
        // The whole report is flattened by params.toReportString() into a single params field.
        return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new StatusResultParser(), new EncodableParam("m", "sendReport"),
                new EncodableParam("params", params.toReportString()));
    }

    public UserConfig fetchReportConfig() {
        // Parameter-free request whose reply ReportConfigParser turns into a UserConfig.
        return (UserConfig) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new ReportConfigParser(), new EncodableParam("m", "getReportConfig"));
    }

    public RouteInfo addToGreenActiv(String type, String activityId) {
        // The value in type is sent under a key chosen by activityId: "name" when activityId is
        // "1", otherwise "id". Example: activityId "2" with type "abc" sends type=2 and id=abc; a
        // null activityId throws NullPointerException at equals.
        String param = "id";
        if (activityId.equals("1")) {
            param = "name";
        }
        return (RouteInfo) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new RankResultParser(), new EncodableParam("m", "addToGreenActiv"),
                new EncodableParam("type", activityId), new EncodableParam(param, type));
    }

    public ApiResponse sendVercode(UserParams params) {
        // params.nickname is sent as the phone number for the verification code.
        return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new StatusResultParser(), new EncodableParam("m", "sendVercode"),
                new EncodableParam("phone", params.nickname));
    }

    public PhoneVerificationResult verifyPhone(PhoneVerificationRequest params) {
        // Sends the phone and the code the user typed as vercode; the reply is parsed into a
        // PhoneVerificationResult.
        return (PhoneVerificationResult) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new PhoneVerificationParser(), new EncodableParam("m", "verifyPhone"),
                new EncodableParam("phone", params.phone), new EncodableParam("vercode",
                        params.code));
    }

    public GetGreenUserResult fetchGreenUser() {
        // Parameter-free request for the green-travel user record.
        return (GetGreenUserResult) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new GreenUserParser(), new EncodableParam("m", "getGreenUser"));
    }

    public ApiResponse updateToken(String userId, String token) {
        // userId is sent in the token field and token in the city field, both on platform.c.
        return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/platform.c"), new StatusResultParser(), new EncodableParam("m",
                        "updateToken"), new EncodableParam("token", userId), new EncodableParam(
                        "city", token));
    }

    public ApiResponse updateUname(SetNickNameParams params) {
        // Only params.nickName is sent, as uname.
        return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new StatusResultParser(), new EncodableParam("m", "updateUname"),
                new EncodableParam("uname", params.nickName));
    }

    public ApiResponse setEmail(SetUserNameParams params) {
        // params.name is sent as email, on user.c rather than bus.c.
        return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/user.c"),
                new StatusResultParser(), new EncodableParam("m", "setEmail"),
                new EncodableParam("email", params.name));
    }

    public ApiResponse setPwd(SetPhoneNumberParams params) {
        // params.phone is sent as passwd.
        return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new StatusResultParser(), new EncodableParam("m", "setPwd"), new EncodableParam(
                        "passwd", params.phone));
    }

    public ApiResponse changePassword(PasswordParams params) {
        // Sends username as uid together with the old and new passwords on user.c.
        return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/user.c"),
                new StatusResultParser(), new EncodableParam("m", "chpasswd"), new EncodableParam(
                        "uid", params.username), new EncodableParam("password", params.password),
                new EncodableParam("newpassword", params.newPassword));
    }

    public ApiResponse userTravelPos(LocationTrace params) {
        // POST, since the trace built by toTraceString() can be long; traceId goes as tid and
        // lineKey as endReason.
        return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_POST, buildUrl("/bus.c"),
                new StatusResultParser(), new EncodableParam("m", "userTravelPos"),
                new EncodableParam("tid", params.traceId), new EncodableParam("endReason",
                        params.lineKey), new EncodableParam("userPos", params.toTraceString()));
    }

    public ServerConfigNew fetchConfigInfo(String key, String ver) {
        // POST to platform.c with key as moduleNames and ver as params.
        return (ServerConfigNew) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_POST,
                buildUrl("/platform.c"), new ServerDetailConfigParser(), new EncodableParam("m",
                        "getConfigInfo"), new EncodableParam("moduleNames", key), new EncodableParam(
                        "params", ver));
    }

    public LineList fetchSubwayInfo(String city) {
        Log.d("", "--------------------getSubwayTextInfo-----------------------");
        // Subway lines for a city through execute3 with BLOCK_POLICY.
        return (LineList) new NetworkClient().execute3(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/platform.c"), new LineListParser(), CacheExpiryPolicy.BLOCK_POLICY,
                new EncodableParam("m", "getSubwayInfo"), new EncodableParam("city", city));
    }

    public StopList fetchNextBusLines(CityRequest request) {
        Log.d("", "--------------------getNextbusLines-----------------------");
        // City comes from request.getCity(); tpl is always "fullname".
        return (StopList) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                buildUrl("/platform.c"), new StopListParser(), new EncodableParam("m",
                        "getSsgjLines"), new EncodableParam("city", request.getCity()),
                new EncodableParam("tpl", "fullname"));
    }

    public ScoreTaskList fetchTasks(String city, String type, String page, String pageSize) {
        // Task list filtered by type and city, with page and pageSize already strings and sent
        // unchanged as p and pn.
        return (ScoreTaskList) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new ScoreTaskListParser(), new EncodableParam("m", "getTasks"), new EncodableParam(
                        "type", type), new EncodableParam("city", city), new EncodableParam("p",
                        page), new EncodableParam("pn", pageSize));
    }

    public ScoreTaskList fetchUserTask(String city, String page, String pageSize) {
        // Same paging fields as fetchTasks but without a type filter, using the getUserTask
        // action.
        return (ScoreTaskList) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new ScoreTaskListParser(), new EncodableParam("m", "getUserTask"),
                new EncodableParam("city", city), new EncodableParam("p", page),
                new EncodableParam("pn", pageSize));
    }

    public GetScoreCoinResult fetchTaskAward(long taskId) {
        // The long task id is sent as decimal text in tid.
        return (GetScoreCoinResult) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new ScoreCoinParser(), new EncodableParam("m", "getTaskAward"), new EncodableParam(
                        "tid", String.valueOf(taskId)));
    }

    /**
     * Checked exceptions from building the multipart parts escape unchecked through SneakyThrows.
     */
    @SneakyThrows
    public GetScoreCoinResult commitUserTask(long taskId, String pos, String text, byte[] image) {
        NetworkClient client = new NetworkClient();
        // Unlike uploadPic, no parameters go to createPost; the action and every field travel only
        // inside the multipart body.
        HttpPost post = client.createPost(buildUrl("/bus.c"), new EncodableParam[0]);
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("m", new StringBody("commitUserTask", Charset.forName("UTF-8")));
        entity.addPart("tid", new StringBody(String.valueOf(taskId), Charset.forName("UTF-8")));
        // pos is sent as content and text as userCoor.
        entity.addPart("content", new StringBody(pos, Charset.forName("UTF-8")));
        entity.addPart("userCoor", new StringBody(text, Charset.forName("UTF-8")));

        // Same rule as feedback: null and empty images both give type "0" with no pic part, any
        // bytes give type "1".
        if (image != null && image.length > 0) {
            entity.addPart("pic", new ByteArrayBody(image, "user_task_image"));
            entity.addPart("type", new StringBody("1", Charset.forName("UTF-8")));
        } else {
            entity.addPart("type", new StringBody("0", Charset.forName("UTF-8")));
        }

        post.setEntity(entity);
        GetScoreCoinResult result = (GetScoreCoinResult) client.execute5(post,
                new ScoreCoinParser());

        return result;
    }

    public ApiResponse sendCorrectLine(String userId, String extra, String startCoor,
            String endCoor, String city, String startStat, String endStat, String correctType) {
        // The correctType string picks the field set: "2" adds linename, "4" adds the two stations
        // and coordinates plus linename, "3" adds statname, and any other value sends only
        // username, city and type. A null correctType throws NullPointerException here.
        if (correctType.equals("2")) {
            return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                    buildUrl("/bus.c"), new StatusResultParser(), new EncodableParam("m",
                            "sendCorrectLine"), new EncodableParam("username", userId),
                    new EncodableParam("city", city), new EncodableParam("type", correctType),
                    new EncodableParam("linename", extra));
        }
        // Example: correctType "4" sends startCoor, endCoor, startStat and endStat as given, plus
        // city, type and extra as linename.
        if (correctType.equals("4")) {
            return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                    buildUrl("/bus.c"), new StatusResultParser(), new EncodableParam("m",
                            "sendCorrectLine"), new EncodableParam("username", userId),
                    new EncodableParam("startCoor", startCoor), new EncodableParam("endCoor",
                            endCoor), new EncodableParam("startStat", startStat),
                    new EncodableParam("endStat", endStat), new EncodableParam("city", city),
                    new EncodableParam("type", correctType), new EncodableParam("linename", extra));
        }
        // For type "3", extra is sent as statname instead of linename.
        if (correctType.equals("3")) {
            return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET,
                    buildUrl("/bus.c"), new StatusResultParser(), new EncodableParam("m",
                            "sendCorrectLine"), new EncodableParam("username", userId),
                    new EncodableParam("city", city), new EncodableParam("type", correctType),
                    new EncodableParam("statname", extra));
        }

        // Fallback for every other correctType; extra and the station and coordinate arguments are
        // not sent.
        return (ApiResponse) new NetworkClient().execute2(NetworkClient.RequestType.REQUEST_TYPE_GET, buildUrl("/bus.c"),
                new StatusResultParser(), new EncodableParam("m", "sendCorrectLine"),
                new EncodableParam("username", userId), new EncodableParam("city", city),
                new EncodableParam("type", correctType));
    }

}
