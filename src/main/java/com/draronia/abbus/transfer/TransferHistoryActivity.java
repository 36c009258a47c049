/*
 * Lists the saved transfer searches for the last-used city and runs them again on request.
 * onResume reloads the entries from TransferTab and rebuilds the clear button and list, so changes
 * made elsewhere show up on return. Each row opens either the same search or a reversed one
 * through separate click listeners. Deleting and clearing go through confirmation dialogs whose
 * listeners call back into this activity, which then asks the bus data manager to remove entries.
 */
package com.draronia.abbus.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.types.POI;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.widget.PanelItemListener;

import java.util.ArrayList;

public class TransferHistoryActivity extends BaseActivity {

    private ArrayList<TransferHistoryData> histories = new ArrayList<TransferHistoryData>();

    private HistoryAdapter adapter;

    private ListView historyList;

    private PanelItemListener actionListener = new HistoryMenuListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_history);
        // The title depends on whether the app is in online or offline search mode.
        if (AbbusApplication.getInstance().getOfflineDataManager().isOnlineSearchMode()) {
            setTitle("在线查询历史");
        } else {
            setTitle("离线查询历史");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadHistory();
        refreshActionBar();
    }

    final void reloadHistory() {
        // Replaces the whole list; it does not notify the adapter, so onResume's call to
        // initListView binds a new adapter to the fresh data.
        histories = TransferTab.loadHistoryData(AbbusApplication.getInstance()
                .getFavoriteManager().getLastCity(), -1);
    }

    private void refreshActionBar() {
        updateClearButton();
        initListView();

    }

    /**
     * The clear button is shown only while there are entries; otherwise the action bar button is
     * removed.
     */
    private void updateClearButton() {
        if (histories.size() > 0) {
            addActionBarButton("clear", 0, R.string.clear);
            setOnActionClickListener(actionListener);
        } else {
            removeActionBarButton();
        }
    }

    /**
     * Builds a new adapter and new listeners on each resume, bound to the current histories list.
     */
    private void initListView() {
        historyList = (ListView) findViewById(R.id.transferHistoryLv);
        historyList.setEmptyView(findViewById(R.id.emptyView));
        adapter = new HistoryAdapter();
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(new HistoryItemClickListener(this));
        historyList
                .setOnItemLongClickListener(new HistoryItemLongClickListener(
                        this));
    }

    class HistoryAdapter extends BaseAdapter {
        final TransferHistoryActivity activity = TransferHistoryActivity.this;

        @Override
        public int getCount() {
            return histories.size();
        }

        @Override
        public Object getItem(int position) {
            return histories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            // Inflates a row only when no recycled view is passed in.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.list_item_transfer_history, parent, false);
            }

            final TransferHistoryData history = (TransferHistoryData) getItem(position);
            TextView textView = (TextView) convertView
                    .findViewById(R.id.transferHistoryTv);
            textView.setText(history.startName + "-" + history.endName);
            ImageView exchangeIv = (ImageView) convertView
                    .findViewById(R.id.exchangeSearchIv);
            // The exchange icon gets its own listener holding the row position, separate from the
            // row click.
            exchangeIv.setOnClickListener(new HistoryItemClickListener2(this,
                    position));
            return convertView;
        }

    }

    /**
     * Redraws from the current in-memory histories and updates the clear button; it does not
     * reload from storage.
     */
    final void refreshList() {
        updateClearButton();
        adapter.notifyDataSetChanged();
    }

    void openHistorySearch(int position, boolean isExchange) {
        TransferHistoryData data = histories.get(position);
        Intent intent = new Intent(this, TransferListActivity.class);
        intent.putExtra("logsrc", "");
        TransferSearchParams params = buildSearchParams(isExchange, data);
        intent.putExtra("transferSearchParams", params);
        startActivity(intent);
    }

    /**
     * Marks the search as coming from history, with empty name fields and POIs built from the
     * stored entry; isExchange swaps them, so the search runs from the stored end back to the
     * stored start.
     */
    protected TransferSearchParams buildSearchParams(boolean isExchange,
            TransferHistoryData data) {
        TransferSearchParams params = new TransferSearchParams();
        params.startCoords = "history";
        params.startName = "";
        params.endName = "";
        POI start = new POI(data.startName, data.startCity, data.type, 0);
        POI end = new POI(data.endName, data.endCity, data.count, 0);
        params.startPoi = isExchange ? end : start;
        params.endPoi = isExchange ? start : end;
        return params;
    }

    final void showClearConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt)
                .setMessage("确定要清空历史记录？")
                .setPositiveButton("确定",
                        new ClearHistoryDialogListener(this))
                .setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Long-press dialog: one button deletes only this entry, the other leads to the clear-all
     * confirmation.
     */
    final void showDeleteDialog(int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("删除提示")
                .setPositiveButton("删除本条",
                        new DeleteHistoryDialogListener(this, position))
                .setNegativeButton("清空历史", new ConfirmClearListener(this));
        dialog.create().show();
    }

    /**
     * Clears every stored transfer for the last-used city; the in-memory list is left unchanged
     * here.
     */
    final void clearAllHistory() {
        AbbusApplication
                .getInstance()
                .getBusDataManager()
                .clearTransfers(
                        AbbusApplication.getInstance().getFavoriteManager()
                                .getLastCity());
        UiHelper.showToast(this, "已清空历史");
    }

    /**
     * Deletes by the timestamp of the entry at this position; the in-memory list is not changed.
     */
    final void deleteHistory(int position) {
        AbbusApplication
                .getInstance()
                .getBusDataManager()
                .deleteTransfer(histories.get(position).timestamp);
    }

}
