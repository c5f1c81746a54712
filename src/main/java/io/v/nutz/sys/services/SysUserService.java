/*
 * Service contract for the system's users.
 */
package io.v.nutz.sys.services;

import io.v.nutz.service.ViService;
import io.v.nutz.sys.models.Sys_user;

public interface SysUserService extends ViService<Sys_user> {
}
