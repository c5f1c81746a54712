/*
 * Tests repeated save calls on one structure. The first save stores it with its conditions, and
 * each later save leaves exactly the given conditions stored, updating kept ones, inserting new
 * ones and deleting dropped ones. A null condition list must fail with 'conditions is empty' and
 * change neither the name nor the conditions.
 */
package io.v.nutz.data.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.v.nutz.Application;
import io.v.nutz.data.model.MatchCondition;
import io.v.nutz.data.model.MatchConditionStructure;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.ioc.Ioc;

class MatchConditionStructureServiceTest {

	private final Ioc ioc = Application.start();

	private final Dao dao = ioc.get(Dao.class, "dao");

	private final MatchConditionStructureService service = ioc.getByType(MatchConditionStructureService.class);

	private List<String> stored(String structureId) {
		// Sorted by content so the comparisons don't depend on row order.
		return dao.query(MatchCondition.class, Cnd.where("structureId", "=", structureId).asc("content")).stream().map(MatchCondition::getContent).toList();
	}

	@Test
	void savesAStructureWithItsConditionsAndSyncsThemOnTheNextSave() {
		MatchConditionStructure structure = service.save(new MatchConditionStructure().setName("rule")
				.setConditions(new ArrayList<>(List.of(new MatchCondition().setContent("a"), new MatchCondition().setContent("b")))));
		assertEquals("rule", dao.fetch(MatchConditionStructure.class, structure.getId()).getName());
		assertEquals(List.of("a", "b"), stored(structure.getId()));

		// a keeps the id set by the first save, so a2 must replace it rather than add a row, and
		// b, now left out, must be deleted.
		MatchCondition a = structure.getConditions().get(0).setContent("a2");
		structure.setConditions(new ArrayList<>(List.of(a, new MatchCondition().setContent("c"))));
		service.save(structure);
		assertEquals(List.of("a2", "c"), stored(structure.getId()));

		structure.setConditions(new ArrayList<>(List.of(new MatchCondition().setContent("d"))));
		service.save(structure);
		assertEquals(List.of("d"), stored(structure.getId()));

		IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> service.save(structure.setName("renamed").setConditions(null)));
		assertEquals("conditions is empty", error.getMessage());
		// The name stays rule although the object was renamed before the failing call, showing
		// nothing was written.
		assertEquals("rule", dao.fetch(MatchConditionStructure.class, structure.getId()).getName());
		assertEquals(List.of("d"), stored(structure.getId()));
	}
}
