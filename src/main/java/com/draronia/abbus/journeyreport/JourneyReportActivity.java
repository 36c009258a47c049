/*
 * Screen for a live bus journey report. It lists the stations from the start station to the
 * current stop, marks those with stored reminders, and shows stop count, distance and arrival time
 * to the alighting or selected station. onCreate restores JourneyReportState from a retained
 * instance or the intent extras, builds the station list, binds the views, then requests a journey
 * id (kept in pathPoints) and posts AutoScrollRunnable after 50 ms. The handler, listeners and
 * local-broadcast receiver are each built around this activity, and reportState is the shared data
 * every view update reads.
 */
package com.draronia.abbus.journeyreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draronia.abbus.app.Analytics;
import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.georeminder.ReminderHelper;
import com.draronia.abbus.line.LineList;
import com.draronia.abbus.line.LineReminderInputActivity5_5_5;
import com.draronia.abbus.log.TraceLogger;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.types.ReminderData;
import com.draronia.abbus.types.StationItem;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.abbus.widget.JourneyReportPanel;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.util.CoordinateConverter2;
import com.draronia.common.util.DeviceUtil;
import com.draronia.common.widget.PanelItemListener;

import java.util.ArrayList;
import java.util.List;

public class JourneyReportActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Ten and sixty seconds in milliseconds; onCreate backdates the report time by LONG_DELAY_MS.
   */
  static int SHORT_DELAY_MS = 1000 * 10;
  static int LONG_DELAY_MS = 1000 * 60;

  /**
   * Holds both parcelables together so they can be handed back as one object through
   * getLastNonConfigurationInstance.
   */
  public static class JourneyReportState {
    public JourneyReportData journeyData;
    public ContinueJourneyReportData continueData;
  }

  Activity activity = this;

  private LinearLayout journeyReportDetailLayout;
  private LinearLayout journeyReportDetailView;
  private TextView headTextView;
  private TextView distanceStationCountView;
  private TextView distanceTextView;
  private TextView arriveTimeView;
  private TextView lineNameView;
  ScrollView scrollView;

  private JourneyReportPanel journeyReportPanel;

  /**
   * Assigned only in restoreReportState; every view update and request builder reads journey data
   * through it.
   */
  JourneyReportState reportState;

  private Station selectedStation;
  /**
   * Armed by selectStation (outside get-off mode) and by confirmStation, then cleared by the next
   * updateViews, so the slide animation plays once per arming.
   */
  private boolean shouldAnimate;
  /**
   * Time of the last station selection; onCreate starts it one minute in the past.
   */
  private long reportTime;
  /**
   * Mirrors onResume and onPause so onReportFinished shows a toast or opens the next screen only
   * while the screen is visible.
   */
  private boolean isResumed;

  /**
   * One item per entry of journeyData.stations; an item's selected flag means a stored reminder
   * matches that station.
   */
  private List<StationItem> reminderStations;

  private TextView addReminderView;
  /**
   * Counts the journey id requests started; requestJourneyId gives up at 4.
   */
  private int journeyIdRetryCount = 0;
  private JourneyReportIdTask journeyIdTask;

  Handler handler = new JourneyReportHandler(this);
  private PanelItemListener actionClickListener = new ActivityFinishListener(this);

  private TaskCallback<JourneyReportId> journeyIdCallback = new ReportSubmitCallback(this);

  private BroadcastReceiver refreshReceiver = new JourneyReportReceiver(this);

  private Runnable refreshRunnable = new AutoScrollRunnable(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_jourey_report);
    setTitle(R.string.report_station);
    registerRefreshReceiver();
    if (!restoreReportState()) {
      finish();
      return;
    }
    // fillStations must run before wrapStations, which copies whatever journeyData.stations holds
    // at that moment.
    fillStations();
    reminderStations = wrapStations(reportState.journeyData.stations);
    refreshReminders(reminderStations);
    initViews();
    initUi();
    // A report without a journey id is persisted before the id request starts, so a stored copy
    // exists while the id is pending.
    if (isJourneyIdEmpty()) {
      AbbusApplication.getInstance().getFavoriteManager().saveJourneyReport(reportState.journeyData);
    }
    requestJourneyId();
    if (refreshRunnable != null) {
      // The report time is set one minute in the past before the first run of refreshRunnable,
      // which is posted 50 ms later.
      setReportTime(System.currentTimeMillis() - LONG_DELAY_MS);
      handler.postDelayed(refreshRunnable, 50);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    isResumed = true;
    // Reminders are reloaded on every resume, which picks up one added in the reminder input
    // screen.
    refreshReminders(reminderStations);
    refreshView();
  }

  @Override
  protected void onPause() {
    super.onPause();
    isResumed = false;
  }

  @Override
  protected void onDestroy() {
    Log.d("temp9", "JourneyReportActivity.onDestroy");
    super.onDestroy();
    unregisterRefreshReceiver();
  }

  public void onMap(View view) {
    // The prompt appears only when an end station is set, found on the line and lacking a valid
    // coordinate; in every other case the map opens directly and the event is logged.
    if (isGetOffMode() && hasStationCoordinates()) {
      showNoCoordinateMapPrompt();
    } else {
      openMap();
      Analytics.logEvent(activity, "EVENT_ID_MAIN_REOPORT_MAP");
    }
  }

  public void selectStation(Station station) {
    // Selecting a station restarts the report time; the slide animation is armed only when no end
    // station is set.
    setReportTime(System.currentTimeMillis());
    if (!isGetOffMode()) {
      setShouldAnimate(true);
    }
    setSelectedStation(station);
    refreshView();
    updateViews();
  }

  private void setSelectedStation(Station station) {
    this.selectedStation = station;
  }

  public Station getSelectedStation() {
    return selectedStation;
  }

  private void setShouldAnimate(boolean animate) {
    this.shouldAnimate = animate;
  }

  private boolean shouldAnimate() {
    return shouldAnimate;
  }

  final void setReportTime(long reportTime) {
    this.reportTime = reportTime;
  }

  final long getReportTime() {
    return reportTime;
  }

  private void unregisterRefreshReceiver() {
    if (refreshReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }
  }

  private void registerRefreshReceiver() {
    if (refreshReceiver != null) {
      LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
          new IntentFilter("ACTION_REFRESH_JOUREY_REPORT_DATA"));
    }
  }

  private boolean restoreReportState() {
    Object extra = getLastNonConfigurationInstance();
    // A state retained across a configuration change takes priority over the intent extras; the
    // rest of onCreate expects journeyData to be present.
    if (extra != null && extra instanceof JourneyReportState) {
      reportState = (JourneyReportState) extra;
    } else {
      Intent intent = getIntent();
      reportState = new JourneyReportState();
      reportState.journeyData = intent.getParcelableExtra("EXTRA_JOURNEY_REPORT_DATA");
      reportState.continueData = intent.getParcelableExtra("EXTRA_CONTINUE_JOURNEY_REPORT_DATA");
    }
    return true;
  }

  private void initViews() {
    journeyReportDetailLayout = (LinearLayout) findViewById(R.id.journeyReportDetailLl);
    journeyReportDetailView = (LinearLayout) findViewById(R.id.journeyReportDetailView);
    headTextView = (TextView) findViewById(R.id.headTv);
    distanceStationCountView = (TextView) findViewById(R.id.distanceStationCountTv);
    distanceTextView = (TextView) findViewById(R.id.distanceTv);
    arriveTimeView = (TextView) findViewById(R.id.arriveTimeTv);
    lineNameView = (TextView) findViewById(R.id.journeyReportLineTv);
    scrollView = (ScrollView) findViewById(R.id.scrollView);

    journeyReportPanel = (JourneyReportPanel) findViewById(R.id.journeyReportPanel);
    addReminderView = (TextView) findViewById(R.id.add_reminder);
    addReminderView.setOnClickListener(this);
  }

  // Collects the stations of the line from the start station up to the current stop.
  final void fillStations() {

    // Stations already present, for example from retained or parcelled data, are kept as they are
    // and nothing is rebuilt.
    if (reportState.journeyData.stations.size() > 0) {
      return;
    }

    splitStationData();

    // Without both split arrays the station list stays empty.
    if (reportState.journeyData.busLine.segmentNames == null
        || reportState.journeyData.busLine.segmentTimes == null) {
      return;
    }

    boolean started = false;

    int nameLength = reportState.journeyData.busLine.segmentNames.length;
    int coordsLength = reportState.journeyData.busLine.segmentTimes.length;
    String currentStop = getCurrentStopName();
    // i walks the station names while j walks the flat coordinate array, two entries per station.
    // The loop stops when the names run out or no full pair remains. Example: 5 names and 8
    // coordinate entries give i = 0..3, because at j = 8 the test 9 < 8 fails.
    for (int i = 0, j = 0; i < nameLength && (j + 1) < coordsLength; i++, j += 2) {
      // started turns on at the start station and off only after the current stop has been added,
      // so both ends are included. Example: names A B C D E with start B and current D yield B, C,
      // D; if the start name never matches, nothing is added.
      if (reportState.journeyData.startStationName.equals(reportState.journeyData.busLine.segmentNames[i])) {
        started = true;
      }
      if (started) {
        Station station = buildStation(i, j);
        reportState.journeyData.stations.add(station);
      }
      if (currentStop.equals(reportState.journeyData.busLine.segmentNames[i])) {
        started = false;
      }
    }
  }

  private List<StationItem> wrapStations(List<Station> stations) {
    List<StationItem> items = new ArrayList<StationItem>();
    for (Station station : stations) {
      StationItem item = new StationItem();
      item.station = station;
      items.add(item);
    }
    return items;
  }

  private Station buildStation(int i, int j) {
    Station station = new Station();
    station.stationName = reportState.journeyData.busLine.segmentNames[i];
    // sortIndex is the 1-based position in the name array. location is set, as the two coordinate
    // entries joined by a comma, only when both are non-empty.
    station.sortIndex = i + 1;
    if (!TextUtils.isEmpty(reportState.journeyData.busLine.segmentTimes[j])
        && !TextUtils.isEmpty(reportState.journeyData.busLine.segmentTimes[j + 1])) {
      station.location = reportState.journeyData.busLine.segmentTimes[j] + "," + reportState.journeyData.busLine.segmentTimes[j + 1];
    }
    return station;
  }

  private String getCurrentStopName() {
    // While paused, the current stop is the stored end station; otherwise it is the line's last
    // station.
    String currentStop = reportState.journeyData.isPaused ? reportState.journeyData.getEndStationName()
        : reportState.journeyData.busLine.getLastStationName();
    return currentStop;
  }

  private void splitStationData() {
    if (!TextUtils.isEmpty(reportState.journeyData.busLine.passDepotName)) {
      // Station names are separated by single spaces and coordinates by commas, giving one flat
      // array with two entries per station.
      reportState.journeyData.busLine.segmentNames = reportState.journeyData.busLine.passDepotName.split(" ");
    }
    if (!TextUtils.isEmpty(reportState.journeyData.busLine.getPassDepotCoordinate())) {
      reportState.journeyData.busLine.segmentTimes = reportState.journeyData.busLine.getPassDepotCoordinate().split(",");
    }
  }

  final void refreshView() {
    // The panel is null until initViews runs; the reminder button update below checks its own view
    // separately.
    if (journeyReportPanel != null) {
      journeyReportPanel.refresh(reportState.journeyData, getSelectedStation(), reminderStations);
    }
    updateReminderButton();
  }

  private void updateReminderButton() {
    // Every visual of the button (background, icon, text and colour) switches on whether any
    // station has a reminder.
    final boolean hasAnyReminder = hasAnyReminder();
    final int nineImage = hasAnyReminder ? R.drawable.ic_bg_journey_report_remindering
        : R.drawable.ic_bg_journey_report_reminder;
    final int leftImage = hasAnyReminder ? R.drawable.ic_journey_report_remindering
        : R.drawable.ic_split_btn_reminder;
    final int textResId = hasAnyReminder ? R.string.add_next_stop_reminder : R.string.stop_reminder;
    final int textColor = hasAnyReminder ? R.color.orange : R.color.white;
    if (addReminderView != null) {
      addReminderView.setCompoundDrawablesWithIntrinsicBounds(leftImage, 0, 0, 0);
      addReminderView.setText(textResId);
      addReminderView.setTextColor(getResources().getColor(textColor));
      addReminderView.setBackgroundResource(nineImage);
    }
  }

  private boolean hasAnyReminder() {
    for (StationItem item : reminderStations) {
      if (item.selected) {
        return true;
      }
    }
    return false;
  }

  private void refreshReminders(List<StationItem> stationItems) {
    // All stored reminders are loaded once, and each item is matched against that one list.
    List<ReminderData> reminders = ReminderHelper.loadAllReminders();
    for (StationItem item : stationItems) {
      item.selected = ReminderHelper.containsStation(item.station, reminders);
      if (item.selected) {
        Log.d("temp10", item.getStationName() + "is Reminder");
      }
    }
    Log.d("temp10", "------------------------------------------------------------------");
  }

  public boolean canAddReminder(Station station) {
    // Requires a station with a location and fewer than 10 stored reminders, the same limit
    // tryAddReminder enforces.
    return station != null
        && !TextUtils.isEmpty(station.location)
        && ReminderHelper.countReminders() < 10;
  }

  public void addReminder(Station station) {
    ReminderData data = buildReminder(station);
    ReminderHelper.saveReminderChecked(data);
  }

  public ReminderData buildReminder(Station station) {
    ReminderData data = new ReminderData();
    data.setStartTime(System.currentTimeMillis());
    data.setNote(reportState.journeyData.busLine.getBusName());
    // The station key is derived from the last city and from the line name stored in the note.
    data.setStationKey(getLineName(data.getNote()));
    data.setLegacyLabel("0站");
    data.setTitle(station.stationName);
    // station.location is split on commas and converted. Element 1 of the result, times one
    // million and truncated to int, becomes latitudeE6 and element 0 becomes longitudeE6, so 39.9
    // gives 39900000. Any failure leaves both unset.
    try {
      final CoordinateConverter2 converter = new CoordinateConverter2();
      String[] coordinates = station.location.split(",");
      double[] result = converter.convert(coordinates);
      data.setLatitudeE6((int) (result[1] * 1e6));
      data.setLongitudeE6((int) (result[0] * 1e6));
    } catch (Exception ex) {
    }
    data.setRepeatDays(1);

    // The saved distance preference is an index into AppConstants.advanceDistances.
    int index = AbbusApplication.getInstance().getFavoriteManager().getReminderDistanceIndex();

    data.setRingtoneType(AppConstants.advanceDistances[index]);
    data.setStationType(1);
    data.setLegacyMode2(1);
    return data;
  }

  private String getLineName(String lineName) {
    return LineList.sign(AbbusApplication.getInstance().getFavoriteManager().getLastCity(), lineName);
  }

  public void confirmStation(Station station) {
    // The reminder is attempted only when allowed, but in every case the end station is set, saved
    // and sent to JourneyReportService.
    if (canAddReminder(station)) {
      addReminder(station);
      refreshReminders(reminderStations);
    }
    setShouldAnimate(true);
    reportState.journeyData.setEndStationName(station.stationName);
    AbbusApplication.getInstance().getFavoriteManager().saveJourneyReport(reportState.journeyData);
    JourneyReportService.refreshReportData(AbbusApplication.getInstance(), reportState.journeyData);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 100 is the one startReminderInput uses; any other result is ignored.
    if (resultCode == RESULT_OK && requestCode == 100) {
      ReminderHelper.showAddSuccessDialog(activity);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.add_reminder:
      tryAddReminder();
      break;
    default:
      break;
    }
  }

  private void tryAddReminder() {
    // At 10 or more reminders a toast is shown and the input screen does not open.
    if (ReminderHelper.countReminders() >= 10) {
      UiHelper.showToastById(this, R.string.reminder_enough_failed);
    } else {
      startReminderInput();
    }
  }

  private void startReminderInput() {
    Intent intent = new Intent(activity, LineReminderInputActivity5_5_5.class);
    intent.putExtra("line_name", reportState.journeyData.busLine.getBusName());
    // The start and end bounds travel as indexes under the name_of_start_station and
    // name_of_end_station keys.
    int startIndex = getStartIndex();
    int endIndex = getEndIndex();
    intent.putExtra("name_of_start_station", startIndex);
    intent.putExtra("name_of_end_station", endIndex);
    TraceLogger.debug("startIndex = " + startIndex + "\nendIndex = " + endIndex);
    startActivityForResult(intent, 100);
    overridePendingTransition(R.anim.slide_in_from_bottom, 0);
  }

  private int getEndIndex() {
    return reportState.journeyData.getLastStationIndex();
  }

  private int getStartIndex() {
    // The -1 and +1 cancel, so the start index is the panel's next-station sortIndex capped at the
    // end index. Example: with end index 8, next sortIndex 5 gives 5 and 9 gives 8.
    int startIndex = journeyReportPanel.stationView.getViewNextStation().sortIndex - 1 + 1;
    if (startIndex >= getEndIndex()) {
      return getEndIndex();
    } else {
      return startIndex;
    }
  }

  private void showFirstEnterPrompt() {
    Dialog dialog = new Dialog(activity, R.style.OfflinedataDownloadPromptDialog);
    View view = View.inflate(activity, R.layout.dialog_first_enter_journey_report_prompt, null);
    Button ensureBtn = (Button) view.findViewById(R.id.ensureBtn);
    ensureBtn.setOnClickListener(new DismissDialogListener(this, dialog));
    // The dialog content is sized to the full screen width and height.
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(), DeviceUtil.getScreenHeight());

    dialog.setContentView(view, param);
    dialog.show();
  }

  private void initUi() {
    setupActionBar();
    maybeShowFirstEnterPrompt();
    updateViews();
    updateLineName();
    updatePanels();
    updateReminderButton();
  }

  private void setupActionBar() {
    addActionBarButton("finish", 0, R.string.get_off_car);
    setOnActionClickListener(actionClickListener);
  }

  private void maybeShowFirstEnterPrompt() {
    if (AbbusApplication.getInstance().getFavoriteManager().isJourneyReportPromptNeeded()) {
      showFirstEnterPrompt();
    }
  }

  private boolean isGetOffMode() {
    // Get-off mode means the journey data has an end station; the labels, counts, distance,
    // arrival time and map prompt all switch on it.
    return reportState.journeyData.hasEndStation();
  }

  private boolean hasStationCoordinates() {
    // True only when the end station is found on the line and its coordinate is not valid; a name
    // that matches no station gives false.
    Station station = reportState.journeyData.busLine.findStationByName(reportState.journeyData.getEndStationName());
    return station != null && !station.hasValidCoordinate();
  }

  private boolean isPassedSelectedStation() {
    // The selected station counts as passed when it is the next station and the bus has arrived
    // there, or when its sortIndex is below the next station's. Example: with next station 6 and
    // arrived set, 5 and 6 are passed but 7 is not.
    boolean selectedLeft = (getSelectedStation() != null
        && getSelectedStation().sortIndex == reportState.journeyData.currentPosition.nextStation.sortIndex && reportState.journeyData.currentPosition.arrived);
    boolean selectedPass = (getSelectedStation() != null && getSelectedStation().sortIndex < reportState.journeyData.currentPosition.nextStation.sortIndex);
    return selectedLeft || selectedPass;
  }

  private boolean shouldShowProgress() {
    // Details show in get-off mode, or when a selected station is still ahead.
    return isGetOffMode()
        || (getSelectedStation() != null && !isPassedSelectedStation());
  }

  final void updateViews() {
    if (shouldShowProgress()) {
      journeyReportDetailLayout.setVisibility(View.VISIBLE);
    } else {
      journeyReportDetailLayout.setVisibility(View.GONE);
    }
    // The animation starts once per arming, because the flag is cleared right after it starts.
    if (shouldAnimate()) {
      Animation iconAnim = AnimationUtils.loadAnimation(activity, R.anim.translate_to_left);
      journeyReportDetailView.startAnimation(iconAnim);
      setShouldAnimate(false);
    }
    headTextView.setText(getDistanceLabel());
    distanceStationCountView.setText(getStationCountText());
    distanceTextView.setText(getDistanceText());
    arriveTimeView.setText(getArriveTimeText());
  }

  private String getDistanceLabel() {
    return isGetOffMode() ? "距下车站：" : "距所选站：";
  }

  private String getStationCountText() {
    int count = 0;
    if (isGetOffMode()) {
      count = reportState.journeyData.undoneStationCount;
    } else {
      Station start = reportState.journeyData.busLine.findStationByName(reportState.journeyData.startStationName);
      if (start != null && getSelectedStation() != null) {
        // Outside get-off mode the count is the selected sortIndex minus the start sortIndex minus
        // the stations already passed, e.g. 10 - 3 - 4 = 3; zero or a negative value shows "--".
        count = getSelectedStation().sortIndex - start.sortIndex - reportState.journeyData.passStationCount;
      }
    }
    return count <= 0 ? "--" : String.valueOf(count);
  }

  private String getDistanceText() {
    float distance = 0;
    if (isGetOffMode()) {
      distance = reportState.journeyData.undoneDistance;
    } else {
      // Outside get-off mode the distance runs from the last stored location to the selected
      // station; with no location or no selection it stays 0 and shows "--".
      Location location = AbbusApplication.getInstance().getDbHelper().getLastLocation();
      if (location != null && getSelectedStation() != null) {
        distance = JourneyReportHelper.distanceToStation(reportState.journeyData.busLine, location, getSelectedStation());
      }
    }
    return distance > 0 ? reportState.journeyData.formatDistance(distance) : "--";
  }

  private String getArriveTimeText() {
    long expectedArriveTime = 0;
    if (isGetOffMode()) {
      expectedArriveTime = reportState.journeyData.expectedArriveTime;
    } else {
      Location location = AbbusApplication.getInstance().getDbHelper().getLastLocation();
      if (location != null && getSelectedStation() != null) {
        float distance = JourneyReportHelper.distanceToStation(reportState.journeyData.busLine, location, getSelectedStation());
        float speed = reportState.journeyData.getAverageSpeed();
        if (distance > 0 && speed > 0) {
          // distance / speed is treated as seconds, since below it is multiplied by 1000 and added
          // to the current time. Example: 1200 / 6 = 200 gives now + 200000 ms. The get-off value
          // goes through the same conversion.
          expectedArriveTime = (long) (distance / speed);
        }
      }
    }
    return expectedArriveTime > 0 ? reportState.journeyData.formatTime(expectedArriveTime * 1000 + System.currentTimeMillis())
        : "--:--";
  }

  private void updateLineName() {
    // The line name is limited to the screen width minus 120 dp.
    int width = DeviceUtil.getScreenWidth() - UiHelper.dpToPx(activity, 120);
    lineNameView.setMaxWidth(width);
    lineNameView.setText(reportState.journeyData.busLine.getDisplayName());
  }

  private void updatePanels() {
    journeyReportPanel.showReport(activity, reportState.journeyData, getSelectedStation());
    journeyReportPanel.refresh(reportState.journeyData, getSelectedStation(), reminderStations);
  }

  final void showFinishConfirm(boolean reportStarted) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.prompt);
    if (reportStarted) {
      builder.setMessage(R.string.finish_journey_report_prompt);
    } else {
      builder.setMessage("未开始报站，确定要下车吗？");
    }
    // In both cases the confirm action is the negative button and passes reportStarted to
    // ForceFinishListener; cancel is the positive button.
    builder.setNegativeButton("确定", new ForceFinishListener(this, reportStarted))
        .setPositiveButton("取消", new EmptyClickListener(this));
    builder.create().show();
  }

  private void showNoCoordinateMapPrompt() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage("所选站点无坐标，不能在地图上显示其位置，是否仍然查看地图？");
    builder.setNegativeButton("继续", new RefreshClickListener(this))
        .setPositiveButton("取消", new JourneyReportDialogClickListener(this));
    builder.create().show();
  }

  final void saveFinishState(int result) {
    // Works on the stored report, not on reportState; nothing happens when no report is stored.
    JourneyReportData data = AbbusApplication.getInstance().getFavoriteManager().getJourneyReport();
    if (data != null) {
      data.isSubmitted = true;
      data.reportResultCode = result;
      AbbusApplication.getInstance().getFavoriteManager().saveJourneyReport(data);
    }
  }

  final void startGreenTripRecord() {
    Intent intent = new Intent(activity, GreenTripRecordActivity.class);
    startActivity(intent);
  }

  final void openMap() {
    Intent intent = new Intent(activity, JourneyReportMapActivity.class);
    intent.putExtra("EXTRA_JOURNEY_REPORT_DATA", reportState.journeyData);
    startActivity(intent);
  }

  final boolean isJourneyIdEmpty() {
    // pathPoints holds the journey id; an empty value means no id has been obtained yet.
    return TextUtils.isEmpty(reportState.journeyData.pathPoints);
  }

  final void requestJourneyId() {
    // Once an id exists, further calls do nothing.
    if (!isJourneyIdEmpty()) {
      return;
    }

    // The counter rises once per started request, so at most 4 requests run before the screen
    // shows a toast and finishes.
    if (journeyIdRetryCount >= 4) {
      UiHelper.showToast(activity, "获取行程id失败，无法行程播报");
      TraceLogger.writeTrace("到这里已经,调用了播报页面接口");
      finish();
      return;
    }

    // Only one id request is kept alive, so a pending one is cancelled first.
    if (journeyIdTask != null) {
      journeyIdTask.cancel(true);
    }
    JourneyReportIdTask.JourneyReportIdRequest params = buildJourneyIdParams();
    journeyIdTask = new JourneyReportIdTask(journeyIdCallback, params);
    journeyIdTask.execute();

    journeyIdRetryCount++;
  }

  private JourneyReportIdTask.JourneyReportIdRequest buildJourneyIdParams() {
    JourneyReportIdTask.JourneyReportIdRequest params = new JourneyReportIdTask.JourneyReportIdRequest();
    // The fields are filled as follows: sessionId takes the last city, cityCode the bus name,
    // lineName is empty, endStation the start station's location, userToken the end station name
    // (or the line's last station when empty), and deviceId that station's location. Both lookups
    // must find a station, because their results are dereferenced directly.
    params.sessionId = AbbusApplication.getInstance().getFavoriteManager().getLastCity();
    params.cityCode = reportState.journeyData.busLine.busName;
    params.lineName = "";
    params.startStation = reportState.journeyData.startStationName;
    params.endStation = reportState.journeyData.busLine.findStationByName(reportState.journeyData.startStationName).location;
    params.userToken = reportState.journeyData.getEndStationName();
    if (TextUtils.isEmpty(params.userToken)) {
      params.userToken = reportState.journeyData.busLine.getLastStationName();
    }
    params.deviceId = reportState.journeyData.busLine.findStationByName(params.userToken).location;
    return params;
  }

  final void sendReport(JourneyReportService.StartOptions options) {
    JourneyReportService.startReporting(AbbusApplication.getInstance(), reportState.journeyData, options);
  }

  final void onReportFinished(JourneyReportData data) {
    // Only a submitted report ends the screen. The toast and the green trip record screen appear
    // only while resumed, and the record screen also needs a journey id.
    if (data.isSubmitted) {
      if (isResumed) {
        String reason = UiHelper.getJourneyExitReason(data.reportResultCode);
        UiHelper.showToast(activity, reason);
      }

      saveFinishState(data.reportResultCode);

      if (isResumed && !isJourneyIdEmpty()) {
        startGreenTripRecord();
      }
      finish();
    }
  }

  final int findCurrentStationIndex() {
    // Returns the first station whose name matches the next station's name; with no match it
    // returns 0, the same as a match at the first station.
    int bestIndex = 0;
    for (int i = 0; i < reportState.journeyData.stations.size(); i++) {
      Station station = reportState.journeyData.stations.get(i);
      if (station.stationName.equals(reportState.journeyData.currentPosition.nextStation.stationName)) {
        bestIndex = i;
        break;
      }
    }
    return bestIndex;
  }

}
