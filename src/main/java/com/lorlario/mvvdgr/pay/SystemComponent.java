package com.lorlario.mvvdgr.pay;

/**
 * 系统组件
 */
public abstract class SystemComponent extends Component
{
}
