/*
 * Service contract for user groups, with a refresh of the members' user states.
 */
package io.v.nutz.userpartupdate.service;

import io.v.nutz.service.ViService;
import io.v.nutz.userpartupdate.models.UserPartUp;

public interface UserPatUpService extends ViService<UserPartUp> {

	/**
	 * 同步用户状态
	 */
	void renewUserState();
}
