/*
 * Computes elastic easing values that overshoot and oscillate around the path from start to start
 * + end. Each four-argument method forwards to a six-argument overload with amp = start + end and
 * div = duration. The overload picks a period p (div, or a fraction of duration when div is not
 * positive) and a phase s, then multiplies a sine of period p by an exponential envelope. Both
 * ends are returned exactly instead of being computed.
 */
package com.norralin.mall.view.activity.photoedit.imagetouch.imagezoom.easing;

/**
 * 可拉伸
 * 
 * 
 */
public class Elastic implements Easing {
    @Override
    public double easeIn(final double time, final double start, final double end, final double duration) {
        // For a positive duration, div is positive, so p equals duration here and the 0.3 ·
        // duration default does not apply.
        return easeIn(time, start, end, duration, start + end, duration);
    }

    /**
     * See above
     * 
     * @param currentTime
     *            当前事件指数
     * @param start
     *            开始值
     * @param end
     *            结束值
     * @param duration
     *            持续时间
     * @param amp
     *            弹性最大值
     * @param div
     *            弹性次数
     * @return 转换后的值
     */
    public double easeIn(final double currentTime, final double start, final double end, final double duration, final double amp, final double div) {
        final double s;
        double p;

        if (currentTime == 0) {
            return start;
        }
        if (currentTime / duration == 1) {
            return start + end;
        }

        double a = amp;

        // !(div > 0) also catches NaN, not only zero and negative values.
        if (!(div > 0)) {
            p = duration * .3;
        } else {
            p = div;
        }

        // When amp is positive and at least |end|, asin(end / amp) stays within its domain. For
        // example, start = 0 and end = 100 give amp = 100 and s = p / (2π) · asin(1) = p / 4.
        // Otherwise amp is replaced by end and s falls back to p / 4.
        if (amp > 0 && !(amp < Math.abs(end))) {
            s = p / (2 * Math.PI) * Math.asin(end / amp);
        } else {
            a = end;
            s = p / 4;
        }

        // cT runs from -1 to 0, so 2^(10·cT) grows from 2^-10 to 1 and the swing is largest near
        // the end.
        double cT = currentTime / duration - 1;

        return start - a * Math.pow(2, 10 * cT) * Math.sin(((cT) * duration - s) * (2 * Math.PI) / p);
    }

    @Override
    public double easeOut(final double time, final double start, final double end, final double duration) {
        return easeOut(time, start, end, duration, start + end, duration);
    }

    /**
     * See above
     * 
     * @param currentTime
     *            当前事件指数
     * @param start
     *            开始值
     * @param end
     *            结束值
     * @param duration
     *            持续时间
     * @param amp
     *            弹性最大值
     * @param div
     *            弹性次数
     * @return 转换后的值
     */
    public double easeOut(final double currentTime, final double start, final double end, final double duration, final double amp, final double div) {
        final double s;
        double p;

        if (currentTime == 0) {
            return start;
        }
        double cT = currentTime / duration;
        if (cT == 1) {
            return start + end;
        }

        double a = amp;

        if (!(div > 0)) {
            p = duration * .3;
        } else {
            p = div;
        }

        if (amp > 0 && !(amp < Math.abs(end))) {
            s = p / (2 * Math.PI) * Math.asin(end / amp);
        } else {
            a = end;
            s = p / 4;
        }

        // Here 2^(-10·cT) decays from 1 toward 2^-10, so the oscillation dies out around start +
        // end.
        return start + a * Math.pow(2, -10 * cT) * Math.sin(((cT) * duration - s) * (2 * Math.PI) / p) + end;
    }

    @Override
    public double easeInOut(final double time, final double start, final double end, final double duration) {
        return easeInOut(time, start, end, duration, start + end, duration);
    }

    /**
     * See above
     * 
     * @param currentTime
     *            当前事件指数
     * @param start
     *            开始值
     * @param end
     *            结束值
     * @param duration
     *            持续时间
     * @param amp
     *            弹性最大值
     * @param div
     *            弹性次数
     * @return 转换后的值
     */
    public double easeInOut(final double currentTime, final double start, final double end, final double duration, final double amp, final double div) {
        final double s;
        double p;

        if (currentTime == 0) {
            return start;
        }

        double cT = currentTime / (duration / 2);
        if (cT == 2) {
            return start + end;
        }

        double a = amp;

        if (!(div > 0)) {
            // The default period is 0.45 · duration, which is 1.5 times the default used by the
            // one-way methods.
            p = duration * (.3 * 1.5);
        } else {
            p = div;
        }

        if (amp > 0 && !(amp < Math.abs(end))) {
            s = p / (2 * Math.PI) * Math.asin(end / amp);
        } else {
            a = end;
            s = p / 4;
        }

        double cT2 = cT - 1;
        // cT spans 0..2. The first half uses a growing envelope scaled by 0.5, and the second half
        // uses a decaying one that settles on start + end.
        if (cT < 1) {
            return start - .5 * (a * Math.pow(2, 10 * cT2) * Math.sin(((cT2) * duration - s) * (2 * Math.PI) / p));
        } else {
            return start + a * Math.pow(2, -10 * cT2) * Math.sin(((cT2) * duration - s) * (2 * Math.PI) / p) * .5 + end;
        }
    }
}
