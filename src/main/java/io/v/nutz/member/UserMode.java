/*
 * Static helpers for system users: the roles that every user and every member get, and the
 * defaults a user takes before it is inserted. Roles are written through the Dao of the
 * program's Ioc.
 */
package io.v.nutz.member;

import io.v.nutz.Application;
import io.v.nutz.sys.models.Sys_user;
import io.v.nutz.sys.models.Sys_user_role;

import org.nutz.dao.Dao;

public class UserMode {

	/**
	 * 公共角色
	 */
	public static final String PUBLIC_ROLE_ID = "dc72d1f4197146d5b7658682bc718bb6";

	/**
	 * 会员角色
	 */
	public static final String MEMBER_ROLE_ID = "bf904e661ced4e909dea0fdccdc02b2d";

	/**
	 * 给用户添加公共角色
	 */
	public static void addPublicRole(String userId) {
		addRole(userId, PUBLIC_ROLE_ID);
	}

	/**
	 * 给用户添加会员角色
	 */
	public static void addMemberRole(String userId) {
		addRole(userId, MEMBER_ROLE_ID);
	}

	private static void addRole(String userId, String roleId) {
		Application.ioc().get(Dao.class, "dao").insert(new Sys_user_role().setUserId(userId).setRoleId(roleId));
	}

	/**
	 * 初始化用户：会员标识为空时置为0
	 */
	public static <T extends Sys_user> T initUser(T user) {
		if (user.getMember() == null) {
			user.setMember(0);
		}
		if (user.getWelfareMember() == null) {
			user.setWelfareMember(0);
		}
		if (user.getAidFundMember() == null) {
			user.setAidFundMember(0);
		}
		return user;
	}
}
