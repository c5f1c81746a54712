var ioc = {
	conf : {
		type : "org.nutz.ioc.impl.PropertiesProxy",
		fields : {
			paths : [ "app.properties" ]
		}
	},
	dataSource : {
		type : "org.mariadb.jdbc.MariaDbPoolDataSource",
		fields : {
			url : { java : "$conf.get('db.url')" },
			user : { java : "$conf.get('db.username')" },
			password : { java : "$conf.get('db.password')" }
		},
		events : {
			depose : "close"
		}
	},
	dao : {
		type : "org.nutz.dao.impl.NutDao",
		args : [ { refer : "dataSource" } ]
	}
};
