/*
 * Background task that runs one paged transfer-route query. The constructor captures start and end
 * points, their cities, a city code, the transfer policy, extra search parameters and a page
 * number. doExecute passes them unchanged to the application's HTTP requester, and the resulting
 * TransferListResult is the task's output for the callback given at construction.
 */
package com.draronia.abbus.transfer;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

class TransferSearchTask extends BaseTask {

    private int pageNumber;

    private String startPoint;
    private String endPoint;
    private String startCity;
    private String endCity;
    private String cityCode;

    private TransferSearchParams searchParams;
    private int transferPolicy;

    public TransferSearchTask(TaskCallback<TransferListResult> callback, String startPoint, String endPoint, String startCity, String endCity, String cityCode, int transferPolicy, TransferSearchParams searchParams, int pageNumber) {
        super(callback);
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.startCity = startCity;
        this.endCity = endCity;
        this.cityCode = cityCode;
        this.transferPolicy = transferPolicy;
        this.pageNumber = pageNumber;
        this.searchParams = searchParams;
    }

    @Override
    protected Object doExecute() {
        return queryTransfers();
    }

    protected TransferListResult queryTransfers() {
        return AbbusApplication.getInstance().getHttpRequester().queryTransferRoutes(startPoint,
                endPoint, startCity, endCity, cityCode, transferPolicy, searchParams, pageNumber);
    }

}
