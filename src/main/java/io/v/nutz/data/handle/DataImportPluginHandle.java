/*
 * Enum of steps run on an imported user record. Each constant's carry reads a Nutz Chain under
 * "chain" and the record key under "pk" from the map. It adds column values to that chain and
 * gives the key a role through UserMode. Callers must put both entries in the map.
 */
package io.v.nutz.data.handle;

import io.v.nutz.annontation.SelectEnum;
import io.v.nutz.member.UserMode;

import java.util.Map;

import org.apache.shiro.crypto.hash.Sha256Hash;
import org.apache.shiro.util.ByteSource;
import org.nutz.dao.Chain;
import org.nutz.lang.random.R;

/**
 *
 * 更新数据操作接口
 *
 */
@SelectEnum
public enum DataImportPluginHandle {

	/**
	 * 用户数据初始化
	 */
	USER_INIT(1, "用户数据初始化"){
		@Override
		public void carry(Map fastMap) {
			Chain c = (Chain)fastMap.get("chain");
			Object pk = fastMap.get("pk");
			final String salt = R.UU32();
			c.add("salt", salt);
			// A fresh random salt is stored beside the hash so the SHA-256 digest, run for 1024
			// iterations, can be repeated later to check a password.
			c.add("password", new Sha256Hash("DEFAULT_PASSWORD_PLACEHOLDER", ByteSource.Util.bytes(salt), 1024).toHex());
			c.add("loginPjax", true);
			c.add("menuTheme", "left");
			UserMode.addPublicRole(pk.toString());
		}},
	/**
	 * 将用户设置为会员
	 */
	MEMBER_INIT(2, "将用户设置为会员"){
		@Override
		public void carry(Map fastMap) {
			Chain c = (Chain)fastMap.get("chain");
			c.add("member", 1);
			UserMode.addMemberRole(fastMap.get("pk").toString());
		}};

	private int location;

	private String description;

	DataImportPluginHandle(int location,String description){
		this.location=location;
		this.description=description;
	}

	public abstract void carry(Map fastMap);

	public int getLocation() {
		return location;
	}

	public String getDescription() {
		return description;
	}



}
