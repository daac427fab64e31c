/*
 * Wraps a background job. doInBackground calls executeTask and keeps any exception in error.
 * onPostExecute then either logs that error or passes the result to onTaskSuccess.
 */
package com.talvetra.statistics.http;

import android.content.Context;
import android.os.AsyncTask;

import com.talvetra.statistics.util.Log4Android;

/**
 * Runs executeTask on the shared pool and hands its result to onTaskSuccess on the main thread.
 * A failure is logged and goes no further.
 */
public abstract class BaseTask extends AsyncTask<Object, Void, Object> {

	protected Context context;
	/**
	 * Written on the worker thread and read in onPostExecute; AsyncTask makes that hand-over
	 * visible to the main thread.
	 */
	private Exception error;
	private Log4Android log = new Log4Android();

	public BaseTask(Context context) {
		this.context = context;
	}

	public void executeTaskPool() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	protected abstract Object executeTask(Object... params) throws Exception;

	protected void onTaskSuccess(Object data) {
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			return executeTask(params);
		} catch (Exception e) {
			error = e;
			// Failure is detected through error, not through this null, so a task that succeeds
			// with null still reaches onTaskSuccess.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (error != null) {
			log.i(getClass().getSimpleName() + " failed: " + error.getMessage());
			return;
		}
		onTaskSuccess(result);
	}
}
