/*
 * Background task that fetches line-name suggestions for a city and keyword through the
 * application's HTTP requester. BaseTask calls doExecute, which delegates to queryLines, and the
 * resulting CueWordBook goes to the callback given at construction.
 */
package com.draronia.abbus.line;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.types.CueWordBook;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

/**
 * Task: query line list (suggestions)
 */
public class LineListQueryTask extends BaseTask {
    private String city;
    private String keyword;

    @Override
    protected Object doExecute() {
        return queryLines();
    }

    public LineListQueryTask(TaskCallback<CueWordBook> callback,
                               String city, String keyword) {
        super(callback);
        this.city = city;
        this.keyword = keyword;
    }

    /**
     * City and keyword are passed through exactly as given, with no empty or null check here.
     */
    protected CueWordBook queryLines() {
        return AbbusApplication.getInstance().getHttpRequester()
                .fetchCueWordsByType(city, keyword);
    }
}
