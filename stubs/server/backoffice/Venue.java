// The small working replacement of the venue's back-office server, written from the client's
// protocol needs: the venue's state in memory (seeded from data.json) and one handler per SN.
package backoffice;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Venue {

	/** 权限代码: 开房, 点单, 赠送, 空置, 查询, 快捷购物车, 签名 */
	private static final String[] POPEDOMS = { "330101", "330102", "330103", "330104", "330105", "330202", "330301" };
	/** 房间键(8102/8104/8106/8108) */
	private static final String[] ROOM_KEYS = { "roomid", "AreaID", "roomname", "RoomSpellCode", "RoomStat", "TopLeft",
			"TopLeftCaption", "TopRight", "TopRightCaption", "Middle", "MiddleCaption", "BottomLeft", "BottomLeftCaption",
			"BottomRight", "BottomRightCaption", "PriceType" };
	/** 价格类型 0..6 对应的价格列 (3 和其他为大厅价) */
	private static final String[] PRICE_COLUMNS = { "HallPrice", "RoomPrice", "MemberPrice", "HallPrice", "VIPPrice",
			"OtherAPrice", "OtherBPrice" };

	/** 一行已落单物品 */
	private static class Line {
		String sno, matterID, name, unit, type, who;
		double price, num, money;
	}

	/** 包厢当前账单(开房时建立, 空置时结束) */
	private static class Bill {
		String no;
		long openTime;
		List<Line> lines = new ArrayList<Line>();
	}

	private final double mServiceRate;
	private final Map<String, JSONObject> mUsers = new LinkedHashMap<String, JSONObject>();
	private final JSONArray mAreas;
	private final Map<String, JSONObject> mRooms = new LinkedHashMap<String, JSONObject>();
	private final JSONArray mCategories;
	private final Map<String, String> mCategoryNames = new HashMap<String, String>();
	private final Map<String, JSONObject> mGoods = new LinkedHashMap<String, JSONObject>();
	private final JSONArray mTastes;
	private final JSONArray mSets;
	private final Map<String, JSONObject> mDetails = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> mDevices = new HashMap<String, String>();
	private final Map<String, Bill> mBills = new HashMap<String, Bill>();
	private final Map<String, String> mSessions = new HashMap<String, String>();
	private final Map<String, Double> mPresented = new HashMap<String, Double>();
	private int mNextSno = 1001;
	private int mBillSeq = 0;

	Venue(Path dataFile) throws IOException {
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile), "UTF-8"));
			mServiceRate = Double.parseDouble(data.getString("ServiceRate"));
			for (JSONObject u : list(data.getJSONArray("users"))) {
				mUsers.put(u.getString("UserID"), u);
			}
			mAreas = data.getJSONArray("areas");
			for (JSONObject r : list(data.getJSONArray("rooms"))) {
				mRooms.put(r.getString("roomid"), r);
				if ("5".equals(r.getString("RoomStat"))) {
					openBill(r, System.currentTimeMillis() - r.optLong("OpenedMinutes") * 60000L);
				}
			}
			mCategories = data.getJSONArray("categories");
			for (JSONObject c : list(mCategories)) {
				mCategoryNames.put(c.getString("MatterTypeID"), c.getString("MatterTypeName"));
			}
			for (JSONObject g : list(data.getJSONArray("goods"))) {
				mGoods.put(g.getString("MatterID"), g);
			}
			mTastes = data.getJSONArray("tastes");
			mSets = data.getJSONArray("sets");
			for (JSONObject s : list(mSets)) {
				for (JSONObject d : list(s.getJSONArray("Details"))) {
					d.put("WineSetID", s.getString("WineSetID"));
					mDetails.put(d.getString("WineSetDetailID"), d);
				}
			}
			for (JSONObject d : list(data.getJSONArray("devices"))) {
				mDevices.put(d.getString("UDID"), d.getString("MacName"));
			}
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile, e);
		}
	}

	/** 处理一个交易, 返回 {Status, Results} */
	synchronized JSONObject handle(String sn, String udid, JSONObject s) throws JSONException {
		switch (sn) {
		case "8000": return login(udid, s);
		case "8002": return changePassword(s);
		case "8004": return popedoms(s);
		case "8006": return reply(true, "");
		case "8010": return logout(udid);
		case "8022": return register(udid, s);
		case "8100": return areas(s);
		case "8102": return rooms(s);
		case "8104": return oneRoom(s);
		case "8106": return openRoom(s);
		case "8108": return emptyRoom(s);
		case "8200": return reply(mCategories.length() > 0, mCategories.length() > 0 ? mCategories : "不存在物品类别");
		case "8202": return matters(s);
		case "8204": return tastes(s);
		case "8206": return sets(s);
		case "8208": return submit(s);
		case "8418": return bill(s);
		case "8420": return ordered(s);
		case "8500": return presentInfo(s);
		case "8300": return download(s, pickAll(mCategories, "MatterTypeID", "MatterTypeName"));
		case "8302": return download(s, offMatters());
		case "8304": return download(s, pickAll(mTastes, "TasteID", "MatterTypeID", "TasteName"));
		case "8306": return download(s, pickAll(mSets, "WineSetID", "MatterID", "WineSetName", "OrderNumber", "ChooseNumber"));
		case "8308": return download(s, offDetails());
		case "8310": return download(s, new JSONArray()); // 没有类别图片
		case "8312": return download(s, pickAll(new JSONArray(mGoods.values()), "MatterID", "ImageURL"));
		default: return reply(false, "不支持的交易:" + sn);
		}
	}

	// ---------------- 登录与设备 ----------------

	private JSONObject login(String udid, JSONObject s) throws JSONException {
		JSONObject u = userByNum(s.optString("UserNum"));
		if (u == null || !u.getString("PassWord").equals(s.optString("PassWord"))) {
			return reply(false, "用户名或密码错误!");
		}
		mSessions.put(udid, u.getString("UserID"));
		JSONObject r = new JSONObject();
		r.put("UserID", u.getString("UserID"));
		r.put("UserName", u.getString("UserName"));
		return reply(true, r);
	}

	private JSONObject logout(String udid) throws JSONException {
		boolean in = mSessions.remove(udid) != null;
		return reply(in, in ? "退出成功" : "该设备未登录");
	}

	private JSONObject changePassword(JSONObject s) throws JSONException {
		String num = s.optString("UserNum");
		JSONObject u = mUsers.containsKey(num) ? mUsers.get(num) : userByNum(num);
		if (u == null) {
			return reply(false, "用户不存在!");
		}
		if (!u.getString("PassWord").equals(s.optString("OldPassWord"))) {
			return reply(false, "原密码错误!");
		}
		if (s.optString("NewPassWord").isEmpty()) {
			return reply(false, "新密码不能为空!");
		}
		u.put("PassWord", s.optString("NewPassWord"));
		return reply(true, "密码修改成功");
	}

	private JSONObject popedoms(JSONObject s) throws JSONException {
		JSONObject u = mUsers.get(s.optString("UserID"));
		if (u == null) {
			return reply(false, "用户不存在!");
		}
		List<Object> granted = new ArrayList<Object>();
		for (int i = 0; i < u.getJSONArray("Popedom").length(); i++) {
			granted.add(u.getJSONArray("Popedom").getString(i));
		}
		JSONArray arr = new JSONArray();
		for (String code : POPEDOMS) {
			JSONObject p = new JSONObject();
			p.put("PopedomName", code);
			p.put("PopedomValue", granted.contains(code));
			arr.put(p);
		}
		return reply(true, arr);
	}

	private JSONObject register(String udid, JSONObject s) throws JSONException {
		String name = s.optString("MacName").trim();
		String info = "注册成功";
		if (name.isEmpty()) {
			info = "设备名称不能为空!";
		} else {
			for (Map.Entry<String, String> d : mDevices.entrySet()) {
				if (d.getValue().equals(name) && !d.getKey().equals(udid)) {
					info = "设备名称已被其他设备使用!";
				}
			}
		}
		boolean ok = info.equals("注册成功");
		if (ok) {
			mDevices.put(udid, name);
		}
		JSONObject r = new JSONObject();
		r.put("ResultsInfo", info);
		r.put("ResultsMacName", mDevices.containsKey(udid) ? mDevices.get(udid) : "");
		return reply(ok, r);
	}

	// ---------------- 区域与包厢 ----------------

	private JSONObject areas(JSONObject s) throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject a : list(mAreas)) {
			if (a.getString("RoomType").equals(s.optString("RoomType"))) {
				arr.put(pick(a, "AreaID", "AreaName"));
			}
		}
		return arr.length() > 0 ? reply(true, arr) : reply(false, "不存在区域");
	}

	private JSONObject rooms(JSONObject s) throws JSONException {
		String area = s.optString("AreaID");
		boolean all = area.equals("-1") || area.equals("9999");
		JSONArray arr = new JSONArray();
		for (JSONObject r : mRooms.values()) {
			if (r.getString("RoomType").equals(s.optString("RoomType")) && (all || r.getString("AreaID").equals(area))) {
				arr.put(room(r));
			}
		}
		return arr.length() > 0 ? reply(true, arr) : reply(false, "不存在包厢");
	}

	private JSONObject oneRoom(JSONObject s) throws JSONException {
		JSONObject r = mRooms.get(s.optString("RoomID"));
		return r != null ? reply(true, room(r)) : reply(false, "不存在该包厢");
	}

	/** 开房: 空置(1)、预定(3)、看房(10) 的包厢改为使用中(5), 开始新账单 */
	private JSONObject openRoom(JSONObject s) throws JSONException {
		JSONObject r = mRooms.get(s.optString("RoomID"));
		if (r == null) {
			return roomAction(false, null, s.optString("RoomID"), "不存在该包厢");
		}
		if (!Arrays.asList("1", "3", "10").contains(r.getString("RoomStat"))) {
			return roomAction(false, r, null, "包厢当前状态不能开房!");
		}
		r.put("RoomStat", "5");
		openBill(r, System.currentTimeMillis());
		return roomAction(true, r, null, "开房成功");
	}

	/** 空置: 结账中/清洁中的包厢, 以及卡座的使用中/看房, 改为空置(1), 结束账单 */
	private JSONObject emptyRoom(JSONObject s) throws JSONException {
		JSONObject r = mRooms.get(s.optString("RoomID"));
		if (r == null) {
			return roomAction(false, null, s.optString("RoomID"), "不存在该包厢");
		}
		String stat = r.getString("RoomStat");
		boolean ok = Arrays.asList("2", "6", "7", "8").contains(stat)
				|| (r.getString("RoomType").equals("1") && (stat.equals("5") || stat.equals("10")));
		if (!ok) {
			return roomAction(false, r, null, "包厢当前状态不能空置!");
		}
		r.put("RoomStat", "1");
		mBills.remove(r.getString("roomid"));
		return roomAction(true, r, null, "空置成功");
	}

	private JSONObject roomAction(boolean ok, JSONObject r, String id, String info) throws JSONException {
		JSONObject o;
		if (r != null) {
			o = room(r);
		} else {
			o = new JSONObject();
			for (String k : ROOM_KEYS) {
				o.put(k, "");
			}
			o.put("roomid", id);
			o.put("RoomStat", "0");
		}
		o.put("ResultInfo", info);
		return reply(ok, o);
	}

	/** 包厢对象: 使用中的包厢显示开房分钟数、开房时间和当前消费 */
	private JSONObject room(JSONObject r) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : ROOM_KEYS) {
			o.put(k, r.optString(k));
		}
		o.put("Middle", r.getString("roomname"));
		Bill b = mBills.get(r.getString("roomid"));
		o.put("TopRightCaption", "分钟:");
		o.put("BottomLeftCaption", "开房:");
		o.put("BottomRightCaption", "消费:");
		if (b != null) {
			o.put("TopRight", String.valueOf((System.currentTimeMillis() - b.openTime) / 60000));
			o.put("BottomLeft", new SimpleDateFormat("HH:mm").format(new Date(b.openTime)));
			o.put("BottomRight", "￥" + money(fees(r, b)[3]));
		}
		return o;
	}

	private void openBill(JSONObject r, long time) {
		Bill b = new Bill();
		b.no = "K" + new SimpleDateFormat("yyMMdd").format(new Date(time)) + String.format("%03d", ++mBillSeq);
		b.openTime = time;
		mBills.put(r.optString("roomid"), b);
	}

	// ---------------- 点单 ----------------

	private JSONObject matters(JSONObject s) throws JSONException {
		JSONObject r = mRooms.get(s.optString("RoomID"));
		String column = priceColumn(r);
		String type = s.optString("MatterTypeID");
		JSONArray all = new JSONArray();
		for (JSONObject g : mGoods.values()) {
			if (type.equals("-1") || g.getString("MatterTypeID").equals(type)) {
				JSONObject m = pick(g, "MatterTypeID", "MatterID", "MatterName", "MatterNamePY", "Unit");
				m.put("SellPrice", g.getString(column));
				m.put("SellType", "0");
				m.put("Remarks", g.getString("Remarks"));
				m.put("IsExample", g.getBoolean("IsExample"));
				m.put("IsAllowFlow", g.getBoolean("IsAllowFlow"));
				all.put(m);
			}
		}
		if (all.length() == 0) {
			return reply(false, "不存在点单物品");
		}
		return reply(true, page(all, s.optInt("Page", 1), s.optInt("PageNumber", 0)));
	}

	private JSONObject tastes(JSONObject s) throws JSONException {
		String type = s.optString("MatterTypeID");
		JSONArray arr = new JSONArray();
		for (JSONObject t : list(mTastes)) {
			if (type.equals("-1") || t.getString("MatterTypeID").equals(type)) {
				arr.put(pick(t, "MatterTypeID", "TasteName"));
			}
		}
		return arr.length() > 0 ? reply(true, arr) : reply(false, "不存在特殊口味");
	}

	/** 例送: 该物品 OrderNumber 不大于点单数量的方案, 按 OrderNumber 升序 */
	private JSONObject sets(JSONObject s) throws JSONException {
		int number = toInt(s.optString("MatterNumber"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject set : list(mSets)) {
			if (set.getString("MatterID").equals(s.optString("MatterID")) && toInt(set.getString("OrderNumber")) <= number) {
				found.add(set);
			}
		}
		found.sort((a, b) -> toInt(a.optString("OrderNumber")) - toInt(b.optString("OrderNumber")));
		JSONArray arr = new JSONArray();
		for (JSONObject set : found) {
			JSONObject o = pick(set, "WineSetID", "WineSetName", "OrderNumber", "ChooseNumber");
			JSONArray details = new JSONArray();
			for (JSONObject d : list(set.getJSONArray("Details"))) {
				details.put(detail(d));
			}
			o.put("WineSetList", details);
			arr.put(o);
		}
		return arr.length() > 0 ? reply(true, arr) : reply(false, "不存在例送方案");
	}

	/** 落单: 只接受使用中的包厢; 金额、名称由服务器计算, 同一次提交中同一 Sno 的行共用一个新单号 */
	private JSONObject submit(JSONObject s) throws JSONException {
		JSONObject r = mRooms.get(s.optString("RoomID"));
		if (r == null) {
			return reply(false, "不存在该包厢");
		}
		Bill b = mBills.get(r.getString("roomid"));
		if (!r.getString("RoomStat").equals("5") || b == null) {
			return reply(false, "包厢未开台, 不能落单!");
		}
		JSONArray orders = s.optJSONArray("OrderList");
		if (orders == null || orders.length() == 0) {
			return reply(false, "没有要落单的物品!");
		}
		String column = priceColumn(r);
		String orderer = userName(s.optString("UserID"));
		Map<String, String> snos = new HashMap<String, String>();
		Map<String, Double> gifts = new HashMap<String, Double>();
		List<Line> lines = new ArrayList<Line>();
		for (JSONObject o : list(orders)) {
			Line l = new Line();
			l.type = o.optString("OrderType");
			l.matterID = o.optString("MatterID");
			JSONObject g;
			if (l.type.equals("2")) {
				JSONObject d = mDetails.get(l.matterID);
				g = d == null ? null : mGoods.get(d.getString("MatterID"));
			} else {
				g = mGoods.get(l.matterID);
			}
			if (g == null) {
				return reply(false, "不存在物品: " + l.matterID);
			}
			try {
				l.num = Double.parseDouble(o.optString("SellNum"));
			} catch (NumberFormatException e) {
				return reply(false, "数量错误: " + o.optString("SellNum"));
			}
			l.name = g.getString("MatterName");
			l.unit = g.getString("Unit");
			l.price = l.type.equals("2") ? 0 : Double.parseDouble(g.getString(column));
			l.money = l.type.equals("0") || l.type.equals("1") ? l.price * l.num : 0;
			l.who = time(o.optString("OrderTime")) + " 点单人：" + orderer;
			if (l.type.equals("5")) {
				String presenter = o.optString("UserID");
				if (!mUsers.containsKey(presenter)) {
					return reply(false, "不存在赠送人: " + presenter);
				}
				l.who += " 赠送人：" + userName(presenter);
				gifts.merge(presenter, l.price * l.num, Double::sum);
			}
			l.sno = o.optString("Sno");
			lines.add(l);
		}
		for (Map.Entry<String, Double> e : gifts.entrySet()) {
			if (e.getValue() > allowanceLeft(e.getKey()) + 1e-6) {
				return reply(false, "赠送余额不足! " + userName(e.getKey()) + " 余额:￥" + money(allowanceLeft(e.getKey())));
			}
		}
		for (Map.Entry<String, Double> e : gifts.entrySet()) {
			mPresented.merge(e.getKey(), e.getValue(), Double::sum);
		}
		for (Line l : lines) {
			if (!snos.containsKey(l.sno)) {
				snos.put(l.sno, String.valueOf(mNextSno++));
			}
			l.sno = snos.get(l.sno);
		}
		b.lines.addAll(lines);
		return reply(true, "落单成功");
	}

	// ---------------- 查询 ----------------

	/** 8418 账单: 行与 8420 的合计一致 */
	private JSONObject bill(JSONObject s) throws JSONException {
		JSONObject r = mRooms.get(s.optString("RoomID"));
		Bill b = r == null ? null : mBills.get(r.getString("roomid"));
		if (b == null) {
			return reply(false, "该包厢没有未结账单");
		}
		double[] f = fees(r, b);
		JSONArray arr = new JSONArray();
		arr.put(show("账单号", b.no));
		arr.put(show("开房时间", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(b.openTime))));
		arr.put(show("钟点费", "￥" + money(f[0])));
		arr.put(show("酒水费用", "￥" + money(f[1])));
		arr.put(show("服务费", "￥" + money(f[2])));
		arr.put(show("实收金额", "￥" + money(f[3])));
		return reply(true, arr);
	}

	/** 8420 已点物品 */
	private JSONObject ordered(JSONObject s) throws JSONException {
		JSONObject r = mRooms.get(s.optString("RoomID"));
		Bill b = r == null ? null : mBills.get(r.getString("roomid"));
		if (b == null) {
			return reply(false, "该包厢没有未结账单");
		}
		double[] f = fees(r, b);
		JSONObject o = new JSONObject();
		o.put("TotalInfo", "共计：￥" + money(f[3]));
		o.put("TotalRemark", "钟点费￥" + money(f[0]) + "+酒水费用￥" + money(f[1]) + "+服务费￥" + money(f[2]));
		o.put("HasWineDetail", !b.lines.isEmpty());
		JSONArray arr = new JSONArray();
		for (Line l : b.lines) {
			JSONObject m = new JSONObject();
			m.put("MatterSno", l.sno);
			m.put("MatterID", l.matterID);
			m.put("MatterName", l.name);
			m.put("PriceAndUnit", "￥" + money(l.price) + "/" + l.unit);
			m.put("SellNum", money(l.num));
			m.put("SellMoney", "￥" + money(l.money));
			m.put("OrderType", l.type);
			m.put("OrderName", l.who);
			arr.put(m);
		}
		o.put("WineDetailList", arr);
		return reply(true, o);
	}

	/** 8500 赠送人余额 = 赠送额度 - 已赠送物品金额 */
	private JSONObject presentInfo(JSONObject s) throws JSONException {
		String id = s.optString("UserID");
		if (!mUsers.containsKey(id)) {
			return reply(false, "不存在该赠送人");
		}
		return reply(true, "赠送人：" + userName(id) + " 赠送余额:￥" + money(allowanceLeft(id)));
	}

	// ---------------- 离线下载 8300-8312 ----------------

	private JSONObject download(JSONObject s, JSONArray rows) throws JSONException {
		JSONObject o = page(rows, s.optInt("Page", 1), s.optInt("PageNumber", 0));
		o.put("ResultsDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return reply(true, o);
	}

	private JSONArray offMatters() throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject g : mGoods.values()) {
			JSONObject m = pick(g, "MatterTypeID", "MatterID", "MatterName", "MatterNamePY", "Unit", "Remarks");
			m.put("IsExample", g.getBoolean("IsExample"));
			m.put("IsAllowFlow", g.getBoolean("IsAllowFlow"));
			for (String c : new String[] { "RoomPrice", "HallPrice", "MemberPrice", "VIPPrice", "OtherAPrice", "OtherBPrice" }) {
				m.put(c, g.getString(c));
			}
			arr.put(m);
		}
		return arr;
	}

	private JSONArray offDetails() throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject d : mDetails.values()) {
			JSONObject o = detail(d);
			o.put("WineSetID", d.getString("WineSetID"));
			arr.put(o);
		}
		return arr;
	}

	// ---------------- 工具 ----------------

	/** 例送明细: 名称、单位、类别取自对应物品 (键名 MaterName 与客户端一致) */
	private JSONObject detail(JSONObject d) throws JSONException {
		JSONObject g = mGoods.get(d.getString("MatterID"));
		JSONObject o = new JSONObject();
		o.put("WineSetDetailID", d.getString("WineSetDetailID"));
		o.put("MaterName", g.getString("MatterName"));
		o.put("Unit", g.getString("Unit"));
		o.put("Flag", d.getString("Flag"));
		o.put("PresentNumber", d.getString("PresentNumber"));
		o.put("MatterTypeID", g.getString("MatterTypeID"));
		o.put("MatterTypeName", mCategoryNames.get(g.getString("MatterTypeID")));
		return o;
	}

	/** 钟点费(按开始的小时计, 至少一小时)、酒水费用、服务费、合计 */
	private double[] fees(JSONObject r, Bill b) {
		long minutes = (System.currentTimeMillis() - b.openTime) / 60000;
		double hour = Double.parseDouble(r.optString("HourPrice", "0")) * Math.max(1, (minutes + 59) / 60);
		double drinks = 0;
		for (Line l : b.lines) {
			drinks += l.money;
		}
		double service = Math.round((hour + drinks) * mServiceRate * 100) / 100.0;
		return new double[] { hour, drinks, service, hour + drinks + service };
	}

	private double allowanceLeft(String userID) {
		double left = Double.parseDouble(mUsers.get(userID).optString("PresentMoney", "0"));
		return left - mPresented.getOrDefault(userID, 0.0);
	}

	private String priceColumn(JSONObject r) {
		int t = r == null ? 0 : toInt(r.optString("PriceType"));
		return t >= 0 && t < PRICE_COLUMNS.length ? PRICE_COLUMNS[t] : "HallPrice";
	}

	private JSONObject userByNum(String num) throws JSONException {
		for (JSONObject u : mUsers.values()) {
			if (u.getString("UserNum").equalsIgnoreCase(num)) {
				return u;
			}
		}
		return null;
	}

	private String userName(String id) {
		JSONObject u = mUsers.get(id);
		return u == null ? id : u.optString("UserName");
	}

	/** 点单时间 yyMMddHHmmssSSS 取 "HH：mm", 无效时用当前时间 */
	private static String time(String orderTime) {
		String t = orderTime.matches("\\d{10,}") ? orderTime.substring(6, 10)
				: new SimpleDateFormat("HHmm").format(new Date());
		return t.substring(0, 2) + "：" + t.substring(2);
	}

	/** 分页: ResultsPage 为剩余页数, PageNumber 不大于 0 时全部一页 */
	private static JSONObject page(JSONArray rows, int page, int size) throws JSONException {
		int n = rows.length();
		if (size <= 0) {
			size = Math.max(n, 1);
		}
		page = Math.max(page, 1);
		JSONArray arr = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, n); i++) {
			arr.put(rows.get(i));
		}
		JSONObject o = new JSONObject();
		o.put("ResultsPage", String.valueOf(Math.max(0, (n + size - 1) / size - page)));
		o.put("ResultsLIst", arr);
		return o;
	}

	private static JSONObject show(String title, String value) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("ShowTitle", title);
		o.put("ShowValue", value);
		return o;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.optString(k));
		}
		return o;
	}

	private static JSONArray pickAll(JSONArray rows, String... keys) throws JSONException {
		JSONArray arr = new JSONArray();
		for (JSONObject row : list(rows)) {
			arr.put(pick(row, keys));
		}
		return arr;
	}

	private static List<JSONObject> list(JSONArray arr) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < arr.length(); i++) {
			l.add(arr.getJSONObject(i));
		}
		return l;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static JSONObject reply(boolean ok, Object results) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("Status", ok);
		o.put("Results", results);
		return o;
	}
}
