/*
 * The kinds of user change that the source sync records in user_history. The state constants'
 * description is the user state text that the source gives.
 */
package io.v.nutz.data.constant;

/**
 *
 * 用户变更类型
 *
 */
public enum UserChangeType {

	NEW(1, "新增用户"),

	UNIT_CHANGE(2, "单位变动"),

	RETIRE(3, "退休"),

	LEAVE_STATION(4, "出站"),

	TRANSFER_OUT(5, "调出");

	private int code;

	private String description;

	UserChangeType(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
