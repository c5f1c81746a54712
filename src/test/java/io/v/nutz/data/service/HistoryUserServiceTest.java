/*
 * Checks historyUsers for one login against user_history rows whose unit, union and campus sit in
 * sys_unit, sys_union and sys_dq. It must return every version of that login as a map, newest
 * change first, carrying the unit's name and code, the union's id, name and code, the campus name
 * and a yyyy-MM-dd change date. A unit id with no sys_unit row leaves unitname null, another
 * login's rows are excluded, and an unknown login gives an empty list.
 */
package io.v.nutz.data.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.v.nutz.Application;
import io.v.nutz.data.model.UserHistory;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.nutz.dao.Chain;
import org.nutz.dao.Dao;
import org.nutz.ioc.Ioc;

class HistoryUserServiceTest {

	private final Ioc ioc = Application.start();

	private final Dao dao = ioc.get(Dao.class, "dao");

	@Test
	void listsEveryVersionOfALoginNewestFirstWithItsUnitUnionAndCampus() {
		for (String table : List.of("user_history", "sys_unit", "sys_union", "sys_dq")) {
			dao.clear(table);
		}
		dao.insert("sys_union", Chain.make("id", "n1").add("unionname", "Union One").add("unioncode", "N1"));
		dao.insert("sys_unit", Chain.make("id", "u1").add("name", "Unit One").add("unitcode", "U1").add("unionid", "n1"));
		dao.insert("sys_dq", Chain.make("dq_id", "d1").add("dq_name", "East Campus"));
		// 1_699_963_200_000 ms is noon UTC on 2023-11-14, so the expected date holds at any zone
		// offset from -12 to +11 hours.
		UserHistory older = new UserHistory().setChangeTime(new Date(1_699_963_200_000L)).setChangeType(1);
		older.setLoginname("wang").setUnitid("u1").setDqid("d1");
		UserHistory newer = new UserHistory().setChangeTime(new Date(1_800_000_000_000L)).setChangeType(2);
		newer.setLoginname("wang").setUnitid("u9");
		UserHistory other = new UserHistory().setChangeTime(new Date());
		other.setLoginname("zhao");
		dao.insert(List.of(older, newer, other));

		List<Map<String, Object>> versions = ioc.getByType(HistoryUserService.class).historyUsers("wang");

		assertEquals(2, versions.size());
		assertEquals("u9", versions.get(0).get("unitid"));
		assertEquals(null, versions.get(0).get("unitname"));
		Map<String, Object> first = versions.get(1);
		assertEquals("Unit One", first.get("unitname"));
		assertEquals("U1", first.get("unitcode"));
		assertEquals("n1", first.get("unionid"));
		assertEquals("Union One", first.get("unionname"));
		assertEquals("N1", first.get("unioncode"));
		assertEquals("East Campus", first.get("campusName"));
		assertEquals("2023-11-14", first.get("changeDate"));
		assertTrue(ioc.getByType(HistoryUserService.class).historyUsers("nobody").isEmpty());
	}
}
