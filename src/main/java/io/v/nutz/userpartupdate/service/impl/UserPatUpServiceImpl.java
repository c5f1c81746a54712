/*
 * User group service over user_part. renewUserState copies each member's current state from the
 * user table.
 */
package io.v.nutz.userpartupdate.service.impl;

import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.userpartupdate.models.UserPartUp;
import io.v.nutz.userpartupdate.service.UserPatUpService;

import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class UserPatUpServiceImpl extends ViServiceImpl<UserPartUp> implements UserPatUpService {

	public UserPatUpServiceImpl(Dao dao) {
		super(dao);
	}

	@Override
	public void renewUserState() {
		dao().execute(Sqls.create("UPDATE user_part up JOIN `user` u ON u.id = up.userId SET up.userState = u.userState"));
	}
}
