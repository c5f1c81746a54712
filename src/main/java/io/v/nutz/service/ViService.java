/*
 * Base contract of the data services: the Dao, a typed query and the generic SQL and insert
 * helpers that the services call on each other.
 */
package io.v.nutz.service;

import java.util.List;

import org.nutz.dao.Condition;
import org.nutz.dao.Dao;
import org.nutz.dao.sql.Sql;
import org.nutz.lang.util.NutMap;

public interface ViService<T> {

	Dao dao();

	List<T> query(Condition cnd);

	/**
	 * 执行自定义SQL，每行结果为一个 NutMap
	 */
	List<NutMap> listMap(Sql sql);

	/**
	 * 插入一个对象或一个集合
	 */
	<E> E insert(E obj);

	/**
	 * 快速插入一个对象或一个集合（不处理关联）
	 */
	<E> E fastInsert(E obj);
}
