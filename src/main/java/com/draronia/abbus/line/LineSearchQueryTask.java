/*
 * Background task that fetches line detail results for a city, keyword and category through the
 * application's HTTP requester. BaseTask runs doExecute, which calls queryLine, and the
 * LineSearchResult is delivered to the callback given at construction.
 */
package com.draronia.abbus.line;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 * Task: query line search result
 */
public class LineSearchQueryTask extends BaseTask {
    private String city;
    private String keyword;
    private String category;

    @Override
    protected Object doExecute() {
        return queryLine();
    }

    public LineSearchQueryTask(TaskCallback<LineSearchResult> callback,
                               String city, String keyword, String category) {
        super(callback);
        this.city = city;
        this.keyword = keyword;
        this.category = category;
    }

    protected LineSearchResult queryLine() {
        // Type stays null unless the keyword starts with the literal 地铁, in which case "subway" is
        // sent; a null keyword would throw at startsWith.
        String type = null;
        if (keyword.startsWith("地铁")) {
            type = "subway";
        }
        return AbbusApplication.getInstance().getHttpRequester()
                .fetchLineDetail(city, keyword, type, this.category);
    }
}
