/*
 * Runs transfer queries off the UI thread with AsyncTask and reports through TaskCallback2: a
 * station lookup, an online route list and an offline route search. The constructor captures the
 * endpoints, date, filter and policy; each load method packs some of them into a String array
 * whose positions the matching task reads back by index. Each task calls onTaskStart in
 * onPreExecute, catches any exception from its query into an error field, and passes result and
 * error to onTaskComplete from onPostExecute, or calls onTaskCancelled when cancelled.
 */
package com.draronia.abbus.transfer;

import android.os.AsyncTask;
import android.util.Log;

import com.draronia.abbus.app.AppConstants;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.BusstatResult;
import com.draronia.abbus.ui.UiHelper;
import com.draronia.common.task.TaskCallback2;

public class TransferLoader {
    /**
     * Only loadStations stores its callback here; the other two loads pass theirs straight to
     * their task.
     */
    private TaskCallback2<BusstatResult> callback;
    private String searchDate;
    private String fromCity;
    private String fromStation;
    private String toStation;
    private String toCity;
    private String filter;
    /**
     * Route policy read only by TransferListTask through TransferLoader.this when it builds the
     * online query.
     */
    private int policy;

    public TransferLoader(String fromCity, String fromStation, String toStation, String toCity, String searchDate, String filter, int policy) {
        this.fromCity = fromCity;
        this.fromStation = fromStation;
        this.toStation = toStation;
        this.toCity = toCity;
        this.searchDate = searchDate;
        this.filter = filter;
        this.policy = policy;
    }

    public void loadStations(TaskCallback2<BusstatResult> callback) {
        this.callback = callback;
        // Array order is fromCity, fromStation, toStation, toCity, searchDate; the task reads
        // positions 0 to 4 in that order.
        new StationQueryTask(this.callback).execute(new String[]{this.fromCity, this.fromStation, this.toStation, this.toCity, this.searchDate});
    }

    public void loadTransferList(TaskCallback2<TransferListResult> callback) {
        // A sixth element, the string "0", is appended and reaches the online query as its
        // havePath argument.
        new TransferListTask(callback).execute(new String[]{this.fromCity, this.fromStation, this.toStation, this.toCity, this.searchDate, "0"});
    }

    public void loadOfflineTransfers(TaskCallback2<TransferListResult> callback) {
        Log.d("temp", "启动离线换乘task");
        // Same five-element order as the station lookup, without the havePath flag.
        new OfflineTransferTask(callback).execute(new String[]{this.fromCity, this.fromStation, this.toStation, this.toCity, this.searchDate});
    }

    /**
     * Task for the offline search; it runs the query through the application's Ose instance
     * instead of the HTTP requester.
     */
    private class OfflineTransferTask extends AsyncTask<String, Void, TransferListResult> {
        private TaskCallback2<TransferListResult> callback;
        private Exception error;

        public OfflineTransferTask(TaskCallback2<TransferListResult> callback) {
            this.callback = callback;
        }

        protected void onPreExecute() {
            this.callback.onTaskStart(this.callback);
        }

        protected TransferListResult doInBackground(String... params) {
            TransferListResult result = null;
            try {
                String fromStation;
                String fromCity = params[0];
                fromStation = params[1];
                String toStation = params[2];
                String toCity = params[3];
                // A short destination station is replaced by null before the search, and a short
                // destination city likewise.
                if (UiHelper.isShortName(toStation)) {
                    toStation = null;
                }
                if (UiHelper.isShortName(toCity)) {
                    toCity = null;
                }
                result = AbbusApplication.getInstance().getOseInstance().searchTransfers(fromCity, toStation, fromStation, toCity, 0, 0, -1);
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        protected void onPostExecute(TransferListResult result) {
            deliverResult(result);
        }

        protected void deliverResult(TransferListResult result) {
            // Runs on the UI thread through onPostExecute, so the callback may update views
            // directly.
            this.callback.onTaskComplete(this.callback, result, this.error);
        }

        protected void onCancelled() {
            // When the task is cancelled onPostExecute does not run, so this call is the only one
            // the callback gets after onTaskStart.
            super.onCancelled();
            this.callback.onTaskCancelled(this.callback);
        }
    }

    /**
     * Task for the online route list; its array must carry six elements because havePath is read
     * from position 5.
     */
    private class TransferListTask extends AsyncTask<String, Void, TransferListResult> {
        private TaskCallback2<TransferListResult> callback;
        private Exception error;

        public TransferListTask(TaskCallback2<TransferListResult> callback) {
            this.callback = callback;
        }

        protected void onPreExecute() {
            this.callback.onTaskStart(this.callback);
        }

        /**
         * The same catch-to-error pattern as the offline task turns any failure into a null result
         * paired with its exception.
         */
        protected TransferListResult doInBackground(String... params) {
            TransferListResult result = null;
            try {
                String toStation = params[2];
                String toCity = params[3];
                String havePath = params[5];
                int requestPolicy = TransferLoader.this.policy;
                // As in the offline task, a short destination station or city is sent as null.
                if (UiHelper.isShortName(toStation)) {
                    toStation = null;
                }
                if (UiHelper.isShortName(toCity)) {
                    toCity = null;
                }
                // The leading city argument is the favorite manager's last city; the fromCity in
                // params[0] is sent separately after it, followed by the filter and a false flag.
                result = AbbusApplication.getInstance().getHttpRequester().queryTransferRoutes(AbbusApplication.getInstance().getFavoriteManager().getLastCity(), params[0], params[1], toStation, toCity, requestPolicy, havePath, params[4], TransferLoader.this.filter, false);
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        protected void onPostExecute(TransferListResult result) {
            deliverResult(result);
        }

        protected void deliverResult(TransferListResult result) {
            this.callback.onTaskComplete(this.callback, result, this.error);
        }

        protected void onCancelled() {
            super.onCancelled();
            this.callback.onTaskCancelled(this.callback);
        }
    }

    private class StationQueryTask extends AsyncTask<String, Void, BusstatResult> {
        private String startStation;
        private String endStation;
        private String startCity;
        private String endCity;
        private String date;
        private TaskCallback2<BusstatResult> callback;
        private Exception error;

        public StationQueryTask(TaskCallback2<BusstatResult> callback) {
            this.callback = callback;
        }

        protected void onPreExecute() {
            // Unlike the other two tasks, this one checks the callback for null in every hook, so
            // a null callback lets the query run with no callbacks at all.
            if (this.callback != null) {
                this.callback.onTaskStart(this.callback);
            }
        }

        protected BusstatResult doInBackground(String... params) {
            BusstatResult result = null;
            try {
                // The bracketed marker text is stripped from the first two parameters before they
                // are sent.
                this.startStation = params[0].replace("[公交站点]", "");
                this.endStation = params[1].replace("[公交站点]", "");
                this.startCity = params[2];
                this.endCity = params[3];
                this.date = params[4];
                // Writes the static AppConstants.InputTypes.vagueType before each lookup, so the
                // value is shared with every other reader of that field.
                AppConstants.InputTypes.vagueType = "accuracy";
                result = AbbusApplication.getInstance().getHttpRequester().fetchBusStatLocation(AbbusApplication.getInstance().getFavoriteManager().getLastCity(), this.startStation, this.endStation, this.startCity, this.endCity, this.date);
            } catch (Exception e) {
                // A failure leaves result null and stores the exception, which deliverResult
                // passes on with it.
                this.error = e;
            }
            return result;
        }

        protected void onPostExecute(BusstatResult result) {
            deliverResult(result);
        }

        protected void deliverResult(BusstatResult result) {
            if (this.callback != null) {
                this.callback.onTaskComplete(this.callback, result, this.error);
            }
        }

        protected void onCancelled() {
            super.onCancelled();
            if (this.callback != null) {
                this.callback.onTaskCancelled(this.callback);
            }
        }
    }
}
