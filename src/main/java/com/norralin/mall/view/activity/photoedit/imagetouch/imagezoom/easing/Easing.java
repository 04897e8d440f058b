package com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.easing;

/**
 * 缓动
 * 
 * 
 */
public interface Easing {
    /**
     * 缓动退出
     * 
     * @param currentTime
     *            当前时间指数
     * @param start
     *            开始值
     * @param end
     *            结束值
     * @param duration
     *            持续时间
     * @return 转换后的值
     */
    public double easeOut(double currentTime, double start, double end, double duration);

    /**
     * 缓动进入
     * 
     * @param currentTime
     *            当前时间指数
     * @param start
     *            开始值
     * @param end
     *            结束值
     * @param duration
     *            持续时间
     * @return 转换后的值
     */
    public double easeIn(double currentTime, double start, double end, double duration);

    /**
     * 缓动进入退出
     * 
     * @param currentTime
     *            当前时间指数
     * @param start
     *            开始值
     * @param end
     *            结束值
     * @param duration
     *            持续时间
     * @return 转换后的值
     */
    public double easeInOut(double currentTime, double start, double end, double duration);
}
