/*
 * Converts login answers, cached JSON and paged answers through JsonToPojoUtils and CommonUtil.
 * The base URL is swapped for a fixed local one so that relative module paths can be checked.
 * Relative icon and page paths gain the base URL and absolute ones stay as they are. Pojos written
 * out with Gson convert back without gaining the base a second time. A user missing a required key
 * becomes a null entry in its list, but a module missing one makes the whole module list null.
 * Paged answers count as empty or as the last page whether their numbers come as strings or as
 * numbers.
 */
package com.tordabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;
import com.lanvadex.conference.pojo.ConferencePojo;
import com.lanvadex.conference.pojo.ModulePojo;
import com.lanvadex.conference.pojo.Urls;
import com.lanvadex.conference.pojo.UserPojo;

@RunWith(RobolectricTestRunner.class)
public class JsonToPojoUtilsTest {
	/**
	 * Relative module paths are expected to come back prefixed with this value.
	 */
	private static final String BASE = "http://127.0.0.1:8081";
	private static final String CONFERENCE = "{'id':3,'address':'南宁','doapplyfor':0,'dodynamicpass':0,'dogetpass':1,'dovalidatelogin':1,'enddate':'2026-05-03','name':'年会','passlength':6,'startdate':'2026-05-01','status':1,'weather':'晴','welcome':'欢迎','servicetelephone':'0771-1234','styleId':0,'doopenbook':'0','latAndLng':'108.3,22.8','mainTopBannerPicUrl':'','mainTopBannerPicTime':'','signinType':'0','signinCode':'','alarm':'30'}";
	private static final String USER = "{'unique':'u7','id':7,'loginid':'13800000000','name':'张三','status':1,'job':'经理','email':'z@example.com','showmobilephone':'1','sex':'男','city':'柳州','roomnum':'301','indexno':'1'}";
	private static final String MODULES = "[{'id':11,'functionid':2,'showIndex':1,'iconUrl':'/icon/agenda.png','modules':'','name':'议程','status':1,'url':'/v/client2/agenda.html'},"
			+ "{'id':12,'functionid':0,'showIndex':2,'iconUrl':'/icon/web.png','modules':'','name':'网页','status':1,'url':'https://example.com/page'}]";
	/**
	 * Holds the real base URL between setUp and tearDown.
	 */
	private String savedBase;

	@Before
	public void setUp() {
		savedBase = Urls.BASE_URL;
		// Urls.BASE_URL is a mutable static; tearDown puts it back so later tests see the usual
		// server.
		Urls.BASE_URL = BASE;
	}

	@After
	public void tearDown() {
		Urls.BASE_URL = savedBase;
	}

	@Test
	public void autoLoginAnswerConvertsIntoConferencesUsersAndModules() throws Exception {
		// org.json accepts single quotes, so the fixtures parse as written.
		JSONObject login = new JSONObject("{'autoLogin':{'loginId':'13800000000','conferencePojos':[" + CONFERENCE + "],'userPojos':[" + USER + "],'modulesPojos':" + MODULES + "}}").getJSONObject("autoLogin");

		List<ConferencePojo> conferences = JsonToPojoUtils.convertToConferencePojoList(login.getJSONArray("conferencePojos"));
		assertEquals(1, conferences.size());
		assertEquals(Integer.valueOf(3), conferences.get(0).getId());
		assertEquals("年会", conferences.get(0).getName());
		assertEquals("30", conferences.get(0).getAlarm());

		UserPojo user = JsonToPojoUtils.convertToUserPojoList(login.getJSONArray("userPojos")).get(0);
		assertEquals(Integer.valueOf(7), user.getId());
		assertEquals("13800000000", user.getLoginid());
		assertEquals("张三", user.getName());
		assertEquals("经理", user.getJob());
		assertEquals("1", user.getShowmobilephone());
		assertEquals("柳州", user.getCity());
		assertEquals("z@example.com", user.getEmail());

		List<ModulePojo> modules = JsonToPojoUtils.convertToModulePojoList(login.getJSONArray("modulesPojos"));
		assertEquals(2, modules.size());
		assertEquals(Integer.valueOf(11), modules.get(0).getId());
		assertEquals(Integer.valueOf(2), modules.get(0).getFunctionid());
		assertEquals("议程", modules.get(0).getName());
		// Both relative paths gain BASE.
		assertEquals(BASE + "/icon/agenda.png", modules.get(0).getIconUrl());
		assertEquals(BASE + "/v/client2/agenda.html", modules.get(0).getUrl());
		// The absolute https URL is left unchanged.
		assertEquals("https://example.com/page", modules.get(1).getUrl());
	}

	@Test
	public void cachedUserAndModulesReloadThroughTheConverters() throws Exception {
		Gson gson = new Gson();
		UserPojo user = JsonToPojoUtils.convertToUserPojo(new JSONObject(USER));
		// Round-trips the pojo through Gson, as a cached copy would be stored, and converts it
		// again.
		UserPojo reloadedUser = JsonToPojoUtils.convertToUserPojo(new JSONObject(gson.toJson(user)));
		assertEquals(Integer.valueOf(7), reloadedUser.getId());
		assertEquals("13800000000", reloadedUser.getLoginid());
		assertEquals("z@example.com", reloadedUser.getEmail());

		List<ModulePojo> modules = JsonToPojoUtils.convertToModulePojoList(new JSONArray(MODULES));
		List<ModulePojo> reloaded = JsonToPojoUtils.convertToModulePojoList(new JSONArray(gson.toJson(modules)));
		assertEquals(2, reloaded.size());
		assertEquals(Integer.valueOf(2), reloaded.get(0).getFunctionid());
		// The reloaded url already starts with BASE and is not prefixed again, so it stays BASE +
		// "/v/client2/agenda.html".
		assertEquals(BASE + "/v/client2/agenda.html", reloaded.get(0).getUrl());
	}

	@Test
	public void itemMissingARequiredKeyBecomesNull() throws Exception {
		JSONObject noLoginid = new JSONObject(USER);
		noLoginid.remove("loginid");
		List<UserPojo> users = JsonToPojoUtils.convertToUserPojoList(new JSONArray().put(new JSONObject(USER)).put(noLoginid));
		assertNotNull(users.get(0));
		// List conversion keeps the position and puts null there for the user missing loginid.
		assertNull(users.get(1));

		JSONObject noName = new JSONObject(CONFERENCE);
		noName.remove("name");
		// A conference missing its name converts to null, and so does a message answer holding
		// only a code.
		assertNull(JsonToPojoUtils.convertToConferencePojo(noName));
		assertNull(JsonToPojoUtils.convertToMessageInfoPojo(new JSONObject("{'code':'0'}")));

		JSONArray modules = new JSONArray(MODULES);
		modules.getJSONObject(1).remove("url");
		// One module missing its url turns the whole module list into null, unlike the user list
		// above.
		assertNull(JsonToPojoUtils.convertToModulePojoList(modules));
	}

	@Test
	public void pagedAnswerReadsAsNoDataOrLastPage() throws Exception {
		// totalRecord given as the string "0" counts as no data.
		assertTrue(CommonUtil.isNoData(new JSONObject("{'totalRecord':'0','pageIndex':1,'totalPage':0,'list':[]}")));
		JSONObject first = new JSONObject("{'totalRecord':'20','pageIndex':1,'totalPage':2,'list':[]}");
		assertFalse(CommonUtil.isNoData(first));
		assertFalse(CommonUtil.isLastPage(first));
		// pageIndex "2" as a string equals totalPage 2, so this is the last page, while page 1 of
		// 2 is not.
		assertTrue(CommonUtil.isLastPage(new JSONObject("{'totalRecord':'20','pageIndex':'2','totalPage':2,'list':[]}")));
	}
}
