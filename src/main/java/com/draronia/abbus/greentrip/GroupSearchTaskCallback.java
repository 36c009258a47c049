/*
 * Receives group search results for GroupDetailSearchActivity. On completion it replaces the
 * activity's results list with the returned groups and sends message 0 to the activity's handler,
 * which calls updateResultView.
 */
package com.draronia.abbus.greentrip;

import com.draronia.common.task.TaskCallback;

class GroupSearchTaskCallback implements TaskCallback<GroupResultList> {

    final GroupDetailSearchActivity activity;

    GroupSearchTaskCallback(GroupDetailSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskStart(TaskCallback<GroupResultList> callback) {
    }

    @Override
    public void onTaskComplete(TaskCallback<GroupResultList> callback, GroupResultList result,
            Exception e) {
        onGroupsLoaded(callback, result, e);
    }

    public void onGroupsLoaded(TaskCallback<GroupResultList> callback, GroupResultList result,
            Exception e) {
        // A null result leaves the old list and view untouched, and the exception is not reported.
        if (result != null) {
            activity.results.clear();
            activity.results.addAll(result.groups);
            activity.handler.sendEmptyMessage(0);
        }
    }

}
