/*
 * Runs IWork tasks off the main thread. On the main thread it first calls the start and loading
 * steps of the work and the optional tips, then hands onWork to a cached thread pool. The result
 * or the thrown error is posted back to the main looper. One instance, one pool and one
 * main-thread handler are shared by every caller.
 */
package com.lorvavik.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单例。IWork.onWork 在线程池中执行，其余步骤和 IUserTips 的回调都切回主线程，
 * 与“后台订阅、主线程观察”的用法一致。
 */
public class DoWorkWithRxJava implements IDoWork {
	private static final String TAG = "DoWorkWithRxJava";
	private static DoWorkWithRxJava m_instance = null;

	private final ExecutorService m_executor = Executors.newCachedThreadPool();
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	private DoWorkWithRxJava() {
	}

	public static synchronized DoWorkWithRxJava getInstance() {
		if (m_instance == null) {
			m_instance = new DoWorkWithRxJava();
		}
		return m_instance;
	}

	@Override
	public <T> void onDoWork(final IWork<T> work, final IUserTips userTips) {
		// The start steps run directly when already on the main thread; otherwise they are posted
		// to it.
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (userTips != null) {
					userTips.onPre();
				}
				work.onPre();
				int loading = work.onLoading();
				if (userTips != null) {
					userTips.onLoading(loading);
				}
				m_executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							// Only onWork is inside the try. Any Throwable from it goes to
							// onError, and onNext and onCompleted are then not called.
							final T result = work.onWork();
							m_handler.post(new Runnable() {
								@Override
								public void run() {
									work.onNext(result);
									if (userTips != null) {
										userTips.onOk();
									}
									work.onCompleted();
									if (userTips != null) {
										userTips.onCompleted();
									}
								}
							});
						} catch (final Throwable t) {
							Log.e(TAG, "onWork " + t.toString());
							m_handler.post(new Runnable() {
								@Override
								public void run() {
									work.onError(t);
									if (userTips != null) {
										userTips.onError(t);
									}
								}
							});
						}
					}
				});
			}
		});
	}

	private void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			m_handler.post(runnable);
		}
	}
}
