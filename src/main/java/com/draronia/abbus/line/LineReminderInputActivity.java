/*
 * Lets the user create or edit the single arrival reminder for one bus line. onCreate reads the
 * last known location and requests one if there is none. It then takes its input from a retained
 * ReminderInputState or from the launching intent, and fills the reminder list either by building
 * and saving a reminder from the intent or by loading the stored one. Finally it deep-copies the
 * list as a snapshot and attaches the adapter. isModified compares the list against that snapshot
 * to decide whether submit is enabled for an existing reminder and whether leaving needs
 * confirmation. Tapping a row's distance text opens a popup of advance-distance labels.
 */
package com.draronia.abbus.line;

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
import com.draronia.abbus.types.BusData;
import com.draronia.abbus.types.ReminderData;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.location.DatabaseHelper;
import com.draronia.common.location.LocationCallback;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.ListUtils;
import com.draronia.common.widget.PanelItemListener;
import com.draronia.georeminder.ReminderInfo;

import java.util.ArrayList;

public class LineReminderInputActivity extends BaseActivity {

    /**
     * Input for the screen: the bus stop data, line name and line hash. It comes either from a
     * retained instance or from the intent extras.
     */
    public static class ReminderInputState {
        public BusData busData;
        public String lineName;
        public String lineHash;
    }

    private ListView listView;

    /**
     * The same listener is attached by setupSubmitButton and again by onRemindersChanged whenever
     * the submit button is re-enabled.
     */
    private PanelItemListener submitListener = new LineReminderSubmitListener(this);

    /**
     * Snapshot deep-copied in onCreate after the list is filled; isModified compares the live list
     * against it.
     */
    private ArrayList<ReminderData> originalReminders = new ArrayList<ReminderData>();
    private ArrayList<ReminderData> reminders = new ArrayList<ReminderData>();

    private ReminderInputState inputState;

    /**
     * Stays true until a stored reminder row is found. It decides whether submit starts enabled
     * and which success toast is shown.
     */
    private boolean isNewReminder = true;
    private ReminderListAdapter adapter;
    private DatabaseHelper locationManager;
    /**
     * Last known location read in onCreate; when it is null, a location request is made through
     * locationListener.
     */
    Location location;

    private LocationCallback locationListener = new LineReminderLocationListener(this);

    /**
     * Read only from the intent path, so a state restored from a retained instance leaves this
     * false and loads reminders from the database.
     */
    private boolean fromLineReminder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_reminder_input);
        setTitle(R.string.reminder_set);
        this.locationManager = AbbusApplication.getInstance().getDbHelper();
        location = locationManager.getLastLocation();
        if(location == null){
            locationManager.requestLocation(locationListener);
        }
        // With neither a retained state nor intent extras there is nothing to edit, so the screen
        // closes without building the list or views.
        if (!loadInputState()) {
            finish();
        } else {
            if(fromLineReminder){
                createReminderFromIntent();
            }else{
                loadRemindersFromDb();
            }
            // The snapshot must be taken after the list is filled. Deep-copying keeps later edits
            // to items in reminders from also changing the snapshot, which isModified relies on.
            originalReminders = (ArrayList<ReminderData>) ListUtils.deepCopy(reminders);

            initListView();
            setupSubmitButton();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean loadInputState() {
        Object data = getLastNonConfigurationInstance();
        // A retained ReminderInputState takes precedence over the intent; in that case
        // fromLineReminder is not read.
        if (data != null && (data instanceof ReminderInputState)) {
            inputState = (ReminderInputState) data;
            return true;
        } else {
            final Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                fromLineReminder = intent.getBooleanExtra("EXTRA_IS_FROM_LINEREMINDERACTIVITY", false);
                inputState = new ReminderInputState();
                inputState.busData = intent.getParcelableExtra("EXTRA_BUSDATA");
                inputState.lineName = intent.getStringExtra("EXTRA_LINE_NAME");
                inputState.lineHash = intent.getStringExtra("EXTRA_LINE_HASH");
                return true;
            }
        }
        return false;
    }

    /**
     * Queries stored reminders of type 1 for the line hash. Only the last row the cursor visits
     * becomes a list item. A null or empty cursor leaves the list empty and isNewReminder true.
     */
    private void loadRemindersFromDb() {
        final Cursor cursor = AbbusApplication.getInstance().getReminderManager().queryByHashAndType(inputState.lineHash,
                1);
        if (cursor != null && cursor.getCount() > 0) {
            isNewReminder = false;
            ReminderInfo info = null;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                info = ReminderInfo.fromCursor(cursor);
            }
            addReminderFromInfo(info);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Copies a stored row into a new list item: notifyDistance becomes the ringtone type,
     * stationType becomes the legacy mode and type becomes the station type.
     */
    private void addReminderFromInfo(ReminderInfo inOut) {
        final ReminderData item = new ReminderData();
        reminders.add(item);

        item.setStartTime(inOut.created);
        item.setNote(inOut.description);
        item.setStationKey(inOut.hash);
        item.setLegacyLabel(inOut.stations);
        item.setTitle(inOut.title);
        item.setLatitudeE6(inOut.latE6);
        item.setLongitudeE6(inOut.lngE6);
        item.setRepeatDays(inOut.state);
        item.setRingtoneType(inOut.notifyDistance);
        item.setLegacyMode2(inOut.stationType);
        item.setStationType(inOut.type);
        item.setRepeatDays(inOut.state);
    }

    /**
     * Builds a reminder from the intent data with defaults and saves it at once, before submit is
     * pressed. It then reads the stored row back to pick up its repeat days and distance.
     */
    private void createReminderFromIntent() {
        final ReminderData item = new ReminderData();
        reminders.add(item);

        item.setStartTime(System.currentTimeMillis());
        item.setNote(inputState.lineName);
        item.setStationKey(inputState.lineHash);
        item.setLegacyLabel("0站");
        item.setTitle(inputState.busData.getLabel());
        try{
            // The converter takes longitude then latitude and returns them in that order. Each
            // result is scaled by 1e6 to an int, so 30.5 becomes 30500000. Any exception leaves
            // the coordinates unset.
            final double[] coords = new CoordinateConverter2().convert(new String[]{inputState.busData.longitudeText, inputState.busData.latitudeText});
            item.setLatitudeE6((int) (coords[1] * 1e6));
            item.setLongitudeE6((int) (coords[0] * 1e6));
        } catch (Exception ex){
            //ignore
        }
        item.setRepeatDays(1);
        // The default advance distance is the second entry of advanceDistances.
        item.setRingtoneType(AppConstants.advanceDistances[1]);
        item.setLegacyMode2(1);
        item.setStationType(1);

        AbbusApplication.getInstance().getReminderManager().saveReminder(item);
        final Cursor cursor = AbbusApplication.getInstance().getReminderManager()
                .queryByData(item);
        // A matching stored row marks the reminder as existing. The last row's state and
        // notifyDistance then replace the defaults set above; getCount() > 0 guarantees info is
        // non-null.
        if(cursor != null && cursor.getCount() > 0){
            isNewReminder = false;
            ReminderInfo info = null;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                info = ReminderInfo.fromCursor(cursor);
            }

            item.setRepeatDays(info.state);
            item.setRingtoneType(info.notifyDistance);

        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.list);
    }

    /**
     * Must run after initListView, because the adapter is attached to listView here.
     */
    private void setupSubmitButton() {
        if (isNewReminder) {
            addActionBarButton("submit", R.drawable.icon_submit);
            setOnActionClickListener(submitListener);
        } else {
            adDdisabledActionBarButton(R.drawable.icon_submit_disabled);
        }

        adapter = new ReminderListAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * For a new reminder whose first item has station type -1, a failure toast is shown and
     * nothing is saved. Otherwise the whole list is saved and the screen closes; an empty list
     * does nothing.
     */
    final void submitReminders() {

        ReminderData revminderItem = reminders.isEmpty() ? null : reminders.get(0);
        if(isNewReminder && revminderItem != null && revminderItem.getStationType() == -1){
            UiHelper.showToastById(LineReminderInputActivity.this, R.string.reminder_set_fail);
        }else {


            if (reminders.size() > 0) {

                ReminderHelper.saveReminderList(reminders);

                if (isNewReminder) {
                    UiHelper.showToastById(this, R.string.reminder_set_success);
                } else {
                    UiHelper.showToastById(this, R.string.reminder_alter_success);
                }
                finish();
            }
        }
    }

    /**
     * Only an existing reminder toggles the submit button: it is enabled while the list differs
     * from the snapshot and disabled once it matches again.
     */
    final void onRemindersChanged() {
        isModified();
        if (!isNewReminder) {
            if (isModified()) {
                addActionBarButton("submit", R.drawable.icon_submit);
                setOnActionClickListener(submitListener);
            } else {
                adDdisabledActionBarButton(R.drawable.icon_submit_disabled);
            }
        }
    }

    /**
     * Compares items pairwise by station type and ringtone type only. For example, with snapshot
     * [type 1, 300] and live [type 1, 500], index 0 differs and the result is true. An empty
     * snapshot or a size mismatch gives false.
     */
    private boolean isModified() {

        if (originalReminders != null && originalReminders.size() > 0) {
            if (originalReminders.size() == reminders.size()) {
                for (int i = 0; i < originalReminders.size(); i++) {
                    final ReminderData originalItem = originalReminders.get(i);
                    final ReminderData itemNow = reminders.get(i);
                    if (originalItem.getStationType() != itemNow.getStationType()
                            || originalItem.getRingtoneType() != itemNow.getRingtoneType()) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onActionBarBack() {
        confirmExit();
    }

    /**
     * The back key goes through the same discard check as the action bar back button instead of
     * closing directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // asks before dropping unsubmitted changes
    private void confirmExit() {
        if (isModified()) {
            showDiscardDialog();
        } else {
            finish();
        }
    }

    /**
     * "否" only dismisses the dialog; "是" is handled by LineReminderCancelListener.
     */
    private void showDiscardDialog() {
        new AlertDialog.Builder(this)
                .setMessage("您的修改未提交，确定要放弃修改？")
                .setNeutralButton("否", null)
                .setPositiveButton("是", new LineReminderCancelListener(this)).show();
    }

    /**
     * Shows one row per reminder. Its getView tags each distance text with its ReminderData so the
     * click listener can find the item.
     */
    class ReminderListAdapter extends BaseAdapter {
        final LineReminderInputActivity activity = LineReminderInputActivity.this;

        public int getCount() {
            return reminders.size();
        }

        public Object getItem(int position) {
            return reminders.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.list_item_reminder_input, null);
            }

            ReminderData item = reminders.get(position);

            ImageView reminderIconIv = (ImageView) view
                    .findViewById(R.id.reminderIconIv);
            reminderIconIv.setImageResource(R.drawable.icon_reminder_end);

            TextView stationTv = (TextView) view.findViewById(R.id.stationTv);
            stationTv.setText(item.getTitle());

            TextView lineTv = (TextView) view.findViewById(R.id.lineTv);
            lineTv.setText(item.getNote());

            TextView distanceTv = (TextView) view.findViewById(R.id.distanceTv);
            // Starts from label index 1. Station type 1 replaces it with "提前" plus the ringtone
            // type plus "米" (500 shows "提前500米"), type 0 uses label index 3, and any other type
            // keeps label index 1.
            distanceTv.setText(AppConstants.advanceDistanceLabels[1]);

            if (item.getStationType() == 1) {
                distanceTv.setText("提前" + item.getRingtoneType() + "米");
            } else if (item.getStationType() == 0) {
                distanceTv.setText(AppConstants.advanceDistanceLabels[3]);
            }

            distanceTv.setTag(item);
            distanceTv
                    .setOnClickListener(new ReminderItemClickListener(this));

            return view;
        }

        /**
         * These popup fields are replaced each time showOptionPopup runs.
         */
        private ListView optionList;
        private PopupOptionAdapter optionAdapter;
        PopupWindow popupWindow;


        /**
         * Builds a list of all distance labels in a focusable popup, 300 px wide with a
         * transparent background, shown below the tapped view. A null container shows nothing.
         */
        final void showOptionPopup(final View container,
                                   final ReminderData data) {
            if (container != null) {
                optionList = new ListView(LineReminderInputActivity.this);
                optionList.setFadingEdgeLength(0);
                optionList.setDivider(null);
                optionList.setVerticalScrollBarEnabled(false);

                optionAdapter = new PopupOptionAdapter(container);
                optionList.setAdapter(optionAdapter);

                popupWindow = new PopupWindow(optionList, 300,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow
                        .setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.showAsDropDown(container, 0, 0);

                bindOptionClick(container, data);
            }
        }

        /**
         * Casts the container to a TextView so the picker listener can update the shown label
         * along with the reminder data.
         */
        private void bindOptionClick(final View container, final ReminderData data) {
            final TextView btnTv = (TextView) container;
            optionList.setOnItemClickListener(new ReminderDistancePickerListener(this,btnTv,data));
        }

    }

    /**
     * Lists every advance-distance label. The label equal to the tapped view's current text is
     * drawn gray.
     */
    private class PopupOptionAdapter extends BaseAdapter {

        private View container;

        public PopupOptionAdapter(final View container) {
            this.container = container;
        }

        public int getCount() {
            return AppConstants.advanceDistanceLabels.length;
        }

        public Object getItem(int position) {
            return AppConstants.advanceDistanceLabels[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.list_item_popupwindow, null);
            }
            TextView itemTv = (TextView) view.findViewById(R.id.itemTv);
            // Black is set on every call because recycled row views may still carry the gray of a
            // previous position.
            itemTv.setTextColor(Color.BLACK);
            if (((TextView) container).getText().toString()
                    .equals(AppConstants.advanceDistanceLabels[position])) {
                itemTv.setTextColor(Color.GRAY);
            }
            itemTv.setText(AppConstants.advanceDistanceLabels[position]);
            return view;
        }
    }

}
