package io.v.nutz.data.model;

import io.v.nutz.sys.models.Sys_user;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Index;
import org.nutz.dao.entity.annotation.Table;
import org.nutz.dao.entity.annotation.TableIndexes;

/**
 *
 * 源用户数据表
 *
 */
@EqualsAndHashCode(callSuper=true)
@Data
@Accessors(chain = true)
@ToString
@Table("user_source")
@TableIndexes({ @Index(name = "INDEX_USER_SOURCE_LOGINNAMAE", fields = { "loginname" }, unique = false),
				@Index(name = "INDEX_USER_SOURCE_UNIT", fields = { "unitid" }, unique = false),
				@Index(name = "INDEX_USER_SOURCE_UNION", fields = { "unionid" }, unique = false)})
public class UserSource extends Sys_user{

	/**
	 * 导入时间
	 */
	@Column
	@Comment("导入时间")
	private Date pullTime;
}
