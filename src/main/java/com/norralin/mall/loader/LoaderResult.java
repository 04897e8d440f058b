/*
 * Holds the outcome of a load, an exception or data, with package-visible flags mIsNew (initially
 * true) and mIsRefresh (initially false).
 */
package com.norralin.mall.loader;

public class LoaderResult<D> {

    private Exception mException = null;
    private D mData = null;

    boolean mIsNew = true;
    boolean mIsRefresh = false;


    public LoaderResult(Exception exception, D data) {
        mException = exception;
        mData = data;
    }

    public Exception getException() {
        return mException;
    }

    public D getData() {
        return mData;
    }

}
