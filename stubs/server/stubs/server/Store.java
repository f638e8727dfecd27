// Part of the stand-in for the app's API server: its data and the logic of each endpoint.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Pattern;

/**
 * The stand-in's data: the seed plus everything earlier requests changed. Every answer is computed
 * here from that state. Not thread-safe: ApiServer calls it under its own lock.
 */
class Store {

	/** An answer with error != 0. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static final Pattern AGE = Pattern.compile("[0-2]\\|-?\\d+\\|-?\\d+");

	private final String base;
	private final JsonObject seed;
	private final Map<String, JsonObject> goods = new LinkedHashMap<>();
	private final Map<String, String> parentCat = new HashMap<>();
	private final Map<String, String> catTitle = new HashMap<>();
	private final Map<String, JsonObject> specials = new LinkedHashMap<>();
	private final Map<String, JsonObject> talents = new LinkedHashMap<>();
	private final Map<String, JsonObject> articles = new LinkedHashMap<>();
	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	private final Map<String, JsonObject> devices = new LinkedHashMap<>();
	private final Map<String, LinkedHashSet<String>> favGoods = new HashMap<>();
	private final Map<String, LinkedHashSet<String>> favArticles = new HashMap<>();
	private final List<JsonObject> comments = new ArrayList<>();
	private final Map<String, Integer> searchCounts = new HashMap<>();
	private final Map<String, Integer> buyCounts = new HashMap<>();
	private final Set<String> readMarks = new HashSet<>();
	final List<String> feedback = new ArrayList<>();
	private int seq;

	Store(String base, String seedText) {
		this.base = base;
		seed = JsonParser.parseString(seedText.replace("{base}", base)).getAsJsonObject();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "080000";
		for (JsonElement e : seed.getAsJsonArray("Commodities")) {
			JsonObject c = e.getAsJsonObject();
			if (l(c, "CreateToday") == 1) c.addProperty("CreateTime", Long.parseLong(today));
			if (l(c, "FlashHours") > 0) c.addProperty("ExpirationDate", Long.parseLong(stamp(System.currentTimeMillis() + l(c, "FlashHours") * 3600000L)));
			goods.put(s(c, "CommodityId"), c);
		}
		for (JsonElement e : seed.getAsJsonArray("Categories")) {
			JsonObject top = e.getAsJsonObject();
			catTitle.put(s(top, "NavicatNo"), s(top, "Title"));
			top.addProperty("Img", base + "img/n" + s(top, "NavicatNo") + ".png");
			for (JsonElement g : top.getAsJsonArray("NavicatSubList"))
				for (JsonElement x : g.getAsJsonObject().getAsJsonArray("SubList")) {
					JsonObject sub = x.getAsJsonObject();
					parentCat.put(s(sub, "NavicatNo"), s(top, "NavicatNo"));
					catTitle.put(s(sub, "NavicatNo"), s(sub, "Title"));
					sub.addProperty("Img", base + "img/n" + s(sub, "NavicatNo") + ".png");
				}
		}
		index("Specials", "ActivityId", specials);
		index("Talents", "TalentId", talents);
		index("Articles", "ArticleId", articles);
		index("Users", "_id", users);
		for (JsonObject u : users.values()) {
			favGoods.put(s(u, "_id"), strings(u.get("FavGoods")));
			favArticles.put(s(u, "_id"), strings(u.get("FavArticles")));
		}
		for (JsonElement e : seed.getAsJsonArray("Comments")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject u = users.get(s(c, "userId"));
			c.addProperty("userNick", s(u, "nick"));
			c.addProperty("userHeadImg", s(u, "headImg"));
			comments.add(c);
		}
	}

	private void index(String key, String id, Map<String, JsonObject> into) {
		for (JsonElement e : seed.getAsJsonArray(key)) into.put(s(e.getAsJsonObject(), id), e.getAsJsonObject());
	}

	/** Answers one endpoint: the "data" object, or null for an unknown endpoint. */
	JsonObject call(String name, Map<String, String> p, JsonObject body) {
		switch (name) {
		case "FristPageLoad_V20": {
			JsonObject dev = device(p(p, "Uid"), false);
			String tag = s(dev, "AgeTag");
			if (dev != null) {
				dev.addProperty("FeedTag", tag);
				dev.addProperty("FeedBase", 0);
			}
			return head(timeRow(page(feed(tag), 0, 0, 24, user(p))));
		}
		case "FristPageRefresh_V20": {
			int skip = num(p, "Skip", 0);
			return head(page(sort(feed(s(device(p(p, "Uid"), false), "AgeTag")), p(p, "FilterTpye")), skip, skip, num(p, "Limit", 24), user(p)));
		}
		case "FristPageAddCommodities_V20": {
			JsonObject dev = device(p(p, "Uid"), false);
			String tag = AGE.matcher(p(p, "AgeTag")).matches() ? p(p, "AgeTag") : s(dev, "AgeTag");
			int skip = num(p, "Skip", 0), off = skip;
			if (dev != null) {
				// After an age switch the app keeps its old cursor: count the new feed from there.
				if (!tag.equals(s(dev, "FeedTag")) || skip < l(dev, "FeedBase")) {
					dev.addProperty("FeedTag", tag);
					dev.addProperty("FeedBase", skip);
				}
				off = skip - (int) l(dev, "FeedBase");
			}
			return page(sort(feed(tag), p(p, "FilterTpye")), skip, off, num(p, "Limit", 24), user(p));
		}
		case "PageAddCommodities": {
			String no = p(p, "NavicatNo");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : goods.values())
				if (!no.isEmpty() && (no.equals(s(c, "Navicat")) || no.equals(parentCat.get(s(c, "Navicat"))))) list.add(c);
			list.sort(byRecommend());
			int skip = num(p, "Skip", 0);
			return page(sort(list, p(p, "FilterTpye")), skip, skip, num(p, "Limit", 24), user(p));
		}
		case "ActivityItem":
			return activityItem(p);
		case "SearchCommoditise":
			return search(p);
		case "HotKeyword": {
			List<JsonObject> keys = hotKeys();
			int start = num(p, "Skip", 0) % keys.size();
			JsonArray list = new JsonArray();
			for (int i = 0; i < Math.min(10, keys.size()); i++) {
				JsonObject k = keys.get((start + i) % keys.size());
				list.add(o("NavicatNo", s(k, "NavicatNo"), "KeyName", s(k, "KeyName")));
			}
			return o("KeywordList", list, "Skip", String.valueOf((start + list.size()) % keys.size()));
		}
		case "NavicatPageLoad": {
			List<String> words = new ArrayList<>();
			for (JsonObject k : hotKeys()) if (words.size() < 5) words.add(s(k, "KeyName"));
			return o("HotWords", String.join(",", words), "NavicatList", seed.get("Categories").deepCopy());
		}
		case "CommodityDetial":
			return detail(find(goods, p(p, "ID"), "商品不存在"));
		case "AddAsFavorite":
		case "DelAsFavorite":
			return favourite(p, name.startsWith("Add"));
		case "FavoriteListLoad":
		case "FavoriteListAddCommodities": {
			String u = users.containsKey(p(p, "UserId")) ? p(p, "UserId") : "";
			String type = p.containsKey("FavoriteType") ? p(p, "FavoriteType") : "0";
			if ("1".equals(type)) {
				JsonArray list = new JsonArray();
				for (String id : newestFirst(favArticles.get(u))) list.add(articleItem(articles.get(id), u));
				return o("Articles", list, "Skip", "0", "TitleStyle", "0");
			}
			if (!"0".equals(type)) throw new Fail(1, "FavoriteType 无效");
			List<JsonObject> list = new ArrayList<>();
			for (String id : newestFirst(favGoods.get(u))) list.add(goods.get(id));
			int skip = num(p, "Skip", 0);
			JsonObject r = page(list, skip, skip, 24, u);
			r.addProperty("TitleStyle", "0");
			return r;
		}
		case "TalentArticleLoad":
			return talentArticles(p);
		case "ArticleDetial": {
			JsonObject a = find(articles, p(p, "ArticleId"), "文章不存在");
			return o("Article", articleDetail(a));
		}
		case "ArticleShareCount": {
			JsonObject a = find(articles, p(p, "ArticleId"), "文章不存在");
			a.addProperty("Share", l(a, "Share") + 1);
			return o("ShareCount", l(a, "Share"));
		}
		case "ArticleCommentLoad": {
			String id = p(p, "ArticleId");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : comments) if (id.equals(s(c, "articleId"))) list.add(0, c);
			int skip = num(p, "Skip", 0);
			JsonArray out = new JsonArray();
			for (int i = skip; i < Math.min(skip + 10, list.size()); i++) {
				JsonObject c = list.get(i).deepCopy();
				for (String k : new String[] {"replyUserId", "replyUserNick"}) c.addProperty(k, s(c, k));
				out.add(c);
			}
			return o("ArticleCommentList", out, "Skip", String.valueOf(skip + out.size()));
		}
		case "CommentArticle":
			return comment(body);
		case "ThirdPartyLogin":
			return login(body);
		case "EditUserInfo":
			return editUser(body);
		case "EditDeviceAgeTag": {
			String uid = s(obj(body, "authHeader"), "uid"), tag = s(obj(body, "request"), "ageTag");
			if (uid.isEmpty()) throw new Fail(1, "缺少设备号");
			if (!AGE.matcher(tag).matches()) throw new Fail(1, "年龄标签格式错误");
			device(uid, true).addProperty("AgeTag", tag);
			return new JsonObject();
		}
		case "DeviceUid":
			return o("Uid", deviceUid(p));
		case "AppVersion":
			return seed.getAsJsonObject("Version").deepCopy();
		case "MessageLoad":
			return messages(p(p, "UserId"));
		case "Feedback":
			if (p(p, "FB").isEmpty()) throw new Fail(1, "请输入内容");
			feedback.add(p(p, "FB"));
			return new JsonObject();
		case "UserClickBuy":
		case "UserClickCommodity": {
			String id = p(p, "CommodityId");
			if (id.isEmpty()) throw new Fail(1, "缺少商品号");
			if (name.endsWith("Buy")) buyCounts.merge(id, 1, Integer::sum);
			return new JsonObject();
		}
		default:
			return null;
		}
	}

	// ---- commodities -------------------------------------------------------------------------

	private List<JsonObject> feed(String tag) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : goods.values())
			if ((!c.has("Recommend") || l(c, "Recommend") == 1) && ageFits(c, tag)) list.add(c);
		list.sort(byRecommend());
		return list;
	}

	/** tag "gender|min|max" (gender 0 any, min -1 = expecting mother); "" or malformed: no filter. */
	private static boolean ageFits(JsonObject c, String tag) {
		if (!AGE.matcher(tag).matches()) return true;
		String[] r = tag.split("\\|"), a = s(c, "AgeTag").split("\\|");
		int rg = Integer.parseInt(r[0]), rmin = Integer.parseInt(r[1]), rmax = Integer.parseInt(r[2]);
		int cg = Integer.parseInt(a[0]), cmin = Integer.parseInt(a[1]), cmax = Integer.parseInt(a[2]);
		if (rmin < 0 || cmin < 0) return rmin < 0 && cmin < 0;
		return (cg == 0 || rg == 0 || cg == rg) && cmin < rmax && rmin < cmax;
	}

	private static Comparator<JsonObject> byRecommend() {
		return (x, y) -> Long.compare(l(y, "RecommendTime"), l(x, "RecommendTime"));
	}

	/** FilterTpye: 1 price up, 2 price down, 3 sales, 4 good rating, 5 discount up; else unchanged. */
	private static List<JsonObject> sort(List<JsonObject> list, String filter) {
		List<JsonObject> r = new ArrayList<>(list);
		Comparator<JsonObject> c = null;
		switch (filter) {
		case "1": c = Comparator.comparingDouble(x -> d(x, "Price")); break;
		case "2": c = Comparator.comparingDouble(x -> -d(x, "Price")); break;
		case "3": c = Comparator.comparingDouble(x -> -d(x, "SoldCount")); break;
		case "4": c = Comparator.comparingDouble(x -> -d(x, "Rate")); break;
		case "5": c = Comparator.comparingDouble(Store::discount); break;
		}
		if (c != null) r.sort(c);
		return r;
	}

	private static double discount(JsonObject c) {
		return d(c, "OriginalPrice") > 0 ? d(c, "Price") / d(c, "OriginalPrice") : 1;
	}

	/** Items [off, off+limit) of list; "Skip" = skip + items returned. */
	private JsonObject page(List<JsonObject> list, int skip, int off, int limit, String user) {
		JsonArray arr = new JsonArray();
		for (int i = Math.max(off, 0); i < Math.min(off + limit, list.size()); i++) arr.add(item(list.get(i), user));
		return o("Commoditise", arr, "Skip", String.valueOf(skip + arr.size()), "PushCount", String.valueOf(list.size()));
	}

	private JsonObject item(JsonObject c, String user) {
		String id = s(c, "CommodityId");
		return o("CommodityId", id, "Title", s(c, "Title"), "Image", image(id), "Imgori", image(id),
				"Price", d(c, "Price"), "OriginalPrice", money(d(c, "OriginalPrice")), "Discount", money(discount(c)),
				"MinPrice", Math.min(d(c, "Price"), d(c, "priceLast") > 0 ? d(c, "priceLast") : d(c, "Price")),
				"MaxPrice", d(c, "OriginalPrice"), "PricePeriod", "3", "priceLast", d(c, "priceLast"),
				"ExpirationDate", l(c, "ExpirationDate"), "ShopType", s(c, "ShopType"),
				"IsFavorite", has(favGoods, user, id) ? "1" : "0", "Freight", c.has("Freight") ? l(c, "Freight") : 0,
				"SoldCount", l(c, "SoldCount"), "CreateTime", l(c, "CreateTime"), "RecommendTime", l(c, "RecommendTime"),
				"AdjustRatio", l(c, "AdjustRatio"), "AdjustPrice", d(c, "AdjustPrice"), "AdjustPriceDate", l(c, "AdjustPriceDate"),
				"type", 0);
	}

	private String image(String commodityId) {
		return base + "img/c" + commodityId + ".png";
	}

	/** The first page opens with one time row (type 1), which the app keeps first; Skip counts products only. */
	private JsonObject timeRow(JsonObject r) {
		JsonArray rows = new JsonArray();
		long newest = 0;
		for (JsonElement e : r.getAsJsonArray("Commoditise")) newest = Math.max(newest, l(e.getAsJsonObject(), "RecommendTime"));
		rows.add(o("type", 1, "Type", "0", "ActivityId", "", "Title", s(seed, "Title"), "RecommendTime", newest));
		rows.addAll(r.getAsJsonArray("Commoditise"));
		r.add("Commoditise", rows);
		return r;
	}

	private JsonObject head(JsonObject r) {
		JsonArray heads = seed.getAsJsonArray("HeadList");
		long latest = 0;
		for (JsonObject c : goods.values()) latest = Math.max(latest, l(c, "RecommendTime"));
		r.addProperty("Title", s(seed, "Title"));
		r.add("NavicatTabs", seed.get("NavicatTabs").deepCopy());
		r.add("HeadList", heads.deepCopy());
		r.add("ActivityList", seed.get("ActivityList").deepCopy());
		r.add("Fristitem", heads.get(0).deepCopy());
		r.addProperty("PushTime", String.valueOf(latest));
		r.addProperty("TitleStyle", "0");
		r.addProperty("SocialNotify", "0");
		r.addProperty("SystemNotify", "0");
		return r;
	}

	private JsonObject activityItem(Map<String, String> p) {
		String type = p(p, "Type"), id = p(p, "ActID");
		if ("3".equals(type)) return o("Article", articleDetail(find(articles, id, "文章不存在")));
		if (!"0".equals(type)) throw new Fail(1, "Type 无效");
		JsonObject sp = find(specials, id, "专题不存在");
		LinkedHashSet<String> ids = strings(sp.get("Items"));
		JsonArray children = new JsonArray();
		for (String cid : strings(sp.get("Children"))) {
			JsonObject ch = specials.get(cid);
			ids.addAll(strings(ch.get("Items")));
			children.add(o("ActivityId", cid, "Type", "0", "Title", s(ch, "Title"), "Image", s(ch, "Image"), "HeadImg", s(ch, "HeadImg")));
		}
		List<JsonObject> list = new ArrayList<>();
		for (String g : ids) list.add(goods.get(g));
		int skip = num(p, "Skip", 0);
		JsonObject r = page(sort(list, p(p, "FilterTpye")), skip, skip, num(p, "Limit", 24), user(p));
		r.addProperty("Title", s(sp, "Title"));
		r.add("ActivityList", children);
		return r;
	}

	private JsonObject search(Map<String, String> p) {
		String q = p(p, "SearchString");
		if (q.isEmpty()) throw new Fail(1, "请输入搜索关键词");
		if (num(p, "Skip", 0) == 0) searchCounts.merge(q, 1, Integer::sum);
		String k = q.toLowerCase(Locale.ROOT);
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject c : goods.values()) {
			String cat = s(c, "Navicat");
			String tags = (s(c, "Keywords") + " " + catTitle.get(cat) + " " + catTitle.get(parentCat.get(cat))).toLowerCase(Locale.ROOT);
			if (s(c, "Title").toLowerCase(Locale.ROOT).contains(k) || tags.contains(k)) hits.add(c);
		}
		hits.sort(byRecommend());
		hits.sort(Comparator.comparingInt(c -> s(c, "Title").toLowerCase(Locale.ROOT).contains(k) ? 0 : 1));
		int skip = num(p, "Skip", 0);
		JsonObject r = page(sort(hits, p(p, "FilterTpye")), skip, skip, num(p, "Limit", 24), user(p));
		r.addProperty("Title", q);
		return r;
	}

	private List<JsonObject> hotKeys() {
		List<JsonObject> keys = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("HotKeywords")) keys.add(e.getAsJsonObject());
		keys.sort(Comparator.comparingLong(k -> -(l(k, "Weight") + searchCounts.getOrDefault(s(k, "KeyName"), 0))));
		return keys;
	}

	private JsonObject detail(JsonObject c) {
		String id = s(c, "CommodityId");
		JsonObject shop = seed.getAsJsonObject("Shops").getAsJsonObject(s(c, "Shop"));
		boolean flash = d(c, "priceLast") > 0, expired = flash && l(c, "ExpirationDate") < Long.parseLong(stamp(System.currentTimeMillis()));
		String[] titles = {"描述相符", "服务态度", "发货速度"};
		JsonArray eval = new JsonArray();
		for (int i = 0; i < 3; i++)
			eval.add(o("title", titles[i], "score", shop.getAsJsonArray("scores").get(i).getAsString(), "highGap", shop.getAsJsonArray("gaps").get(i).getAsString()));
		JsonArray imgs = new JsonArray(), desc = new JsonArray();
		imgs.add(image(id));
		desc.add(base + "img/c" + id + "_d1.png");
		desc.add(base + "img/c" + id + "_d2.png");
		String cat = s(c, "Navicat");
		return o("itemNumId", id, "type", "0", "userType", s(c, "ShopType"), "name", s(c, "Title"), "img", image(id), "img2", image(id),
				"imgList", imgs, "descImgList", desc, "price", d(c, "Price"), "priceWap", d(c, "Price"),
				"originalPrice", d(c, "OriginalPrice"), "priceLast", d(c, "priceLast"), "freight", c.has("Freight") ? d(c, "Freight") : 0,
				"act", d(c, "SoldCount") + buyCounts.getOrDefault(id, 0), "goodRatePercentage", d(c, "Rate"),
				"correspond", shop.getAsJsonArray("scores").get(0).getAsString(), "shopTitle", s(shop, "shopTitle"),
				"picUrl", base + "img/shop_" + s(c, "Shop") + ".png", "shopId", s(c, "Shop"), "nick", s(shop, "shopTitle"),
				"area", s(shop, "area"), "userNumId", s(shop, "userNumId"),
				"navicat1", parentCat.containsKey(cat) ? parentCat.get(cat) : cat, "navicat2", cat,
				"isWarn", flash ? "1" : "0", "expirationDate", l(c, "ExpirationDate"),
				"kitText", !flash ? "" : expired ? "限时价已结束" : "限时价 ￥" + money(d(c, "priceLast")) + "，手慢无",
				"kitVal", flash ? 1 : 7, "type1", expired ? 1 : 0,
				"evaluateInfo", eval, "rateInfo", o("rateCounts", String.valueOf(l(c, "SoldCount") / 3), "tagList", new JsonArray(), "rateDetailList", new JsonArray()),
				"dispose", "", "activityType", "0", "pushCrowd", "", "fansCount", 0, "creditLevel", 0, "encryptedUserId", "");
	}

	// ---- favourites --------------------------------------------------------------------------

	private JsonObject favourite(Map<String, String> p, boolean add) {
		String u = p(p, "UserId"), cid = p(p, "CommodityId"), aid = p(p, "ArticleId");
		if (!users.containsKey(u)) throw new Fail(2, "请先登录");
		if (cid.isEmpty() == aid.isEmpty()) throw new Fail(1, "参数错误");
		Map<String, JsonObject> known = cid.isEmpty() ? articles : goods;
		List<String> ids = new ArrayList<>();
		for (String id : (cid.isEmpty() ? aid : cid).split(",")) {
			if (!known.containsKey(id.trim())) throw new Fail(3, "不存在");
			ids.add(id.trim());
		}
		Set<String> set = (cid.isEmpty() ? favArticles : favGoods).computeIfAbsent(u, k -> new LinkedHashSet<>());
		if (add) set.addAll(ids);
		else set.removeAll(ids);
		return new JsonObject();
	}

	private static boolean has(Map<String, LinkedHashSet<String>> fav, String user, String id) {
		return fav.containsKey(user) && fav.get(user).contains(id);
	}

	private static List<String> newestFirst(Set<String> ids) {
		List<String> r = new ArrayList<>(ids == null ? Collections.<String>emptySet() : ids);
		Collections.reverse(r);
		return r;
	}

	private int favCount(String articleId) {
		int n = 0;
		for (Set<String> s : favArticles.values()) if (s.contains(articleId)) n++;
		return n;
	}

	// ---- articles ----------------------------------------------------------------------------

	private JsonObject talentArticles(Map<String, String> p) {
		String tid = p(p, "TalentId");
		if (tid.isEmpty()) tid = talents.keySet().iterator().next();
		JsonObject t = find(talents, tid, "达人不存在");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject a : articles.values())
			if (tid.equals(s(a, "CreateTalentId")) || strings(a.get("Talents")).contains(tid)) list.add(a);
		list.sort((x, y) -> s(y, "CreateTime").compareTo(s(x, "CreateTime")));
		String u = user(p);
		JsonArray out = new JsonArray();
		int favs = 0;
		for (JsonObject a : list) {
			out.add(articleItem(a, u));
			favs += favCount(s(a, "ArticleId"));
		}
		JsonArray tabs = new JsonArray();
		for (JsonObject x : talents.values()) tabs.add(o("TalentId", s(x, "TalentId"), "Nick", s(x, "Nick"), "IamgeURL", s(x, "IamgeURL")));
		JsonObject info = t.deepCopy();
		info.addProperty("Articlenum", String.valueOf(list.size()));
		info.addProperty("FavoriteCount", String.valueOf(favs));
		return o("TalentInfo", info, "TalentList", tabs, "ArticleList", out, "Skip", "0");
	}

	private JsonObject articleItem(JsonObject a, String user) {
		String id = s(a, "ArticleId");
		JsonObject t = talents.get(s(a, "CreateTalentId"));
		return o("ArticleId", id, "Title", s(a, "Title"), "Cover", s(a, "Cover"), "HeadImg", s(t, "IamgeURL"),
				"CreateTalentId", s(a, "CreateTalentId"), "CreateTalentNick", s(t, "Nick"),
				"FavoriteCount", String.valueOf(favCount(id)), "IsFavorite", has(favArticles, user, id) ? "1" : "0",
				"ShareLink", base + "share/article", "CreateTime", s(a, "CreateTime"), "Read", String.valueOf(l(a, "Read")), "type", 0);
	}

	/** ArticleDetailInfo.Article; counts one more read. */
	private JsonObject articleDetail(JsonObject a) {
		String id = s(a, "ArticleId");
		a.addProperty("Read", l(a, "Read") + 1);
		int count = 0;
		for (JsonObject c : comments) if (id.equals(s(c, "articleId"))) count++;
		JsonArray content = a.getAsJsonArray("contentList").deepCopy();
		for (JsonElement e : content) {
			JsonObject b = e.getAsJsonObject();
			if (goods.containsKey(s(b, "CommodityId"))) b.addProperty("Price", money(d(goods.get(s(b, "CommodityId")), "Price")));
		}
		JsonObject t = talents.get(s(a, "CreateTalentId"));
		long created = 0;
		try {
			created = new SimpleDateFormat("yyyyMMddHHmmss").parse(s(a, "CreateTime")).getTime();
		} catch (java.text.ParseException ignored) {
		}
		return o("_id", id, "title", s(a, "Title"), "cover", s(a, "Cover"), "createUserId", s(a, "CreateTalentId"),
				"createUserNick", s(t, "Nick"), "createTime", created, "read", l(a, "Read"), "favoriteCount", favCount(id),
				"commentCount", count, "shareCount", l(a, "Share"), "shareLink", base + "share/article", "contentList", content);
	}

	private JsonObject comment(JsonObject body) {
		JsonObject h = obj(body, "authHeader"), r = obj(body, "request");
		JsonObject u = users.get(s(h, "userId"));
		if (u == null) throw new Fail(2, "请先登录");
		find(articles, s(r, "articleId"), "文章不存在");
		if (s(r, "comment").trim().isEmpty()) throw new Fail(1, "请填写评论");
		String time = s(h, "requestTime").isEmpty() ? String.valueOf(System.currentTimeMillis()) : s(h, "requestTime");
		comments.add(o("articleId", s(r, "articleId"), "userId", s(u, "_id"),
				"userNick", s(r, "userNick").isEmpty() ? s(u, "nick") : s(r, "userNick"),
				"userHeadImg", s(r, "userHeadImg").isEmpty() ? s(u, "headImg") : s(r, "userHeadImg"),
				"comment", s(r, "comment").trim(), "createTime", time, "replyUserId", s(r, "replyUserId"), "replyUserNick", s(r, "replyUserNick")));
		return new JsonObject();
	}

	// ---- users and devices -------------------------------------------------------------------

	private JsonObject login(JsonObject body) {
		JsonObject r = obj(body, "request");
		String openId = s(r, "openId"), type = s(r, "thirdPartyType");
		if (openId.isEmpty() || type.isEmpty()) throw new Fail(1, "缺少登录信息");
		JsonObject user = null;
		for (JsonObject u : users.values()) if (openId.equals(s(u, "openId")) && type.equals(s(u, "thirdPartyType"))) user = u;
		if (user == null) {
			user = o("_id", String.format("54d1f0c2a1b2%012x", 0x100000 + ++seq), "nick", s(r, "nick"), "headImg", s(r, "headImg"),
					"introduction", "", "babySex", "", "openId", openId, "thirdPartyType", type);
			users.put(s(user, "_id"), user);
		}
		String uid = s(obj(body, "authHeader"), "uid");
		if (!uid.isEmpty()) device(uid, true).addProperty("UserId", s(user, "_id"));
		return loginInfo(user);
	}

	private static final String[] USER_KEYS = {"nick", "city", "headImage", "introduction", "sex", "bornYear", "bornMonth", "province", "babySex", "babyBornYear", "babyBornMonth"};

	private JsonObject editUser(JsonObject body) {
		JsonObject u = users.get(s(obj(body, "authHeader"), "userId")), r = obj(body, "request");
		if (u == null) throw new Fail(2, "请先登录");
		for (String k : USER_KEYS)
			if (r.has(k) && ((k.equals("nick") || k.equals("introduction")) && s(r, k).trim().isEmpty() || k.equals("babySex") && !s(r, k).matches("[12]")))
				throw new Fail(1, "内容无效");
		for (String k : USER_KEYS) if (r.has(k)) u.addProperty(k, k.equals("babySex") ? s(r, k) : s(r, k).trim());
		return loginInfo(u);
	}

	private static JsonObject loginInfo(JsonObject u) {
		return o("IsVerified", "1", "User", o("_id", s(u, "_id"), "nick", s(u, "nick"), "introduction", s(u, "introduction"), "babySex", s(u, "babySex")));
	}

	private String deviceUid(Map<String, String> p) {
		String uid = p(p, "Uid");
		JsonObject dev = devices.get(uid);
		for (JsonObject d : devices.values())
			if (dev == null && (!p(p, "IDFA").isEmpty() && p(p, "IDFA").equals(s(d, "IDFA")) || !p(p, "MAC").isEmpty() && p(p, "MAC").equals(s(d, "MAC")))) dev = d;
		if (dev == null) dev = device(String.format("d5f0c1e2a3b4%012x", ++seq), true);
		for (String k : new String[] {"IDFA", "MAC", "OS", "DeviceType", "AppVersion"}) if (!p(p, k).isEmpty()) dev.addProperty(k, p(p, k));
		return s(dev, "Uid");
	}

	/** The device record of uid; created when asked to (and uid is not empty), else null when unknown. */
	private JsonObject device(String uid, boolean create) {
		if (!devices.containsKey(uid) && create && !uid.isEmpty()) devices.put(uid, o("Uid", uid, "AgeTag", "", "UserId", ""));
		return devices.get(uid);
	}

	/** The requesting user: UserId when the request has that parameter, else the user last logged in on Uid. */
	private String user(Map<String, String> p) {
		String u = p.containsKey("UserId") ? p(p, "UserId") : s(device(p(p, "Uid"), false), "UserId");
		return users.containsKey(u) ? u : "";
	}

	// ---- messages ----------------------------------------------------------------------------

	private JsonObject messages(String userId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("Messages")) list.add(e.getAsJsonObject().deepCopy());
		for (String id : newestFirst(favGoods.get(userId))) {
			JsonObject c = goods.get(id);
			if (l(c, "AdjustRatio") != 1) continue;
			JsonArray ids = new JsonArray();
			ids.add(id);
			list.add(o("_id", "56000000" + id, "messageType", "3", "pushType", "1", "type", "1", "title", "您收藏的商品降价了",
					"text", s(c, "Title") + " 降价 ￥" + money(d(c, "AdjustPrice") - d(c, "Price")),
					"sendTime", String.valueOf(l(c, "AdjustPriceDate")), "headImg", image(id), "commodityId", id, "Commodities", ids));
		}
		list.sort((x, y) -> s(y, "sendTime").compareTo(s(x, "sendTime")));
		JsonArray out = new JsonArray();
		for (JsonObject m : list) {
			JsonArray cards = new JsonArray();
			for (String id : strings(m.remove("Commodities"))) {
				JsonObject c = goods.get(id);
				cards.add(o("commodityId", id, "title", s(c, "Title"), "image", image(id),
						"price", Math.round(d(c, l(c, "AdjustRatio") == 1 ? "AdjustPrice" : "Price")), "originalPrice", Math.round(d(c, "Price")),
						"discount", money(discount(c))));
			}
			for (String k : new String[] {"articleId", "activityId", "commodityId"}) m.addProperty(k, s(m, k));
			m.addProperty("sendNick", s(seed, "Title"));
			m.addProperty("isNotify", "1");
			m.addProperty("isRead", readMarks.add(userId + "|" + s(m, "_id")) ? "1" : "0");
			m.add("commodityListId", cards);
			out.add(m);
		}
		return o("MessageList", out, "Skip", "0");
	}

	// ---- read access for tests ---------------------------------------------------------------

	String ageTag(String uid) {
		return s(devices.get(uid), "AgeTag");
	}

	Set<String> favorites(String userId) {
		Set<String> r = new LinkedHashSet<>();
		if (favGoods.containsKey(userId)) r.addAll(favGoods.get(userId));
		if (favArticles.containsKey(userId)) r.addAll(favArticles.get(userId));
		return r;
	}

	Map<String, String> user(String userId) {
		Map<String, String> r = new LinkedHashMap<>();
		JsonObject u = users.get(userId);
		if (u != null) for (Map.Entry<String, JsonElement> e : u.entrySet()) if (e.getValue().isJsonPrimitive()) r.put(e.getKey(), e.getValue().getAsString());
		return r;
	}

	void setVersion(String version) {
		seed.getAsJsonObject("Version").addProperty("Version", version);
	}

	void setExpiry(String commodityId, long date) {
		goods.get(commodityId).addProperty("ExpirationDate", date);
	}

	// ---- small JSON helpers ------------------------------------------------------------------

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else o.addProperty((String) kv[i], String.valueOf(v));
		}
		return o;
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static long l(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsLong();
	}

	private static double d(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	private static JsonObject obj(JsonObject o, String k) {
		return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
	}

	private static LinkedHashSet<String> strings(JsonElement e) {
		LinkedHashSet<String> r = new LinkedHashSet<>();
		if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) r.add(x.getAsString());
		return r;
	}

	private static String p(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	private static int num(Map<String, String> p, String k, int def) {
		try {
			return Math.max(0, Integer.parseInt(p(p, k)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static <T> T find(Map<String, T> m, String id, String msg) {
		T t = m.get(id);
		if (t == null) throw new Fail(3, msg);
		return t;
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static String stamp(long millis) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
	}
}
