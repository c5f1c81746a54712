/*
 * Drives updateSysUser with the pull time of the stored snapshot rows, a mode, the columns to
 * copy, a group id and a flag. In 'all' mode the new login must be inserted under the snapshot
 * row's id with the public role, the others updated, the retiree stripped of member flags and
 * roles, and one user_history row of type NEW, UNIT_CHANGE or RETIRE written per login; 'add' must
 * write only the new login. A failure while writing history must leave the user table as it was.
 */
package io.v.nutz.data.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.v.nutz.Application;
import io.v.nutz.data.constant.UserChangeType;
import io.v.nutz.data.model.UserHistory;
import io.v.nutz.data.model.UserSource;
import io.v.nutz.member.UserMode;
import io.v.nutz.sys.models.Sys_user;
import io.v.nutz.sys.models.Sys_user_role;
import io.v.nutz.userpartupdate.models.UserPartUp;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.ioc.Ioc;

import cn.hutool.core.date.DateUtil;

/**
 * updateSysUser's modes over two existing users, both members, and a snapshot that brings a new
 * login, moves one user to another unit and retires the other.
 */
class UpdateSysUserTest {

	private final Ioc ioc = Application.start();

	private final Dao dao = ioc.get(Dao.class, "dao");

	private final SourceUserService service = ioc.getByType(SourceUserService.class);

	/**
	 * Formatted to whole seconds and parsed back in the setup, so the snapshots' pullTime equals
	 * the string later passed to updateSysUser.
	 */
	private final String pullTime = DateUtil.formatDateTime(new Date());

	@BeforeEach
	void existingUsersAndSnapshot() {
		for (Class<?> table : List.of(Sys_user.class, Sys_user_role.class, UserSource.class, UserHistory.class, UserPartUp.class)) {
			dao.clear(table);
		}
		for (String login : List.of("mover", "retiree")) {
			// Both start as members with the member role, so the retiree losing them is visible.
			Sys_user user = dao.insert(new Sys_user().setLoginname(login).setUnitid("u1").setUserState("在职").setMobile("100")
					.setMember(1).setWelfareMember(1));
			UserMode.addMemberRole(user.getId());
		}
		// Only mover belongs to group g1, which the part test passes as the group id.
		dao.insert("user_part", Chain.make("id", "p1").add("groupId", "g1").add("userId", user("mover").getId())
				.add("loginname", "mover").add("userState", "在职"));
		Date pulled = DateUtil.parseDateTime(pullTime);
		dao.insert(List.of(snapshot(pulled, "newcomer", "u1", "在职"), snapshot(pulled, "mover", "u2", "在职"), snapshot(pulled, "retiree", "u1", "退休")));
	}

	private UserSource snapshot(Date pulled, String login, String unit, String state) {
		UserSource row = new UserSource().setPullTime(pulled);
		// Mobile and memberOrigin differ from the stored users' values so the tests can tell which
		// columns were copied.
		row.setLoginname(login).setUnitid(unit).setUserState(state).setMobile("200").setMemberOrigin("m2");
		return row;
	}

	private Sys_user user(String login) {
		return dao.fetch(Sys_user.class, Cnd.where("loginname", "=", login));
	}

	private List<String> roles(String login) {
		return dao.query(Sys_user_role.class, Cnd.where("userId", "=", user(login).getId())).stream().map(Sys_user_role::getRoleId).toList();
	}

	private List<Integer> historyTypes(String login) {
		return dao.query(UserHistory.class, Cnd.where("loginname", "=", login)).stream().map(UserHistory::getChangeType).toList();
	}

	@Test
	void allInsertsNewLoginsAndUpdatesAndRecordsTheOthers() {
		service.updateSysUser(pullTime, "all", null, null, false);

		Sys_user newcomer = user("newcomer");
		assertEquals(dao.fetch(UserSource.class, Cnd.where("loginname", "=", "newcomer")).getId(), newcomer.getId());
		assertEquals(List.of(UserMode.PUBLIC_ROLE_ID), roles("newcomer"));
		assertEquals(List.of(UserChangeType.NEW.getCode()), historyTypes("newcomer"));

		Sys_user mover = user("mover");
		assertEquals("u2", mover.getUnitid());
		assertEquals("200", mover.getMobile());
		// The snapshot sets no member, yet member stays 1.
		assertEquals(1, mover.getMember());
		assertEquals(List.of(UserMode.MEMBER_ROLE_ID), roles("mover"));
		assertEquals(List.of(UserChangeType.UNIT_CHANGE.getCode()), historyTypes("mover"));

		Sys_user retiree = user("retiree");
		assertEquals("退休", retiree.getUserState());
		assertEquals(0, retiree.getMember());
		assertEquals(0, retiree.getWelfareMember());
		assertEquals(List.of(), roles("retiree"));
		assertEquals(List.of(UserChangeType.RETIRE.getCode()), historyTypes("retiree"));
	}

	@Test
	void addWritesOnlyNewLogins() {
		service.updateSysUser(pullTime, "add", null, null, false);

		assertEquals(List.of(UserMode.PUBLIC_ROLE_ID), roles("newcomer"));
		assertEquals("u1", user("mover").getUnitid());
		assertEquals(1, user("retiree").getMember());
		assertEquals(List.of(UserMode.MEMBER_ROLE_ID), roles("retiree"));
		assertEquals(List.of(), historyTypes("mover"));
	}

	@Test
	void aFailingLaterStepRollsBackTheUpdates() {
		// Without user_history the history write fails, and the assertions below check the user
		// writes were undone.
		dao.drop(UserHistory.class);
		try {
			assertThrows(RuntimeException.class, () -> service.updateSysUser(pullTime, "all", null, null, false));
		} finally {
			// Recreated in finally so other tests find the table even if the assertion fails.
			dao.create(UserHistory.class, false);
		}
		assertEquals("u1", user("mover").getUnitid());
		assertNull(user("newcomer"));
	}

	@Test
	void partUpdatesOnlyTheNamedColumnsOfTheGroupAndRenewsItsStates() {
		// With member and mobile named, mover gets the new mobile but not memberOrigin, and the
		// retiree outside g1 and the newcomer are untouched.
		service.updateSysUser(pullTime, "part", new String[] {"member", "mobile"}, "g1", false);

		assertEquals("u1", user("mover").getUnitid());
		assertEquals("200", user("mover").getMobile());
		assertNull(user("mover").getMemberOrigin());
		assertEquals("在职", user("retiree").getUserState());
		assertNull(user("newcomer"));

		// Changed directly in the user table, so the final user_part check passes only if the flag
		// copies states from it.
		dao.update(Sys_user.class, Chain.make("userState", "调出"), Cnd.where("loginname", "=", "mover"));
		service.updateSysUser(pullTime, "part", null, "g1", true);

		assertEquals("退休", user("retiree").getUserState());
		assertEquals("200", user("retiree").getMobile());
		assertEquals("u1", user("mover").getUnitid());
		assertEquals(List.of(UserMode.PUBLIC_ROLE_ID), roles("newcomer"));
		assertEquals("调出", dao.fetch(UserPartUp.class, "p1").getUserState());
	}
}
