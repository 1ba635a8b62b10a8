package com.lorvavik.base;

/**
 * 执行一项 IWork：onWork 放到后台线程，结果和各步骤回到主线程。userTips 可为 null（不提示）。
 */
public interface IDoWork {
	<T> void onDoWork(IWork<T> work, IUserTips userTips);
}
