/*
 * User role service over the sys_user_role table.
 */
package io.v.nutz.sys.services.impl;

import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.sys.models.Sys_user_role;
import io.v.nutz.sys.services.SysUserRoleService;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * Ioc passes the bean named dao to the constructor.
 */
@IocBean(args = {"refer:dao"})
public class SysUserRoleServiceImpl extends ViServiceImpl<Sys_user_role> implements SysUserRoleService {

	// The Sys_user_role type argument makes the inherited query(Condition) read sys_user_role.
	public SysUserRoleServiceImpl(Dao dao) {
		super(dao);
	}
}
