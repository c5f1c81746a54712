/*
 * The program. It builds the Nutz Ioc from ioc/ (conf, data source, dao), the @IocBean classes
 * under io.v.nutz and the transaction interceptors, creates the tables, and then runs the daily
 * update of the source users at the cron time that app.properties gives.
 */
package io.v.nutz;

import io.v.nutz.data.service.SourceUserService;

import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.util.Daos;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.NutIoc;
import org.nutz.ioc.impl.PropertiesProxy;
import org.nutz.ioc.loader.combo.ComboIocLoader;
import org.nutz.lang.Lang;
import org.nutz.lang.Streams;
import org.nutz.lang.Strings;
import org.nutz.lang.Tasks;
import org.nutz.log.Log;
import org.nutz.log.Logs;

public class Application {

	private static final Log log = Logs.get();

	private static Ioc ioc;

	/**
	 * 程序的 Ioc，由 start 创建
	 */
	public static Ioc ioc() {
		return ioc;
	}

	/**
	 * 创建 Ioc 并建表，只执行一次
	 */
	public static synchronized Ioc start() {
		if (ioc == null) {
			try {
				ioc = new NutIoc(new ComboIocLoader("*js", "ioc/", "*anno", "io.v.nutz", "*tx"));
			} catch (ClassNotFoundException e) {
				throw Lang.wrapThrow(e);
			}
			Dao dao = ioc.get(Dao.class, "dao");
			Daos.createTablesInPackage(dao, "io.v.nutz", false);
			for (String statement : Streams.readAndClose(Streams.fileInr("schema.sql")).split(";")) {
				if (Strings.isNotBlank(statement)) {
					dao.execute(Sqls.create(statement));
				}
			}
		}
		return ioc;
	}

	public static void main(String[] args) {
		Ioc ioc = start();
		String cron = ioc.get(PropertiesProxy.class, "conf").get("cron.daily");
		SourceUserService sourceUserService = ioc.getByType(SourceUserService.class);
		Tasks.scheduleAtCron(() -> {
			log.info("Daily update started");
			sourceUserService.dailyScheduledUpdates();
			log.info("Daily update done");
		}, cron);
		log.infof("Daily update scheduled at '%s'", cron);
	}
}
