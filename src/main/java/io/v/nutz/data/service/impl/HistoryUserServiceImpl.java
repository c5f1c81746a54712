/*
 * Returns the change history of one login name through a native MySQL query, newest first. Each
 * history row is joined with its unit, union and campus names.
 */
package io.v.nutz.data.service.impl;

import io.v.nutz.data.model.UserHistory;
import io.v.nutz.data.service.HistoryUserService;
import io.v.nutz.service.AsyncService;
import io.v.nutz.service.impl.ViServiceImpl;

import java.util.List;

import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.plugins.wkcache.annotation.CacheDefaults;

/**
 * The constructor argument is the IoC bean named "dao", passed by reference.
 */
@IocBean(args={"refer:dao"})
@CacheDefaults(cacheName="user_history")
public class HistoryUserServiceImpl extends ViServiceImpl<UserHistory> implements HistoryUserService{

	@Inject
	private AsyncService asyncService;

	public HistoryUserServiceImpl(Dao dao) {
		super(dao);
	}

	@Override
	public List historyUsers(String loginname) {
		// LEFT JOINs keep a history row even when its unitid, unionid or dqid matches nothing; the
		// unit, union and campus columns are then null. Aliases rename columns to the property
		// names callers read, such as bank_number to bankNumber and dqid to campusId. changeDate
		// is changeTime cut to a year-month-day string, so versions from the same day can be
		// grouped.
		Sql sql = Sqls.create("SELECT\n" +
				"	u.changeTime,\n" +
				"	u.changeType,\n" +
				"	date_format( u.changeTime, '%Y-%m-%d' ) changeDate,\n" +
				"	`u`.`id` AS `id`,\n" +
				"	`u`.`loginname` AS `loginname`,\n" +
				"	`u`.`username` AS `username`,\n" +
				"	`u`.`avatar` AS `avatar`,\n" +
				"	`u`.`email` AS `email`,\n" +
				"	`u`.`mobile` AS `mobile`,\n" +
				"	`u`.`birthday` AS `birthday`,\n" +
				"	`u`.`unitid` AS `unitid`,\n" +
				"	`u`.`sex` AS `sex`,\n" +
				"	`u`.`idcard` AS `idcard`,\n" +
				"	`u`.`hobby` AS `hobby`,\n" +
				"	`u`.`qqnum` AS `qqnum`,\n" +
				"	`u`.`bank_number` AS `bankNumber`,\n" +
				"	`u`.`member` AS `member`,\n" +
				"	`u`.`welfareMember` AS `welfareMember`,\n" +
				"	`u`.`birthPlace` AS `birthPlace`,\n" +
				"	`u`.`marriage` AS `marriage`,\n" +
				"	`u`.`preparedBy` AS `preparedBy`,\n" +
				"	`u`.`education` AS `education`,\n" +
				"	`u`.`hometown` AS `hometown`,\n" +
				"	`u`.`wage` AS `wage`,\n" +
				"	`u`.`nation` AS `nation`,\n" +
				"	`u`.`political` AS `political`,\n" +
				"	`u`.`position` AS `position`,\n" +
				"	`u`.`jobTitle` AS `jobTitle`,\n" +
				"	`u`.`userState` AS `userState`,\n" +
				"	`u`.`family` AS `family`,\n" +
				"	`u`.`vita` AS `vita`,\n" +
				"	`u`.`personType` AS `personType`,\n" +
				"	`u`.`memberOrigin` AS `memberOrigin`,\n" +
				"	`unit`.`name` AS `unitname`,\n" +
				"	`unit`.`unitcode` AS `unitcode`,\n" +
				"	`unit`.`unionid` AS `unionid`,\n" +
				"	`un`.`unionname` AS `unionname`,\n" +
				"	`un`.`unioncode` AS `unioncode`,\n" +
				"	`u`.`dqid` AS `campusId`,\n" +
				"	`campus`.`dq_name` AS `campusName` \n" +
				"FROM\n" +
				"	`user_history` `u`\n" +
				"	LEFT JOIN `sys_unit` `unit` ON `u`.`unitid` = `unit`.`id`\n" +
				"	LEFT JOIN `sys_union` `un` ON `unit`.`unionid` = `un`.`id`\n" +
				"	LEFT JOIN `sys_dq` `campus` ON `campus`.`dq_id` = `u`.`dqid`\n" +
				"WHERE\n" +
				"	u.loginname = @loginname \n" +
				"ORDER BY\n" +
				"	u.changeTime DESC\n");
		// The login name is bound to the @loginname placeholder as a parameter, not spliced into
		// the SQL text.
		sql.setParam("loginname",loginname);
		return listMap(sql);
	}


}
