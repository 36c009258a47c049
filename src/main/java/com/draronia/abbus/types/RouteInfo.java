/*
 * Result describing a route entry with an index, title, label and remark, filled through setters,
 * of which only the label has a getter.
 */
package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;

public class RouteInfo implements ResultType {
    private int index;
    private String title;
    private String label;
    private String remark;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
