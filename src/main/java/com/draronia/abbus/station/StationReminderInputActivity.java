/*
 * Lets the user set or edit a single reminder for one Station. onCreate restores the station and
 * its hash, builds one ReminderData from them and looks for a matching stored reminder. If one
 * exists, its repeat and distance values replace the defaults and the screen works in edit mode. A
 * deep copy taken right afterwards is the baseline hasChanges compares against; that comparison
 * drives the submit button in edit mode and the discard prompt on back. ReminderAdapter shows the
 * reminder row and opens a popup of distance options from OptionAdapter, and submit saves the list
 * through ReminderHelper.
 */
package com.draronia.abbus.station;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.georeminder.ReminderHelper;
import com.draronia.abbus.types.ReminderData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.location.DatabaseHelper;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.ListUtils;
import com.draronia.common.widget.PanelItemListener;
import com.draronia.georeminder.ReminderInfo;

import java.util.ArrayList;

public class StationReminderInputActivity extends BaseActivity {

    private ListView listView;
    private ReminderAdapter adapter;
    private ReminderState state;

    private DatabaseHelper dbHelper;
    /**
     * Last location stored by the database helper; when none is stored, a location request is
     * started with locationListener.
     */
    Location location;

    /**
     * Snapshot of reminders taken in onCreate; hasChanges compares against it.
     */
    private ArrayList<ReminderData> savedReminders = new ArrayList<ReminderData>();
    /**
     * Rows shown by ReminderAdapter; addDefaultReminder puts exactly one entry here.
     */
    private ArrayList<ReminderData> reminders = new ArrayList<ReminderData>();
    /**
     * Becomes false once a stored reminder matches this station, switching the screen to edit
     * mode.
     */
    private boolean isNew = true;

    private PanelItemListener actionClickListener = new SubmitActionListener(this);
    private LocationCallback locationListener = new StationLocationCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_line_reminder_input);
        setTitle(R.string.reminder_set);

        if (!restoreState()) {
            finish();
            return;
        }
        dbHelper = AbbusApplication.getInstance().getDbHelper();
        location = dbHelper.getLastLocation();
        if (location == null) {
            AbbusApplication.getInstance().getDbHelper().requestLocation(locationListener);
        }

        // Order matters: the snapshot must be taken after addDefaultReminder has merged the stored
        // values, or hasChanges would report a difference right away.
        addDefaultReminder();
        savedReminders = (ArrayList<ReminderData>) ListUtils.deepCopy(reminders);
        initListView();
        setupActionBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean restoreState() {
        boolean restored = true;

        Object previousInstance = getLastNonConfigurationInstance();
        // The retained state takes precedence; otherwise both the station extra and the hash extra
        // are required, and if either is missing the screen closes.
        if (previousInstance != null && previousInstance instanceof ReminderState) {
            state = (ReminderState) previousInstance;
        }
        else {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null
                    && intent.getExtras().containsKey("EXTRA_STATION")
                    && intent.getExtras().containsKey("EXTRA_STATION_HASH")) {
                state = new ReminderState();
                state.station = (Station) intent.getParcelableExtra("EXTRA_STATION");
                state.hash = intent.getStringExtra("EXTRA_STATION_HASH");
            }
            else {
                restored = false;
            }
        }

        return restored;
    }

    private void addDefaultReminder() {
        // Fills the default reminder: start time now, a placeholder note and label, the station
        // hash as key and the station name as title.
        ReminderData reminderData = new ReminderData();
        reminders.add(reminderData);
        reminderData.setStartTime(System.currentTimeMillis());
        reminderData.setNote("未知路线");
        reminderData.setStationKey(state.hash);
        reminderData.setLegacyLabel("0站");
        reminderData.setTitle(state.station.stationName);
        try {
            // Coordinates are set only when the location is not a short name. The comma-separated
            // value is converted and scaled by 1E6, with index 1 going to latitude and index 0 to
            // longitude; for example, 31.23 becomes 31230000. A conversion failure is swallowed
            // and leaves the coordinates unset.
            if (!UiHelper.isShortName(state.station.location)) {
                CoordinateConverter2 converter = new CoordinateConverter2();
                double[] gcj = converter.convert(state.station.location.split(","));
                reminderData.setLatitudeE6((int) (gcj[1] * 1E6));
                reminderData.setLongitudeE6((int) (gcj[0] * 1E6));
            }
        }
        catch (Exception e) {
        }
        // Defaults that a stored reminder may override below.
        reminderData.setRepeatDays(1);
        reminderData.setRingtoneType(AppConstants.advanceDistances[1]);
        reminderData.setStationType(2);
        reminderData.setLegacyMode2(1);

        // queryByData looks up stored reminders for this data; any match puts the screen in edit
        // mode.
        Cursor cursor = AbbusApplication.getInstance().getReminderManager().queryByData(reminderData);
        if (cursor != null && cursor.getCount() > 0) {
            isNew = false;
            cursor.moveToFirst();
            ReminderInfo reminderInfo = null;
            // Walks to the end of the cursor, so when several rows match, the last one supplies
            // repeatDays and ringtoneType.
            while (!cursor.isAfterLast()) {
                reminderInfo = ReminderInfo.fromCursor(cursor);
                cursor.moveToNext();
            }
            reminderData.setRepeatDays(reminderInfo.state);
            reminderData.setRingtoneType(reminderInfo.notifyDistance);
        }
        // The cursor is closed whether or not it held rows.
        if (cursor != null) {
            cursor.close();
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.list);
    }

    private void setupActionBar() {
        // A new reminder gets an active submit button at once; an existing one starts disabled
        // until refreshActionBar sees a change.
        if (isNew) {
            addActionBarButton("submit", R.drawable.icon_submit);
            setOnActionClickListener(actionClickListener);
        }
        else {
            adDdisabledActionBarButton(R.drawable.icon_submit_disabled);
        }

        adapter = new ReminderAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Refuses to save a new reminder whose repeat value is -1; otherwise saves the whole list,
     * shows a success or an altered toast, and closes.
     */
    final void submit() {
        ReminderData reminderData = reminders.get(0);
        if (isNew && reminderData.getRepeatDays() == -1) {
            UiHelper.showToastById(this, R.string.reminder_set_fail);
        }
        else if (reminders.size() > 0) {
            ReminderHelper.saveReminderList(reminders);
            if (isNew) {
                UiHelper.showToastById(this, R.string.reminder_set_success);
            }
            else {
                UiHelper.showToastById(this, R.string.reminder_alter_success);
            }
            finish();
        }
    }

    /**
     * Only edit mode toggles the button: it becomes active when hasChanges finds a difference and
     * is disabled again once the values match the snapshot.
     */
    final void refreshActionBar() {
        boolean needSave = hasChanges();

        if (!isNew) {
            if (needSave) {
                addActionBarButton("submit", R.drawable.icon_submit);
                setOnActionClickListener(actionClickListener);
            }
            else {
                adDdisabledActionBarButton(R.drawable.icon_submit_disabled);
            }
        }
    }

    /**
     * Compares repeatDays and ringtoneType index by index against the snapshot, and no other
     * fields. An empty snapshot or a size mismatch counts as no change.
     */
    private boolean hasChanges() {
        if (savedReminders == null || savedReminders.size() < 1
                || savedReminders.size() != reminders.size()) {
            return false;
        }

        for (int i = 0; i < savedReminders.size(); i++) {
            ReminderData before = savedReminders.get(i);
            ReminderData now = reminders.get(i);
            if (before.getRepeatDays() != now.getRepeatDays()
                    || before.getRingtoneType() != now.getRingtoneType()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onActionBarBack() {
        handleBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to handleBack; other keys keep their default handling.
        boolean handled = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            handleBack();
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }

        return handled;
    }

    /**
     * With unsaved changes the user confirms before leaving; otherwise the screen closes at once.
     */
    private void handleBack() {
        if (hasChanges()) {
            showDiscardDialog();
        }
        else {
            finish();
        }
    }

    private void showDiscardDialog() {
        // Choosing yes runs FinishOnClickListener; the neutral button only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage("您的修改未提交，确定要放弃修改？").setNeutralButton("否", null)
                .setPositiveButton("是", new FinishOnClickListener(this)).show();
    }

    /**
     * The station and its hash as passed in the launching intent.
     */
    public static class ReminderState {
        public Station station;
        public String hash;
    }

    /**
     * One row per reminder; tapping the distance text opens the option popup through
     * ReminderItemClickListener.
     */
    class ReminderAdapter extends BaseAdapter {
        final StationReminderInputActivity activity = StationReminderInputActivity.this;

        PopupWindow popupWindow;

        private ListView optionList;
        private OptionAdapter optionAdapter;

        private ReminderAdapter() {
        }

        @Override
        public int getCount() {
            return reminders.size();
        }

        @Override
        public Object getItem(int position) {
            return reminders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.list_item_reminder_input, null);
            }
            else {
                view = convertView;
            }

            ReminderData data = reminders.get(position);

            ImageView reminderIconIv = (ImageView) view.findViewById(R.id.reminderIconIv);
            reminderIconIv.setImageResource(R.drawable.icon_reminder_end);

            TextView stationTv = (TextView) view.findViewById(R.id.stationTv);
            stationTv.setText(data.getTitle());

            TextView lineTv = (TextView) view.findViewById(R.id.lineTv);
            lineTv.setText(data.getNote());

            TextView distanceTv = (TextView) view.findViewById(R.id.distanceTv);
            // Distance label: repeatDays 1 shows the stored value (e.g. ringtoneType 300 reads
            // 提前300米), repeatDays 0 shows label 3, and any other value keeps label 1.
            distanceTv.setText(AppConstants.advanceDistanceLabels[1]);
            if (data.getRepeatDays() == 1) {
                distanceTv.setText("提前" + data.getRingtoneType() + "米");
            }
            else if (data.getRepeatDays() == 0) {
                distanceTv.setText(AppConstants.advanceDistanceLabels[3]);
            }
            // The row's ReminderData travels on the distance view as its tag.
            distanceTv.setTag(data);
            distanceTv.setOnClickListener(new ReminderItemClickListener(this));

            return view;
        }

        /**
         * Each call builds a fresh list and a focusable popup 300 pixels wide, shown below the
         * tapped view; a null anchor does nothing.
         */
        final void showOptionPopup(View parent, ReminderData data) {
            if (parent != null) {
                optionList = new ListView(StationReminderInputActivity.this);
                optionList.setFadingEdgeLength(0);
                optionList.setDivider(null);
                optionList.setVerticalScrollBarEnabled(false);

                optionAdapter = new OptionAdapter(parent);
                optionList.setAdapter(optionAdapter);

                popupWindow = new PopupWindow(optionList, 300,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);

                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.showAsDropDown(parent, 0, 0);

                bindOptionClick(parent, data);
            }
        }

        /**
         * The anchor must be the distance TextView, since it is cast and given to the option click
         * listener together with the row data.
         */
        private void bindOptionClick(View parent, ReminderData data) {
            TextView distanceTv = (TextView) parent;
            optionList.setOnItemClickListener(new ReminderOptionClickListener(this, distanceTv,
                    data));
        }
    }

    /**
     * Lists every advance-distance label; the one matching the anchor's current text is drawn gray
     * to mark the current choice.
     */
    private class OptionAdapter extends BaseAdapter {
        private View anchorView;

        public OptionAdapter(View view) {
            anchorView = view;
        }

        @Override
        public int getCount() {
            return AppConstants.advanceDistanceLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return AppConstants.advanceDistanceLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.list_item_popupwindow, null);
            }
            else {
                view = convertView;
            }

            TextView textView = (TextView) view.findViewById(R.id.itemTv);
            // The color is reset to black first because a recycled row may still be gray.
            textView.setTextColor(Color.BLACK);
            if (((TextView) anchorView).getText().toString()
                    .equals(AppConstants.advanceDistanceLabels[position])) {
                textView.setTextColor(Color.GRAY);
            }
            textView.setText(AppConstants.advanceDistanceLabels[position]);

            return view;
        }
    }
}
