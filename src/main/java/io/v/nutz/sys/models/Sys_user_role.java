/*
 * A role given to a system user (table sys_user_role).
 */
package io.v.nutz.sys.models;

import lombok.Data;
import lombok.experimental.Accessors;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Table;

/**
 *
 * 用户角色表
 *
 */
@Data
@Accessors(chain = true)
@Table("sys_user_role")
public class Sys_user_role {

	@Column
	@Comment("用户ID")
	private String userId;

	@Column
	@Comment("角色ID")
	private String roleId;
}
