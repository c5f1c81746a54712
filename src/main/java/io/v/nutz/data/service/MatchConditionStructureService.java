/*
 * Service contract for match condition structures, with a save that persists the structure
 * together with its conditions.
 */
package io.v.nutz.data.service;

import io.v.nutz.data.model.MatchConditionStructure;
import io.v.nutz.service.ViService;

public interface MatchConditionStructureService extends ViService<MatchConditionStructure> {

	/**
	 * 保存匹配条件结构
	 *
	 * @param conditionStructure
	 * @return
	 */
	MatchConditionStructure save(MatchConditionStructure conditionStructure);

}
