package com.lorlario.mvvdgr.some;

/**
 * 一些函数, 映射比例为 float -> float
 */
public abstract class Functions {

    // 可以根据y=f(x)的性质定义一些全局变量或实例变量，加速call的执行
    public abstract float call(float t);
}
