/*
 * Handles a tap in the line list in one of two modes, chosen by whether the activity was called
 * from real-time. Normally it packs the chosen line's query data into a BundleParam with mode 6
 * and opens LineDetailActivity; otherwise it returns the tapped BusLine as an OK result under
 * EXTRA_LINE and finishes the activity.
 */
package com.draronia.abbus.line;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LineListItemClickListener implements AdapterView.OnItemClickListener
{
    final LineListActivity activity;
    
    LineListItemClickListener(LineListActivity lineListActivity)
    {
        this.activity = lineListActivity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
    {
        LineList.BusLine busLine = (LineList.BusLine) activity.adapter.getItem(position - 1);
        
        if (!activity.isCalledFromRealTime())
        {
            LineDetailActivity.BundleParam param = new LineDetailActivity.BundleParam();
            param.setMode(6);
            param.setBusLine(activity.queryState.lineResult.lines.get(position - 1));
            param.setLineCode(activity.queryState.lineResult.getRouteSpan(position - 1));
            param.setRouteName(activity.queryState.lineResult.toXml(position - 1));
            param.setCityName(activity.queryState.lineResult.city);
            param.setSelectedIndex(position - 1);
            param.setLineName(activity.queryState.lineResult.getLineName(position - 1));
            Intent intent = new Intent(activity, LineDetailActivity.class);
            intent.putExtra("activity_param", param);
            activity.startActivity(intent);
        }
        else
        {
            Intent i = new Intent();
            i.putExtra("EXTRA_LINE", busLine);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        }
    }
}
