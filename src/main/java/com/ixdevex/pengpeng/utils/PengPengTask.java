/*
 * Runs a task in three steps: onPreExecute is posted to the main thread, doInBackground runs on a
 * new named thread, and onPostExecute is posted back to the main thread afterward. onPreExecute is
 * queued rather than run before the worker starts, so it can overlap with doInBackground.
 */
package com.ixdevex.pengpeng.utils;

import android.os.Handler;
import android.os.Looper;

public abstract class PengPengTask {

	Handler mainHandler = new Handler(Looper.getMainLooper());

	private Thread worker = null;
	/**
	 * Checked before the background step and again before onPostExecute is posted; it does not
	 * stop a doInBackground that is already running.
	 */
	boolean cancelled = false;

	protected abstract void onPreExecute();

	protected abstract void doInBackground();

	protected abstract void onPostExecute();

	public void execute() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onPreExecute();
			}
		});

		worker = new Thread() {
			@Override
			public void run() {
				if (!cancelled) {
					doInBackground();
				}

				if (!cancelled) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onPostExecute();
						}
					});
				}
			}
		};

		worker.setName("PengPengTask");
		worker.start();
	}
}
