/*
 * Lists offline data entries for updating or deleting, reusing the download row layout but always
 * hiding the progress bar and size text. Each bind reads the entry's state. Only update-available
 * entries get an enabled update button wired to UpdateClickListener, while the delete button
 * always goes to UpdateDeleteClickListener. Row expansion is kept per entry name in
 * expandedStates, toggled by UpdateTitleClickListener and read on every rebind.
 * UpdateClickListener also stores the clicked button's window position in windowLocation and
 * starts the download with a DownloadCallback bound to this adapter.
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

public class OfflineDataUpdateAdapter extends BaseAdapter {

    private List<OfflineData> offlineDataList;
    Activity activity;

    Map<String, Boolean> expandedStates = new HashMap<String, Boolean>();

    public OfflineDataUpdateAdapter(Activity activity, List<OfflineData> offlineDataList) {
        this.activity = activity;
        // Unlike OfflineDataAdapter, this constructor does not call syncExpandedStates, so
        // expandedStates stays empty until setData. Until then every row counts as collapsed,
        // because bindDetailLayout checks containsKey.
        this.offlineDataList = offlineDataList;
    }

    /**
     * A null list keeps the current data but still triggers a redraw.
     */
    public void setData(List<OfflineData> offlineDataList) {
        if (offlineDataList != null) {
            this.offlineDataList = offlineDataList;
            syncExpandedStates();
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a false flag for each new name and removes keys whose name has left the list. For
     * example, {A=true, B=false} with list [A, C] becomes {A=true, C=false}.
     */
    private void syncExpandedStates() {
        for (int i = 0; i < offlineDataList.size(); i++) {
            OfflineData o = offlineDataList.get(i);
            if (expandedStates.containsKey(o.name) == false) {
                expandedStates.put(o.name, false);
            }
        }
        // Copying the keys to an array lets entries be removed from the map while looping.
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
        // Inflates a new row each time, so every bind method must set each view state it relies
        // on.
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
            // Progress is never shown in this list, whatever the state.
            hideProgress(itemView);
            bindDeleteButton(itemView, offlineData);
            bindOperateButton(itemView, offlineData);
        }
    }

    private void bindOperateButton(View itemView, OfflineData offlineData) {
        TextView operateTv = (TextView) itemView.findViewById(R.id.operateTv);
        // Only an update-available entry gets an enabled button and a click listener. Every other
        // state shows the no-refresh icon in light gray and disables the button, with the label
        // chosen by whether the entry is downloaded. Because rows are never reused, a disabled
        // button carries no listener from an earlier bind.
        if (OfflineData.STATE_UPDATE_AVAILABLE == offlineData.getState()) {
            operateTv.setText("下载更新");
            operateTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_refresh_offline_data_normal, 0, 0);
            operateTv.setTextColor(Color.GRAY);
            operateTv.setEnabled(true);
            operateTv.setOnClickListener(new UpdateClickListener(this, offlineData));
        } else {
            if (OfflineData.STATE_DOWNLOADED == offlineData.getState()) {
                operateTv.setText("无更新");
            } else {
                operateTv.setText("下载更新");
            }
            operateTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_no_refresh, 0, 0);
            operateTv.setTextColor(0xffb2b2b2);
            operateTv.setEnabled(false);
        }
    }

    private void bindDeleteButton(View itemView, OfflineData offlineData) {
        TextView deleteTv = (TextView) itemView.findViewById(R.id.deleteTv);
        deleteTv.setText("删除");
        deleteTv.setTextColor(Color.GRAY);
        deleteTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_delete_offline_data_nomal, 0, 0);
        // Deletion goes through UpdateDeleteClickListener, which passes this one entry to
        // OfflineDataDownloader.deleteSingle.
        deleteTv.setOnClickListener(new UpdateDeleteClickListener(this, offlineData));
    }

    private void hideProgress(View itemView) {
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.downloadPb);
        progressBar.setVisibility(View.GONE);
    }

    private void bindDetailLayout(View itemView, OfflineData offlineData) {
        RelativeLayout detailLayout = (RelativeLayout) itemView.findViewById(R.id.downloadDetailRl);
        // A missing name counts as collapsed, and stored values are always true or false.
        if (expandedStates.containsKey(offlineData.name) && expandedStates.get(offlineData.name)) {
            detailLayout.setVisibility(View.VISIBLE);
            detailLayout.setOnClickListener(new UpdateDetailClickListener(this));
            detailLayout.setOnLongClickListener(new UpdateDetailLongClickListener(this));
            detailLayout.setOnTouchListener(new UpdateDetailTouchListener(this));
        } else {
            detailLayout.setVisibility(View.GONE);
        }
    }

    private void bindTitleLayout(View itemView, OfflineData offlineData) {
        RelativeLayout titleLayout = (RelativeLayout) itemView.findViewById(R.id.downloadTitleRl);
        // The row's own detail layout goes to the listener, so a title click shows or hides it at
        // once.
        RelativeLayout detailLayout = (RelativeLayout) itemView.findViewById(R.id.downloadDetailRl);
        titleLayout.setOnClickListener(new UpdateTitleClickListener(this, offlineData, detailLayout));
    }

    private void bindCityInfo(View itemView, OfflineData offlineData) {
        TextView cityTv = (TextView) itemView.findViewById(R.id.cityTv);
        cityTv.setText(offlineData.name);
        TextView citySizeTv = (TextView) itemView.findViewById(R.id.citySizeTv);
        // The size text is hidden in this list.
        citySizeTv.setVisibility(View.GONE);
    }

    private void bindDownloadStatus(View itemView, OfflineData offlineData) {
        ImageView statusIv = (ImageView) itemView.findViewById(R.id.downloadStatusIv);
        statusIv.setVisibility(View.GONE);
        TextView statusTv = (TextView) itemView.findViewById(R.id.downloadStatusTv);
        statusTv.setVisibility(View.VISIBLE);
        // Downloaded and update-available entries take their status text and color from the state
        // tables. Every other state shows a fixed in-progress label in black.
        if (OfflineData.STATE_DOWNLOADED == offlineData.getState() || OfflineData.STATE_UPDATE_AVAILABLE == offlineData.getState()) {
            statusTv.setText(OfflineData.STATUS_TEXTS[offlineData.getState()]);
            statusTv.setTextColor(OfflineData.STATUS_COLORS[offlineData.getState()]);
        } else {
            statusTv.setText("下载中");
            statusTv.setTextColor(Color.BLACK);

        }
    }

    /**
     * Builds a single-item list for the OfflineDataDownloader calls made by the click listeners.
     */
    List<OfflineData> toList(OfflineData offlineData) {
        List<OfflineData> result = new ArrayList<OfflineData>();
        result.add(offlineData);
        return result;
    }

    /**
     * Set by UpdateClickListener to the clicked update button's x and y in the window, and null
     * until the first click.
     */
    int[] windowLocation;

    /**
     * An inner class, so each instance is bound to this adapter. UpdateClickListener creates one
     * per click and passes it to startDownloadWithCallback, and onResult takes no action here.
     */
    class DownloadCallback implements OfflineDataDownloader.DownloadCallback {
        @Override
        public void onResult(boolean result) {
        }
    }

}
