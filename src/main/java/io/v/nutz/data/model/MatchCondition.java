package io.v.nutz.data.model;

import lombok.Data;
import lombok.ToString;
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
 * 匹配条件表
 *
 */
@Data
@Accessors(chain = true)
@ToString
@Table("match_condition")
public class MatchCondition {

	/**
	 * ID
	 */
	@Column
	@Name
	@Comment("ID")
	@PrevInsert(uu32 = true, nullEffective = true)
	@ColDefine(type = ColType.VARCHAR, width = 32)
	private String id;

	/**
	 * 所属结构ID
	 */
	@Column
	@Comment("所属结构ID")
	@ColDefine(type = ColType.VARCHAR, width = 32)
	private String structureId;

	/**
	 * 条件内容
	 */
	@Column
	@Comment("条件内容")
	@ColDefine(type = ColType.TEXT)
	private String content;
}
