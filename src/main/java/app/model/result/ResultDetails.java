/*
 * Holds a list of GroupDetail entries, starting as an immutable empty list, and a GroupInfo
 * summary that stays null until setSummary is called; it is constructed from a TimeStamp.
 */
package app.model.result;

import app.group.model.GroupDetail;
import app.group.model.GroupInfo;
import app.timing.TimeStamp;
import app.upload2.UploadParams;

import java.util.Collections;
import java.util.List;

public final class ResultDetails extends UploadParams {
    
    public List<GroupDetail> getEntries() {
        return entries;
    }
    
    public ResultDetails(TimeStamp lastUpdated) {
    
    }
    
    /**
     * Adding to this default list throws; replace it through setEntries instead.
     */
    private List<GroupDetail> entries = Collections.emptyList();
    public void setEntries(List<GroupDetail> entries) {
        this.entries = entries;
    }
    
    public GroupInfo getSummary() {
        return summary;
    }
    
    private GroupInfo summary;
    
    
    public void setSummary(GroupInfo summary) {
        this.summary = summary;
    }
}
