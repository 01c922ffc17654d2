/*
 * Times JSON serialization. It builds 100000 User objects, then serializes each one with
 * JsonUtil.toJson and then with JsonKit.toJson. Each loop sits between a Monitor.begin and
 * Monitor.end pair, so the two printed times can be compared.
 */
package com.sellario.framework.kit;

import com.sellario.framework.core.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyMain {
	private static final int TEST_CASE_NUM = 100000;

	public static void main(String[] args) throws IOException {

		List<User> users = new ArrayList<User>();
		Random random = new Random();
		List<Map> mapList = new ArrayList<Map>();
		// Keys are random ints, so the map holds up to 20 entries and holds fewer if two keys are
		// the same.
		Map map = new HashMap();
		for (int i = 0; i < 20; i++) {
			map.put(random.nextInt(), "第" + i + "个,本人本着眼见为实的想法，自己测试一下几个JSON序列化的性能比较。");
		}
		for (int i = 0; i < 20; i++) {
			// The same map object is added 20 times, and every user gets the same list, so each
			// serialization writes that map's contents 20 times.
			mapList.add(map);
		}	
		for (int i = 0; i < TEST_CASE_NUM; i++) {
			User user = new User();
			user.setId(random.nextInt());
			user.setName("123");
			user.setCreated_time(new Date());
			user.setMapList(mapList);
			users.add(user);
		}

		// begin resets the shared start time, so each printed figure covers only the loop just
		// before its end call.
		Monitor.begin();
		for (User u : users) {
			JsonUtil.toJson(u);
		}
		Monitor.end("serilization of jackson");

		Monitor.begin();
		for (User u : users) {
			JsonKit.toJson(u);
		}
		Monitor.end("serilization of jsonkit");

		List<String> strs = new ArrayList<String>();
		for (int j = 0; j < TEST_CASE_NUM; j++) {
			String s = new String("{\"id\":1,\"name\":\"123\"}");
			strs.add(s);
		}

	}

	/**
	 * A plain bean for serialization, with an id, a name, a creation date and a list of maps.
	 */
	public static class User {
		private Integer id;
		private String name;
		private Date created_time;
		private List<Map> mapList;

		public User() {
			super();
		}

		public User(Integer id, String name, Date created_time, List<Map> mapList) {
			super();
			this.id = id;
			this.name = name;
			this.created_time = created_time;
			this.mapList = mapList;
		}

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Date getCreated_time() {
			return created_time;
		}

		public void setCreated_time(Date created_time) {
			this.created_time = created_time;
		}

		public List<Map> getMapList() {
			return mapList;
		}

		public void setMapList(List<Map> mapList) {
			this.mapList = mapList;
		}

	}
}
