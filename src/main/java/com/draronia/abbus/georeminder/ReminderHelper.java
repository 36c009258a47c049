/*
 * Static helpers around the reminder store, reached through the application's ReminderDao. The
 * save paths first load every stored reminder. They reject an enabled reminder that duplicates a
 * stored one and reject one without positive coordinates; anything else is saved. The outcome is a
 * flag (0 saved, 1 duplicate, 2 missing location) that getMessageResId turns into a message. Other
 * helpers count reminders, load them, delete one by title and show the dialog that follows an add.
 */
package com.draronia.abbus.georeminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.abbus.station.Station;
import com.draronia.abbus.types.ReminderData;
import com.draronia.georeminder.ReminderInfo;

import java.util.List;

public class ReminderHelper {

    public static boolean isSameReminder(ReminderData rd1, ReminderData rd2) {
        // Null on either side counts as different.
        return rd1 != null && rd2 != null && rd1.isSameAs(rd2);
    }

    /**
     * Any exception is swallowed, so the result is null if loading failed before the list was
     * built.
     */
    public static List<ReminderData> loadAllReminders() {
        List<ReminderData> allReminders = null;
        Cursor c = null;
        try {
            AbbusApplication app = AbbusApplication.getInstance();
            ReminderDao rm = app.getReminderManager();
            c = rm.queryAll();
            allReminders = ReminderData.fromCursor(c);
            c.close();
        } catch (Exception e) {
            // return whatever was loaded
        } finally {
            // Closes the cursor when an exception skipped the close inside the try.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return allReminders;
    }

    public static void showAddSuccessDialog(Activity activity) {
        View dialogView = activity.getLayoutInflater().inflate(
                R.layout.add_reminder_success_conifirm_dialog,
                null);
        // The positive button only closes the dialog; the negative one opens the reminder list.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity).setView(dialogView)
                .setPositiveButton("\u5b8c\u6210",
                        new AddSuccessConfirmListener())
                .setNegativeButton("\u7acb\u5373\u67e5\u770b",
                        new OpenRemindersClickListener(activity));
        builder.create().show();
    }

    public static int countReminders() {
        AbbusApplication app = AbbusApplication.getInstance();
        ReminderDao rm = app.getReminderManager();
        Cursor c = rm.queryAll();
        // The cursor is used only for its row count.
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Deletes the first reminder that queryByData returns for this title, so at most one row goes
     * per call.
     */
    public static void removeByTitle(String title) {
        AbbusApplication app = AbbusApplication.getInstance();
        ReminderDao rm = app.getReminderManager();
        ReminderData rd = new ReminderData();
        rd.setTitle(title);
        Cursor c = rm.queryByData(rd);
        c.moveToFirst();
        if (c.getCount() > 0) {
            rm.deleteById(ReminderInfo.getLongColumn(c, "_id"));
        }
        c.close();
    }

    /**
     * Saves the items in order and stops at the first one that is not saved, returning its flag;
     * the items before it stay saved. E.g. [ok, duplicate, ok] saves the first item, returns 1 and
     * skips the third. An empty list returns 0.
     */
    public static int saveReminderList(List<ReminderData> data) {
        int flag = 0;
        // Loaded once before the loop, so items saved during this call are not part of the
        // duplicate check.
        List<ReminderData> allReminders = loadAllReminders();
        AbbusApplication app = AbbusApplication.getInstance();
        ReminderDao rm = app.getReminderManager();
        for (ReminderData rd : data) {
            flag = checkAndSave(allReminders, rd, rm);
            if (flag != 0) {
                break;
            }
        }
        return flag;
    }

    /**
     * Returns 1 for a duplicate and 2 when either coordinate is not positive; otherwise it saves
     * and returns 0.
     */
    private static int checkAndSave(List<ReminderData> all, ReminderData rd,
            ReminderDao rm) {
        int flag = 0;
        if (hasDuplicate(rd, all)) {
            flag = 1;
        } else if (rd.getLatitudeE6() > 0 && rd.getLongitudeE6() > 0) {
            rm.saveReminder(rd);
        } else {
            flag = 2;
        }
        return flag;
    }

    /**
     * Applies the same checks as checkAndSave to a single reminder, against a freshly loaded list.
     */
    public static int saveReminderChecked(ReminderData rd) {
        int flag = 0;
        List<ReminderData> all = loadAllReminders();
        AbbusApplication app = AbbusApplication.getInstance();
        ReminderDao rm = app.getReminderManager();
        if (hasDuplicate(rd, all)) {
            flag = 1;
        } else {
            if (rd.getLatitudeE6() > 0 && rd.getLongitudeE6() > 0) {
                rm.saveReminder(rd);
            } else {
                flag = 2;
            }
        }
        return flag;
    }

    /**
     * Stops at the first reminder that matches the station; an empty list gives false.
     */
    public static boolean containsStation(Station s, List<ReminderData> rds) {
        boolean result = false;
        for (ReminderData r : rds) {
            if (r.matchesStation(s)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Only an enabled reminder can count as a duplicate; a disabled one always gives false and
     * goes on to saveReminder.
     */
    public static boolean hasDuplicate(ReminderData rd, List<ReminderData> rds) {
        boolean result = false;
        if (rd.isEnabled()) {
            for (ReminderData r : rds) {
                if (isSameReminder(r, rd)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Flags 1 and 2 map to failure messages; 0 and any other value map to the success message.
     */
    public static int getMessageResId(int flag) {
        int msgId;
        switch (flag) {
        case 1:
            msgId = R.string.reminder_repeat_failed;
            break;
        case 2:
            msgId = R.string.reminder_miss_xy_failed;
            break;
        default:
            msgId = R.string.reminder_add_sucess;
            break;
        }
        return msgId;
    }
}
