/*
 * Extends the line detail list with one attended station per line, saved as a focus line for the
 * last used city and marked with showLastBus. The station marked showFirstBus is the current one
 * whose arrivals are described. The constructor loads the saved focus lines, finds this line's
 * entry, picks the current station and decides whether another can be added, then warns with a
 * toast when the saved station is gone or has moved. Rows are bound by the base adapter and then
 * extended with attention views and listeners; adding goes through a confirm dialog, while removal
 * is direct.
 */
package com.draronia.abbus.line;

import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.history.HistoryStore;
import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.types.FocusLine;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.abbus.ui.MessageDialog;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.wherebus.FocusLineLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆是否靠近的详细信息
 */
public class StationAttentionAdapter extends LineDetailAdapter {

    /**
     * The saved focus line whose lineId equals this line's busName, or null when none is saved; it
     * is set in locateFocusStation.
     */
    private FocusLine focusLine;

    /**
     * The station that carries the attended mark (showLastBus). addAttention replaces it and
     * parseSegments returns it.
     */
    private Station focusedStation;

    /**
     * Every focus line saved for the last used city, across all lines.
     */
    private List<FocusLine> focusLines;

    private String lineId;

    /**
     * True when fewer than 10 focus lines exist, or exactly 10 with one of them for this line.
     * AttentionClickListener reads it before building the dialog.
     */
    boolean canAddAttention = false;

    /**
     * Index of the station chosen in line search mode; 0 also means no station matched.
     */
    private int currentLineIndex;

    public StationAttentionAdapter(LineDetailActivity activity, View parent, LineList.BusLine busLine,
            LineDetailActivity.BundleParam param) {
        super(activity, parent, busLine, param);
        lineId = busLine.busName;
        // The order matters: locateFocusStation needs focusLines loaded, and focusLine must be set
        // before the add limit and the removed or changed checks below.
        loadFocusLines();
        locateFocusStation();
        // In search mode the station named by the segment param becomes current. If it is at index
        // 0, or no name matches, station 1 is used instead, so the line needs at least two
        // stations. For example, a match at index 3 makes station 3 current.
        if (activity.isLineSearchMode()) {
            currentLineIndex = createSubwayCharView();
            setCurrentStation(this.busLine.stations.get(currentLineIndex));
            if (currentLineIndex == 0) {
                setCurrentStation(this.busLine.stations.get(1));
            }
            getCurrentStation().setShowFirstBus(true);
        }
        // Example: with 9 or fewer saved focus lines adding is allowed; with exactly 10 it is
        // allowed only when one of them belongs to this line.
        if (focusLines.size() < 10 || (focusLine != null && focusLines.size() == 10)) {
            canAddAttention = true;
        }
        // Outside search mode, a matched saved station overrides any current station set earlier
        // in locateFocusStation.
        if (focusedStation != null && !activity.isLineSearchMode()) {
            setCurrentStation(focusedStation);
            focusedStation.setShowFirstBus(true);
        }

        // When choosing the toast text, isRealDataEnabled checks the removed case before the
        // changed case.
        if (isFocusStationRemoved() || isFocusStationChanged()) {
            UiHelper.showLongToast(activity, isRealDataEnabled());
        }
    }

    /**
     * Finds the index of the station named by the segment param.
     * 
     * @return The index of the matching station, or 0 if none matches.
     */
    private Integer createSubwayCharView() {
        // Scans in list order and returns the first match, so repeated station names resolve to
        // the earliest one.
        Integer dequeueSortIndex = 0;
        for (int i = 0; i < busLine.stations.size(); i++) {
            if (busLine.stations.get(i).stationName.equals(param.getSegmentName())) {
                dequeueSortIndex = i;
                break;
            }
        }
        return dequeueSortIndex;
    }

    /**
     * Chooses the warning text for the constructor's toast: the removed-station message when no
     * station keeps the saved name, otherwise the changed-station message.
     */
    private String isRealDataEnabled() {
        return isFocusStationRemoved() ? "原候车站已撤销，请重新关注" : isFocusStationChanged() ? "该线路站点已变更，请重新添加关注" : "该线路站点已变更，请重新添加关注";
    }

    public Station parseSegments() {
        return focusedStation;
    }

    /**
     * Determine whether the focus station has been changed.
     * 
     * @return boolean
     */
    private boolean isFocusStationChanged() {
        // Changed means a station with the saved name still exists but its sortIndex differs from
        // the saved lineType; with no saved focus line the result is false.
        if (focusLine != null)
            for (int i = 0; i < busLine.stations.size(); i++) {
                if (busLine.stations.get(i).stationName.equals(focusLine.getLineName())
                        && busLine.stations.get(i).sortIndex != focusLine.getLineType()) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Determine to whether the focus station has been removed.
     * 
     * @return boolean
     */
    private boolean isFocusStationRemoved() {
        // Removed means a focus line is saved for this line and no station on it has the saved
        // station name.
        if (focusLine != null) {
            for (int i = 0; i < busLine.stations.size(); i++) {
                if (busLine.stations.get(i).stationName.equals(focusLine.getLineName())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Loads the focus lines of the current city.
     */
    private void loadFocusLines() {
        // Focus lines are queried by the last city from the favorite manager, not by a city taken
        // from this line.
        String cityName = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        focusLines = new FocusLineLoader().queryFocusLines(cityName);
    }

    /**
     * Reads this line's saved entry, whose lineType is a 1-based station index and whose lineName
     * is the station name. While walking station indexes, when i equals lineType - 1 the station
     * is marked attended if the names match, or only made current if they differ. If lineType is
     * past the end, the last station becomes current on the first pass. Example: lineType 3 is
     * checked at i = 2, and with 5 stations a lineType of 7 makes station 4 current at i = 0. Each
     * of these paths returns at once.
     */
    private void locateFocusStation() {
        for (int i = 0; i < busLine.stations.size(); i++) {
            if (focusLines != null)
                for (FocusLine fLine : focusLines) {
                    if (lineId.equals(fLine.getLineId())) {
                        // focusLine is recorded before the index test, so it stays set even when
                        // no station ends up attended or current.
                        focusLine = fLine;
                    }
                    if (lineId.equals(fLine.getLineId())) {
                        if (i == fLine.getLineType() - 1) {
                            if (busLine.stations.get(i).stationName.equals(fLine.getLineName())) {
                                busLine.stations.get(i).setShowLastBus(true);
                                focusedStation = busLine.stations.get(i);
                                return;
                            } else {
                                setCurrentStation(busLine.stations.get(i));
                                getCurrentStation().setShowFirstBus(true);
                                return;
                            }

                        } else if (fLine.getLineType() > busLine.stations.size()) {
                            setCurrentStation(busLine.stations.get(busLine.stations.size() - 1));
                            getCurrentStation().setShowFirstBus(true);
                            return;
                        }
                    }
                }

        }
    }

    @Override
    protected void bindStationClick(StationViewHolder holder, final int position, final Station station) {
        // Station row taps go through StationClickListener, which makes the tapped station current
        // and requests its arrivals.
        holder.stationLayout.setOnClickListener(new StationClickListener(this, position, station));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row and stores its StationViewHolder as the view
        // tag, which is read back here.
        View convertView2 = super.getView(position, convertView, parent);
        Station station = (Station) getItem(position);
        StationViewHolder holder = (StationViewHolder) convertView2.getTag();

        bindAttentionView(position, holder, station);

        return convertView2;
    }

    private void bindAttentionView(final int position, StationViewHolder holder, final Station station) {
        // Visual state is bound before the click listener, so every rebind reflects the station's
        // latest flags.
        bindStationView(position, holder, station);
        attachAttentionClick(station, holder.attentionText, station.stationName, position);
    }

    private void bindStationView(int position, StationViewHolder holder, Station station) {
        // Binding the showFirstBus row also makes it current, so the current station follows the
        // flag whenever rows are redrawn; the 0 passed below is View.VISIBLE.
        if (station.isShowFirstBus()) {
            setCurrentStation(station);
            holder.attentionTopLayout.setVisibility(0);
        } else
            holder.attentionTopLayout.setVisibility(View.GONE);

        holder.attentionText.setText(station.isShowLastBus() ? "取消关注" : "关注此站实时车况");
        holder.attentionText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(
                station.isShowLastBus() ? R.drawable.icon_attention_delete : R.drawable.icon_attention_add), null, null,
                null);

        // The flag icon marks an attended station only when that station is not also the current
        // one; the current row shows the person icon instead.
        if (station.isShowLastBus() && station.isShowFirstBus()) {
            holder.attentionFlagView.setVisibility(View.GONE);
        } else {
            holder.attentionFlagView.setVisibility(station.isShowLastBus() ? View.VISIBLE : View.GONE);
        }

        holder.attentionRealCarText.setText(station.loadingText);
        holder.attentionPersonIcon.setVisibility(station.isShowFirstBus() ? View.VISIBLE : View.GONE);
    }
    
    private void attachAttentionClick(Station station, TextView attentionText, String stationName, int position) {
        attentionText.setOnClickListener(new AttentionClickListener(this, station, attentionText, stationName, position));
    }

    /**
     * Saves a focus line with lineType position + 1, the 1-based index that locateFocusStation
     * reads back; for example, position 4 is stored as 5. Only after a successful save is the mark
     * moved from the previous focusedStation to this station and the list redrawn, so at most one
     * row shows as attended.
     */
    final void addAttention(Station station, TextView attentionText, String stationName, int position) {
        HistoryStore busDataManager = AbbusApplication.getInstance().getBusDataManager();
        String cityName = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        FocusLine fLine = new FocusLine();
        fLine.setLineType(position + 1);
        fLine.setLineName(stationName);
        fLine.setLineId(lineId);
        if (busDataManager.saveFocusLine(fLine, cityName)) {
            if (focusedStation != null) {
                focusedStation.setShowLastBus(false);
            }
            focusedStation = station;
            station.setShowLastBus(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes the focus line for this line and station name through the history store. On success
     * the station's attended mark is cleared and the list redrawn; on failure nothing changes.
     */
    final void cancelAttention(Station station, TextView attentionText, String stationName, int position) {
        HistoryStore busDataManager = AbbusApplication.getInstance().getBusDataManager();
        FocusLine fLine = new FocusLine();
        fLine.setLineType(position);
        fLine.setLineName(stationName);
        fLine.setLineId(lineId);
        if (busDataManager.deleteFocusLine(fLine)) {
            station.setShowLastBus(false);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void bindRealDataButton(int position, StationViewHolder holder, Station station) {
        // Transfer info is shown only while a current station exists and this station has at least
        // one flagged bus.
        if (getCurrentStation() != null)
            station.setShowTransfer(station.flaggedBuses.size() > 0 ? true : false);
        else
            station.setShowTransfer(false);

        super.bindRealDataButton(position, holder, station);

    }

    @Override
    protected void bindOnTheWayButton(int position, StationViewHolder holder, Station station) {
        // Nearby info follows regularBuses when a current station exists; otherwise the flag is
        // cleared on the station at this position in busLine.
        if (getCurrentStation() != null && station != null) {
            station.setShowNearby(station.regularBuses.size() > 0);
        } else
            this.busLine.stations.get(position).setShowNearby(false);

        super.bindOnTheWayButton(position, holder, station);

    }

    /**
     * The empty body means the base adapter's flag update for this step does not run in this
     * adapter.
     */
    @Override
    protected void updateStationFlags(Station station, boolean layerThisLine) {

    }

    /**
     * Builds the attention dialog for the given row with cancel and confirm buttons, and returns
     * it to the caller. Confirm calls addAttention with the same station, view, name and position.
     */
    public MessageDialog buildAttentionDialog(final Station station, final TextView attentionText, final String stationName, final int position) {
        MessageDialog attentionDialog = new MessageDialog(activity);
        attentionDialog.setTitle("关注实时车况");
        attentionDialog.showCustomView(buildAttentionView(station));
        attentionDialog.addCancelButton("取消", new DialogCancelListener(this, attentionDialog));

        attentionDialog.addOkButton("确定", new DialogConfirmListener(this, station, attentionText, stationName, position, attentionDialog));

        return attentionDialog;

    }

    /**
     * Builds the dialog content describing the station.
     * 
     * @param station
     * @return View
     */
    private View buildAttentionView(Station station) {
        // Inflated without a parent because it becomes the dialog's custom view. It shows the
        // station name, the trimmed line name and the destination derived from lineId.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_line_detail_content_attention, null);
        TextView messageLineNameTxv = (TextView) view.findViewById(R.id.tv_message_line_name);
        TextView messageDirectTxv = (TextView) view.findViewById(R.id.tv_message_direct);
        TextView messageAttentionTxv = (TextView) view.findViewById(R.id.tv_message_attention);

        messageAttentionTxv.setText(station.stationName);
        messageLineNameTxv.setText(LineNameUtils.trimLineName(lineId));
        messageDirectTxv.setText("开往" + LineNameUtils.getDestinationName(lineId));

        return view;
    }

    /**
     * Builds the popup label for a bus at station index index, relative to the current station.
     * For a bus before the current station the text counts the stations left: current 7 and index
     * 4 give ##3站## 后到达, with the count in ## markers and one colored span passed to applySpans,
     * then the bus count when lineSize exceeds 1 and the formatted time when line detail is
     * present. At the current station the text reads arrived, with the count only when lineSize
     * exceeds 1 and contains is false.
     */
    @Override
    protected TextView createRealDataView(boolean contains, int lineSize, int index, BusOnLine bol) {
        StringBuilder builder = new StringBuilder();
        List<ForegroundColorSpan> collect = new ArrayList<ForegroundColorSpan>();
        TextView realDataTxv = new TextView(activity);
        realDataTxv.setTextColor(0xFFFFFFFF);
        realDataTxv.setTextSize(15);
        // indexOf returns -1 when there is no current station, so neither branch below sets text
        // for a non-negative index.
        int currentIndex = busLine.stations.indexOf(getCurrentStation());
        if (currentIndex > index) {
            builder.append("##" + (currentIndex - index) + "站" + "##");
            collect.add(new ForegroundColorSpan(0xFFDDA057));
            builder.append(" 后到达");

            if (lineSize > 1) {
                builder.append(" (" + lineSize + "辆" + " )");
            }
            if (!TextUtils.isEmpty(bol.getLineDetail())) {
                builder.append(" | ").append(formatArrivalMinutes(bol.getLineDetail()));
            }

            realDataTxv.setText(UiHelper.applySpans(builder.toString(), collect, "##"));
        }

        if (currentIndex == index) {
            if (lineSize > 1 && !contains) {
                realDataTxv.setText("已到站(" + lineSize + "辆)");
            } else {
                realDataTxv.setText("已到站");
            }
        }
        realDataTxv.setBackgroundResource(R.drawable.bg_popup_window_realdata_in_line_detail);
        int paddingLeft = UiHelper.dpToPx(activity, 15);
        realDataTxv.setPadding(paddingLeft, UiHelper.dpToPx(activity, 13), paddingLeft, UiHelper.dpToPx(activity, 10));
        return realDataTxv;
    }

    /**
     * Describes the first entry of rtd.lines. No entries gives the no-position text, and an
     * arrived bus with 0 stops gives arrived. A negative stop count gives no position. A count of
     * 1 or more gives the fastest bus, for example ##2站## 后到达 for 2 stops, plus an approximate
     * time when line detail is present. A count of 0 not yet arrived reads arriving soon when
     * distance is positive, and arrived otherwise.
     */
    public CharSequence buildArrivalText(RealTimeData rtd) {
        StringBuilder builder = new StringBuilder();
        List<ForegroundColorSpan> collect = new ArrayList<ForegroundColorSpan>();

        CharSequence arrivalText;
        if (rtd.lines.isEmpty()) {
            arrivalText = "暂无最近车辆位置";
        } else {
            int count = rtd.lines.get(0).getStopCount();
            if (rtd.lines.get(0).hasArrived() && count == 0) {
                builder.append("已到站");
            } else {
                if (count < 0) {
                    builder.append("暂无最近车辆位置");
                } else if (count >= 1) {

                    builder.append("车辆最快");
                    builder.append("##" + rtd.lines.get(0).getStopCount() + "站" + "##" + " 后到达");
                    // One span is added per ## pair, in the order the pairs are appended, so text
                    // and spans must change together.
                    collect.add(new ForegroundColorSpan(0xFFFF0000));

                    if (!TextUtils.isEmpty(rtd.lines.get(0).getLineDetail())) {
                        builder.append(", 约##" + formatArrivalMinutes(rtd.lines.get(0).getLineDetail()) + "##");
                        collect.add(new ForegroundColorSpan(0xFFFF0000));
                    }
                } else if (rtd.lines.get(0).getDistance() > 0) {
                    builder.append("即将到站");
                } else if (rtd.lines.get(0).getDistance() <= 0) {
                    builder.append("已到站");
                } else {
                    builder.append("暂无最近车辆位置");
                }
            }
            arrivalText = UiHelper.applySpans(builder.toString(), collect, "##");
        }

        return arrivalText;
    }
}
