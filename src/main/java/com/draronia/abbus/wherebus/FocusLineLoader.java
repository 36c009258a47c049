/*
 * Reads the followed lines for a city from the shared HistoryStore cursor into new FocusLine
 * objects, taking the id, name and type from columns 1 to 3 after trimming, and closes the cursor
 * after the last row.
 */
package com.draronia.abbus.wherebus;

import android.database.Cursor;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.history.HistoryStore;
import com.draronia.abbus.types.FocusLine;

import java.util.ArrayList;

public class FocusLineLoader {

    public ArrayList<FocusLine> queryFocusLines(String cityName) {
        ArrayList<FocusLine> result = new ArrayList<FocusLine>();
        AbbusApplication config = AbbusApplication.getInstance();
        HistoryStore store = config.getBusDataManager();
        Cursor c = store.queryFocusLines(cityName, null);
        while (c.moveToNext()) {
            FocusLine line = new FocusLine();
            line.setLineId(c.getString(1).trim());
            line.setLineName(c.getString(2).trim());
            // Column 3 must hold an integer string once trimmed, otherwise parseInt throws
            // NumberFormatException.
            line.setLineType(Integer.parseInt(c.getString(3).trim()));
            result.add(line);
        }
        c.close();
        return result;
    }
}
