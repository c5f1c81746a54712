/*
 * Enum helpers: looks a constant up by its description.
 */
package io.v.nutz.lang;

import java.util.Objects;

import org.nutz.lang.Mirror;

public class Enum {

	/**
	 * 根据描述获取枚举常量，没有匹配时返回 null
	 */
	public static <T> T instance(Class<T> type, String description) {
		for (T constant : type.getEnumConstants()) {
			if (Objects.equals(Mirror.me(type).getValue(constant, "description"), description)) {
				return constant;
			}
		}
		return null;
	}
}
