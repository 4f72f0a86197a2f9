// Stand-in for androidx.databinding's runtime (databinding-runtime is not served by Maven
// Central): the mapper base class, with the one member the app calls.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
