/*
 * Feeds a ListView of offline data entries, one inflated row per entry, and binds each row's
 * title, size, status, expandable detail area, progress bar and two action buttons from the
 * entry's state. The state value indexes the OfflineData text, color and icon tables, so it must
 * stay within their bounds. Row expansion lives in expandedStates, keyed by entry name.
 * TitleClickListener flips it on click and bindDetailLayout reads it on every rebind, so a row
 * keeps its open or closed state across refreshes. Button clicks go to CancelClickListener and
 * OperateClickListener, which reach back through activity and toList to call
 * OfflineDataDownloader.
 */
package com.draronia.abbus.offlinedata;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载列表
 */
public class OfflineDataAdapter extends BaseAdapter {

    private List<OfflineData> offlineDataList;
    /**
     * Package-visible so the click listeners can hand it to OfflineDataDownloader.
     */
    Activity activity;

    /**
     * Maps an entry name to whether that row's detail layout is open, and entries with the same
     * name share one flag. syncExpandedStates keeps the keys equal to the current names. Values
     * are only ever stored as true or false, so unboxing after a containsKey check never meets
     * null.
     */
    Map<String, Boolean> expandedStates = new HashMap<String, Boolean>();

    public OfflineDataAdapter(Activity activity, List<OfflineData> offlineDataList) {
        this.activity = activity;
        this.offlineDataList = offlineDataList;
        // The list must be non-null here, since syncExpandedStates reads its size.
        syncExpandedStates();
    }

    /**
     * A null list keeps the current data and states but still triggers a redraw.
     */
    public void setData(List<OfflineData> offlineDataList) {
        if (offlineDataList != null) {
            this.offlineDataList = offlineDataList;
            syncExpandedStates();
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a false flag for each new name, then drops keys whose name is no longer listed.
     * Example: states {A=true, B=false} with list [A, C] become {A=true, C=false}, so A stays
     * expanded.
     */
    private void syncExpandedStates() {
        for (int i = 0; i < offlineDataList.size(); i++) {
            OfflineData o = offlineDataList.get(i);
            if (expandedStates.containsKey(o.name) == false) {
                expandedStates.put(o.name, false);
            }
        }
        // Keys are copied into an array first, so removing from the map inside the loop does not
        // disturb iteration over the key set.
        String[] keys = expandedStates.keySet().toArray(new String[0]);
        for (String key : keys) {
            boolean markRemove = true;
            for (int i = 0; i < offlineDataList.size(); i++) {
                OfflineData o = offlineDataList.get(i);
                if (o.name.equals(key)) {
                    markRemove = false;
                    break;
                }
            }
            if (markRemove) {
                expandedStates.remove(key);
            }
        }
    }

    @Override
    public int getCount() {
        return offlineDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return offlineDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call instead of reusing convertView, so no view state
        // or listener from another entry carries over.
        convertView = activity.getLayoutInflater().inflate(R.layout.list_item_offline_data_download, parent, false);
        bindItem(convertView, (OfflineData) this.getItem(position));
        return convertView;
    }

    private void bindItem(View itemView, OfflineData offlineData) {
        if (offlineData != null) {
            bindTitleLayout(itemView, offlineData);
            bindCityInfo(itemView, offlineData);
            bindDownloadStatus(itemView, offlineData);
            bindDetailLayout(itemView, offlineData);
            bindProgress(itemView, offlineData);
            bindDeleteButton(itemView, offlineData);
            bindOperateButton(itemView, offlineData);
        }
    }

    private void bindOperateButton(View itemView, OfflineData offlineData) {
        TextView operateTv = (TextView) itemView.findViewById(R.id.operateTv);
        // Text, color and top icon all come from parallel tables indexed by the same state value.
        operateTv.setText(OfflineData.ACTION_TEXTS[offlineData.getState()]);
        operateTv.setTextColor(OfflineData.ACTION_COLORS[offlineData.getState()]);
        operateTv.setCompoundDrawablesWithIntrinsicBounds(0, OfflineData.ACTION_ICONS[offlineData.getState()], 0, 0);
        operateTv.setOnClickListener(new OperateClickListener(this, offlineData));
    }

    private void bindDeleteButton(View itemView, OfflineData offlineData) {
        TextView deleteTv = (TextView) itemView.findViewById(R.id.deleteTv);
        deleteTv.setText("取消下载");
        deleteTv.setTextColor(Color.GRAY);
        deleteTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_cancel_offline_data_download, 0, 0);
        deleteTv.setOnClickListener(new CancelClickListener(this, offlineData));
    }

    /**
     * Progress shows only for states other than downloaded, update available and failed. Its max
     * and progress come from the entry's total size and downloaded bytes, both cast to int.
     */
    private void bindProgress(View itemView, OfflineData offlineData) {
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.downloadPb);
        if (OfflineData.STATE_DOWNLOADED == offlineData.getState()
                || OfflineData.STATE_UPDATE_AVAILABLE == offlineData.getState()
                || OfflineData.STATE_FAILED == offlineData.getState()) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax((int) offlineData.size);
            progressBar.setProgress((int) offlineData.downloadedBytes);
        }
    }

    private void bindDetailLayout(View itemView, OfflineData offlineData) {
        RelativeLayout detailLayout = (RelativeLayout) itemView.findViewById(R.id.downloadDetailRl);
        // Both conditions are needed: a name missing from the map, or mapped to false, leaves the
        // detail area hidden.
        if (expandedStates.containsKey(offlineData.name) && expandedStates.get(offlineData.name)) {
            detailLayout.setVisibility(View.VISIBLE);
            detailLayout.setOnClickListener(new DetailClickListener(this));
            detailLayout.setOnLongClickListener(new DetailLongClickListener(this));
            detailLayout.setOnTouchListener(new DetailTouchListener(this));
        } else {
            detailLayout.setVisibility(View.GONE);
        }
    }

    private void bindTitleLayout(View itemView, OfflineData offlineData) {
        // The row's own detail layout goes to the listener, so a title click can show or hide it
        // immediately without waiting for a rebind.
        RelativeLayout titleLayout = (RelativeLayout) itemView.findViewById(R.id.downloadTitleRl);
        RelativeLayout detailLayout = (RelativeLayout) itemView.findViewById(R.id.downloadDetailRl);
        titleLayout.setOnClickListener(new TitleClickListener(this, offlineData, detailLayout));
    }

    private void bindCityInfo(View itemView, OfflineData offlineData) {
        TextView cityTv = (TextView) itemView.findViewById(R.id.cityTv);
        cityTv.setText(offlineData.name);
        TextView citySizeTv = (TextView) itemView.findViewById(R.id.citySizeTv);
        // Unset, downloaded and update-available entries show only the total size, as "(size)".
        // Any other state shows downloaded over total, as "(downloaded/size)".
        if (OfflineData.STATE_UNSET == offlineData.getState()
                || OfflineData.STATE_DOWNLOADED == offlineData.getState()
                || OfflineData.STATE_UPDATE_AVAILABLE == offlineData.getState()) {
            citySizeTv.setText("(" + offlineData.getSizeText() + ")");
        } else {
            citySizeTv.setText("(" + offlineData.getDownloadedSizeText() + "/" + offlineData.getSizeText() + ")");
        }
    }

    /**
     * The status icon is always hidden and the text view is used instead, colored from
     * STATUS_COLORS by state.
     */
    private void bindDownloadStatus(View itemView, OfflineData offlineData) {
        ImageView statusIv = (ImageView) itemView.findViewById(R.id.downloadStatusIv);
        statusIv.setVisibility(View.GONE);
        TextView statusTv = (TextView) itemView.findViewById(R.id.downloadStatusTv);
        statusTv.setVisibility(View.VISIBLE);
        statusTv.setText(OfflineData.STATUS_TEXTS[offlineData.getState()]);
        statusTv.setTextColor(OfflineData.STATUS_COLORS[offlineData.getState()]);
    }

    /**
     * Wraps one entry in a new single-item list, the form taken by the OfflineDataDownloader calls
     * in the listeners.
     */
    List<OfflineData> toList(OfflineData offlineData) {
        List<OfflineData> result = new ArrayList<OfflineData>();
        result.add(offlineData);
        return result;
    }

}
