/*
 * Service contract for user_history rows, with a lookup of every version stored for one login
 * name.
 */
package io.v.nutz.data.service;

import io.v.nutz.data.model.UserHistory;
import io.v.nutz.service.ViService;

import java.util.List;

public interface HistoryUserService  extends ViService<UserHistory>{


	/**
	 * 根据用户 loginname 查询 版本集合
	 *
	 * @param loginname
	 * @return
	 */
	List historyUsers(String loginname);
}
