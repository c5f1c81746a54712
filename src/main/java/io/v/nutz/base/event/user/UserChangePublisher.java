/*
 * Publishes user changes. Nothing in this program listens, so a change is logged.
 */
package io.v.nutz.base.event.user;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserChangePublisher {

	private static final Logger log = LoggerFactory.getLogger(UserChangePublisher.class);

	/**
	 * 广播用户变更
	 */
	public static void broadcast(UserChangeMsg msg) {
		log.info("User change: ids {}, type {}, unit {} -> {}", msg.getUserIds(), msg.getType(), msg.getOldUnitId(), msg.getNewUnitId());
	}
}
