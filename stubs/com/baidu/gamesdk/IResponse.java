/*
 * Stand-in for the Baidu game SDK's callback type (sign-in and billing service); not the real SDK.
 */
package com.baidu.gamesdk;

public interface IResponse<T> {

	void onResponse(int resultCode, String resultDesc, T t);
}
