package com.lorvavik.base;

/**
 * 一项后台任务。onWork 在后台线程执行，其余步骤都在主线程执行，顺序为：
 * onPre, onLoading, onWork(后台), 成功时 onNext(结果) 和 onCompleted，失败时 onError(异常)。
 */
public interface IWork<T> {
	int onPre();

	int onLoading();

	T onWork() throws Exception;

	int onNext(T object);

	int onError(Throwable t);

	int onCompleted();
}
