/*
 * Collects a bus route's up and down station lists, each with its own page counter, together with
 * route names and the HTTP result. As a Condition it reports itself satisfied only once both
 * directions hold data.
 */
package com.draronia.abbus.types;

import com.draronia.common.http.cache.Condition;
import com.draronia.common.types.HttpResult;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.ListUtils;

import java.util.ArrayList;

public class BusstatResult implements Condition, ResultType {

    public HttpResult httpResult;

    public String routeName;

    public String startStation;

    public String endStation;

    public ArrayList<BusstatData> upList;

    public ArrayList<BusstatData> downList;

    public int upPage;

    public int downPage;

    public String routeId;

    public String lineName;    

    /**
     * Both lists and httpResult start non-null and both page counters start at 1, so callers can
     * add to them and read them straight away.
     */
    public BusstatResult() {
        this.upList = new ArrayList<BusstatData>();
        this.downList = new ArrayList<BusstatData>();
        upPage = 1;
        downPage = 1;
        this.httpResult = new HttpResult();
    }

    /**
     * Both up and down lists must be non-empty; a result with only one direction filled is not
     * satisfied.
     */
    @Override
    public boolean isSatisfied() {
        return !ListUtils.isEmpty(upList) && !ListUtils.isEmpty(downList);
    }
}
