/*
 * Paged score-task list base fragment. onCreateView inflates the list layout, wires a load-more
 * listener that calls the subclass's loadNextPage, builds a loading dialog and then hands off to
 * the subclass's initList. TaskAdapter keeps an append-only list of ScoreTaskModle rows, picks a
 * top, middle or bottom background for each position and leaves field binding to bindItem.
 * Subclasses share the page, totalCount, listView and emptyView fields, and call showDialog,
 * dismissDialog and updateEmptyView as loads start and finish. onDialogDismissed is the hook run
 * when the user closes the dialog with its close icon.
 */
package com.draronia.abbus.self;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abbus.bus.R;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分任务Fragment的基类
 */
public abstract class BaseScoreTaskFragment extends android.support.v4.app.Fragment {
    /** 加载下一页 */
    protected abstract void loadNextPage();

    /** LoadMore的ListView */
    protected LoadMoreListView listView;

    /** 显示任务的适配器 */
    class TaskAdapter extends BaseAdapter {
        /**
         * Rows in display order; addItems appends, so successive pages accumulate until clearItems
         * empties the list.
         */
        private List<ScoreTaskModle> items;
        private Context context;

        public TaskAdapter(Context context) {
            items = new ArrayList<ScoreTaskModle>();
            this.context = context;
        }

        /**
         * Notifies the list so it redraws with zero rows, which is what a restart from page 1
         * needs before new rows arrive.
         */
        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Appends after existing rows instead of replacing them, then notifies once per call so a
         * whole page redraws together.
         */
        public void addItems(List<ScoreTaskModle> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The position doubles as the id, so ids are not stable once clearItems runs.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their TaskViewHolder as the tag, so findViewById runs only when
            // a row is first inflated.
            TaskViewHolder holder = null;
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(context).inflate(
                                R.layout.list_item_score_task, parent, false);
                holder = new TaskViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TaskViewHolder) convertView.getTag();
            }
            // 设置背景
            if (position == 0) {
                // The first branch wins, so with a single row (count 1) position 0 gets the top
                // background and never the bottom one.
                convertView.setBackgroundResource(R.drawable.bg_loadmore_list_item_up);
            } else if (position == getCount() - 1) {
                convertView.setBackgroundResource(R.drawable.bg_loadmore_list_item_bottom);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_loadmore_list_item_middle);
            }
            // bindItem runs on every call, so a recycled view always gets the current model's text
            // and click listener.
            final ScoreTaskModle model = (ScoreTaskModle) getItem(position);
            bindItem(convertView, holder, model);
            return convertView;
        }

        /**
         * Caches the name, score and state text views of one row layout.
         */
        class TaskViewHolder {
            TextView nameView;
            TextView scoreView;
            TextView stateView;

            public TaskViewHolder(View root) {
                nameView = (TextView) root.findViewById(R.id.tv_task_name);
                scoreView = (TextView) root.findViewById(R.id.tv_task_score);
                stateView = (TextView) root.findViewById(R.id.tv_task_state);
            }
        }
    }

    /**
     * 绑定Item的值和事件
     */
    protected abstract void bindItem(View view, TaskAdapter.TaskViewHolder holder,
            ScoreTaskModle model);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The passed inflater is not used; initViews inflates through the activity instead.
        View layout = initViews(container);
        return layout;
    }

    /**
     * Set by the subclass after each load and compared with the adapter's item count to decide
     * when load-more stops.
     */
    protected int totalCount;

    /**
     * The TextView tv_empty, whose text, icon and visibility updateEmptyView controls.
     */
    TextView emptyView;

    View rootView;

    /**
     * Order matters: listView must exist before the load-more listener is set, and the dialog and
     * list are built before the view is returned.
     */
    private View initViews(ViewGroup container) {
        // 初始化视图
        rootView =
                LayoutInflater.from(getActivity()).inflate(R.layout.panel_score_task_fragment_listview,
                        container, false);
        listView = (LoadMoreListView) rootView.findViewById(android.R.id.list);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        // Load-more starts enabled; the subclass turns it off once every item is shown.
        listView.setPullLoadEnable(true);
        // 加载更多
        listView.setXListViewListener(new ScoreTaskLoadMoreListener(this));

        // showDialog and dismissDialog rely on loadingDialog and messageView, which exist only
        // after this call.
        initDialog();
        // 初始化列表
        initList();
        return rootView;
    }

    /**
     * Must not run before onCreateView, since messageView and loadingDialog are null until
     * initDialog.
     */
    protected void showDialog(String message) {
        messageView.setText(message);
        loadingDialog.show();
    }

    protected void dismissDialog() {
        loadingDialog.dismiss();
    }

    Dialog loadingDialog;

    TextView messageView;

    /**
     * Page number of the next or current request, starting at 1; subclasses increment and
     * decrement it.
     */
    protected int page = 1;

    /**
     * isDataList picks the "no tasks" text and icon, otherwise the tap-to-refresh prompt; isEmpty
     * alone decides visibility.
     */
    public void updateEmptyView(boolean isDataList, boolean isEmpty) {
        if (isDataList) {
            emptyView.setText("暂无任务");
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_reminder_manager_empty, 0, 0);
        } else {
            emptyView.setText("点击屏幕\n进行刷新");
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.icon_journey_report_record_click_refresh, 0, 0);
        }
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    private void initDialog() {
        // 数据加载中dialog
        loadingDialog = new Dialog(getActivity(), R.style.real_data_dialog);
        // 数据层
        LinearLayout dialog =
                (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.dialog_real_data_view, null);
        // Measuring with 0, which is an UNSPECIFIED spec, gives the layout its natural height for
        // the params below.
        dialog.setBackgroundColor(Color.parseColor("#334A4A48"));
        dialog.measure(0, 0);

        messageView = (TextView) dialog.findViewById(R.id.tv_dialog_message);
        // Width is 60% of the screen, e.g. 1080 px wide gives (int) 648.0 = 648; height is the
        // measured height from above.
        LinearLayout.LayoutParams dialogParams =
                new LinearLayout.LayoutParams((int) (DeviceUtil.getScreenWidth() * 0.6),
                        dialog.getMeasuredHeight());

        // 初始化dialog
        loadingDialog.setContentView(dialog, dialogParams);

        // The close icon both dismisses the dialog and runs onDialogDismissed through
        // DialogDismissListener.
        ImageView dismiss = (ImageView) dialog.findViewById(R.id.ic_delete);
        // 手动关闭dialog,执行取消加载操作
        dismiss.setOnClickListener(new DialogDismissListener(this));
    }

    /**
     * dialog被关闭时执行
     */
    protected void onDialogDismissed() {

    }

    /** 初始化列表 */
    protected abstract void initList();
}
