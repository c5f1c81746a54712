/*
 * The outside source of user records. One HTTP GET to the url that app.properties gives as
 * source.url, with the increment flag as a parameter, answers a JSON array of users whose keys are
 * Sys_user's property names.
 */
package io.v.nutz.data.constant;

import io.v.nutz.Application;
import io.v.nutz.data.model.UserSource;

import java.util.List;

import org.nutz.http.Http;
import org.nutz.ioc.impl.PropertiesProxy;
import org.nutz.json.Json;

public class SourceData {

	/**
	 * 获取源用户数据
	 *
	 * @param isIncrement 是否增量
	 */
	public static List<UserSource> users(Boolean isIncrement) {
		String url = Application.ioc().get(PropertiesProxy.class, "conf").get("source.url");
		return Json.fromJsonAsList(UserSource.class, Http.get(url + "?increment=" + isIncrement).getContent());
	}
}
