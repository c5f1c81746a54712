/*
 * A member of a user group (table user_part), with the user's state.
 */
package io.v.nutz.userpartupdate.models;

import lombok.Data;
import lombok.experimental.Accessors;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.ColType;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Table;
import org.nutz.dao.interceptor.annotation.PrevInsert;

/**
 *
 * 用户分组表
 *
 */
@Data
@Accessors(chain = true)
@Table("user_part")
public class UserPartUp {

	@Column
	@Name
	@Comment("ID")
	@PrevInsert(uu32 = true)
	@ColDefine(type = ColType.VARCHAR, width = 32)
	private String id;

	/**
	 * Group key; the update tests pass it to updateSysUser to pick a group's users.
	 */
	@Column
	@Comment("分组ID")
	private String groupId;

	/**
	 * Holds user.id; renewUserState joins on it, so a row whose userId has no user keeps its old
	 * state.
	 */
	@Column
	@Comment("用户ID")
	private String userId;

	@Column
	@Comment("登录名")
	private String loginname;

	/**
	 * A copy of user.userState, refreshed in bulk by renewUserState.
	 */
	@Column
	@Comment("人员状态")
	private String userState;
}
