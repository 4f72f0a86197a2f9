package app.listener3;

import app.listener2.GroupEventListener;

// 接口实现的适配器 用于 空实现 可以更好的组织与重用代码
public abstract class ListenerBase implements GroupEventListener {

}
