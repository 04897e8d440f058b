/*
 * Computes cubic easing values from start to start + end over duration; easeInOut covers end / 2
 * in each half of duration.
 */
package com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.easing;

public class Cubic implements Easing {
    @Override
    public double easeOut(final double time, final double start, final double end, final double duration) {
        double newT;
        newT = (time / duration) - 1;
        return end * (newT * newT * newT + 1) + start;
    }

    @Override
    public double easeIn(final double time, final double start, final double end, final double duration) {
        double newT;
        newT = time / duration;
        return end * newT * newT * newT + start;
    }

    @Override
    public double easeInOut(final double time, final double start, final double end, final double duration) {
        double newT;
        newT = time / (duration / 2);
        if (time / (duration / 2) < 1) {
            return end / 2 * newT * newT * newT + start;
        }
        // Shifting by 2 moves the second half into -1..0, so time = duration gives newT = 0, and
        // end / 2 · 2 = end is added.
        newT = newT - 2;
        return end / 2 * (newT * newT * newT + 2) + start;
    }
}
