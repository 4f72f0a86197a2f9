/*
 * Holds a list of GroupInfo results; until setResults is called it is an immutable empty list, so
 * adding to it throws.
 */
package app.model.result;

import app.group.model.GroupInfo;
import app.upload2.UploadParams;

import java.util.Collections;
import java.util.List;

public final class ResultList extends UploadParams {
    
    public List<GroupInfo> getResults() {
        return results;
    }
    
    private List<GroupInfo> results = Collections.emptyList();
    
    public void setResults(List<GroupInfo> results) {
        this.results = results;
    }
}
