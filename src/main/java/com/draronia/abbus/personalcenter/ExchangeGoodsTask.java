/*
 * Submits a goods exchange. doExecute sends ExchangeParams through the HTTP requester.
 * onPostExecute first stores, as XML in the favorite manager, any result that lists goods, and
 * then lets BaseTask pass the result on.
 */
package com.draronia.abbus.personalcenter;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.ExchangeGoodsResult;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class ExchangeGoodsTask extends BaseTask {

    private ExchangeParams params;

    public ExchangeGoodsTask(TaskCallback<ExchangeGoodsResult> taskCallback,
                             ExchangeParams params) {
        super(taskCallback);
        this.params = params;
    }

    @Override
    protected Object doExecute() {
        return exchange();
    }

    protected ExchangeGoodsResult exchange() {
        return AbbusApplication.getInstance().getHttpRequester().fetchExchangeGoods(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Caching runs before super.onPostExecute, so the XML is already stored when the callback
        // gets the result; the exception argument here is always null.
        handleResult((ExchangeGoodsResult) result, null);
        super.onPostExecute(result);
    }

    protected void handleResult(ExchangeGoodsResult result, Exception exception) {
        rewardCoins(result);
    }

    // Caches a non-empty result in the preferences
    private void rewardCoins(ExchangeGoodsResult result) {
        // A null result or an empty goods list leaves the stored value as it was.
        if (result != null && result.goods.size() > 0) {
            AbbusApplication.getInstance().getFavoriteManager().setExchangeGoods(result.toXml());
        }
    }

    public static class ExchangeParams {

        /**
         * The arguments arrive as quantity, cost, goodsId, which is not the order of the fields
         * below.
         */
        public ExchangeParams(int quantity, int cost, int goodsId) {
            this.goodsId = goodsId;
            this.quantity = quantity;
            this.cost = cost;
        }

        public int goodsId;
        public int quantity;
        public int cost;

        /**
         * Returns the favorite manager's last-city value, read again on every call.
         */
        public String getToken() {
            return AbbusApplication.getInstance().getFavoriteManager().getLastCity();
        }
    }
}
