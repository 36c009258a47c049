/*
 * AsyncTask base whose background work is runTask; the default returns null, so subclasses
 * override it.
 */
package com.draronia.abbus.ui;

import android.os.AsyncTask;

import com.draronia.common.types.ResultType;

public class BaseTask extends AsyncTask<Void, Void, ResultType> {

    @Override
    protected ResultType doInBackground(Void... params) {
        return runTask(params);
    }

    protected ResultType runTask(Void... params) {
        return null;
    }

}
