package com.lorvavik.base;

/**
 * 后台任务执行期间给用户的提示（进度框等）。所有回调都在主线程调用。
 * init 传入提示所需的参数（如 ParamProgressDialog），须在 onPre 之前调用。
 */
public interface IUserTips extends IInitContext {
	void init(Object object);

	/** 任务开始前：显示提示 */
	void onPre();

	/** 任务加载中：object 是 IWork.onLoading 的返回值 */
	void onLoading(Object object);

	/** 任务结束：关闭提示 */
	void onCompleted();

	/** 任务成功，结果已交给 IWork.onNext */
	void onOk();

	/** 任务失败：object 是抛出的异常 */
	void onError(Object object);
}
