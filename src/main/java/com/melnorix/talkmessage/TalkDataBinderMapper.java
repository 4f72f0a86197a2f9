/*
 * Gives data binding the mapper instances it should also consult: the base adapters mapper and the
 * module mapper. Each call returns them in a new list.
 */
package com.melnorix.talkmessage;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import common.binding.mapper.ModuleDataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class TalkDataBinderMapper extends DataBinderMapper {
    static {
        new SparseIntArray(0);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new ModuleDataBinderMapper());
        return result;
    }
}
