package com.lorvavik.base;

import android.content.Context;

/**
 * 持有上下文的对象：先 setContext，再用 getContext 取回
 */
public interface IInitContext {
	Context getContext();

	void setContext(Context context);
}
