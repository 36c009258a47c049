/*
 * Picks stations along one bus line so reminders can be made for them, using the hooks of
 * StationsReminderInputBaseActivity. isReady restores the line name and station range from a
 * retained instance or the intent. loadData starts a LineSearchTask for the line in the last used
 * city, cancelling any earlier one. onLineLoaded then turns the loaded line's station names and
 * coordinate pairs inside the range into stationReminders. buildReminder turns a chosen station
 * into a stored reminder keyed by the city and line.
 */
package com.draronia.abbus.line;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.georeminder.StationsReminderInputBaseActivity;
import com.draronia.abbus.prefs.UserPreferences;
import com.draronia.abbus.types.ReminderData;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.georeminder.ReminderInfo;

public class LineReminderInputActivity5_5_5 extends StationsReminderInputBaseActivity
{
	/**
	 * An index of -1 (or 0) means no bound; buildStations then falls back to the first or last
	 * station.
	 */
	public static class StationRangeState
	{
		public int startIndex = -1;
		public int endIndex = -1;
		public String lineName = "";
	}

	private StationRangeState rangeState;
	/**
	 * Supplies the last city and the user's preferred reminder distance index.
	 */
	private UserPreferences dataManager = AbbusApplication.getInstance().getFavoriteManager();
	private LineSearchTask coordsTask;

    @Override
    public void setupViews() {
        setContentView(R.layout.activity_line_reminder);
    }

    @Override
    protected void onPrepare() {
        setTitle("选择站点");
        final TextView subTitleTv = (TextView) findViewById(R.id.sub_title);
        subTitleTv.setText(" - " + loadReminders());
        subTitleTv.setVisibility(TextView.VISIBLE);
    }

    private String loadReminders() {
        return LineNameUtils.trimLineName(rangeState.lineName);
    }

    @Override
    public void onDataReady() {
        adapter = new StationAdapter();

        final View footerView = new View(this);
        // A 55 dp white spacer as the list footer; -1 is MATCH_PARENT width.
        footerView.setLayoutParams(new AbsListView.LayoutParams(-1, UiHelper.dpToPx(this, 55)));
        stationList.addFooterView(footerView);
        footerView.setBackgroundColor(Color.WHITE);
        stationList.setAdapter(adapter);
    }

    @Override
    public boolean isReady() {
        final Object data = getLastNonConfigurationInstance();
        if (data != null && (data instanceof StationRangeState)) {
            rangeState = (StationRangeState) data;
            return true;
        } else {
            final Intent intent = getIntent();
            // The intent is usable only when it carries "line_name"; the station indexes default
            // to -1.
            if ((intent != null) && (intent.getExtras() != null) && intent.getExtras().containsKey("line_name")) {
                rangeState = new StationRangeState();
                rangeState.lineName = intent.getStringExtra("line_name");
                // The extra named for the start station is stored in endIndex and the one named
                // for the end station in startIndex. buildStations reads endIndex as the first
                // station and startIndex as the last.
                rangeState.endIndex = intent.getIntExtra("name_of_start_station", -1);
                rangeState.startIndex = intent.getIntExtra("name_of_end_station", -1);
                return true;
            }
        }
        return false;
    }

    public void onLineLoaded(final LineList.BusLine line) {
        fillStations(line);
        refresh2();
    }

	private void fillStations(LineList.BusLine line) {
        buildStations(line);
	}

	@Override
	public void loadData()
	{
		initCheckStates();
	}

	private void initCheckStates() {
		// Cancels a running lookup so that only the latest task delivers its line.
		if(coordsTask != null){
            coordsTask.cancel(true);
        }
        coordsTask = new LineSearchTask(new LineReminderCallback(this,R.string.getting_coords,R.string.loading),
                AbbusApplication.getInstance().getFavoriteManager().getLastCity(), rangeState.lineName);
		coordsTask.execute();
	}

	/**
	 * Station names come from passDepotName split on spaces and coordinates from the coordinate
	 * string split on commas. Each split happens only when its separator is present. Coordinates
	 * are flat pairs, so station i uses entries 2i (longitude) and 2i+1 (latitude).
	 */
	private void buildStations(final LineList.BusLine line) {
		if(line.passDepotName !=  null && line.passDepotName.contains(" ")){
            line.segmentNames = line.passDepotName.split(" ");
        }

        if(line.getPassDepotCoordinate()!=null && line.getPassDepotCoordinate().contains(",")){
            line.segmentTimes = line.getPassDepotCoordinate().split(",");
        }


        // Worked range: with endIndex 2, startIndex 5 and 8 stations, items are built for stations
        // 2 to 5 and coordinates are read from entry 4. With both at -1, all 8 are built.
        int startIndex = 0;
        if(rangeState.endIndex > 0){
            startIndex = rangeState.endIndex ;
        }
        // two coordinate entries per station
        int coordIndex = startIndex*2;
        int endIndex = rangeState.startIndex > 0 ? rangeState.startIndex : line.segmentNames.length - 1;

        for (int i = startIndex; i <= endIndex; i++) {
            final ReminderData item = new ReminderData();
            item.setTitle(line.segmentNames[i]);
            // A station without a complete pair gets no coordinates. coordIndex is still advanced,
            // so later stations stay aligned with their pairs.
            if(coordIndex+1<line.segmentTimes.length && !TextUtils.isEmpty(line.segmentTimes[coordIndex]) && !TextUtils.isEmpty(line.segmentTimes[coordIndex+1])){
                final double[] coords = new CoordinateConverter2().convert(new String[]{line.segmentTimes[coordIndex], line.segmentTimes[coordIndex+1]});
                item.setLongitudeE6((int) (coords[0] * 1e6));
                item.setLatitudeE6((int) (coords[1] * 1e6));
            }
            coordIndex += 2;
            stationReminders.add(item);
        }
	}

    /**
     * Saves a reminder for the chosen station right away. The key is the city and line signature,
     * and the distance comes from the stored preference index. The last matching stored row is
     * then read back, and its repeat days and distance replace the defaults.
     */
    @Override
    public ReminderData buildReminder(ReminderData item) {
        final ReminderData reminder = new ReminderData();
        reminder.setStartTime(System.currentTimeMillis());
        reminder.setNote(rangeState.lineName);
        reminder.setStationKey(submit());
        reminder.setLegacyLabel("0站");
        reminder.setTitle(item.getTitle());
        try{
            reminder.setLatitudeE6(item.getLatitudeE6());
            reminder.setLongitudeE6(item.getLongitudeE6());
        } catch (Exception ex){
            //ignore
        }
        reminder.setRepeatDays(1);
        final int index = dataManager.getReminderDistanceIndex();
        reminder.setRingtoneType(AppConstants.advanceDistances[index]);
        reminder.setLegacyMode2(1);
        reminder.setStationType(1);

        AbbusApplication.getInstance().getReminderManager().saveReminder(reminder);
        final Cursor cursor = AbbusApplication.getInstance().getReminderManager()
                .queryByData(reminder);
        if (cursor != null && cursor.getCount() > 0) {
            ReminderInfo info = null;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                info = ReminderInfo.fromCursor(cursor);
            }
            reminder.setRepeatDays(info.state);
            reminder.setRingtoneType(info.notifyDistance);
        }
        if (cursor != null) {
            cursor.close();
        }
        return reminder;
    }

	/**
	 * Builds the reminder key from the last used city and this line name.
	 */
	private String submit(){
        return LineList.sign(AbbusApplication.getInstance().getFavoriteManager().getLastCity(), rangeState.lineName);
    }
}
