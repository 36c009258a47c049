/*
 * Posted by the fragment after its view is created. It starts one OfflineDataListTask with an
 * empty request and sends the result to the fragment's FetchCallback.
 */
package com.draronia.abbus.offlinedata;

class FetchOfflineDataRunnable implements Runnable {
    final ChooseCityFragment fragment;

    FetchOfflineDataRunnable(ChooseCityFragment chooseCityFragment) {
        this.fragment = chooseCityFragment;
    }

    @Override
    public void run() {
        OfflineDataListTask.OfflineDataRequest request = new OfflineDataListTask.OfflineDataRequest();
        OfflineDataListTask task = new OfflineDataListTask(fragment.fetchCallback, request);
        task.execute(new Void[] {});
    }
}
