/*
 * Service contract for system roles.
 */
package io.v.nutz.sys.services;

public interface SysRoleService {
}
