/*
 * Click listener that opens ScoreTaskDetailActivity for one task, with the task and a joinable
 * flag as extras.
 */
package com.draronia.abbus.self;

import android.content.Intent;
import android.view.View;

class JoinScoreTaskClickListener implements View.OnClickListener {

    private final ScoreTaskModle task;

    JoinScoreTaskClickListener(ScoreTaskListFragment scoreTaskListFragment, ScoreTaskModle task) {

        this.fragment = scoreTaskListFragment;
        this.task = task;
    }

    final ScoreTaskListFragment fragment;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ScoreTaskDetailActivity.class);
        intent.putExtra("score_task_data", task);
        intent.putExtra("isCanJoinTask", true);
        // Started from the activity rather than the fragment, so the result for request code 10
        // arrives in the activity's onActivityResult.
        fragment.getActivity().startActivityForResult(intent, 10);
    }

}
