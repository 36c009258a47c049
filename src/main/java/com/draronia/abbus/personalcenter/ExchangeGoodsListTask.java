/*
 * Task whose work step fetches the list of exchange goods through the application's HTTP requester
 * and returns it as the task result.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ExchangeGoodsResult;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class ExchangeGoodsListTask extends BaseTask {


    public ExchangeGoodsListTask(TaskCallback taskCallback) {
        super(taskCallback);
    }

    @Override
    protected Object doExecute() {
        return fetchGoodsList();
    }

    protected ExchangeGoodsResult fetchGoodsList() {
        return AbbusApplication.getInstance().getHttpRequester().fetchExchangeList();
    }
}
