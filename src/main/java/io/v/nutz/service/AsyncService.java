/*
 * Runs an action over every item of a list in parallel and returns once all are done.
 */
package io.v.nutz.service;

import java.util.List;
import java.util.function.Consumer;

import org.nutz.ioc.loader.annotation.IocBean;

@IocBean
public class AsyncService {

	/**
	 * 并行处理集合中的每一项，全部完成后返回
	 */
	public <T> void exe2(List<T> list, Consumer<T> action) {
		list.parallelStream().forEach(action);
	}
}
