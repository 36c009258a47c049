/*
 * Collects static helpers used across the app's screens: list and dialog setup, toasts, keyboard
 * control, bitmap drawing, and text building for bus transfer plans. Route summaries read a
 * BusClusterData and its segments, turn its times, distances and bus names into labels, and hand
 * them to ColoredTextBuilder or SpanUtils, whose numeric style codes and "##" markers decide the
 * coloring. Toasts shown through showToast and showLongToast share the single static lastToast, so
 * a new message replaces the text of the one already on screen instead of queueing behind it.
 * Several helpers reach app state through the AbbusApplication singleton, such as the current
 * city, the located city and shared resources.
 */
package com.draronia.abbus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.MainActivity;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.history.StatisticsStore;
import com.draronia.abbus.journeyreport.JourneyReportData;
import com.draronia.abbus.journeyreport.JourneyReportManager;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.notice.Notice;
import com.draronia.abbus.offlinedata.OfflineDataUtils;
import com.draronia.abbus.transfer.TransferList.BusClusterData;
import com.draronia.abbus.transfer.TransferList.BusSegmentData;
import com.draronia.common.util.SafeParser;
import com.draronia.common.widget.LinearAdapterView;
import com.github.droidfu.widgets.WebImageView;

import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiHelper {
    /**
     * A zero cache color hint is transparent, so the list's own background shows through while it
     * scrolls instead of the default solid fill.
     */
    public static void setupListView(ListView listView, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        listView.setCacheColorHint(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

    public static void setupLinearAdapterView(LinearAdapterView adapterView, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        adapterView.setAdapter(adapter);
        adapterView.setOnItemClickListener(listener);
    }

    /**
     * Relies on the activity's layout holding a view with id empty; if findViewById finds none,
     * the list gets a null empty view.
     */
    public static void setEmptyView(Activity activity, ListView listView) {
        listView.setEmptyView(activity.findViewById(R.id.empty));
    }

    /**
     * Resolves both string resources before delegating; titleId ends up as the dialog title and
     * messageId as its message.
     */
    public static ProgressDialog showProgressDialogById(Context context, int titleId, int messageId, DialogInterface.OnCancelListener onCancelListener) {
        ProgressDialog progressDialog = showProgressDialog(context, context.getResources().getString(titleId), context.getResources().getString(messageId), onCancelListener);
        return progressDialog;
    }

    /**
     * progressText goes to the dialog's title slot and titleText to its message slot; the dialog
     * is indeterminate and cancelable, and onCancelListener may be null.
     */
    public static ProgressDialog showProgressDialog(Context context, String progressText, String titleText, DialogInterface.OnCancelListener onCancelListener) {
        return ProgressDialog.show(context, progressText, titleText, true, true, onCancelListener);
    }

    public static ProgressDialog showProgressDialogSimple(Context context, String progressText, String titleText) {
        return showProgressDialog(context, progressText, titleText, (DialogInterface.OnCancelListener)null);
    }

    /**
     * Accepts null or an already hidden dialog and then does nothing; any exception thrown by
     * dismiss is caught and dropped.
     */
    public static void dismissProgressDialog(ProgressDialog progressDialog) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * A negative id targets the whole collection, so the title becomes clear instead of delete.
     * Type 3 has its own message for that case: type 3 with id -1 shows delete_confirm_favorite,
     * type 3 with id 5 shows delete_confirm, and any other type with id -1 shows clear_confirm.
     * Confirming hands type and id to ActivityNavigateListener; the cancel button has no listener
     * and only closes the dialog.
     */
    public static void showDeleteConfirm(Activity activity, int type, long id) {
        int title = id < 0 ? R.string.clear : R.string.delete;
        int message;
        switch (type) {
            case 3: message = id < 0 ? R.string.delete_confirm_favorite : R.string.delete_confirm; break;
            default: message = id < 0 ? R.string.clear_confirm : R.string.delete_confirm; break;
        }
        new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setNeutralButton(R.string.cancel_ab, null)
            .setPositiveButton(R.string.ok, new ActivityNavigateListener(activity, type, id))
            .show();
    }

    /**
     * The checkbox is visible only while the journey report service runs. The same checkbox view
     * is handed to ExitAppClickListener, with the activity passed as both of its other arguments.
     */
    public static void showExitConfirm(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.exit_app_conifirm_dialog, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);

        if (JourneyReportManager.isServiceRunning()) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        android.app.AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setView(view);
        dialog.setTitle("退出")
                .setNeutralButton("取消", null)
                .setPositiveButton("确定", new ExitAppClickListener(activity, checkBox, activity))
                .show();
    }

    /**
     * Shared by showToast and showLongToast; it keeps the context of whichever call created it,
     * and later calls only change its text.
     */
    public static Toast lastToast = null;
    /**
     * Reusing one toast means rapid calls replace the visible text rather than stacking several
     * toasts; its gravity and duration stay as they were set at creation.
     */
    public static void showToast(Context context, String text) {
        if (lastToast == null) {
            lastToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            lastToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            lastToast.setText(text);
        }
        lastToast.show();
    }

    /**
     * A null context falls back to the application instance, so this works from code that has no
     * activity at hand.
     */
    public static void showToastById(Context context, int textId) {
        if(context == null) {
            context = AbbusApplication.getInstance();
        }
        String text = context.getResources().getString(textId);
        showToast(context, text);
    }

    /**
     * Alias of showToastById.
     */
    public static void showToastRes(Context context, int textId) {
        showToastById(context, textId);
    }

    /**
     * Alias of showToast.
     */
    public static void showToastText(Context context, String text) {
        showToast(context, text);
    }

    /**
     * LENGTH_LONG is applied only when this call creates the shared toast; if showToast created
     * lastToast first, the new text is shown with that toast's short duration.
     */
    public static void showLongToast(Context context, String text) {
        if (lastToast == null) {
            lastToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            lastToast.setGravity(Gravity.CENTER, 0, 0);
            lastToast.setDuration(Toast.LENGTH_LONG);
        } else {
            lastToast.setText(text);
        }
        lastToast.show();
    }
    
    /**
     * Creates a fresh toast on each call, separate from lastToast, so it can show alongside one
     * from showToast; duration is passed straight to Toast.
     */
    public static void showToastWithDuration(Context context, int textId, int duration) {
        android.widget.Toast.makeText(context,textId,
                duration).show();
    }
    
    public static void showLongToastById(Context context, int textId) {
        android.widget.Toast.makeText(context, textId,
                android.widget.Toast.LENGTH_LONG).show();
    }

    public static void showCenteredToast(Context context, String text) {
        Toast toast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * With both addStartName and addTotalDist set, builds "minutes | km | walk" from time, allDist
     * and footDist, adding each part only when it parses to a positive number; otherwise it shows
     * the transfer count and the stop count. Every part uses style code 3.
     */
    public static TextView setClusterSummaryText(Context context, TextView tv, BusClusterData cluster,
            boolean addStartName, boolean addTotalDist, boolean addPrice) {
        ColoredTextBuilder b = new ColoredTextBuilder(context);
        if (addStartName && addTotalDist) {
            String startName2 = "";
            if(cluster.time != null){
                // time holds a minute count with an "m" suffix, e.g. "35m" -> "35". A null or
                // non-numeric value parses to 0, and then the minutes part is left out.
                startName2 = cluster.time.replace("m", "");
                
            }
            int parseIntOrDefault = SafeParser.parseIntOrDefault(startName2, 0);
            if(parseIntOrDefault>0){
                b.appendColored(startName2+"分钟 ", 3);
            }
            // allDist is in meters here: 12340 becomes "12.34". A distance under 5 meters formats
            // as "0.00", parses to 0 and the distance part is left out.
            String dis = String.format("%.2f", cluster.allDist / 1000d);
            float parseFloatOrDefault = SafeParser.parseFloatOrDefault(dis, 0);
            if(parseFloatOrDefault > 0){
                b.appendColored("   |   " + dis + "公里", 3);
            }
            // footDist is turned into text and parsed as an int; the walking part appears only
            // when that parse gives a number above zero.
            int parseFloatOrDefault1 = SafeParser.parseIntOrDefault(cluster.footDist + "", 0);
            if (parseFloatOrDefault1 > 0) {
                b.appendColored("   |   步行" + ValueFormatter.formatDistance(cluster.footDist), 3);
            }
        } else {
            // One segment means no change of bus: 1 segment gives the direct label, 3 segments
            // give a count of 2 transfers.
            int changeTime = cluster.segments.size() - 1;
            if (changeTime == 0) {
                b.appendColored("直达", 3);
            } else {
                b.appendColored("换乘" + changeTime + "次", 3);
            }
            // A stop count of 0 or less leaves the stop part out.
            int stopCount = cluster.getStopCount();
            if(stopCount>0){
                b.appendColored("   |   " + cluster.getStopCount() + "站", 3);
            }
        }
        tv.setText(b);
        return tv;
    }
    
    /**
     * Clears the container first so a reused row does not pile up old marks. The first two marks
     * are chained with else-if, so at most one of them is added; each flag is compared against
     * exactly 1.
     */
    public static void addMarkViews(Context context, LinearLayout ll, View custom, BusClusterData cluster){
        ll.removeAllViews();
        if(cluster.transferCount == 1){
            ll.addView(createMarkView(context, "   直达   ", R.color.mark_nonstop_bg));
        }else if(cluster.stationCount==1){    
            ll.addView(createMarkView(context, " 少换乘 ", R.color.mark_transfer_bg));
        }
        
        if(cluster.walkTime == 1){
            ll.addView(createMarkView(context, "   最快   ", R.color.mark_time_bg));
        }
        
        if(cluster.rideTime == 1){
            ll.addView(createMarkView(context, " 少步行 ", R.color.mark_walk_bg));
        }
    }
    
    /**
     * Builds a wrap-content label with white text on the given color resource as background; the
     * LinearLayout params match the container addMarkViews adds it to.
     */
    public static TextView createMarkView(Context context,String text,int color){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,0);
        TextView tv = new TextView(context);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(context.getResources().getColor(color));
        return tv;
    }

    /**
     * Plain-text form of the summary, with no styling. Outside Beijing it gives "minutes | km |
     * walk"; in Beijing it drops the time and appends the price when positive. Distance uses one
     * decimal here, e.g. allDist 12340 gives "12.3". A null cluster returns an empty string, and
     * unlike the colored versions the minutes part is written even when time is null or empty.
     */
    public static String buildClusterSummary(BusClusterData cluster) {
        String summary;
        if (cluster == null) {
            summary = "";
        } else {
            StringBuilder builder = new StringBuilder();
            String dis = String.format("%.1f", cluster.allDist / 1000d);
            String footDist = ValueFormatter.formatDistance(cluster.footDist);
            String minutes = cluster.time != null ? cluster.time.replace("m", "") : "";
            if (!isBeijingCity()) {
                builder.append(minutes).append("分钟").append(" | ").append(dis).append("公里");
                if (SafeParser.parseIntOrDefault(cluster.footDist + "", 0) > 0) {
                    builder.append(" | 步行" + footDist);
                }
            } else {
                builder.append(dis).append("公里");
                if (SafeParser.parseIntOrDefault(cluster.footDist + "", 0) > 0) {
                    builder.append(" | 步行" + footDist);
                }
                if (cluster.price > 0) {
                    builder.append(" | ").append(ValueFormatter.formatFloat(cluster.price)).append("元");
                }
            }
            summary = builder.toString();
        }
        return summary;
    }

    /**
     * Matches by substring, so any city name containing 北京 counts.
     */
    public static boolean isBeijingCity() {
        return AbbusApplication.getInstance().getFavoriteManager().getCity().contains("北京");
    }

    /**
     * Follows setClusterSummaryText but with narrower separators, and when addPrice is set and
     * price is positive it puts the fare first in style 2, followed by the minutes after a
     * separator. Without a fare the minutes lead with no separator.
     */
    public static TextView setClusterDetailText(Context context, TextView tv, BusClusterData cluster, boolean addStartName,
            boolean addTotalDist, boolean addPrice) {
        ColoredTextBuilder b = new ColoredTextBuilder(context);
        if (addStartName && addTotalDist) {
            if ( addPrice && (cluster.price > 0)) {
                b.appendColored("票价" + ValueFormatter.formatFloat(cluster.price) + "元", 2);
                String startName = "";
                if(cluster.time != null){
                    startName = cluster.time.replace("m", "");
                    
                }
                int parseIntOrDefault = SafeParser.parseIntOrDefault(startName, 0);
                if(parseIntOrDefault>0){
                    b.appendColored("  |  " + startName+"分钟 ", 3);
                }
            
            } else {
                String startName2 = "";
                if(cluster.time != null){
                    startName2 = cluster.time.replace("m", "");
                    
                }
                int parseIntOrDefault = SafeParser.parseIntOrDefault(startName2, 0);
                if(parseIntOrDefault>0){
                    b.appendColored(startName2+"分钟 ", 3);
                }
            }
            // Two decimals here, as in setClusterSummaryText, against one decimal in
            // buildClusterSummary.
            String dis = String.format("%.2f", cluster.allDist / 1000d);
            float parseFloatOrDefault = SafeParser.parseFloatOrDefault(dis, 0);
            if(parseFloatOrDefault > 0){
                b.appendColored("  |  " + dis + "公里", 3);
            }
            int parseFloatOrDefault1 = SafeParser.parseIntOrDefault(cluster.footDist + "", 0);
            if (parseFloatOrDefault1 > 0) {
                b.appendColored("  |  步行" + ValueFormatter.formatDistance(cluster.footDist), 3);
            }
        } else {
            int changeTime = cluster.segments.size() - 1;
            if (changeTime == 0) {
                b.appendColored("直达", 3);
            } else {
                b.appendColored("换乘" + changeTime + "次", 3);
            }
            int stopCount = cluster.getStopCount();
            if(stopCount>0){
                b.appendColored("  |  " + cluster.getStopCount() + "站", 3);
            }
        }
        tv.setText(b);
        return tv;
    }
    
    /**
     * Joins segments with arrows and the alternative buses within a segment with "/". Buses with
     * status 1 use style 0 and all others style 3, and the "/" takes the style of the bus before
     * it. For segments [A status 1, B status 0] then [C status 1] the result is "A/" in style 0,
     * "B" in style 3, an unstyled arrow, then "C" in style 0. The flag is true only before the
     * first segment, so no arrow leads the text.
     */
    public static ColoredTextBuilder buildClusterText(Context context, BusClusterData cluster) {
        ColoredTextBuilder b = new ColoredTextBuilder(context);
        boolean ignoredFirstTransfer = true;
        for (BusSegmentData segment : cluster.segments) {
            if (!ignoredFirstTransfer) {
                b.append("→");
            }
            for (int i = 0; i < segment.buses.size(); i++) {

                if(segment.buses.get(i).status == 1){
                    if (i < segment.buses.size() - 1) {
                        b.appendColored(segment.buses.get(i).busName + "/", 0);
                    } else {
                        b.appendColored(segment.buses.get(i).busName, 0);
                    }
                }else{
                    if (i < segment.buses.size() - 1) {
                        b.appendColored(segment.buses.get(i).busName + "/", 3);
                    } else {
                        b.appendColored(segment.buses.get(i).busName, 3);
                    }
                
                }
                
            }
            ignoredFirstTransfer = false;
        }
        return b;
    }
    
    public static TextView setClusterText(Context context, TextView tv, BusClusterData cluster) {
        tv.setText(buildClusterText(context, cluster));
        return tv;
    }

    /**
     * Only the count is styled: 12 gives 共有12条公交线路 with just "12" in style 1.
     */
    public static TextView setBusCountText(Context context, TextView tv, int busCount) {
        ColoredTextBuilder b = new ColoredTextBuilder(context);
        b.append("共有").appendColored(Integer.toString(busCount), 1).append("条公交线路");
        tv.setText(b);
        return tv;
    }

    public static TextView setRichText(Context context, TextView tv, String str) {
        ColoredTextBuilder b = new ColoredTextBuilder(context);
        b.appendColored(str, 1);
        tv.setText(b);
        return tv;
    }

    /**
     * Type 0 is a bus stop and 1 a subway stop; any other type yields an empty string, which adds
     * nothing when concatenated.
     */
    public static String getStopTypeLabel(int type) {
        switch (type) {
        case 0:
            return "[公交站点]";
        case 1:
            return "[地铁]";
        default:
            return "";
        }
    }

    public static String getStopTypeSuffix(int type) {
        switch (type) {
        case 0:
            return "-公交站";
        case 1:
            return "-地铁站";
        default:
            return "";
        }
    }

    /**
     * Unstyled form of buildClusterText: segments [1, 2] and [3] give "1/2 → 3". A null cluster
     * yields an empty string.
     */
    public static String buildRouteNames(BusClusterData busCluster) {
        StringBuilder buffer = new StringBuilder();
        if (busCluster != null) {
            boolean ignoredFirst = true;
            for (BusSegmentData segment : busCluster.segments) {
                if (!ignoredFirst) {
                    buffer.append(" → ");
                }
                for (int i = 0; i < segment.buses.size(); i++) {
                    if (i > 0) {
                        buffer.append("/");
                    }
                    buffer.append(segment.buses.get(i).busName);
                }
                ignoredFirst = false;
            }
        }
        return buffer.toString();
    }

    public static TextView setStyledText(Context context, TextView tv, String str) {
        ColoredTextBuilder b = new ColoredTextBuilder(context);
        b.append(str);
        tv.setText(b);
        return tv;
    }

    /**
     * Wraps str in ## markers after the prefix so styleBetweenMarkers applies the color only to
     * the part between them: prefix "Fare " and str "3" become "Fare ##3##". colorId is a color
     * resource, resolved here.
     */
    public static TextView setColoredText(Context context, TextView tv, String prefix, String str,
                                          int colorId) {
        int color = context.getResources().getColor(colorId);
        CharSequence styled = SpanUtils.styleBetweenMarkers(
                prefix + "##" + str + "##", "##",
                new ForegroundColorSpan(color));
        tv.setText(styled);
        return tv;
    }

    public static TextView setPlainStyledText(Context context, TextView tv, String str) {
        ColoredTextBuilder b = new ColoredTextBuilder(context);
        b.append(str);
        tv.setText(b);
        return tv;
    }

    public static void loadImage(Activity activity, WebImageView imgView, Uri uri, int placeHolderId) {
        loadImageUrl(activity, imgView, uri != null ? uri.toString() : null, placeHolderId);
    }

    /**
     * reset runs before either branch, so a reused view never keeps its earlier URL. An empty or
     * null URL skips loading, and the placeholder is then set only for a positive resource id; 0
     * leaves the view as reset left it.
     */
    public static void loadImageUrl(Activity activity, final WebImageView webImage, final String url, int placeHolderId) {
        webImage.reset();
        if (!TextUtils.isEmpty(url)) {
            webImage.setImageUrl(url.toString());
            webImage.loadImage();
        } else {
            if (placeHolderId > 0) {
                webImage.setNoImageDrawable(placeHolderId);
            }
        }
    }
    
    public static void loadImageNoActivity(final WebImageView webImage, final String url, int placeHolderId) {
        loadImageUrl(null, webImage, url, placeHolderId);
    }

    public static void setListItemBackground1(Context context, View view) {
        view.setBackgroundResource(R.drawable.bg_list_item_1);
    }

    public static void setListItemBackground2(Context context, View view) {
        view.setBackgroundResource(R.drawable.bg_list_item_2);
    }

    public static void setHintColor(Context context, EditText text) {
        text.setHintTextColor(context.getResources().getColor(R.color.edit_hint_text));
    }

    /**
     * Logs a statistics event on its own task before navigating. CLEAR_TOP with SINGLE_TOP brings
     * back an existing MainActivity and finishes the activities above it instead of making a new
     * instance; NEW_TASK lets a non-activity context start it.
     */
    public static void returnToHomepage(Context context) {
        new StatsLogger.LogTask(context.getClass().getSimpleName(), 3412, "return_homepage",
                StatisticsStore.DEFAULT_TABLE).start();

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * keyword must already carry ## markers around the part to color; color is a resource id
     * resolved through the view's resources.
     */
    public static void highlightKeyword(TextView view, String keyword, int color) {
        CharSequence html = SpanUtils.styleBetweenMarkers(keyword, "##", new ForegroundColorSpan(view.getResources()
                .getColor(color)));
        view.setText(html);
    }

    /**
     * Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
     */
    public static int dpToPx(Context context, int size) {
        return (int) (size * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, int size) {
        return (int) (size * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Needs a focused view for its window token; with nothing focused the call does nothing.
     * HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A null edit is ignored; the input method normally shows the keyboard only for a focused view
     * that is attached to a window.
     */
    public static void showKeyboard(EditText edit) {
        if (edit != null) {
            InputMethodManager manager = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(edit, 0);

        }
    }

    /**
     * Waits 200 ms on a new Timer thread before asking for the keyboard, so the request is made
     * after the view has had time to gain focus. The wrapper cancels the timer in finally, ending
     * its thread even if the request throws. The request itself runs on the timer thread, not the
     * main thread.
     */
    public static void showKeyboardDelayed(EditText edit) {
        final Timer timer = new Timer();
        final TimerTask task = new ShowKeyboardTask(edit);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 200);
    }

    /**
     * Looks only at the text before the first comma: "AB,xyz" is short because 2 < 4, "ABCD" is
     * not. A null text throws inside the try, and the default true is returned.
     */
    public static boolean isShortName(String text) {
        boolean originalSuggestShort = true;
        try {
            originalSuggestShort = text.split(",")[0].length() < 4;
        } catch (Exception e) {
            // Ignored
        }
        return originalSuggestShort;
    }

    /**
     * Cuts by char count, not display width, and the limit does not include the added "...":
     * "abcdef" with width 4 gives "abcd...". The text must not be null.
     */
    public static String ellipsize(String fullName, int width) {
        return fullName.length() > width ? fullName.substring(0, width) + "..." : fullName;
    }
    
    /**
     * Counts each char above 127 as two columns and the rest as one, so "A北京" gives 1 + 2 + 2 = 5;
     * null or empty gives 0.
     */
    public static int getDisplayWidth(String name){
        if(TextUtils.isEmpty(name)){
            return 0;
        }
        int count = 0 ;
        for(int i = 0 ;i<name.length();i++){
            char c = name.charAt(i);
            if(c > 127){
                count++;
            }
            count++;
        }
        return count;
    }

    /**
     * AQuery inflates the notice row, sets its text to the notice title and tags the row with the
     * Notice object.
     */
    public static View inflateNoticeItem(AQuery helper, ViewGroup parent, Notice noticeDealData) {
        View rowView = helper.inflate(null, R.layout.list_item_notice_text, parent);
        rowView = helper.recycle(rowView).text(noticeDealData.getTitle()).tag(noticeDealData).getView();
        return rowView;
    }

    /**
     * Decodes the resource and copies it as a mutable ARGB_8888 bitmap, because a Canvas can only
     * draw into a mutable bitmap. The text is centered horizontally by its measured width; half
     * the height is used as the text baseline, so the glyphs sit just above the vertical center.
     */
    public static Bitmap createWatermarkBitmap(Context context, int resId, String watermark) {
        TypedValue tv = new TypedValue();
        context.getResources().getValue(resId, tv, true);
        BitmapFactory.Options opt = new BitmapFactory.Options();

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, opt).copy(
                Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(spToPx(context, 14));
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(bitmap);
        float measureText = paint.measureText(watermark);
        canvas.drawText(watermark, (bitmap.getWidth() - measureText) / 2f, bitmap.getHeight() / 2, paint);

        return bitmap;
    }

    /**
     * Returns null if opening or decoding fails; the stream is closed in finally either way, and
     * close errors are ignored.
     */
    public static Bitmap loadRawBitmap(int resId) {
        Bitmap bitmap = null;
        InputStream ins = null;
        try {
            ins = AbbusApplication.getInstance().getResources().openRawResource(resId);
            BitmapDrawable bd = new BitmapDrawable(ins);
            bitmap = bd.getBitmap();
        } catch (Exception e) {
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Resets all offline data, makes the located city the last city, then broadcasts that city to
     * any receiver registered for this action string.
     */
    public static void resetCityHistory(Activity activity) {
        OfflineDataUtils.resetAll();
        String bidu_city = AbbusApplication.getInstance().getWeatherManager().getLocatedCity();
        AbbusApplication.getInstance().getFavoriteManager().setLastCity(bidu_city);

        Intent intent = new Intent("com.draronia.abbus.repace.history.cursor");
        intent.putExtra("city", bidu_city);
        activity.sendBroadcast(intent);
    }

    /**
     * Tries the location source settings screen first; if no activity handles it, falls back to
     * the general settings screen, and if that also fails the call returns with nothing shown. A
     * null ctx does nothing.
     */
    public static void openLocationSettings(Activity ctx) {
        if (ctx != null) {
            Intent locationIntent = new Intent();
            locationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            locationIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
            try {
                ctx.startActivity(locationIntent);
            } catch (ActivityNotFoundException e) {
                locationIntent.setAction("android.settings.SETTINGS");
                try {
                    ctx.startActivity(locationIntent);
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Applies each span in turn to the result of the previous pass, all with the same markers.
     * Every element must be a CharacterStyle; any failure, including a ClassCastException, turns
     * the whole result into an empty string. A null list returns the input unchanged.
     */
    public static CharSequence applySpans(CharSequence originSpan, List<?> spans, String markers) {

        try {
            if (spans != null) {
                for (int i = 0; i < spans.size(); i++) {
                    originSpan = SpanUtils.styleBetweenMarkers(originSpan, markers, (CharacterStyle) spans.get(i));
                }
            }
        } catch (Exception e) {
            originSpan = "";
        }

        return originSpan;
    }

    /**
     * Maps a JourneyReportData code to a message, writes "message@code" to the trace log and
     * returns that same text; an unknown code 9 gives "other reason exit, reason code@9".
     */
    public static String getJourneyExitReason(int reason) {
        Resources res = AbbusApplication.getInstance().getResources();

        String reasonText;
        if (reason == JourneyReportData.CODE_SUCCESS) {
            reasonText = res.getString(R.string.journey_report_finish_normal);
        } else if (reason == JourneyReportData.CODE_ARRIVED) {
            reasonText = res.getString(R.string.journey_report_finish_exception_no_locate);
        } else if (reason == JourneyReportData.CODE_TIMEOUT) {
            reasonText = res.getString(R.string.journey_report_finish_exception_no_move);
        } else if (reason == JourneyReportData.CODE_CANCELLED) {
            reasonText = res.getString(R.string.journey_report_finish_exception_off_line);
        } else if (reason == JourneyReportData.CODE_SERVER_ERROR) {
            reasonText = "用户强制退出";
        } else {
            reasonText = "other reason exit, reason code";
        }

        TraceLogger.writeTrace(reasonText + "@" + reason);
        return reasonText + "@" + reason;
    }

    /**
     * Stretches the source image into a new bitmap 8dp larger in each dimension, then draws the
     * two-digit number in white over it. The x position centers the text bounds, shifted by 1dp;
     * the y baseline centers the ascent-plus-descent box, then adds the ascent and subtracts one
     * pixel.
     */
    public static Bitmap addBadge(Context context, Bitmap btmp, int number) {
        int width = btmp.getWidth() + dpToPx(context, 8);
        int height = btmp.getHeight() + dpToPx(context, 8);

        Bitmap newbm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas cv = new Canvas(newbm);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // 将原图拉伸后画入新建的bitmap中
        cv.drawBitmap(btmp, new Rect(0, 0, btmp.getWidth(), btmp.getHeight()), new Rect(0, 0, width, height), paint);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        p.setColor(Color.WHITE);
        p.setTextSize(spToPx(context, 14));
        p.setTypeface(Typeface.DEFAULT);

        String numberText = formatTwoDigits(number);
        Rect bounds = new Rect();
        p.getTextBounds(numberText, 0, numberText.length(), bounds);
        Paint.FontMetrics fm = p.getFontMetrics();

        cv.drawText(
                numberText,
                (width - bounds.width() - dpToPx(context, 1)) / 2,
                (int) ((height - (Math.abs(fm.ascent) + Math.abs(fm.descent))) / 2f + Math.abs(fm.ascent)) - 1, p);

        return newbm;
    }

    /**
     * Pads single digits to two places: 7 gives "07" and 12 stays "12".
     */
    private static String formatTwoDigits(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * The positive button hands requestCode, activity and intent to StartActivityClickListener;
     * the negative button gets NoOpClickListener.
     */
    public static void showConfirmDialog(String msg, Activity activity, Intent intent, int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg).setPositiveButton("确定", new StartActivityClickListener(requestCode, activity, intent))
                .setNegativeButton("取消", new NoOpClickListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static void showMessageDialog(Context ctx, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title).setMessage(message).setPositiveButton("知道了", new NoOpClickListenerAlt());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Offers two choices when the city's offline package is not downloaded: get the package, or
     * switch query mode. Each button gets its own listener built with the activity.
     */
    public static void showOfflineDataDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("未下载该城市离线数据包，无法使用离线模式，您可以").setPositiveButton("下载离线数据", new OfflineDataClickListener(activity))
                .setNegativeButton("切换查询模式", new OnlineSearchModeClickListener(activity));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Compiles regex on every call. Each match gets its own span object, because attaching one
     * span instance again moves it instead of adding a second range. color is a color value, not a
     * resource id as in highlightKeyword.
     */
    public static void highlightRegex(TextView view, int color, String text, String regex) {
        Pattern p = Pattern.compile(regex);
        SpannableString spanable = new SpannableString(text);
        Matcher matcher = p.matcher(spanable);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spanable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        view.setText(spanable);
    }

}
