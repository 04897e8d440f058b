/*
 * Computes quadratic easing values from start to start + end over duration; easeInOut covers end /
 * 2 in each half of duration.
 */
package com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.easing;

/**
 * 二次方
 * 
 * 
 */
public class Quad implements Easing {
    @Override
    public double easeOut(final double time, final double start, final double end, final double duration) {
        double newT = time / duration;
        return -end * newT * (newT - 2) + start;
    }

    @Override
    public double easeIn(final double time, final double start, final double end, final double duration) {
        double newT = time / duration;
        return end * newT * newT + start;
    }

    @Override
    public double easeInOut(final double time, final double start, final double end, final double duration) {
        double newT = time / (duration / 2);
        if (newT < 1) {
            return end / 2 * newT * newT + start;
        }
        // After subtracting 1, newT runs from 0 to 1 and -(newT·(newT - 2) - 1) goes from 1 to 2,
        // so newT = 1 adds the full end.
        newT -= 1;
        return -end / 2 * (newT * (newT - 2) - 1) + start;
    }
}
