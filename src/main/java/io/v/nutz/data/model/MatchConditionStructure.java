package io.v.nutz.data.model;

import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.ColType;
import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Comment;
import org.nutz.dao.entity.annotation.Many;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Table;
import org.nutz.dao.interceptor.annotation.PrevInsert;

/**
 *
 * 匹配条件结构表
 *
 */
@Data
@Accessors(chain = true)
@ToString
@Table("match_condition_structure")
public class MatchConditionStructure {

	/**
	 * ID
	 */
	@Column
	@Name
	@Comment("ID")
	@PrevInsert(uu32 = true)
	@ColDefine(type = ColType.VARCHAR, width = 32)
	private String id;

	/**
	 * 名称
	 */
	@Column
	@Comment("名称")
	private String name;

	/**
	 * 匹配条件
	 */
	@Many(field = "structureId")
	private List<MatchCondition> conditions;
}
