package com.wowpower.tools.util;

import android.os.AsyncTask;

/**
 * 后台任务，用法同AsyncTask：doInBackground在后台线程，publishProgress的值在主线程的onProgressUpdate中收到。
 */
public abstract class OptionalExecutorTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
