/*
 * The system's user (table user). Its columns are inherited by the user_source snapshot and the
 * user_history change records.
 */
package io.v.nutz.sys.models;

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
 * 系统用户表
 *
 */
@Data
@Accessors(chain = true)
@Table("user")
public class Sys_user {

	/**
	 * ID：插入时为空才生成，已有的ID保留
	 */
	@Column
	@Name
	@Comment("ID")
	@PrevInsert(uu32 = true, nullEffective = true)
	@ColDefine(type = ColType.VARCHAR, width = 32)
	private String id;

	/**
	 * Property names are also the keys by which the source JSON is read into UserSource, so
	 * renaming one changes which source value fills it; the tests look users up by loginname.
	 */
	@Column
	@Comment("登录名")
	private String loginname;

	@Column
	@Comment("姓名")
	private String username;

	@Column
	@Comment("头像")
	private String avatar;

	@Column
	@Comment("邮箱")
	private String email;

	@Column
	@Comment("手机号")
	private String mobile;

	@Column
	@Comment("出生日期")
	private String birthday;

	/**
	 * A different unitid between a stored user and its snapshot is what the update tests expect to
	 * be recorded as UNIT_CHANGE.
	 */
	@Column
	@Comment("单位ID")
	private String unitid;

	@Column
	@Comment("工会ID")
	private String unionid;

	@Column
	@Comment("性别")
	private String sex;

	@Column
	@Comment("身份证号")
	private String idcard;

	@Column
	@Comment("爱好")
	private String hobby;

	@Column
	@Comment("QQ号")
	private String qqnum;

	/**
	 * The only column given an explicit name, bank_number, while the property stays bankNumber.
	 */
	@Column("bank_number")
	@Comment("银行卡号")
	private String bankNumber;

	/**
	 * Integer so it can be null before insert; UserMode.initUser sets a null member, welfareMember
	 * or aidFundMember to 0, and the tests use 1 for a member.
	 */
	@Column
	@Comment("会员")
	private Integer member;

	@Column
	@Comment("福利会员")
	private Integer welfareMember;

	@Column
	@Comment("互助金会员")
	private Integer aidFundMember;

	@Column
	@Comment("出生地")
	private String birthPlace;

	@Column
	@Comment("婚姻状况")
	private String marriage;

	@Column
	@Comment("编制")
	private String preparedBy;

	@Column
	@Comment("学历")
	private String education;

	@Column
	@Comment("籍贯")
	private String hometown;

	@Column
	@Comment("工资")
	private String wage;

	@Column
	@Comment("民族")
	private String nation;

	@Column
	@Comment("政治面貌")
	private String political;

	@Column
	@Comment("职务")
	private String position;

	@Column
	@Comment("职称")
	private String jobTitle;

	/**
	 * Takes the source's state text, which the RETIRE and TRANSFER_OUT descriptions match;
	 * UserPatUpServiceImpl.renewUserState copies it into user_part.
	 */
	@Column
	@Comment("人员状态")
	private String userState;

	@Column
	@Comment("家庭成员")
	@ColDefine(type = ColType.TEXT)
	private String family;

	@Column
	@Comment("简历")
	@ColDefine(type = ColType.TEXT)
	private String vita;

	@Column
	@Comment("人员类型")
	private String personType;

	@Column
	@Comment("会员来源")
	private String memberOrigin;

	@Column
	@Comment("校区ID")
	private String dqid;

	@Column
	@Comment("密码盐")
	private String salt;

	/**
	 * Width 64 holds the hex of a SHA-256 hash, the form the import test expects together with
	 * salt.
	 */
	@Column
	@Comment("密码")
	@ColDefine(type = ColType.VARCHAR, width = 64)
	private String password;

	@Column
	@Comment("Pjax登录")
	private Boolean loginPjax;

	@Column
	@Comment("菜单主题")
	private String menuTheme;
}
