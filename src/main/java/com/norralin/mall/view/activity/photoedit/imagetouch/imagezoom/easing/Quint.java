/*
 * Computes quintic easing values from start to start + end over duration. easeIn uses (time /
 * duration)^5, easeOut mirrors it by shifting into -1..0, and easeInOut covers end / 2 in each
 * half of duration.
 */
package com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.easing;

/**
 * 5次方
 * 
 * 
 */
public class Quint implements Easing {
    /*
     * (non-Javadoc)
     * 
     * @see com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.easing.Easing#easeOut(double, double, double, double)
     */
    @Override
    public double easeOut(final double time, final double start, final double end, final double duration) {
        // newT runs from -1 at time 0 to 0 at duration, so newT⁵ + 1 rises from 0 to 1 and
        // flattens near the end.
        double newT = time / duration - 1;
        return end * (newT * newT * newT * newT * newT + 1) + start;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.easing.Easing#easeIn(double, double, double, double)
     */
    @Override
    public double easeIn(final double time, final double start, final double end, final double duration) {
        final double newT = time / duration;
        return end * newT * newT * newT * newT * newT + start;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.easing.Easing#easeInOut(double, double, double, double)
     */
    @Override
    public double easeInOut(final double time, final double start, final double end, final double duration) {
        double newT = time / (duration / 2);
        if (newT < 1) {
            return end / 2 * newT * newT * newT * newT * newT + start;
        }
        // The second half is shifted into -1..0. For example, time = 0.75 · duration gives newT =
        // -0.5, and the result is end / 2 · (2 - 0.03125) + start.
        newT -= 2;
        return end / 2 * (newT * newT * newT * newT * newT + 2) + start;
    }
}
