/*
 * Task callback for suggestion queries that drives the search input activity's loading indicator
 * and result views. onTaskStart turns the edit field's loading state on. Completion turns it off
 * before showing either the empty view or the suggestion list.
 */
package com.draronia.abbus.line;

import com.draronia.abbus.types.CueWordBook;
import com.draronia.common.task.TaskCallback;

/**
 * Task listener: loading begin/end of line search
 */
class LineSearchTaskListener implements TaskCallback {
    final LineSearchInputActivity activity;

    LineSearchTaskListener(LineSearchInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(TaskCallback task, Object obj, Exception exception) {
        handleResult(task,(CueWordBook) obj, exception);
    }

    @Override
    public void onTaskStart(TaskCallback task) {
        activity.lineEdit.setState(true);
    }

    public void handleResult(TaskCallback<CueWordBook> task, CueWordBook obj, Exception exception) {
        activity.lineEdit.setState(false);
        // A null result, or one with no lines, shows only the empty view and returns; the
        // exception argument is never inspected.
        if (obj == null || obj.getLines().size() <= 0) {
            activity.showOnlyView(activity.emptyView, activity.listView, activity.suggestionsList);
            return;
        }

        if (obj != null && obj.getLines().size() > 0) {
            // Suggestions are merged with historyCursor2 before the list is made the only visible
            // view.
            activity.updateSuggestions(obj, activity.historyCursor2);
            activity.showOnlyView(activity.suggestionsList, activity.listView, activity.emptyView);
        }
    }

}
