/*
 * Runs work on AsyncTask's thread pool through an inner Task while holding the callers' objects
 * only weakly. Every callback first rebuilds the object array from the weak references and is
 * skipped when one has been collected. The background result, or a caught exception, travels to
 * the main thread, where onPostExecute or onException receives it; a cancelled task goes to
 * onCancelled instead.
 */
package com.wowpower.tools.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 弱引用后台任务。构造时传入的对象（Activity、Fragment等）只被弱引用持有，不会因任务未结束而泄漏；
 * 回调时以数组objs传回这些对象，其中任何一个已被回收时不再回调。
 * doInBackgroundImpl在后台线程执行，其抛出的异常在主线程交给onException，而不是onPostExecute。
 */
public abstract class AsyncWeakTask<Params, Progress, Result> {

	private final WeakReference<?>[] mObjRefs;

	/**
	 * Written on the background thread and read on the main thread, hence volatile.
	 */
	private volatile Exception mException = null;

	private final Task mTask = new Task();

	/**
	 * With no objects the array is empty, so getObjects never returns null and callbacks always
	 * run.
	 */
	public AsyncWeakTask(Object... objs) {
		mObjRefs = new WeakReference<?>[objs.length];
		for (int i = 0; i < objs.length; i++) {
			mObjRefs[i] = new WeakReference<Object>(objs[i]);
		}
	}

	/**
	 * 在主线程调用：先回调onPreExecute，再在线程池中执行doInBackgroundImpl（任务之间不互相排队）。
	 */
	@SuppressWarnings("unchecked")
	public final void execute(Params... params) {
		// If an object is already gone, neither onPreExecute nor the background work happens.
		Object[] objs = getObjects();
		if (objs == null) {
			return;
		}
		onPreExecute(objs);
		// An AsyncTask can be executed only once, so a second execute on the same instance throws
		// IllegalStateException.
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return mTask.cancel(mayInterruptIfRunning);
	}

	@SuppressWarnings("unchecked")
	protected final void publishProgress(Progress... values) {
		mTask.publish(values);
	}

	protected abstract Result doInBackgroundImpl(Params... params) throws Exception;

	protected void onPreExecute(Object[] objs) {
	}

	protected void onPostExecute(Object[] objs, Result result) {
	}

	protected void onException(Object[] objs, Exception e) {
	}

	protected void onCancelled(Object[] objs) {
	}

	@SuppressWarnings("unchecked")
	protected void onProgressUpdate(Object[] objs, Progress... values) {
	}

	/**
	 * 取出弱引用的对象，有对象已被回收时返回null。
	 */
	private Object[] getObjects() {
		Object[] objs = new Object[mObjRefs.length];
		for (int i = 0; i < objs.length; i++) {
			objs[i] = mObjRefs[i].get();
			if (objs[i] == null) {
				return null;
			}
		}
		return objs;
	}

	private class Task extends AsyncTask<Params, Progress, Result> {

		@SuppressWarnings("unchecked")
		void publish(Progress... values) {
			publishProgress(values);
		}

		@Override
		protected Result doInBackground(Params... params) {
			try {
				return doInBackgroundImpl(params);
			} catch (Exception e) {
				mException = e;
				// Returning null still lets onPostExecute run, where mException selects
				// onException.
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Progress... values) {
			Object[] objs = getObjects();
			if (objs != null) {
				AsyncWeakTask.this.onProgressUpdate(objs, values);
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			Object[] objs = getObjects();
			if (objs == null) {
				return;
			}
			if (mException != null) {
				onException(objs, mException);
			} else {
				AsyncWeakTask.this.onPostExecute(objs, result);
			}
		}

		@Override
		protected void onCancelled() {
			Object[] objs = getObjects();
			if (objs != null) {
				AsyncWeakTask.this.onCancelled(objs);
			}
		}
	}

}
