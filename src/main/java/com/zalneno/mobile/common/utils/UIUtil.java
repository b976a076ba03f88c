/*
 * Converts dp to pixels and copies an object's field values into matching views by reflection.
 */
package com.zalneno.mobile.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UIUtil {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// which gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 将对象的属性值显示到界面: 子控件的tag(没有tag时为id名)与属性名相同时, 调用其setText显示属性值
	 */
	public static void setObject2UI(ViewGroup group, Object obj) {
		if (group == null || obj == null) {
			return;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			Field field = getField(obj.getClass(), getName(child));
			if (field != null) {
				try {
					field.setAccessible(true);
					Object value = field.get(obj);
					// A child that accepted setText is done and is not searched further; otherwise
					// a ViewGroup child is scanned recursively with the same object.
					if (setText(child, value == null ? "" : value.toString())) {
						continue;
					}
				} catch (Exception e) {
					LogUtils.e(null, "UIUtil", e.getMessage(), e);
				}
			}
			if (child instanceof ViewGroup) {
				setObject2UI((ViewGroup) child, obj);
			}
		}
	}

	private static String getName(View view) {
		if (view.getTag() instanceof String) {
			return (String) view.getTag();
		}
		if (view.getId() != View.NO_ID) {
			try {
				// Ids without a resource entry name, such as generated ids, throw
				// NotFoundException and give no name.
				return view.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				return null;
			}
		}
		return null;
	}

	private static Field getField(Class<?> clazz, String name) {
		// Searches declared fields up the class hierarchy, stopping before Object, so private
		// fields of superclasses are found too.
		for (; name != null && clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			try {
				return clazz.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// 查找父类
			}
		}
		return null;
	}

	private static boolean setText(View view, String text) throws Exception {
		for (Class<?> type : new Class<?>[] { CharSequence.class, String.class }) {
			try {
				// getMethod finds public methods only; setText(CharSequence) is tried first and
				// then setText(String), and a view with neither returns false.
				Method method = view.getClass().getMethod("setText", type);
				method.invoke(view, text);
				return true;
			} catch (NoSuchMethodException e) {
				// 尝试下一种参数类型
			}
		}
		return false;
	}
}
