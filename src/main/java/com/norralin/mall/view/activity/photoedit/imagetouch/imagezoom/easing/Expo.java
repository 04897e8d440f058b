/*
 * Computes exponential easing values from start to start + end over duration, using powers of 2 in
 * time / duration.
 */
package com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.easing;

/**
 * 指数缓动
 * 
 * 
 */
public class Expo implements Easing {
    @Override
    public double easeOut(final double time, final double start, final double end, final double duration) {
        // At time = duration the formula reaches only 1 - 2^-10 of end, so that case returns start
        // + end directly; easeIn likewise handles time 0 as a special case.
        return (time == duration) ? start + end : end * (-Math.pow(2, -10 * time / duration) + 1) + start;
    }

    @Override
    public double easeIn(final double time, final double start, final double end, final double duration) {
        return (time == 0) ? start : end * Math.pow(2, 10 * (time / duration - 1)) + start;
    }

    @Override
    public double easeInOut(double currentTime, final double start, final double end, final double duration) {
        if (currentTime == 0) {
            return start;
        } else if (currentTime == duration) {
            return start + end;
        }
        double cT = currentTime / (duration / 2);
        if (cT < 1) {
            return end / 2 * Math.pow(2, 10 * (cT - 1)) + start;
        }
        return end / 2 * (-Math.pow(2, -10 * (cT - 1)) + 2) + start;
    }
}
