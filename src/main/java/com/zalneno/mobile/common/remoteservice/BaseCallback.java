/*
 * Base class for callbacks that need their generic type argument at runtime.
 */
package com.zalneno.mobile.common.remoteservice;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseCallback<T> {

	/**
	 * 回调子类(如new LogicCallback&lt;X&gt;(){})所给的第index个泛型参数, 没有时为Object
	 */
	public Class<?> getGenericType(int index) {
		// Walks up from the runtime class to the first parameterized superclass. For new
		// X<Foo>(){} that is X<Foo>, giving Foo; for X<List<Foo>> it gives the raw List. A type
		// variable gives Object, and an index past the argument count throws.
		for (Class<?> clazz = getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			Type type = clazz.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) type).getActualTypeArguments()[index];
				if (arg instanceof ParameterizedType) {
					arg = ((ParameterizedType) arg).getRawType();
				}
				return arg instanceof Class ? (Class<?>) arg : Object.class;
			}
		}
		return Object.class;
	}
}
