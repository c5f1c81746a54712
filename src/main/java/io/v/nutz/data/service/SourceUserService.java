/*
 * Service contract for source user data. It pulls source data as a full or incremental sync, and
 * updates the local users from one pull's source data, in full, as additions only or in chosen
 * columns, optionally for one user group. It also runs a daily scheduled update.
 */
package io.v.nutz.data.service;

import io.v.nutz.data.model.UserSource;
import io.v.nutz.service.ViService;

public interface SourceUserService  extends ViService<UserSource>{


	/**
	 * 拉取更新源数据
	 *
	 *
	 * @param isIncrement 是否增量同步 true 增量同步   false 全量同步
	 *
	 */
	void pullSourceData(Boolean isIncrement);


	/**
	 *
	 * 根据某次拉取的源数据更新本地用户数据
	 *
	 * @param pullTime 拉取时间
	 * @param sourceType 更新类型 all 全量更新   add 只新增用户   part 只更新指定列
	 * @param columnNames part 更新的列名
	 * @param partGroupId 用户分组ID，为空时不限分组
	 * @param isInvert 是否更新分组以外的用户
	 */
	void updateSysUser(String pullTime, String sourceType,String[] columnNames,String partGroupId, boolean isInvert);


	/****************************************   定时   *******************************************/

	/**
	 * 每日定时执行更新任务
	 */
	 void dailyScheduledUpdates();
}
