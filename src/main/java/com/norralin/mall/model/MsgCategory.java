/*
 * Maps message category codes 1 to 5 to constants, and to titles taken from a string array
 * resource.
 */
package com.norralin.mall.model;

import android.content.Context;

import com.norralin.mall.R;

public enum MsgCategory {

    LOGISTICS(1), TRANSACTION(2), ASSETS(3), NOTICE(4), ACTIVITY(5);

    public final int nativeInt;

    private MsgCategory (int nativeInt) {
        this.nativeInt = nativeInt;
    }

    /**
     * Any code outside 1 to 5, such as 0 or 6, throws IllegalArgumentException.
     */
    public static MsgCategory valueOf (int nativeInt) {
        switch (nativeInt) {
        case 1:
            return LOGISTICS;
        case 2:
            return TRANSACTION;
        case 3:
            return ASSETS;
        case 4:
            return NOTICE;
        case 5:
            return ACTIVITY;
        default:
            throw new IllegalArgumentException("unknown value:" + nativeInt);
        }
    }
    
    public String getName (Context context) {
        String[] titles = context.getResources().getStringArray(R.array.message_titles);
        // NOTICE (4) reads index 3, so the array needs its titles in code order.
        return titles[nativeInt - 1];
    }

}
