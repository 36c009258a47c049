/*
 * Turns a bus line's ordered station list into list rows, one per station, each showing a
 * zero-padded number, the name, transfer text, a one-way marker, position-dependent dividers and
 * two real-time bus icons. The constructor parses the line's transfer strings once into
 * transferIndexes and segments, which row binding then looks up by station index. getView inflates
 * or recycles a row and runs the bind steps in a fixed order; the two icon binders first set
 * display flags on the Station objects and then read them back. Row listeners are handed this
 * adapter, which exposes openStationDetail and showBusPopup at package level and keeps the last
 * popup in popupWindow.
 */
package com.draronia.abbus.line;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.station.StationDetailActivity;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.widget.WrapLinearLayout;
import com.draronia.common.util.DateUtil;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class LineDetailAdapter extends BaseAdapter {

    /**
     * Supplies the stations, interval flags, transfer strings and first time used by every bind
     * step; getCount follows its station list size.
     */
    LineList.BusLine busLine;
    View anchorView;
    LineDetailActivity activity;
    LineDetailActivity.BundleParam param;
    /**
     * Station indexes in string form, taken from passSubwayPos split on spaces; entry i pairs with
     * segments.get(i), so both strings must list their entries in the same order. It stays null
     * when passSubwayPos is empty.
     */
    List<String> transferIndexes;
    /**
     * One list of transfers per space-separated entry of passSubwayStations; null when that string
     * is empty.
     */
    List<List<TransferSegment>> segments;
    /**
     * Replaced on each showBusPopup call, so the getter returns only the most recent popup.
     */
    PopupWindow popupWindow;

    private Station currentStation;

    /**
     * Parsing happens here once, so later changes to the line's transfer strings are not seen by
     * rows.
     */
    public LineDetailAdapter(LineDetailActivity activity, View anchorView, LineList.BusLine busLine,
            LineDetailActivity.BundleParam param) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.busLine = busLine;
        if (!TextUtils.isEmpty(busLine.passSubwayPos)) {
            transferIndexes = ListUtils.arrayToList(busLine.passSubwayPos.split(" "));
        }
        if (!TextUtils.isEmpty(busLine.passSubwayStations)) {
            parseSegments();
        }
        this.param = param;
    }

    public Station getCurrentStation() {
        return currentStation;
    }

    public void setCurrentStation(Station currentStation) {
        this.currentStation = currentStation;
    }

    // Entries are separated by spaces, segments by '#', and segment fields by '$'.
    private void parseSegments() {
        // Example: "A$x$1#B$y$2 C$z$3" gives two lists, [A, B] and [C].
        segments = new ArrayList<List<TransferSegment>>();
        String[] refs = busLine.passSubwayStations.split(" ");
        for (String ref : refs) {
            List<TransferSegment> list = new ArrayList<TransferSegment>();
            segments.add(list);
            String[] info = ref.split("#");
            for (String subinfo : info) {
                String[] parts = subinfo.split("\\$");
                // Each '#' piece needs at least three '$' fields, or reading parts[2] throws
                // ArrayIndexOutOfBoundsException and the adapter is never built.
                TransferSegment segment = new TransferSegment(parts[0], parts[1], parts[2]);
                list.add(segment);
            }
        }
    }

    @Override
    public int getCount() {
        return busLine.stations.size();
    }

    @Override
    public Object getItem(int index) {
        return busLine.stations.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        final StationViewHolder holder;
        // A recycled row keeps its holder in the view tag, so every bind step below must set each
        // view's state explicitly instead of relying on layout defaults.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_station_index,
                    null);
            holder = new StationViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StationViewHolder) convertView.getTag();
        }
        Station station = (Station) getItem(index);
        Station nextStation = null;
        // The on-the-way icon of row i reflects the following station, so the last row gets null
        // here and its icon is hidden.
        if (index < busLine.stations.size() - 1) {
            nextStation = busLine.stations.get(index + 1);
        }
        bindStationClick(holder, index, station);
        bindStationName(holder, index, station);
        bindRealCarLayout(holder);
        bindDividers(holder, index, station);
        bindRealDataButton(index, holder, station);
        bindOnTheWayButton(index, holder, nextStation);
        return convertView;
    }

    protected void bindStationClick(StationViewHolder holder, int index, Station item) {
        holder.stationLayout.setOnClickListener(new FavoriteStationClickListener(this, item));
    }

    void openStationDetail(Station station) {
        // Sets a shared static input-type marker before the detail screen starts, then passes the
        // station and the line's type as extras.
        AppConstants.InputTypes.inputTypeFour = "lineDetail";
        Intent intent = new Intent(activity, StationDetailActivity.class);
        intent.putExtra("com.draronia.abbusV2.STATION", station);
        intent.putExtra("station_flag", busLine.type);
        activity.startActivity(intent);
    }

    protected void bindStationName(StationViewHolder holder, int index, Station station) {
        // Zero-pads one-digit numbers: index 0 shows "01", index 8 shows "09", index 9 shows "10".
        holder.indexText.setText(index < 9 ? "0" + String.valueOf(index + 1) : String
                .valueOf(index + 1));
        holder.contentText.setText(busLine.stations.get(index).stationName);
        String subwayName = buildTransferText(index);
        bindSubwayIcon(holder, subwayName, station);
        bindOnewayFlag(holder, subwayName, index);
    }

    /**
     * Returns null when the station has no transfer entry. Example: with passSubwayPos "3 7" and
     * the segments above, index 3 joins the names of the first list into "AB" and index 7 gives
     * "C".
     */
    private String buildTransferText(int index) {
        String fullName = null;
        if (transferIndexes != null) {
            // Matches the station index as a string; if the same index appears twice, only the
            // first entry's transfers are used.
            int subindex = transferIndexes.indexOf(String.valueOf(index));
            if (subindex != -1) {
                List<TransferSegment> seg = segments.get(subindex);
                StringBuffer nameBuffer = new StringBuffer();
                boolean flag = false;
                for (TransferSegment transfer : seg) {
                    if (flag) {
                        nameBuffer.append("");
                    }
                    nameBuffer.append(transfer.name);
                    flag = true;
                }
                fullName = nameBuffer.toString();
                return fullName;
            }
        }
        return fullName;
    }

    private void bindSubwayIcon(final StationViewHolder holder, String subwayName,
            final Station station) {
        // Visibility follows the station's switched flag; the same flag picks the rectangular or
        // round icon background below.
        holder.subwayContainer.setVisibility(station.isShowSwitched() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(subwayName)) {
            fillSubwayChars(holder, subwayName);
            holder.subwayIcon.setVisibility(View.VISIBLE);
            holder.subwayIcon
                    .setBackgroundResource(station.isShowSwitched() ? R.drawable.icon_seg_subway_rect
                            : R.drawable.icon_seg_subway_round);
            holder.subwayIcon.setOnClickListener(new CheckToggleListener(this, station));
        } else {
            holder.subwayIcon.setVisibility(View.GONE);
        }
    }

    private void fillSubwayChars(final StationViewHolder holder, String subwayName) {
        WrapLinearLayout layout = holder.subwayLayout;
        // Old characters are cleared first because a recycled row still holds the views from the
        // station it last showed.
        layout.removeAllViews();
        // Adds one TextView for each piece split("") yields, then colours it by its position: the
        // first, third and other odd children use colour 1, even children colour 2.
        String[] chars = subwayName.split("");
        for (String subname : chars) {
            TextView char2 = createSubwayCharView();
            char2.setText(subname);
            layout.addView(char2);
            if (layout.getChildCount() % 2 == 1) {
                char2.setBackgroundColor(activity.getResources().getColor(
                        R.color.bg_linedetail_item_subway_1));
            } else {
                char2.setBackgroundColor(activity.getResources().getColor(
                        R.color.bg_linedetail_item_subway_2));
            }
        }
    }

    private TextView createSubwayCharView() {
        TextView char2 = new TextView(activity);
        // 3dp vertical and 5dp horizontal padding, with 5dp left and bottom margins to space the
        // pieces inside the wrapping layout.
        int vpadding = UiHelper.dpToPx(activity, 3);
        int hpadding = UiHelper.dpToPx(activity, 5);
        char2.setPadding(hpadding, vpadding, hpadding, vpadding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = UiHelper.dpToPx(activity, 5);
        params.bottomMargin = UiHelper.dpToPx(activity, 5);
        char2.setLayoutParams(params);
        char2.setTextColor(Color.WHITE);
        return char2;
    }

    private void bindOnewayFlag(final StationViewHolder holder, String subwayName, int index) {
        // intervalFlags is read by station index when non-empty, so it must hold one entry per
        // station; an empty list hides the marker for all rows.
        if (busLine.intervalFlags.size() > 0 && busLine.intervalFlags.get(index)) {
            // The marker shows only when the line has a first time; INVISIBLE rather than GONE
            // keeps row layout steady.
            holder.onewayText.setVisibility(TextUtils.isEmpty(busLine.firstTime) ? View.INVISIBLE
                    : View.VISIBLE);
            // The split view appears only between visible transfer text and a visible one-way
            // marker.
            if (!TextUtils.isEmpty(subwayName) && holder.onewayText.getVisibility() == View.VISIBLE) {
                holder.splitView.setVisibility(View.VISIBLE);
            } else {
                holder.splitView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.onewayText.setVisibility(View.INVISIBLE);
            holder.splitView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindRealCarLayout(final StationViewHolder holder) {
        // The real-car area is shown only on a line that is not a return line and only when the
        // city data manager has coordinates.
        boolean visible = !busLine.isReturnLine() && isRealDataEnabled();
        holder.realCarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean isRealDataEnabled() {
        return AbbusApplication.getInstance().getCityDataManager().hasCoordinates();
    }

    protected void bindDividers(final StationViewHolder holder, int index, final Station station) {
        // Top divider hidden on the first row, lower dividers hidden on the last; a one-station
        // line takes the first branch because index 0 is checked first.
        if (index == 0) {
            holder.intervalDivider1.setVisibility(View.INVISIBLE);
            holder.intervalDivider2.setVisibility(View.VISIBLE);
            holder.intervalDivider3.setVisibility(View.VISIBLE);
        } else if (index == busLine.stations.size() - 1) {
            holder.intervalDivider1.setVisibility(View.VISIBLE);
            holder.intervalDivider2.setVisibility(View.INVISIBLE);
            holder.intervalDivider3.setVisibility(View.INVISIBLE);
        } else {
            holder.intervalDivider1.setVisibility(View.VISIBLE);
            holder.intervalDivider2.setVisibility(View.VISIBLE);
            holder.intervalDivider3.setVisibility(View.VISIBLE);
        }
    }

    protected void bindRealDataButton(int index, final StationViewHolder holder, Station station) {
        // Sets the transfer flag from the station's flagged buses before the visibility check
        // below reads it.
        updateStationFlags(station, false);
        holder.arriveRealDataIcon.setOnClickListener(new StationDirectionClickListener(this, index,
                station, holder));
        if (station.isShowTransfer()) {
            holder.arriveRealDataIcon.setVisibility(View.VISIBLE);
        } else {
            holder.arriveRealDataIcon.setVisibility(View.GONE);
        }
    }

    protected void bindOnTheWayButton(int index, final StationViewHolder holder, Station station) {
        if (station != null) {
            updateStationFlags(station, true);
            holder.onTheWayIcon.setOnClickListener(new OtherDirectionClickListener(this, index,
                    station, holder));
            if (station.isShowNearby()) {
                holder.onTheWayIcon.setVisibility(View.VISIBLE);
            } else {
                holder.onTheWayIcon.setVisibility(View.GONE);
            }
        } else {
            holder.onTheWayIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Flags are only ever turned on here, so once a station has shown an icon it keeps showing it
     * for the lifetime of that Station object, even after its bus lists empty.
     */
    protected void updateStationFlags(Station station, boolean nextIcon) {
        if (nextIcon && station.regularBuses.size() > 0) {
            station.setShowNearby(true);
        } else if (!nextIcon && station.flaggedBuses.size() > 0) {
            station.setShowTransfer(true);
        }
    }

    void showBusPopup(boolean leftOrRight, int index, List<BusOnLine> buses, View v) {
        // Logs one analytics event per popup request.
        Analytics.logEvent(activity, "EVNET_ID_LINE_DETAIL_SEE_BUS_ON_LINE_COUNT");
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Scrolls the list when the tapped view sits in the lower half of the window. Example:
        // screen 1920 and status bar 60 give a threshold of 990; a view at y 1200 on row 5 sets
        // selection 3, two rows above it.
        if (location[1]
                - (DeviceUtil.getScreenHeight() + DeviceUtil.getStatusBarHeight(activity)) / 2 > 0) {
            ListView listView = (ListView) anchorView.findViewById(R.id.list_view);
            // Rows 0 and 1 skip scrolling since index - 2 would be negative.
            if (index - 2 >= 0) {
                listView.setSelection(index - 2);
            }
        }
        View contentView = null;
        // Without real-time data the popup lists every bus through RealDataAdapter; with it, only
        // the first bus feeds a single view.
        if (!activity.isRealtimeAvailable()) {
            contentView = LayoutInflater.from(activity).inflate(
                    R.layout.popupwindow_realdata_in_line_detail, null);
            ListView lv = (ListView) contentView.findViewById(R.id.attentionStationRealDataLv);
            RealDataAdapter adapter = new RealDataAdapter();
            adapter.setBusLines(buses);
            lv.setAdapter(adapter);
        } else {
            if (buses.size() > 0) {
                contentView = createRealDataView(leftOrRight, buses.size(), index, buses.get(0));
            }
        }
        // Created focusable with a transparent background and dropped 5dp to the left of the
        // tapped view.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(v, -UiHelper.dpToPx(activity, 5), 0);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    protected TextView createRealDataView(boolean leftOrRight, int count, int index, BusOnLine bus) {
        TextView view = new TextView(activity);
        return view;
    }

    /**
     * Returns "" for empty input. Otherwise minutes are truncated toward zero and 0 shows as "1":
     * an arrival 30 seconds ahead gives "1", 150 seconds ahead gives "2".
     */
    protected String formatArrivalMinutes(String arrivalTime) {
        String minutesString = "";
        if (TextUtils.isEmpty(arrivalTime)) {
            minutesString = "";
        } else {
            long arriveTime = DateUtil.parseDateTime(arrivalTime);
            long minMillions = 60000;
            long minutes = (arriveTime - System.currentTimeMillis()) / minMillions;
            minutesString = minutes == 0 ? (1 + "") : minutes + "";
        }
        return minutesString;
    }

    private CharSequence buildRealDataText(int index, BusOnLine bus) {
        // Builds a one-based station number, then distance text (a fixed message when the distance
        // formats as "0") and minutes (a fixed message when not positive).
        String stationString = index + 1 + "";
        String distanceStation = bus.formatDistance(bus.getDistance());
        long minutes = bus.minutesSince(bus.getArriveTime());
        StringBuilder stringBuilder = new StringBuilder();
        List<ForegroundColorSpan> spans = new ArrayList<ForegroundColorSpan>();
        stringBuilder.append(stationString);
        if (bus.hasArrived()) {
            stringBuilder.append("");
        } else if (!"0".equals(distanceStation)) {
            stringBuilder.append("" + "##" + distanceStation + "##" + "");
            // Each value wrapped in "##" gets one span added in the same order, so text pieces and
            // spans must stay paired when this text changes.
            spans.add(new ForegroundColorSpan(0xffdda057));
        } else {
            stringBuilder.append("正在开往下一站");
        }
        if (minutes <= 0) {
            stringBuilder.append(" | " + "刚刚");
        } else {
            stringBuilder.append(" | " + "##" + minutes + "##" + "");
            spans.add(new ForegroundColorSpan(0xffdda057));
        }
        return UiHelper.applySpans(stringBuilder.toString(), spans, "##");
    }

    /**
     * Caches the child views of one inflated row so recycled rows skip repeated lookups; the
     * attention views are searched inside attentionLayout, so that layout must contain them.
     */
    class StationViewHolder {

        View intervalDivider2;
        View intervalDivider3;
        View intervalDivider1;
        View splitView;
        RelativeLayout realCarLayout;
        ImageView onTheWayIcon;
        ImageView transferStartIcon;
        ImageView subwayIcon;
        ImageView arriveRealDataIcon;
        TextView indexText;
        TextView onewayText;
        TextView contentText;
        LinearLayout stationLayout;
        LinearLayout topRightContainer;

        public StationViewHolder(View convertView) {
            intervalDivider1 = convertView.findViewById(R.id.intervalVerticalDivider1);
            intervalDivider2 = convertView.findViewById(R.id.intervalVerticalDivider2);
            intervalDivider3 = convertView.findViewById(R.id.intervalVerticalDivider3);
            indexText = (TextView) convertView.findViewById(R.id.list_item_index);
            arriveRealDataIcon = (ImageView) convertView.findViewById(R.id.arriveRealDataIv);
            transferStartIcon = (ImageView) convertView
                    .findViewById(R.id.iv_circle_transfer_start);
            topRightContainer = (LinearLayout) convertView
                    .findViewById(R.id.ll_line_detail_item_top_right);

            stationLayout = (LinearLayout) convertView.findViewById(R.id.stationLl);
            contentText = (TextView) convertView.findViewById(R.id.list_item_content);
            splitView = convertView.findViewById(R.id.v_line_detail_item_split);
            onewayText = (TextView) convertView.findViewById(R.id.tv_is_oneway);
            horizontalLineView = convertView.findViewById(R.id.item_panal_horizel_line);
            subwayLayout = (WrapLinearLayout) convertView.findViewById(R.id.item_panal_subway);
            subwayIcon = (ImageView) convertView.findViewById(R.id.iv_subway);
            realCarLayout = (RelativeLayout) convertView.findViewById(R.id.rl_real_car);
            onTheWayIcon = (ImageView) convertView.findViewById(R.id.onTheWayRealDataIv);
            attentionLayout = (LinearLayout) convertView.findViewById(R.id.ll_station_attention);
            attentionRealCarText = (TextView) attentionLayout
                    .findViewById(R.id.tv_attention_real_car);
            attentionTopLayout = (LinearLayout) attentionLayout
                    .findViewById(R.id.ll_station_attention_top);
            attentionSplitView = attentionLayout.findViewById(R.id.v_attention_spilt);
            attentionText = (TextView) attentionLayout.findViewById(R.id.tv_attention);
            attentionFlagView = convertView.findViewById(R.id.tv_is_attention);
            attentionPersonIcon = (ImageView) convertView.findViewById(R.id.iv_attention_person);
            subwayContainer = (LinearLayout) convertView.findViewById(R.id.ll_subway_container);
        }

        LinearLayout attentionLayout;
        ImageView attentionPersonIcon;
        View attentionFlagView;
        TextView attentionText;
        View attentionSplitView;
        LinearLayout attentionTopLayout;
        TextView attentionRealCarText;
        View horizontalLineView;
        WrapLinearLayout subwayLayout;
        LinearLayout subwayContainer;
    }

    /**
     * Holds the display name of one transfer; buildTransferText reads only this name.
     */
    private class TransferSegment {
        public TransferSegment(String name, String value, String id) {
            this.name = name;
        }

        public String name;
    }

    /**
     * Lists every bus in the popup when real-time data is unavailable, one text row per bus.
     */
    private class RealDataAdapter extends BaseAdapter {

        private List<BusOnLine> busLines = new ArrayList<BusOnLine>();

        public void setBusLines(List<BusOnLine> busLines) {
            // Copies the buses into the adapter's own list, so later changes to the caller's list
            // do not alter the rows.
            this.busLines.clear();
            this.busLines.addAll(busLines);
        }

        @Override
        public int getCount() {
            return busLines.size();
        }

        @Override
        public Object getItem(int index) {
            return busLines.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.list_item_realdata_in_line_detail, null);
            }
            BusOnLine bus = (BusOnLine) getItem(index);
            TextView realdataTv = (TextView) convertView.findViewById(R.id.realdataTv);
            realdataTv.setText(buildRealDataText(index, bus));

            View divideView = convertView.findViewById(R.id.dividerView);
            // The divider under the last row is hidden so the list ends without a trailing line.
            if (index == busLines.size() - 1) {
                divideView.setVisibility(View.GONE);
            } else {
                divideView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }
}
