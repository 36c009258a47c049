/*
 * Task that fetches one page of the user's coin records through the HTTP requester, passing page
 * and pageSize exactly as given to the constructor, and returns a PersonBusCoinList.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class PersonBusCoinTask extends BaseTask {

    private int page;
    private int pageSize;


    public PersonBusCoinTask(TaskCallback<PersonBusCoinList> listener, int page, int pageSize) {
        super(listener);
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    protected Object doExecute() {
        return fetchCoins();
    }


    protected PersonBusCoinList fetchCoins() {
        return AbbusApplication.getInstance().getHttpRequester().fetchCoinList(page, pageSize);
    }

}
