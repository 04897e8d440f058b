/*
 * Computes quartic easing values from start to start + end over duration; easeInOut covers end / 2
 * in each half of duration.
 */
package com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.easing;

/**
 * 四次方
 * 
 * 
 */
public class Quart implements Easing {
    @Override
    public double easeOut(final double time, final double start, final double end, final double duration) {
        // Shifting into -1..0 makes t⁴ - 1 go from 0 to -1, and the negated end turns this into a
        // rise from start to start + end.
        double newT = time / duration - 1;
        return -end * (newT * newT * newT * newT - 1) + start;
    }

    @Override
    public double easeIn(final double time, final double start, final double end, final double duration) {
        double newT = time / duration;
        return end * newT * newT * newT * newT + start;
    }

    @Override
    public double easeInOut(final double time, final double start, final double end, final double duration) {
        double newT = time / (duration / 2);
        if (newT < 1) {
            return end / 2 * newT * newT * newT * newT + start;
        }
        newT -= 2;
        return -end / 2 * (newT * newT * newT * newT - 2) + start;
    }
}
