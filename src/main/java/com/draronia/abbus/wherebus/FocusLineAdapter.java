/*
 * Binds the user's focused lines to list rows. Each row shows the line name, direction, stops away
 * and minutes to arrival from the first real-time entry, then the display mode can override those
 * fields. In edit mode each row shows delete and pin-to-top buttons instead of bus info. The
 * listeners created here reach back into the shared lines list, the tab and showDeleteConfirm to
 * change the list.
 */
package com.draronia.abbus.wherebus;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.types.FocusLine;
import com.draronia.abbus.ui.MessageDialog;
import com.draronia.abbus.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class FocusLineAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Shared with DeleteClickListener, ConfirmDeleteListener and TopClickListener, which remove
     * and reorder entries in it directly.
     */
    List<FocusLine> lines;

    /**
     * Supplies the context for inflating views and resources, and ConfirmDeleteListener calls
     * onRetry on it after a delete.
     */
    WhereBusTab activity;
    //名称最多显示的字数
    private static int truncateLength = 10;

    /**
     * Appended after the station name in normal and revoked modes.
     */
    private String waitingSuffix = "(候车)";
    public boolean changed;
    /**
     * Read in getView only, so a change takes effect when the list is next redrawn.
     */
    private boolean editMode = false;
    
    public FocusLineAdapter(WhereBusTab activity, List<FocusLine> lines) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.lines = lines;
        changed = false;
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses recycled row views through the holder stored in the view's tag. Because of this,
     * every field that one branch changes must be reset on each bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FocusViewHolder holder;

        FocusLine line = lines.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_wherebus_myfocus,
                    null);
            holder = new FocusViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FocusViewHolder) convertView.getTag();
        }

        holder.lineNameView.setText(UiHelper.ellipsize(line.getLineDisplayName(),
                truncateLength));
        holder.directionView.setText(UiHelper.ellipsize("开往"
                + line.getLineAlias(), truncateLength));
        // Resets the size because the revoked case sets 18f, and a recycled view would otherwise
        // keep it.
        holder.timeView.setTextSize(14f);
        
        // Uses only the first real-time entry. With no entries the row falls back to placeholder
        // text.
        if(line.getRealTimeData().lines != null && line.getRealTimeData().lines.size() > 0 ){
            UiHelper.setColoredText(activity, holder.distanceView, "",
                    buildStatusText(line.getRealTimeData().lines.get(0)).toString(),
                    R.color.red);

            holder.timeView.setText(buildArrivalText(line.getRealTimeData().lines.get(0)));
        } else {
            holder.distanceView.setText("暂无信息");
            holder.timeView.setText("--");
        }
        // Reset on each bind because the revoked case swaps in a plain background.
        holder.lineInfoLayout.setBackgroundResource(R.drawable.bg_nearby_line_item);

        // Runs after the real-time fields are filled, so modes -2, 0 and -1 overwrite them. Modes
        // -2 and 0 fall through to the same not-found display.
        switch (line.getDisplayMode()) {
            case -2: //未找到候车站
            case 0:
                UiHelper.setColoredText(activity, holder.stationNameView, "", "未找到候车站", R.color.red);
                holder.distanceView.setText("暂无信息");
                holder.timeView.setText("--");

                break;

            case -1: //线路已撤销
                UiHelper.setColoredText(activity, holder.lineNameView, "",
                        UiHelper.ellipsize(line.getLineDisplayName(), truncateLength),
                        R.color.light_gray2);
                UiHelper.setColoredText(activity, holder.stationNameView, "",
                        UiHelper.ellipsize(line.getLineName(), truncateLength)
                                + waitingSuffix, R.color.light_gray2);
                holder.distanceView.setText("线路");
                holder.timeView.setText("已撤销");
                holder.timeView.setTextSize(18f);
                holder.lineInfoLayout.setBackgroundResource(R.color.background);

                break;

            case 1: //正常线路
                UiHelper.setColoredText(activity, holder.stationNameView,
                        UiHelper.ellipsize(line.getLineName(), truncateLength),
                        waitingSuffix, R.color.light_gray2);

                //如果已到站，时间显示为“--”
                if (holder.distanceView.getText().toString().trim().equals("已到站"))
                    holder.timeView.setText("--");

                // In mode 1 the stops-away text set above stays. When it reads as arrived, the
                // minutes text is replaced by "--".
                break;

            default:
                break;
        }

        // 编辑模式下显示删除和置顶按钮
        if (editMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.topButton.setVisibility(View.VISIBLE);
            holder.busInfoLayout.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, line,
                    position));
            holder.topButton.setOnClickListener(new TopClickListener(this, line,
                    position));
            
            // The first row is already on top, so its button shows a greyed "已置顶" label and a
            // different icon.
            if (position == 0) {
                holder.topButton.setText("已置顶");
                holder.topButton.setTextColor(activity.getResources().getColor(R.color.light_gray2));
                Drawable d = activity.getResources().getDrawable(R.drawable.icon_focusline_top);
                // setCompoundDrawables draws nothing until bounds are set, so bounds are taken
                // from the drawable's minimum size.
                d.setBounds(0,0,d.getMinimumWidth(),d.getMinimumHeight());
                holder.topButton.setCompoundDrawables(d, null, null, null);
            } else {
                holder.topButton.setText("置顶");
                holder.topButton.setTextColor(Color.parseColor("#0079FE"));
                Drawable d = activity.getResources().getDrawable(R.drawable.icon_focusline_to_top);
                d.setBounds(0,0,d.getMinimumWidth(),d.getMinimumHeight());
                holder.topButton.setCompoundDrawables(d, null, null, null);
            }
        } else {
            // Outside edit mode both buttons are hidden, but their click listeners from an earlier
            // bind stay attached.
            holder.deleteButton.setVisibility(View.GONE);
            holder.topButton.setVisibility(View.GONE);
            holder.busInfoLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Does not notify observers, so the caller must refresh the list for the change to show.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Reads the last-used city from the favorites manager each time it is called. TopClickListener
     * uses it when saving.
     */
    final String getCityName() {
    	return AbbusApplication.getInstance().getFavoriteManager().getLastCity();
    }
    /**
     * Caches the row's child views once per inflated view, so later binds skip findViewById.
     */
    final class FocusViewHolder {
        private RelativeLayout lineInfoLayout;
        private LinearLayout busInfoLayout;
        private ImageView deleteButton;
        private TextView topButton;
        private TextView lineNameView;
        private TextView stationNameView;
        private TextView directionView;
        private TextView distanceView;
        private TextView timeView;

        public FocusViewHolder(View convertView) {
            lineInfoLayout = (RelativeLayout) convertView.findViewById(R.id.lineInfo);
            busInfoLayout = (LinearLayout) convertView.findViewById(R.id.busInfo);
            deleteButton = (ImageView) convertView.findViewById(R.id.listitemDelete);
            topButton = (TextView) convertView.findViewById(R.id.listitemTop);
            lineNameView = (TextView) convertView.findViewById(R.id.lineName);
            stationNameView = (TextView) convertView.findViewById(R.id.stationName);
            directionView = (TextView) convertView.findViewById(R.id.lineDirection);
            distanceView = (TextView) convertView.findViewById(R.id.busDistance);
            timeView = (TextView) convertView.findViewById(R.id.busTime);
        }
    }

    /**
     * Turns one real-time entry into the stops-away label. For example, stopCount 3 gives "3站";
     * stopCount 0 with arrived set gives "已到站"; stopCount 0, not arrived and distance 120 gives
     * "即将到站"; stopCount -1 gives "暂无信息".
     */
    private CharSequence buildStatusText(BusOnLine realData) {
        int stopCount = realData.getStopCount();
        StringBuilder text = new StringBuilder();
        List<ForegroundColorSpan> spans = new ArrayList<ForegroundColorSpan>();

        // Checked first, so an arrived bus at zero stops never reaches the distance branches.
        if (realData.hasArrived() && stopCount == 0) {
            text.append("已到站");
        } else if (stopCount < 0) {
            text.append("暂无信息");
        } else if (stopCount >= 1) {
            text.append(stopCount + "站");
            spans.add(new ForegroundColorSpan(Color.RED));
        } else if (realData.getDistance() > 0.0f) {
            text.append("即将到站");
            spans.add(new ForegroundColorSpan(Color.RED));
        } else if (realData.getDistance() <= 0.0f) {
            text.append("已到站");
            spans.add(new ForegroundColorSpan(Color.RED));
        } else {
            text.append("暂无信息");
        }

        return UiHelper.applySpans(text.toString(), spans, "##");
    }

    /**
     * Shows "约N分钟" when the entry's minute estimate is positive and "--" otherwise. For example, 5
     * gives "约5分钟", and 0 or -2 give "--". The span list stays empty.
     */
    private CharSequence buildArrivalText(BusOnLine realData) {
        long minutesCount = realData.minutesUntil(realData.getLineDetail());

        StringBuilder text = new StringBuilder();

        ArrayList<ForegroundColorSpan> spans = new ArrayList<ForegroundColorSpan>();
        if (minutesCount <= 0){
            text.append("--");
        }
        else {
            text.append("约" + minutesCount + "分钟");
        }

        return UiHelper.applySpans(text.toString(), spans, "##");
    }

    /**
     * Builds and fills a confirmation dialog titled with the line's display name and returns it.
     * Cancel only dismisses it; OK deletes the line at the given position.
     */
    public MessageDialog showDeleteConfirm(FocusLine line, int position) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(line.getLineDisplayName());
        dialog.showMessage("确定要删除吗？");
        dialog.addCancelButton("取消", new CancelDeleteListener(this, dialog));
        dialog.addOkButton("确定", new ConfirmDeleteListener(this, line, position, dialog));
        return dialog;
    }
}
