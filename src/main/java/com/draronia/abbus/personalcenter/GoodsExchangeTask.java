/*
 * Task that posts an ExchangeRequest through the HTTP requester's submitGoodsExchange and returns
 * the GoodsExchangeResult as its task result.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;
import com.draronia.common.types.ResultType;

public class GoodsExchangeTask extends BaseTask {

    private ExchangeRequest request;

    public GoodsExchangeTask(TaskCallback<GoodsExchangeResult>  callback, ExchangeRequest request) {
        super(callback);
        this.request = request;
    }

    @Override
    protected Object doExecute() {
        return exchangeGoods();
    }

    protected GoodsExchangeResult exchangeGoods() {
        return AbbusApplication.getInstance().getHttpRequester().submitGoodsExchange(request);
    }

    /**
     * Plain holder for the exchange form: strings left unset stay null and numbers left unset stay
     * 0, and the whole object goes to the requester as it is.
     */
    public static class ExchangeRequest implements ResultType{
        public String name;
        public String phone;
        public String address;
        public int goodsId;
        public int quantity;
        public int points;
        public int coins;
        public int level;
    }
}
