/*
 * Turns a station's line nodes into list rows and binds each row's line labels, next stop, times,
 * real-time arrival text and buttons. getView inflates or reuses a row, runs the bind steps and
 * tags the row with its node. The reverse-search listener reruns most of these bind steps on the
 * same row after flipping a node's direction, so each step must be safe to repeat. The adapter
 * reads the station's own node list, and its row listeners reach back into the hosting activity,
 * which must be a StationDetailActivity.
 */
package com.draronia.abbus.station;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.line.LineDetailActivity;
import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.MyLinearLayout;
import com.draronia.common.widget.SingleLineTextView;

import java.util.ArrayList;
import java.util.List;

class LineListAdapter extends BaseAdapter {

    /**
     * Hosting activity; bindNextStation and the row listeners cast it to StationDetailActivity.
     */
    Activity context;

    private Station station;

    /**
     * Same list object as station.lineNodes, so nodes added to or removed from the station's list
     * change getCount directly.
     */
    private ArrayList<LineListNode> lineNodes;

    /**
     * Mixed into view tags so that rows from different lists get distinct tags.
     */
    int listIndex;

    public LineListAdapter(Activity context, Station station, int listIndex) {
        this.context = context;
        this.station = station;
        this.lineNodes = station.lineNodes;
        this.listIndex = listIndex;
    }

    @Override
    public int getCount() {
        return lineNodes.size();
    }

    @Override
    public Object getItem(int arg0) {
        return lineNodes.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg1) {
        // A recycled row is reused as given; each bind step overwrites the views it touches,
        // except where bindTimes leaves them alone.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.list_item_index, arg1, false);
        }

        LineListNode lineNode = (LineListNode) getItem(position);

        bindNodeViews(view, lineNode);
        bindRow(position, view, lineNode);
        // Tags the row with its node so code that holds the row can recover the node.
        view.setTag(getItem(position));

        return view;
    }

    /**
     * Rebinds the parts that depend on direction; ReverseSearchClickListener calls it again after
     * a flip.
     */
    final void bindNodeViews(View view, LineListNode lineNode) {
        bindPassLineClick(view, lineNode);
        bindLineInfo(view, lineNode);
        bindNextStation(view, lineNode);
        bindTimes(view, lineNode);
    }

    private void bindPassLineClick(View view, LineListNode lineNode) {
        MyLinearLayout passLineLl = (MyLinearLayout) view
                .findViewById(R.id.passLineLl);
        passLineLl.setOnClickListener(new LineNodeClickListener(this, lineNode));
    }

    /**
     * Direction 0 shows truncated pinyin as the start and initials as the end, and direction 1
     * swaps them. A node with a direction name gets the forward or reverse two-way icon, and any
     * other node gets the one-way icon.
     */
    private void bindLineInfo(View view, LineListNode lineNode) {
        ((TextView) view.findViewById(R.id.lineTv)).setText(lineNode
                .getStationCode());
        ((TextView) view.findViewById(R.id.startTv))
                .setText(lineNode
                        .getDirection() == 0 ? truncate(lineNode
                        .getStationPinyin()) : lineNode.getStationInitials());
        ((TextView) view.findViewById(R.id.endTv))
                .setText(lineNode
                        .getDirection() == 0 ? lineNode
                        .getStationInitials() : truncate(lineNode
                        .getStationPinyin()));
        ImageView directionIv = (ImageView) view
                .findViewById(R.id.directionIv);
        if (lineNode.hasDirectionName()) {
            directionIv
                    .setImageResource(lineNode
                            .getDirection() == 0 ? R.drawable.icon_line_direction_bothway_gps_forward
                            : R.drawable.icon_line_direction_bothway_gps_reverse);
        } else {
            directionIv.setImageResource(R.drawable.icon_line_direction_one_way);
        }
    }

    /**
     * Caps text at 10 characters plus an ellipsis and maps null or empty to "": a 12-character
     * "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...", while exactly 10 characters pass unchanged.
     */
    private String truncate(String raw) {
        String res;
        if (!TextUtils.isEmpty(raw)) {
            res = raw.length() > 10 ? raw.substring(0, 10) + "..." : raw;
        } else {
            res = "";
        }

        return res;
    }

    private void bindNextStation(View view, LineListNode lineNode) {
        TextView nextStationTv = (TextView) view.findViewById(R.id.nextStationTv);

        // Name of the station on screen, supplied by the detail activity and used to look up the
        // following stop on this line.
        String currentStation = ((StationDetailActivity) context)
                .initOfflineLoader();

        nextStationTv.setText(context.getString(R.string.next_station)
                + lineNode.getNextStation(currentStation));
        // The view is hidden when there is no next stop, although its text is still set to the
        // prefix alone.
        nextStationTv.setVisibility(TextUtils.isEmpty(lineNode
                .getNextStation(currentStation)) ? View.GONE : View.VISIBLE);

    }

    private void bindTimes(View view, LineListNode lineNode) {
        final TextView startTimeTv = (TextView) view
                .findViewById(R.id.start_time);
        TextView endTimeTv = (TextView) view.findViewById(R.id.end_time);

        // getLineName and getLineId supply the start and end time texts.
        String startTime = lineNode.getLineName();

        String endTime = lineNode.getLineId();

        // Both values must be non-empty; if either one is empty neither view is changed, and a
        // recycled row keeps its earlier times.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            startTimeTv.setText(startTime);
            endTimeTv.setText(endTime);
        }
        // The literal string "null" passes the check above, so this step runs after it and
        // replaces both times with a placeholder.
        if ("null".equals(startTime) && "null".equals(endTime)) {
            startTimeTv.setText("--:--");
            endTimeTv.setText("--:--");
        }
    }

    /**
     * Binds the parts that bindNodeViews does not cover: panel visibility first, then the refresh
     * button, the arrival text and the reverse button.
     */
    private void bindRow(final int position, final View view,
            final LineListNode lineNode) {
        bindRealDataPanel(view, lineNode);

        bindRefreshButton(position, view, lineNode);

        bindRealData(view, lineNode);

        bindReverseSearch(position, view, lineNode);
    }

    final void bindReverseSearch(final int position, final View view,
            final LineListNode lineNode) {
        ImageView reverseSearchIv = (ImageView) view
                .findViewById(R.id.directionReverseSearchIv);
        // The background follows the current direction, and the button is shown only for lines
        // that have a direction name.
        reverseSearchIv
                .setBackgroundResource(lineNode
                        .getDirection() == 0 ? R.drawable.bg_button_line_direction_forward_search
                        : R.drawable.bg_button_line_direction_reverse_search);
        if (lineNode.hasDirectionName()) {
            reverseSearchIv.setVisibility(View.VISIBLE);
        } else {
            reverseSearchIv.setVisibility(View.GONE);
        }
        // The listener captures this row and its position so that the flip rebinds the same view.
        reverseSearchIv.setOnClickListener(new ReverseSearchClickListener(this,
                lineNode, view, position));
    }

    /**
     * The arrival text is built only when there is at least one bus. Otherwise the layout's
     * placeholder is restored, so a flipped row does not keep the other direction's text.
     */
    final void bindRealData(View view, LineListNode lineNode) {
        SingleLineTextView realDataTv = (SingleLineTextView) view
                .findViewById(R.id.realDataTv);

        // Reserves a right-side space of 60 on the text view before the text is set.
        realDataTv.setRightSpaceWidth(60);
        if (lineNode.realTimeData.lines.size() > 0) {
            realDataTv.setTextColor(Color.BLACK);
            realDataTv.setText(buildArrivalText(lineNode));
        } else {
            realDataTv.setTextColor(view.getResources().getColor(R.color.gray2));
            realDataTv.setText("正在获取实时公交...");
        }
    }

    private void bindRefreshButton(final int position, final View view,
            final LineListNode lineNode) {
        ImageView iamgeView = (ImageView) view.findViewById(R.id.refreshIv);
        iamgeView.setVisibility(View.VISIBLE);

        // With listIndex 2 and display name "X" the tag is "viewtag_index2viewtag_iamgeviewX";
        // ReverseSearchClickListener rebuilds the same string, so the two must stay in step.
        iamgeView.setTag("viewtag_index" + listIndex
                + "viewtag_iamgeview" + lineNode.getDisplayName());
        iamgeView
                .setOnClickListener(new RefreshClickListener(this, position, lineNode));
    }

    final void bindRealDataPanel(View view, LineListNode lineNode) {

        LinearLayout panel = (LinearLayout) view
                .findViewById(R.id.realDataPanel);
        // Uses the same scheme with "viewtag_linearlayout", so a row's panel and refresh button
        // carry matching suffixes.
        panel.setTag("viewtag_index" + listIndex
                + "viewtag_linearlayout" + lineNode.getDisplayName());

        // The panel shows only when the real-time manager reports data for this node.
        if (AbbusApplication.getInstance().getRealtimeBusManager().isRealTimeAvailable(
                lineNode)) {
            panel.setVisibility(View.VISIBLE);
        } else {
            panel.setVisibility(View.GONE);
        }

    }

    /**
     * Flips 0 to 1 and any other value to 0, then replaces realTimeData so that buses fetched for
     * the old direction are not shown for the new one.
     */
    protected void toggleDirection(LineListNode node) {
        if (node.getDirection() == 0) {
            node.setDirection(1);
        } else {
            node.setDirection(0);
        }
        node.realTimeData = new RealTimeData();
    }

    /**
     * Precondition: realTimeData.lines must be non-empty, which bindRealData checks before
     * calling; only the first bus is used.
     */
    public CharSequence buildArrivalText(LineListNode node) {
        BusOnLine line = node.realTimeData.lines.get(0);

        String stopCountStr = new StringBuilder().append(line.getStopCount())
                .toString();
        StringBuilder builder = new StringBuilder();

        List<ForegroundColorSpan> spans = new ArrayList<ForegroundColorSpan>();
        // A stop count of 0 alone is not enough: the bus must also have arrived, otherwise the
        // template below reads as 0 stops.
        boolean isOnStop = line.getStopCount() == 0 && line.hasArrived();
        if (isOnStop) {
            builder.append("刚刚到达");
        } else {
            // "##" marks the part of the text that gets the red span
            String arriveTemplate = "##" + stopCountStr + "站" + "##" + "后"
                    + "到达";
            // With a stop count of 3 the builder holds "##3站##后到达" followed by the first station
            // name, and applySpans receives one red span for the marked part.
            spans.add(new ForegroundColorSpan(Color.RED));
            builder.append(arriveTemplate);
        }

        // Both branches append the first station name; the arrived branch passes an empty span
        // list.
        CharSequence result = UiHelper.applySpans(builder.append(
                node.getFirstStation()).toString(), spans, "##");
        return result;
    }

    /**
     * Sets the shared inputTypeThree marker before launching, then opens LineDetailActivity in
     * mode 3 with the line text as keyword under the "activity_param" extra.
     */
    void openLineDetail(String text) {
        AppConstants.InputTypes.inputTypeThree = "statDetail";
        LineDetailActivity.BundleParam param = new LineDetailActivity.BundleParam();
        param.setMode(3);
        param.setKeyword(text);
        Intent intent = new Intent(context, LineDetailActivity.class);
        intent.putExtra("activity_param", param);
        context.startActivity(intent);
    }

}
