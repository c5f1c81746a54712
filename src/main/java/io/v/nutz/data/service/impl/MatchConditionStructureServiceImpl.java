/*
 * Saves a match condition structure together with its conditions. A structure with an id is
 * synced: stored conditions missing from the submitted list are deleted, conditions without an id
 * are inserted, and the structure is updated with its conditions link. A structure without an id
 * is inserted together with its conditions.
 */
package io.v.nutz.data.service.impl;

import io.v.nutz.data.model.MatchCondition;
import io.v.nutz.data.model.MatchConditionStructure;
import io.v.nutz.data.service.MatchConditionStructureService;
import io.v.nutz.service.impl.ViServiceImpl;

import java.util.List;
import java.util.stream.Collectors;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Strings;
import org.nutz.plugins.wkcache.annotation.CacheDefaults;
import org.springframework.util.Assert;

@IocBean(args = {"refer:dao"})
@CacheDefaults(cacheName = "match_condition_structure")
public class MatchConditionStructureServiceImpl extends ViServiceImpl<MatchConditionStructure> implements MatchConditionStructureService {

	public MatchConditionStructureServiceImpl(Dao dao) {
		super(dao);
	}

	@Override
	public MatchConditionStructure save(MatchConditionStructure conditionStructure) {
		if (Strings.isNotBlank(conditionStructure.getId())) {
			// Spring's Assert throws IllegalArgumentException when conditions is null. An empty
			// list passes.
			Assert.notNull(conditionStructure.getConditions(), "conditions is empty");

			List<String> ids = conditionStructure.getConditions().stream().map(MatchCondition::getId).filter(Strings::isNotBlank).collect(Collectors.toList());
			Cnd missing = Cnd.where("structureId", "=", conditionStructure.getId());
			this.dao().clear(MatchCondition.class, ids.isEmpty() ? missing : missing.and("id", "not in", ids.toArray(new String[ids.size()])));

			// The lambda below needs an effectively final copy, because conditionStructure is
			// reassigned after the update.
			MatchConditionStructure finalConditionStructure = conditionStructure;
			// Every condition gets the structure id, but only those with a blank id are kept for
			// insert. For example, [A with id a1, B without id] inserts only B. A is then written
			// by updateWith.
			List<MatchCondition> conditionList = conditionStructure.getConditions().stream().filter(v -> {
				v.setStructureId(finalConditionStructure.getId());
				return Strings.isBlank(v.getId());
			}).collect(Collectors.toList());
			this.dao().insert(conditionList);

			conditionStructure = this.updateWith(conditionStructure, "conditions");
		} else {
			Assert.notNull(conditionStructure.getConditions(), "conditions is empty");
			// insertWith inserts the structure and then the objects in its "conditions" link.
			conditionStructure = this.insertWith(conditionStructure, "conditions");
		}
		return conditionStructure;
	}
}
