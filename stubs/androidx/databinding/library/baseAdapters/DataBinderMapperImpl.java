// Stand-in for androidx.databinding's base adapters module (databinding-adapters is not served by
// Maven Central): its mapper, which maps no layout of its own.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
