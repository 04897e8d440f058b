/*
 * Supplies the fixed list of local photo filters offered for editing, each entry pairing a display
 * label with a GPUImageFilterTools.FilterType. A single shared instance is created lazily through
 * getInst. getLocalFilters builds a fresh list on every call, so a caller can modify the list it
 * receives without affecting other callers.
 */
package com.norralin.mall.view.activity.photoedit;

import java.util.ArrayList;
import java.util.List;

public class EffectService {

    private static EffectService mInstance = null;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static EffectService getInst() {
        if (mInstance == null) {

            synchronized (EffectService.class) {
                if (mInstance == null) {
                    mInstance = new EffectService();
                }
            }

        }
        return mInstance;
    }

    private EffectService() {

    }


    /**
     * Returns 17 entries in display order: the NORMAL type first, then fourteen ACV types, then
     * GRAYSCALE and SHARPEN.
     */
    public List<FilterEffect> getLocalFilters() {
        List<FilterEffect> list = new ArrayList<>();
        list.add(new FilterEffect("原始", GPUImageFilterTools.FilterType.NORMAL, 0));

        list.add(new FilterEffect("暧昧", GPUImageFilterTools.FilterType.ACV_AIMEI, 0));
        list.add(new FilterEffect("淡蓝", GPUImageFilterTools.FilterType.ACV_DANLAN, 0));
        list.add(new FilterEffect("蛋黄", GPUImageFilterTools.FilterType.ACV_DANHUANG, 0));
        list.add(new FilterEffect("复古", GPUImageFilterTools.FilterType.ACV_FUGU, 0));
        list.add(new FilterEffect("高冷", GPUImageFilterTools.FilterType.ACV_GAOLENG, 0));
        list.add(new FilterEffect("怀旧", GPUImageFilterTools.FilterType.ACV_HUAIJIU, 0));
        list.add(new FilterEffect("胶片", GPUImageFilterTools.FilterType.ACV_JIAOPIAN, 0));
        list.add(new FilterEffect("可爱", GPUImageFilterTools.FilterType.ACV_KEAI, 0));
        list.add(new FilterEffect("落寞", GPUImageFilterTools.FilterType.ACV_LOMO, 0));
        list.add(new FilterEffect("加强", GPUImageFilterTools.FilterType.ACV_MORENJIAQIANG, 0));

        list.add(new FilterEffect("暖心", GPUImageFilterTools.FilterType.ACV_NUANXIN, 0));
        list.add(new FilterEffect("清新", GPUImageFilterTools.FilterType.ACV_QINGXIN, 0));
        list.add(new FilterEffect("日系", GPUImageFilterTools.FilterType.ACV_RIXI, 0));
        list.add(new FilterEffect("温暖", GPUImageFilterTools.FilterType.ACV_WENNUAN, 0));
        list.add(new FilterEffect("单色", GPUImageFilterTools.FilterType.GRAYSCALE, 0));
        list.add(new FilterEffect("砂板", GPUImageFilterTools.FilterType.SHARPEN, 0));
        return list;
    }
}
