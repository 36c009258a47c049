package com.draronia.abbus.notice;

import com.a.a_2;
import com.a.b.b_2;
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
     * Returns the fetched list unchanged. For each Image notice, a b_2 request is first built from
     * the rewritten getPicUrl() and passed to query.
     */
    protected NoticeList fetchNoticeList() {
    	a_2 query = new a_2(AbbusApplication
                .getInstance());
        NoticeList list = AbbusApplication.getInstance()
                .getHttpRequester().getNoticeList(url);
        for (Notice notice : list.getNotices()) {
            if (notice.getType() == Notice.NoticeType.Image) {
                // Exceptions are printed and swallowed per notice, so one failing picture neither
                // stops the others nor loses the list.
                try {
                    b_2<byte[]> request = new b_2<byte[]>();
                    request.a(byte[].class).a(true).a(0L).a(notice.getPicUrl());
                    query.a(request);
                    request.b();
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
