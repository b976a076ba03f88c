/*
 * Receives LogicTask's result in onComplete; T, read through getGenericType, selects the result
 * type.
 */
package com.zalneno.mobile.common.remoteservice;

public abstract class LogicCallback<T> extends BaseCallback<T> {

    public abstract void onComplete(T object);

}
