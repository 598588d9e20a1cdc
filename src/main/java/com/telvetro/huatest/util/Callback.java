/*
 * Declares no-argument success and failure callbacks for reporting an operation's outcome.
 */
package com.telvetro.huatest.util;

/**
 * 返回结果的回调接口
 * 
 */
public interface Callback {
	void onSuccess();
    void onFailed();
}
