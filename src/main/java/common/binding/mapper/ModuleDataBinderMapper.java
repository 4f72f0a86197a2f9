package common.binding.mapper;

import androidx.databinding.DataBinderMapper;

/**
 * The data binding mapper of the shared module. The module binds no layout of its own, so it maps
 * none.
 */
public class ModuleDataBinderMapper extends DataBinderMapper {
}
