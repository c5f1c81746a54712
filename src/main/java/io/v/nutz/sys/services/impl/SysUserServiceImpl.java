/*
 * System user service over the user table.
 */
package io.v.nutz.sys.services.impl;

import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.sys.models.Sys_user;
import io.v.nutz.sys.services.SysUserService;

import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;

/**
 * Built with the Ioc bean named dao, the same Dao that Application.start creates tables with.
 */
@IocBean(args = {"refer:dao"})
public class SysUserServiceImpl extends ViServiceImpl<Sys_user> implements SysUserService {

	// Typed to Sys_user, so the inherited query reads the user table.
	public SysUserServiceImpl(Dao dao) {
		super(dao);
	}
}
