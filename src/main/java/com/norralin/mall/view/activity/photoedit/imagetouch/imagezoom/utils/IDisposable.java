package com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.utils;

/**
 * 可以被释放的接口
 * 
 * 
 */
public interface IDisposable {

    /**
     * 释放
     */
    void dispose();

}
