/*
 * Tests the two import handles USER_INIT and MEMBER_INIT on a freshly inserted user. Each handle
 * is handed a map holding the pending column chain and the user's key, and the test then writes
 * that chain to the row and reads it back. USER_INIT must leave a salted, 1024-round SHA-256
 * password, Pjax login, the left menu theme and only the public role. MEMBER_INIT must set member
 * to 1 and give only the member role.
 */
package io.v.nutz.data.handle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.v.nutz.Application;
import io.v.nutz.member.UserMode;
import io.v.nutz.sys.models.Sys_user;
import io.v.nutz.sys.models.Sys_user_role;

import java.util.List;
import java.util.Map;

import org.apache.shiro.crypto.hash.Sha256Hash;
import org.apache.shiro.util.ByteSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;

class DataImportPluginHandleTest {

	private final Dao dao = Application.start().get(Dao.class, "dao");

	private Sys_user user;

	@BeforeEach
	void insertUser() {
		dao.clear(Sys_user.class);
		dao.clear(Sys_user_role.class);
		user = dao.insert(new Sys_user().setLoginname("imported"));
	}

	private Sys_user carry(DataImportPluginHandle handle) {
		Chain chain = Chain.make("username", "Imported");
		// Changes the handle makes to the chain reach the row only through the update that
		// follows.
		handle.carry(Map.of("chain", chain, "pk", user.getId()));
		dao.update(Sys_user.class, chain, Cnd.where("id", "=", user.getId()));
		return dao.fetch(Sys_user.class, user.getId());
	}

	private List<String> roles() {
		return dao.query(Sys_user_role.class, Cnd.where("userId", "=", user.getId())).stream().map(Sys_user_role::getRoleId).toList();
	}

	@Test
	void userInitSetsLoginDataAndPublicRole() {
		Sys_user stored = carry(DataImportPluginHandle.USER_INIT);
		assertEquals(new Sha256Hash("DEFAULT_PASSWORD_PLACEHOLDER", ByteSource.Util.bytes(stored.getSalt()), 1024).toHex(), stored.getPassword());
		assertTrue(stored.getLoginPjax());
		assertEquals("left", stored.getMenuTheme());
		assertEquals(List.of(UserMode.PUBLIC_ROLE_ID), roles());
	}

	@Test
	void memberInitMakesTheUserAMember() {
		assertEquals(1, carry(DataImportPluginHandle.MEMBER_INIT).getMember());
		assertEquals(List.of(UserMode.MEMBER_ROLE_ID), roles());
	}
}
