/*
 * Runs a line detail query in the background for a line name and a stop name, then returns the
 * requester's LineSearchResult to the callback given at construction.
 */
package com.draronia.abbus.line;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 * Search lines in background
 */
public class LineSearchTask extends BaseTask {

    private String lineName;

    private String stopName;

    @Override
    protected Object doExecute() {
        return queryLines();
    }

    public LineSearchTask(TaskCallback<LineSearchResult> callback,
            String lineName, String stopName) {
        super(callback);
        this.lineName = lineName;
        this.stopName = stopName;
    }

    /**
     * Query Line by name and stop name
     */
    protected LineSearchResult queryLines() {
        String area = null;
        // A stop name with the subway prefix sends the query with area "subway"; any other stop
        // leaves area null. stopName must be non-null here, since startsWith is called on it.
        if (stopName.startsWith("地铁")) {
            area = "subway";
        }
        return AbbusApplication.getInstance().getHttpRequester()
                .fetchLineDetailNoXy(lineName, stopName, area);
    }
}
