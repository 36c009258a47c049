/*
 * Background task that fetches a NoticeList from the given URL through the application's HTTP
 * requester. Before returning the list, it downloads the picture of each Image notice
 * synchronously through AQuery with the file cache enabled. doExecute is the BaseTask entry point
 * and only delegates to fetchNoticeList.
 */
package com.draronia.abbus.notice;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.common.task.BaseTask;
import com.draronia.common.task.TaskCallback;

public class NoticeListTask extends BaseTask {

    private String url;

    public NoticeListTask(TaskCallback<NoticeList> callback, String url) {
        super(callback);
        this.url = url;
    }

    /**
     * Returns the fetched list unchanged. For each Image notice, an AjaxCallback request is first built from
     * the rewritten getPicUrl() and passed to query.
     */
    protected NoticeList fetchNoticeList() {
    	AQuery query = new AQuery(AbbusApplication
                .getInstance());
        NoticeList list = AbbusApplication.getInstance()
                .getHttpRequester().fetchNotices(url);
        for (Notice notice : list.getNotices()) {
            if (notice.getType() == Notice.NoticeType.Image) {
                try {
                    AjaxCallback<byte[]> request = new AjaxCallback<byte[]>();
                    // fileCache(true) has AQuery keep the downloaded bytes on disk, keyed by the
                    // rewritten picture URL.
                    request.type(byte[].class).fileCache(true).expire(0L).url(notice.getPicUrl());
                    query.sync(request);
                    // Waits for each request, so images are fetched one after another before the
                    // list is returned.
                    request.block();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    @Override
    protected Object doExecute() {
        return fetchNoticeList();
    }

}
