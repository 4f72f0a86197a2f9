// Stand-in for EasyFloat (com.lzf.easyfloat, not available from a registry): the answer of a float permission
// request.
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
