/*
 * Tests SourceUserService against a local HTTP source that records each request's query string and
 * always answers the same two users. pullSourceData must make one request carrying its increment
 * flag and store each returned row under its own id, with all rows of the pull sharing one pull
 * time. dailyScheduledUpdates must pull with increment=true, write the pulled logins to the user
 * table and delete snapshots pulled more than seven days ago, keeping one exactly seven days old.
 */
package io.v.nutz.data.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.v.nutz.Application;
import io.v.nutz.data.model.UserSource;
import io.v.nutz.sys.models.Sys_user;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.ioc.Ioc;
import org.nutz.ioc.impl.PropertiesProxy;

import cn.hutool.core.date.DateUtil;

/**
 * The outside source is answered by a server that the test starts on 127.0.0.1.
 */
class SourceUserServiceTest {

	private final Ioc ioc = Application.start();

	private final Dao dao = ioc.get(Dao.class, "dao");

	private final SourceUserService service = ioc.getByType(SourceUserService.class);

	/**
	 * Thread-safe list, since the server's handler thread appends while the test thread reads.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<>();

	private HttpServer source;

	@BeforeEach
	void startSource() throws Exception {
		dao.clear(UserSource.class);
		dao.clear(Sys_user.class);
		// Port 0 makes the system pick a free port, read back with getAddress when source.url is
		// set.
		source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		source.createContext("/users", exchange -> {
			requests.add(exchange.getRequestURI().getQuery());
			byte[] body = "[{\"loginname\":\"chen\",\"username\":\"陈\",\"unitid\":\"u1\"},{\"loginname\":\"liu\",\"unitid\":\"u2\"}]".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		source.start();
		// SourceData reads source.url from this shared conf on each call, so pointing it at the
		// local server needs no new Ioc.
		ioc.get(PropertiesProxy.class, "conf").put("source.url", "http://127.0.0.1:" + source.getAddress().getPort() + "/users");
	}

	@AfterEach
	void stopSource() {
		source.stop(0);
	}

	@Test
	void pullStoresEveryRowWithOneSharedPullTime() {
		service.pullSourceData(false);

		assertEquals(List.of("increment=false"), requests);
		List<UserSource> rows = dao.query(UserSource.class, null);
		assertEquals(2, rows.size());
		assertEquals(rows.get(0).getPullTime(), rows.get(1).getPullTime());
		assertEquals(2, rows.stream().map(UserSource::getId).distinct().count());
		assertEquals("陈", dao.fetch(UserSource.class, Cnd.where("loginname", "=", "chen")).getUsername());
	}

	@Test
	void dailyUpdatePullsWritesUsersAndDropsSnapshotsOlderThanAWeek() {
		Date now = new Date();
		dao.insert(new UserSource().setPullTime(DateUtil.offsetDay(now, -8)).setLoginname("old"));
		// At -7 days this row sits on the cutoff and must survive, while the -8 day row must go.
		dao.insert(new UserSource().setPullTime(DateUtil.offsetDay(now, -7)).setLoginname("lastWeek"));

		service.dailyScheduledUpdates();

		assertEquals(List.of("increment=true"), requests);
		assertEquals(List.of("chen", "liu"), dao.query(Sys_user.class, Cnd.orderBy().asc("loginname")).stream().map(Sys_user::getLoginname).toList());
		assertEquals(List.of("chen", "lastWeek", "liu"), dao.query(UserSource.class, Cnd.orderBy().asc("loginname")).stream().map(Sys_user::getLoginname).toList());
	}
}
