// Stand-in for EasyFloat (com.lzf.easyfloat, not available from a registry): which side a float sticks to.
package com.lzf.easyfloat.enums;

public enum SidePattern { DEFAULT, LEFT, RIGHT, TOP, BOTTOM, RESULT_LEFT, RESULT_RIGHT, RESULT_TOP, RESULT_BOTTOM, RESULT_SIDE }
