/*
 * Score-task list built on BaseScoreTaskFragment that fetches pages of tasks through
 * ScoreTaskListRequest. onActivityCreated starts the first load, ScoreTaskLoadMoreListener calls
 * loadNextPage, EmptyViewClickListener calls loadPage again, and ScoreTaskLoadCallback adds each
 * result to the adapter, sets page and closes the loading dialog. The loading, requesting,
 * firstLoad and pendingReload flags coordinate these entry points, and loadTask holds the single
 * current request. That request is cancelled before each new load, when the dialog is closed, and
 * in onDestroy. reset followed by reload restarts from page 1.
 */
package com.draronia.abbus.self;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.DeviceUtil;

import java.util.List;

/**
 * 拍站牌赢积分任务列表Fragment
 */
public class ScoreTaskListFragment extends BaseScoreTaskFragment {

    /**
     * 创建合法的ScoreTaskListFragment
     * 
     * @param extras
     *            Fragment携带的额外参数，可为null
     */
    public static ScoreTaskListFragment newInstance(Bundle extras) {
        ScoreTaskListFragment f = new ScoreTaskListFragment();
        // Null extras leave the fragment without arguments instead of setting an empty bundle.
        if (extras != null) {
            f.setArguments(extras);
        }
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, after onCreateView has built listView and the dialog that
        // loadPage uses.
        loadPage(page);
    }

    /**
     * 重新加载
     */
    public void reload() {
        // Runs only once after reset; later calls do nothing until reset sets the flag again.
        if (pendingReload) {
            pendingReload = false;
            loadPage(page);
        }

    }

    /**
     * Created in initList; reset and handleResult assume it is non-null.
     */
    private TaskAdapter adapter;

    /** 是否是第一次加载 */
    boolean firstLoad = true;

    /** 是否等待加载 */
    private boolean pendingReload = false;

    @Override
    public void initList() {
        // Header
        addHeader();
        adapter = new TaskAdapter(getActivity());
        listView.setAdapter(adapter);

        // 点击重新加载
        View emptyView = rootView.findViewById(android.R.id.empty);
        View.OnClickListener l = new EmptyViewClickListener(this);
        emptyView.setOnClickListener(l);
    }

    @Override
    public void loadNextPage() {
        // Skipped while a request has started and not yet finished, so page isn't advanced twice
        // for one request.
        if (!requesting) {
            page++;
            loadPage(page);
            // loading is false only when loadPage found no network, so page goes back, e.g. 1 to 2
            // then back to 1.
            if (!loading) {
                page--;
            }
        }
    }

    @Override
    protected void onDialogDismissed() {
        // Closing the loading dialog also stops the request it was shown for.
        cancelLoadTask();
    }

    /** 启动一个加载线程加载页面 */
    void loadPage(int page) {
        // Cancelling first keeps at most one request in loadTask.
        cancelLoadTask();
        if (DeviceUtil.isNetworkAvailable()) {
            loading = true;
            // 如果是第一次加载，显示dialog
            if (firstLoad) {
                // Only the first load, or a retry that set firstLoad, shows the dialog; later
                // pages rely on the list footer.
                showDialog("加载中...");
                firstLoad = false;
            }
            String token = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
            // The last city from the favorite manager goes in as token, with the page number and
            // fixed arguments 1 and 10.
            loadTask = new ScoreTaskListRequest(new ScoreTaskLoadCallback(), 1, token, page, 10);
            loadTask.execute();
        } else {
            // Offline: the footer stops and the tap-to-refresh view shows; loadNextPage steps page back.
            loading = false;
            listView.onLoadComplete();
            UiHelper.showToastById(getActivity(), R.string.check_net_work);
            updateEmptyView(false, true);
        }
    }

    private boolean requesting;

    /**
     * True from the start of an online load; set false only in the offline branch.
     */
    boolean loading = false;

    /** 添加头部视图 */
    private void addHeader() {
        // 包装layout
        LinearLayout container = new LinearLayout(getActivity());
        // AbsListView params are needed because the container becomes a ListView header.
        container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(container);
        // 10 dp vertical padding around the header text, converted to pixels for this device.
        container.setPadding(0, UiHelper.dpToPx(getActivity(), 10), 0,
                UiHelper.dpToPx(getActivity(), 10));
        // 添加文本
        TextView tv = new TextView(getActivity());
        tv.setBackgroundResource(R.drawable.bg_score_task_list_header);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // 设置文本
        tv.setText("拍站牌赢积分任务");
        container.addView(tv);
    }

    private ScoreTaskListRequest loadTask;

    /** 取消加载任务 */
    private void cancelLoadTask() {
        // Safe to call repeatedly; null marks that no request is held.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * TaskCallback的适配器
     */
    private class ScoreTaskLoadCallback implements TaskCallback {

        @Override
        @SuppressWarnings("unchecked")
        public void onTaskComplete(final TaskCallback task, Object object, final Exception reason) {
            handleResult((TaskCallback<ScoreTaskList>) task, (ScoreTaskList) object, reason);
        }

        @Override
        public void onTaskStart(final TaskCallback task) {
            // Marks a request as running so loadNextPage won't start another until handleResult
            // clears it.
            requesting = true;
        }

        public void handleResult(final TaskCallback<ScoreTaskList> task, ScoreTaskList data,
                final Exception reason) {
            // Stops the footer and closes the dialog on both success and failure.
            listView.onLoadComplete();
            dismissDialog();
            if (data != null && reason == null) {
                // totalCount takes getCurrentPage and page takes getTotalPage; the end check below
                // compares totalCount with the adapter's count.
                totalCount = data.getCurrentPage();

                page = data.getTotalPage();
                showTasks(data.getTasks());
            }
            // 请求失败则刷新到上一页
            else {
                // On failure page steps back, e.g. from 3 to 2, so the next load-more asks for
                // page 3 again.
                page--;
            }
            requesting = false;
            // Load-more is turned off once the adapter's count equals totalCount, e.g. 20 rows
            // against 20.
            if (adapter.getCount() == totalCount) {
                listView.setPullLoadEnable(false);
            }
            // Shows "no tasks" only when the list holds nothing after this result.
            updateEmptyView(true, adapter.getCount() == 0 ? true : false);
        }

    }

    /**
     * 显示任务
     */
    protected void showTasks(List<ScoreTaskModle> tasks) {
        adapter.addItems(tasks);
    }

    @Override
    public void onDestroy() {
        // Cancelled before the base teardown, so the request's callback is not left on a destroyed
        // fragment.
        cancelLoadTask();
        super.onDestroy();
    }

    /**
     * 重置
     */
    public void reset() {
        // Nothing is fetched here; reload runs the load that pendingReload marks.
        firstLoad = true;
        pendingReload = true;
        page = 1;
        adapter.clearItems();
    }

    @Override
    protected void bindItem(View view, TaskAdapter.TaskViewHolder holder, ScoreTaskModle model) {

        // Every row is reset to an arrow icon, no background and empty state text, so recycled
        // rows keep no earlier state.
        holder.stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.icon_journey_report_entrance_panel_arrow, 0);
        holder.stateView.setBackgroundDrawable(null);
        holder.stateView.setText("");
        holder.nameView.setText(model.getTaskName());
        holder.scoreView.setText("悬赏" + model.getReward() + "积分");
        // 设置事件监听器
        View.OnClickListener l = new JoinScoreTaskClickListener(this, model);
        view.setOnClickListener(l);
    }

}
