/*
 * Holds the title, remark, state and optional record summary that a red packet view shows.
 * getDisplayRemark falls back to the summary's name when the remark is empty.
 */
package com.melnorix.talkmessage.account.ui.redpacket2;

import app.model.page.RecordHolder;
import app.util.collect.StringUtils;

public class RedPacketViewData {

    public String title = "";
    public String remark = "";
    public int state;
    public RecordHolder.RecordSummary detail;

    public RedPacketViewData() {
    }

    public String getTitle() {
        return title;
    }

    public RecordHolder.RecordSummary getDetail() {
        return detail;
    }

    /**
     * When there is no detail, the remark is returned as is, even if empty. So the no-argument
     * constructor yields an empty remark.
     */
    public String getDisplayRemark() {
        if (StringUtils.isEmpty(remark) && detail != null) {
            return detail.getName();
        }
        return remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(int state) {
        this.state = state;
    }

    public RedPacketViewData(RecordHolder.RecordSummary detail) {
        this.detail = detail;
    }
}
