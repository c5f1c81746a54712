/*
 * Service contract for source user data. It pulls source data as a full or incremental sync, and
 * refreshes one local user from the source, with a flag that forces the update. It also runs a
 * daily scheduled update.
 */
package io.v.nutz.data.service;

import io.v.nutz.data.model.UserSource;
import io.v.nutz.service.ViService;

public interface SourceUserService  extends ViService<UserSource>{


	/**
	 * 拉取更新源数据
	 *
	 *
	 * @param fullUpdate 是否全量同步 true 全量同步   false 增量同步
	 *
	 */
	void pullSourceData(Boolean fullUpdate);


	/**
	 *
	 * 根据用户ID判断是否在本地进行用户数据的自动更新
	 *
	 * @param userId 用户ID
	 * @param unioncode 组织标识码
	 * @param members 会员身份定制
	 * @param loginname 用户帐号
	 * @param compel 是否强制更新
	 */
	void updateSysUser(String userId, String unioncode,String[] members,String loginname, boolean compel);


	/****************************************   定时   *******************************************/

	/**
	 * 每日定时执行更新任务
	 */
	 void dailyScheduledUpdates();
}
