package io.v.nutz.data.model;

import io.v.nutz.sys.models.Sys_user;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.ColType;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Index;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Table;
import org.nutz.dao.entity.annotation.TableIndexes;
import org.nutz.dao.interceptor.annotation.PrevInsert;

/**
 *
 * 历史用户表（用户数据变更记录表）
 *
 */
@EqualsAndHashCode(callSuper=true)
@Data
@Accessors(chain = true)
@ToString
@Table("user_history")
@TableIndexes({ @Index(name = "INDEX_HISTORY_USER_LOGINNAMAE", fields = { "loginname" }, unique = false),
				@Index(name = "INDEX_HISTORY_USER_UNIT", fields = { "unitid" }, unique = false),
				@Index(name = "INDEX_HISTORY_USER_UNION", fields = { "unionid" }, unique = false)})
public class UserHistory extends Sys_user{

	/**
	 * ID
	 */
	@Column
	@Name
	@Comment("ID")
	@PrevInsert(uu32=true)
	@ColDefine(type = ColType.VARCHAR, width = 32)
	private String id;

	/**
	 * 更新时间
	 */
	@Column
	@Comment("更新时间")
	private Date changeTime;


	/**
	 * 变更类型
	 */
	@Column
	@Comment("变更类型")
	private int changeType;
}
