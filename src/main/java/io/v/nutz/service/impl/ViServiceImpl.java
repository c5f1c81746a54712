/*
 * Base of the data services, built on Nutz's EntityService, which holds dao() and
 * query(Condition) for the entity type named by the subclass.
 */
package io.v.nutz.service.impl;

import io.v.nutz.service.ViService;

import java.util.List;

import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.lang.util.NutMap;
import org.nutz.service.EntityService;

public class ViServiceImpl<T> extends EntityService<T> implements ViService<T> {

	public ViServiceImpl(Dao dao) {
		super(dao);
	}

	@Override
	public List<NutMap> listMap(Sql sql) {
		sql.setCallback(Sqls.callback.maps());
		dao().execute(sql);
		return sql.getList(NutMap.class);
	}

	@Override
	public <E> E insert(E obj) {
		return dao().insert(obj);
	}

	@Override
	public <E> E fastInsert(E obj) {
		return dao().fastInsert(obj);
	}

	/**
	 * 插入对象及其正则匹配的关联对象
	 */
	public T insertWith(T obj, String regex) {
		return dao().insertWith(obj, regex);
	}

	/**
	 * 更新对象及其正则匹配的关联对象
	 */
	public T updateWith(T obj, String regex) {
		return dao().updateWith(obj, regex);
	}
}
