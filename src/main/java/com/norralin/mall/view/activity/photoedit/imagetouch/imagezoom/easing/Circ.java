/*
 * Computes easing values along a quarter circle, moving from start to start + end as time runs
 * from 0 to duration; easeInOut uses one quarter for each half of duration.
 */
package com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.easing;

/**
 * 圆形
 * 
 * 
 */
public class Circ implements Easing {
    @Override
    public double easeOut(final double time, final double start, final double end, final double duration) {
        double CurrentT;
        // Shifting into the range -1..0 makes the square root 0 at time 0 and 1 at duration, so
        // time = duration gives start + end.
        CurrentT = (time / duration) - 1;
        return end * Math.sqrt(1 - CurrentT * CurrentT) + start;
    }

    @Override
    public double easeIn(final double time, final double start, final double end, final double duration) {
        double currentT;
        currentT = time / duration;
        return -end * (Math.sqrt(1 - currentT * currentT) - 1) + start;
    }

    @Override
    public double easeInOut(final double time, final double start, final double end, final double duration) {
        double newT;
        newT = time / (duration / 2);
        if (time / (duration / 2) < 1) {
            return -end / 2 * (Math.sqrt(1 - newT * newT) - 1) + start;
        }
        newT = newT - 2;
        return end / 2 * (Math.sqrt(1 - newT * newT) + 1) + start;
    }
}
