/*
 * Computes bounce-shaped easing values, where the result moves from start to start + end over
 * duration and end is used as the change. easeOut builds the curve from four parabolas on time /
 * duration. easeIn mirrors it in both time and value. easeInOut joins a half-speed easeIn and a
 * half-speed easeOut.
 */
package com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.easing;

/**
 * 弹性效果
 * 
 * 
 */
public class Bounce implements Easing {
    @Override
    public double easeOut(final double time, final double start, final double end, final double duration) {
        double postFix;
        double CurrentT;
        CurrentT = time / duration;
        // Each branch is the parabola 7.5625·t² shifted to a later centre and raised. At t = 1 the
        // last branch gives 0.015625 + 0.984375 = 1, so the result ends exactly at start + end.
        if (CurrentT < (1 / 2.75)) {
            postFix = end * (7.5625 * CurrentT * CurrentT) + start;
        } else if (CurrentT < (2 / 2.75)) {
            CurrentT = CurrentT - (1.5 / 2.75);
            postFix = end * (7.5625 * (CurrentT) * CurrentT + .75) + start;
        } else if (CurrentT < (2.5 / 2.75)) {
            CurrentT = CurrentT - (2.25 / 2.75);
            postFix = end * (7.5625 * (CurrentT) * CurrentT + .9375) + start;
        } else {
            CurrentT = CurrentT - (2.625 / 2.75);
            postFix = end * (7.5625 * (CurrentT) * CurrentT + .984375) + start;
        }
        return postFix;
    }

    @Override
    public double easeIn(final double time, final double start, final double end, final double duration) {
        return end - easeOut(duration - time, 0, end, duration) + start;
    }

    @Override
    public double easeInOut(final double time, final double start, final double end, final double duration) {
        if (time < duration / 2) {
            return easeIn(time * 2, 0, end, duration) * .5 + start;
        } else {
            return easeOut(time * 2 - duration, 0, end, duration) * .5 + end * .5 + start;
        }
    }
}
