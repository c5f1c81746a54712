/*
 * System role service.
 */
package io.v.nutz.sys.services.impl;

import io.v.nutz.sys.services.SysRoleService;

import org.nutz.ioc.loader.annotation.IocBean;

/**
 * An Ioc bean with no members, as SysRoleService declares no methods.
 */
@IocBean
public class SysRoleServiceImpl implements SysRoleService {
}
