/*
 * Stands in for the app's servers, which cannot be had: https://203.0.113.10/web_hzsmk/AppServlet1,
 * https://203.0.113.10/web_app/AppServlet1 (with its advert pages, images and downloads) and the
 * contactless-card servlets /hznfc/servlet/ServiceServlet and /nfc/servlet/ServiceServlet.
 * A plain HTTP server on 127.0.0.1 that answers the app's XML requests from the data in
 * stubs/server/data (accounts, recharge cards, vouchers, orders, notices, outlets, ...). State stays
 * in memory, so a fresh start resets it. URLs in replies are built from the server's own base address.
 * The SMS gateway of the card loads is a stand-in too: it prints the message (getLastSms).
 *
 * Keys and algorithms shared with the card stand-in (stubs/card/HzContactlessCard.c):
 *   H(key, data) = FNV-1a 32-bit over the bytes of key followed by the bytes of data, written as
 *                  8 upper-case hex digits (not real cryptography, but it is really checked).
 *   initData     = 30 hex: key version "01", kind ("00" wallet, "10"/"11" ticket slot 0/1),
 *                  sequence (counter low byte), balance before (8), amount (8), random (8).
 *   MAC1         = H("HZT-MAC1", ASN + initData); for a ticket write request (type 01 base,
 *                  03 period) the card's MAC is H("HZT-MAC1", ASN + type + A + B).
 *   MAC2         = H("HZT-MAC2", ASN + initData + tradeTime); the server's signed write is
 *                  A + B + H("HZT-MAC2", ASN + type + A + B).
 *   TAC          = H("HZT-TAC", ASN + initData + tradeTime).
 *   0xEC         = each plain byte i XOR the low byte of H("HZT-ENC", decimal i), upper-case hex.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every request reaches the handlers through the synchronized exchange method, so the maps and
 * lists below are read and changed by one request at a time. Amounts are in fen, hundredths of a
 * yuan, as the limit messages divide them by 100.
 */
public final class AppServer {
	static final String HZSMK = "/web_hzsmk/AppServlet1";
	static final String WEBAPP = "/web_app/AppServlet1";
	static final String HZNFC = "/hznfc/servlet/ServiceServlet";
	static final String NFC = "/nfc/servlet/ServiceServlet";
	/**
	 * Used by page for the numbered lists and by phoneOrders for its cursor pages.
	 */
	static final int PAGE_SIZE = 10;
	/**
	 * 5000 fen, so a recharge card below 50 yuan is refused.
	 */
	static final int MIN_RECHARGE = 5000;
	static final int MAX_BALANCE = 500000;
	static final int MIN_CARD_LOAD = 5000;
	static final int MAX_CARD_BALANCE = 100000;
	/**
	 * A ticket load fails when the card's cardMoney plus the fee exceeds 65535 fen.
	 */
	static final int MAX_TICKET_BALANCE = 0xFFFF;
	/**
	 * Fourteen digits, used for order numbers, tradeTime and serverTime.
	 */
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	/** A request's answer: fills the reply or throws Fail. */
	interface Handler {
		/**
		 * A handler may set retCode or retMsg and append to r.xml; when it throws, answer drops
		 * whatever it had already appended.
		 */
		void handle(Map<String, String> q, Reply r);
	}

	/** An error reply: retCode outside 9000..9099 and the message the app shows. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		/**
		 * Sent as retCode in place of the default 9000.
		 */
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** The children of xmlMobile after funCode, retCode and retMsg. */
	static final class Reply {
		final StringBuilder xml = new StringBuilder();
		/**
		 * Several handlers leave the success code and carry their answer in retMsg instead, for
		 * example bindState's "1" or "0".
		 */
		String retCode = "9000";
		String retMsg = "成功";

		/**
		 * String.valueOf lets ints and StringBuilders be passed; a null value is written as the
		 * text "null". Only the value is escaped, not the tag.
		 */
		Reply add(String tag, Object value) {
			xml.append('<').append(tag).append('>').append(esc(String.valueOf(value))).append("</").append(tag).append('>');
			return this;
		}

		/**
		 * Nothing checks that open and close pair up; each caller closes what it opens.
		 */
		Reply open(String tag) {
			xml.append('<').append(tag).append('>');
			return this;
		}

		Reply close(String tag) {
			xml.append("</").append(tag).append('>');
			return this;
		}
	}

	static final class Account {
		/**
		 * Columns 0 to 7 and 10 of accounts.tsv; sms holds "0" when balance reminders are on and
		 * "-1" when off, as smsChange sets them.
		 */
		String cardNo, qryPwd, txnPwd, idType, idNo, name, mobile, phoneSim, sms;
		int balance;
		boolean lost;
		/**
		 * Kept newest first: load sorts them so, and new trades are inserted at index 0.
		 */
		final List<Trade> trades = new ArrayList<>();
	}

	static final class Trade {
		LocalDateTime time;
		String merchant, typeDesc;
		/**
		 * amount is signed, positive for a credit and negative for a debit; after is the account
		 * balance once this trade is applied.
		 */
		int amount, after;
	}

	static final class RechargeCard {
		/**
		 * usedBy and balanceAfter let a repeated 2016 from the same account be answered with the
		 * first result.
		 */
		String no, pwd, usedBy;
		int yuan, balanceAfter;
		boolean used;
	}

	static final class Voucher {
		/**
		 * kind is compared with "wallet", "month" or "season" in voucherOrder.
		 */
		String no, pwd, kind;
		int yuan;
		boolean used;
	}

	/** A card load: state "0" pending, "1" MAC2 issued, "2" done. */
	static final class Order {
		/**
		 * initData and tradeTime stay empty until issue sets them; loaded is set by loadedBefore
		 * and read by finish.
		 */
		String no, iccid, asn, type, monthType, monthInfo, state, initData = "", tradeTime = "";
		LocalDateTime time;
		int fee;
		boolean loaded;
	}

	static final class Place {
		/**
		 * set names the list a place belongs to (branch0..2, shopA, shopB, hospital), and category
		 * matches column 1 of categories.tsv.
		 */
		String set, category, id, name, address, serviceTime, nfc, bag, text;
		double lat, lon;
	}

	final Path data;
	final HttpServer server;
	/**
	 * Keyed by path + "#" + funCode, so the same funCode under two servlets, such as 2004, maps to
	 * different handlers.
	 */
	final Map<String, Handler> handlers = new HashMap<>();
	final Properties config = new Properties();
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final Map<String, RechargeCard> rechargeCards = new HashMap<>();
	final List<String[]> applications = new ArrayList<>();
	final List<String[]> notices = new ArrayList<>();
	final List<String[]> activities = new ArrayList<>();
	final List<String[]> adverts = new ArrayList<>();
	final List<String[]> categories = new ArrayList<>();
	final List<Place> places = new ArrayList<>();
	final List<String> feedback = new ArrayList<>();
	final Set<String> passwordChanges = new HashSet<>();
	final Map<String, Voucher> vouchers = new HashMap<>();
	final List<Order> orders = new ArrayList<>();
	/**
	 * Card number to {code, cardAsn, fee}; a newer code for the same card replaces the older one.
	 */
	final Map<String, String[]> smsCodes = new HashMap<>();
	/**
	 * Complete reply XML keyed by funCode + "#" + tradeNum, kept for the life of the server.
	 */
	final Map<String, String> sent = new HashMap<>();
	final Random random = new Random();
	/**
	 * Shared by loaded and new orders, so the four-digit suffix keeps rising across both.
	 */
	int orderSeq;
	String lastSms, lastSmsCode;

	/** Loads the data in dataDir and starts listening on 127.0.0.1:port (0 = any free port). */
	public AppServer(Path dataDir, int port) throws IOException {
		data = dataDir;
		// Data is loaded and routes registered before start, so no request can see an empty
		// server.
		load();
		routes();
		// With port 0 the system picks a free port; getPort then reports the one actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::exchange);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		// Replies build their URLs from this, so links point at whatever port was bound.
		return "http://127.0.0.1:" + getPort();
	}

	/** The 2036 configuration (version, upgradeforce, ...), which a caller may change. */
	public Properties getConfig() {
		return config;
	}

	/** The last message the SMS stand-in sent, and its code. */
	public String getLastSms() {
		return lastSms;
	}

	public String getLastSmsCode() {
		return lastSmsCode;
	}

	/** The stored feedback, one "cardno TAB phone TAB suggest" entry each. */
	public List<String> getFeedback() {
		return feedback;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		// First argument is the port, second the data folder; both are optional.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
		AppServer s = new AppServer(dir, port);
		System.out.println(s.getBaseUrl());
	}

	// ---------------------------------------------------------------- data

	List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
			if (line.length() > 0 && !line.startsWith("#")) {
				// The -1 limit keeps trailing empty fields, so "A\t-\t" gives {"A", "", ""} after
				// "-" is turned into an empty string and later columns can still be indexed.
				String[] f = line.split("\t", -1);
				for (int i = 0; i < f.length; i++) {
					f[i] = f[i].equals("-") ? "" : f[i];
				}
				rows.add(f);
			}
		}
		return rows;
	}

	void load() throws IOException {
		try (Reader in = Files.newBufferedReader(data.resolve("config.properties"), StandardCharsets.UTF_8)) {
			config.load(in);
		}
		for (String[] f : rows("accounts.tsv")) {
			Account a = new Account();
			a.cardNo = f[0];
			a.qryPwd = f[1];
			a.txnPwd = f[2];
			a.idType = f[3];
			a.idNo = f[4];
			a.name = f[5];
			a.mobile = f[6];
			a.phoneSim = f[7];
			// A malformed number throws NumberFormatException out of the constructor, so the
			// server does not start.
			a.balance = Integer.parseInt(f[8]);
			a.lost = f[9].equals("1");
			a.sms = f[10];
			accounts.put(a.cardNo, a);
		}
		LocalDate today = LocalDate.now();
		for (String[] f : rows("trades.tsv")) {
			Trade t = new Trade();
			// Column 1 is a count of days before today and column 2 is HHmmss, so "3" and "093015"
			// give 09:30:15 three days ago.
			t.time = today.minusDays(Integer.parseInt(f[1])).atTime(Integer.parseInt(f[2].substring(0, 2)),
					Integer.parseInt(f[2].substring(2, 4)), Integer.parseInt(f[2].substring(4, 6)));
			t.merchant = f[3];
			t.typeDesc = f[4];
			t.amount = Integer.parseInt(f[5]);
			// A trade whose card number has no account throws NullPointerException here.
			accounts.get(f[0]).trades.add(t);
		}
		// The balance after each trade, worked back from the account's balance.
		for (Account a : accounts.values()) {
			// Newest first is needed because the walk below starts from the current balance; with
			// balance 10000, a newest trade of -2000 and an older one of +5000, the after values
			// come out 10000 and 12000.
			a.trades.sort(Comparator.comparing((Trade t) -> t.time).reversed());
			int after = a.balance;
			for (Trade t : a.trades) {
				t.after = after;
				after -= t.amount;
			}
		}
		for (String[] f : rows("rechargecards.tsv")) {
			RechargeCard c = new RechargeCard();
			c.no = f[0];
			c.pwd = f[1];
			c.yuan = Integer.parseInt(f[2]);
			c.used = f[3].equals("1");
			rechargeCards.put(c.no, c);
		}
		for (String[] f : rows("vouchers.tsv")) {
			Voucher v = new Voucher();
			v.no = f[0];
			v.pwd = f[1];
			v.yuan = Integer.parseInt(f[2]);
			v.kind = f[3];
			v.used = f[4].equals("1");
			vouchers.put(v.no, v);
		}
		for (String[] f : rows("orders.tsv")) {
			Order o = new Order();
			o.iccid = f[0];
			o.asn = f[1];
			o.time = today.minusDays(Integer.parseInt(f[2])).atTime(Integer.parseInt(f[3].substring(0, 2)),
					Integer.parseInt(f[3].substring(2, 4)), Integer.parseInt(f[3].substring(4, 6)));
			o.type = f[4];
			o.monthType = f[5];
			o.monthInfo = f[6];
			o.fee = Integer.parseInt(f[7]);
			o.state = f[8];
			orders.add(o);
		}
		// Newest first; numbers in that order's time.
		orders.sort(Comparator.comparing((Order o) -> o.time));
		// Numbers are handed out oldest first, so the oldest loaded order gets suffix 0001 and
		// later ones larger suffixes; the next sort puts them back newest first for the lists.
		for (Order o : orders) {
			o.no = o.time.format(STAMP) + String.format(Locale.ROOT, "%04d", ++orderSeq);
		}
		orders.sort(Comparator.comparing((Order o) -> o.time).reversed());
		applications.addAll(rows("applications.tsv"));
		notices.addAll(rows("notices.tsv"));
		activities.addAll(rows("activities.tsv"));
		adverts.addAll(rows("adverts.tsv"));
		categories.addAll(rows("categories.tsv"));
		// Newest first.
		notices.sort(Comparator.comparing((String[] f) -> f[1]).reversed());
		// Column 1 is compared as text, so it orders by time only when every row writes it at the
		// same width, most significant part first.
		activities.sort(Comparator.comparing((String[] f) -> f[1]).reversed());
		for (String[] f : rows("places.tsv")) {
			Place p = new Place();
			p.set = f[0];
			p.category = f[1];
			p.id = f[2];
			p.name = f[3];
			p.address = f[4];
			p.serviceTime = f[5];
			// parseDouble throws on a bad coordinate, which stops the constructor.
			p.lat = Double.parseDouble(f[6]);
			p.lon = Double.parseDouble(f[7]);
			p.nfc = f[8];
			p.bag = f[9];
			p.text = f[10];
			places.add(p);
		}
	}

	// ---------------------------------------------------------------- dispatch

	void route(String path, String funCode, Handler h) {
		handlers.put(path + "#" + funCode, h);
	}

	void routes() {
		route(HZSMK, "2036", this::config);
		route(HZSMK, "2033", this::bindState);
		route(HZSMK, "2037", this::login);
		route(HZSMK, "2034", this::firstLogin);
		// The same method serves both codes; the flag picks the trade password (2028) or the
		// service password (2035).
		route(HZSMK, "2035", (q, r) -> changePassword(q, r, false));
		route(HZSMK, "2028", (q, r) -> changePassword(q, r, true));
		route(HZSMK, "2004", this::changeMobile);
		route(HZSMK, "2030", this::smsState);
		route(HZSMK, "2014", this::smsChange);
		route(HZSMK, "2009", this::balance);
		route(HZSMK, "2021", this::trades);
		route(HZSMK, "2017", (q, r) -> recharge(q, r, false));
		route(HZSMK, "2016", (q, r) -> recharge(q, r, true));
		route(HZSMK, "2012", this::reportLoss);
		route(HZSMK, "2006", this::cardsOfId);
		route(HZSMK, "2010", this::application);
		route(HZSMK, "2026", this::feedback);
		route(HZSMK, "2027", this::notices);
		route(HZSMK, "2029", this::activities);
		// The old service-point search: type 1 keyword, 0 nearby, 2 all.
		route(HZSMK, "2018", (q, r) -> places(q, r, "branch0", "servicepoint", "servertype", "0".equals(arg(q, "type"))));
		route(HZSMK, "2031", (q, r) -> places(q, r, "branch1", "salepoint", "servertype", "0".equals(arg(q, "type"))));
		route(HZSMK, "2032", (q, r) -> places(q, r, "branch2", "chargepoint", "servertype", "0".equals(arg(q, "type"))));
		route(HZSMK, "2022", (q, r) -> places(q, r, "shopA", "shop", "shoptype", "0".equals(arg(q, "type"))));
		route(HZSMK, "2023", (q, r) -> places(q, r, "shopB", "shop", "shoptype", "0".equals(arg(q, "type"))));
		// The finders: type 0 all or a category, 1 nearby.
		route(WEBAPP, "2020", (q, r) -> categories(r, "branch" + arg(q, "type")));
		route(WEBAPP, "2024", (q, r) -> categories(r, "shopA"));
		route(WEBAPP, "2038", (q, r) -> categories(r, "shopB"));
		route(WEBAPP, "2039", (q, r) -> categories(r, "hospital"));
		route(WEBAPP, "2118", (q, r) -> places(q, r, "branch0", "servicepoint", "servertype", "1".equals(arg(q, "type"))));
		// These finders tag each row servicepoint, while the older 2031 and 2032 use salepoint and
		// chargepoint.
		route(WEBAPP, "2131", (q, r) -> places(q, r, "branch1", "servicepoint", "servertype", "1".equals(arg(q, "type"))));
		route(WEBAPP, "2132", (q, r) -> places(q, r, "branch2", "servicepoint", "servertype", "1".equals(arg(q, "type"))));
		route(WEBAPP, "2122", (q, r) -> places(q, r, "shopA", "shop", "shoptype", "1".equals(arg(q, "type"))));
		route(WEBAPP, "2123", (q, r) -> places(q, r, "shopB", "shop", "shoptype", "1".equals(arg(q, "type"))));
		route(WEBAPP, "2108", (q, r) -> places(q, r, "hospital", "hospital", "hospitaltype", "1".equals(arg(q, "type"))));
		// The contactless card.
		route(HZNFC, "1500", this::cardTypes);
		route(HZNFC, "2008", this::allowPhone);
		route(HZNFC, "2001", this::voucherOrder);
		route(HZNFC, "2004", this::smsCode);
		route(HZNFC, "2002", this::accountOrder);
		route(HZNFC, "3001", this::walletLoad);
		// 3002 reads the field OrderNo and 3012 reads orderNo; field names are matched
		// case-sensitively.
		route(HZNFC, "3002", (q, r) -> finish(order(q, arg(q, "OrderNo")), arg(q, "tac"), r));
		route(HZNFC, "3011", this::ticketLoad);
		route(HZNFC, "3012", (q, r) -> finish(order(q, arg(q, "orderNo")), arg(q, "tac"), r));
		route(HZNFC, "2006", this::phoneOrders);
		route(NFC, "2007", this::orderInfo);
	}

	/**
	 * Being synchronized also makes answer's check and store of the sent cache happen as one step.
	 * The finally block closes the exchange on every path, including an IOException.
	 */
	synchronized void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("POST")) {
				// The body is read in full before routing so that the servlet paths get it as one
				// byte array.
				byte[] body = ex.getRequestBody().readAllBytes();
				if (path.equals(HZSMK) || path.equals(WEBAPP) || path.equals(HZNFC) || path.equals(NFC)) {
					send(ex, 200, "text/xml; charset=UTF-8", answer(path, body).getBytes(StandardCharsets.UTF_8));
				} else {
					// The app's image loader fetches images with POST.
					get(ex, path, ex.getRequestURI().getRawQuery());
				}
			} else {
				get(ex, path, ex.getRequestURI().getRawQuery());
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * Only the root's direct child elements become fields, each with its trimmed text; a nested
	 * element contributes its whole text content, and a repeated tag keeps its last value.
	 */
	String answer(String path, byte[] body) {
		Map<String, String> q = new HashMap<>();
		String funCode = "";
		String key = null;
		Reply r = new Reply();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(body)).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					q.put(n.getNodeName(), n.getTextContent().trim());
				}
			}
			funCode = arg(q, "funCode");
			// A card request repeated with the same tradeNum answers as the first did.
			if (path.equals(HZNFC) && arg(q, "tradeNum").length() > 0) {
				// The key is set before the handler runs and stored after, so an error reply is
				// cached as well and a repeat gets the same error.
				key = funCode + "#" + arg(q, "tradeNum");
				if (sent.containsKey(key)) {
					return sent.get(key);
				}
			}
			Handler h = handlers.get(path + "#" + funCode);
			if (h == null) {
				// A known servlet path with an unknown funCode ends here with code 1000.
				throw new Fail("1000", "不支持的功能");
			}
			h.handle(q, r);
		} catch (Fail f) {
			// A fresh Reply discards any XML the handler appended before failing.
			r = new Reply();
			r.retCode = f.code;
			r.retMsg = f.getMessage();
		} catch (Exception e) {
			// Parse errors and any other runtime error, such as a number that does not parse or a
			// missing array column, all become the same 1000 reply; funCode keeps whatever was
			// read before the error.
			r = new Reply();
			r.retCode = "1000";
			r.retMsg = "请求格式错误";
		}
		// retCode is not escaped; it is only ever set from the codes written in this class.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmlMobile><funCode>" + esc(funCode) + "</funCode><retCode>"
				+ r.retCode + "</retCode><retMsg>" + esc(r.retMsg) + "</retMsg>" + r.xml + "</xmlMobile>";
		if (key != null) {
			sent.put(key, xml);
		}
		return xml;
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// For HttpServer a length of -1 means no body, while 0 would mean chunked, so an empty
		// reply must pass -1.
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			ex.getResponseBody().write(bytes);
		}
	}

	/** A request field's text; a missing field or the text "null" counts as empty. */
	static String arg(Map<String, String> q, String name) {
		String v = q.get(name);
		// A client that sends the literal text "null" is treated as if it sent nothing.
		return v == null || v.equals("null") ? "" : v;
	}

	static String esc(String s) {
		// "&" is replaced first so the entities added after it are not escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static int pageNo(Map<String, String> q) {
		try {
			// A missing, non-numeric, zero or negative pageno gives page 1.
			return Math.max(1, Integer.parseInt(arg(q, "pageno")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** Adds pageno and totalpage and returns the rows of the asked page. */
	static <T> List<T> page(List<T> all, Map<String, String> q, Reply r) {
		int page = pageNo(q);
		// With 23 rows, totalpage is (23 + 9) / 10 = 3; page 3 starts at 20 and returns rows 20 to
		// 22, and page 5 returns no rows while still reporting pageno 5. No rows at all gives
		// totalpage 0.
		r.add("pageno", page).add("totalpage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		// subList returns a view of the list; callers only read it.
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	// ---------------------------------------------------------------- accounts

	Account account(String cardNo) {
		Account a = accounts.get(cardNo);
		if (a == null) {
			throw new Fail("1001", "卡号不存在");
		}
		return a;
	}

	/** The account when the service password matches. */
	Account checked(String cardNo, String qryPwd) {
		// The card is looked up first, so an unknown card fails with 1001 before any password
		// check.
		Account a = account(cardNo);
		if (!a.qryPwd.equals(qryPwd)) {
			throw new Fail("1002", "服务密码错误");
		}
		return a;
	}

	static boolean sameId(Account a, String idType, String idNo) {
		// The ID number ignores letter case, and the type ignores leading zeros.
		return idTypeCode(a.idType).equals(idTypeCode(idType)) && a.idNo.equalsIgnoreCase(idNo);
	}

	/** "01" and "1" name the same ID type. */
	static String idTypeCode(String t) {
		// The lookahead keeps the last character, so "01" gives "1" while "00" and "0" both give
		// "0".
		return t.replaceFirst("^0+(?=.)", "");
	}

	void config(Map<String, String> q, Reply r) {
		String base = getBaseUrl();
		StringBuilder ids = new StringBuilder();
		StringBuilder urls = new StringBuilder();
		// ids and urls are joined in the same order, so the n-th id belongs to the n-th image URL.
		for (String[] ad : adverts) {
			ids.append(ids.length() > 0 ? "," : "").append(ad[0]);
			urls.append(urls.length() > 0 ? "," : "").append(base).append("/files/images/").append(ad[1]);
		}
		r.add("ids", ids).add("urls", urls);
		// A property missing from config.properties is sent as the text "null", appended to the
		// base address where one is added.
		r.add("downloadUrl", base + config.getProperty("downloadUrl"));
		r.add("suggesturl", base + config.getProperty("suggesturl"));
		r.add("version", config.getProperty("version"));
		r.add("baidudownloadurl", base + config.getProperty("baidudownloadurl"));
		r.add("mobiles", config.getProperty("mobiles"));
		r.add("upgradeforce", config.getProperty("upgradeforce"));
	}

	void bindState(Map<String, String> q, Reply r) {
		Account a = accounts.get(arg(q, "cardno"));
		// Unknown cards answer "0" rather than failing, and an empty phoneSim never counts as
		// bound, even when the request's phonesim is empty too.
		boolean bound = a != null && a.phoneSim.length() > 0 && a.phoneSim.equals(arg(q, "phonesim"));
		r.retMsg = bound ? "1" : "0";
	}

	void login(Map<String, String> q, Reply r) {
		Account a = checked(arg(q, "cardno"), arg(q, "qrypwd"));
		boolean bound = a.phoneSim.length() > 0 && a.phoneSim.equals(arg(q, "phonesim"));
		// A right password on an unbound phone still returns 9000; only retMsg "0" tells the two
		// cases apart.
		r.retMsg = bound ? "登录成功" : "0";
	}

	void firstLogin(Map<String, String> q, Reply r) {
		Account a = account(arg(q, "cardno"));
		if (!sameId(a, arg(q, "idcardtype"), arg(q, "idcardno"))) {
			throw new Fail("1003", "证件信息不符");
		}
		if (!a.qryPwd.equals(arg(q, "qrypwd"))) {
			throw new Fail("1002", "服务密码错误");
		}
		// Replaces any earlier binding, so only the last phone to pass first login is bound.
		a.phoneSim = arg(q, "phonesim");
		r.retMsg = "验证成功";
	}

	/** The service (2035) or trade (2028) password; a repeat of an applied change answers alike. */
	void changePassword(Map<String, String> q, Reply r, boolean trade) {
		Account a = account(arg(q, "cardno"));
		String oldPwd = arg(q, trade ? "originalpwd" : "oldpwd");
		String newPwd = arg(q, "newpwd");
		// Records an applied change so that a retry after success still passes: with old "111" and
		// new "222", the first call stores 222 and this key; a repeat finds 222, not 111, but the
		// key is known and 222 equals the new password, so it answers as before.
		String key = a.cardNo + "|" + trade + "|" + oldPwd + "|" + newPwd;
		String current = trade ? a.txnPwd : a.qryPwd;
		if (!current.equals(oldPwd) && !(passwordChanges.contains(key) && current.equals(newPwd))) {
			throw new Fail("1002", trade ? "原交易密码错误" : "原服务密码错误");
		}
		// Checked after the old password, so a wrong old password reports 1002 even when the new
		// one is empty.
		if (newPwd.length() == 0) {
			throw new Fail("1004", "新密码不能为空");
		}
		if (trade) {
			a.txnPwd = newPwd;
		} else {
			a.qryPwd = newPwd;
		}
		passwordChanges.add(key);
		r.retMsg = "密码修改成功";
	}

	void changeMobile(Map<String, String> q, Reply r) {
		Account a = account(arg(q, "cardnumber"));
		if (!a.txnPwd.equals(arg(q, "txnpwd"))) {
			throw new Fail("1002", "交易密码错误");
		}
		String mobile = arg(q, "newmobileno");
		// Eleven digits starting with 1.
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("1004", "手机号码格式错误");
		}
		a.mobile = mobile;
		r.retMsg = "手机号码修改成功";
	}

	void smsState(Map<String, String> q, Reply r) {
		r.add("retStatusCode", account(arg(q, "cardno")).sms);
	}

	void smsChange(Map<String, String> q, Reply r) {
		Account a = checked(arg(q, "cardno"), arg(q, "qrypwd"));
		if (!sameId(a, arg(q, "idtype"), arg(q, "idcard"))) {
			throw new Fail("1003", "证件信息不符");
		}
		String status = arg(q, "status");
		// The request's status and the stored code differ: "1" stores "0" and "0" stores "-1", the
		// values 2030 returns.
		if (status.equals("1")) {
			a.sms = "0";
			r.retMsg = "短信余额提醒已开通";
		} else if (status.equals("0")) {
			a.sms = "-1";
			r.retMsg = "短信余额提醒已关闭";
		} else {
			throw new Fail("1004", "状态错误");
		}
	}

	void balance(Map<String, String> q, Reply r) {
		r.add("balance", checked(arg(q, "cardnumber"), arg(q, "qrypwd")).balance);
	}

	void trades(Map<String, String> q, Reply r) {
		Account a = checked(arg(q, "cardnumber"), arg(q, "qrypwd"));
		String type = arg(q, "type");
		// Type 1 gives 7 days, 3 gives 90, anything else 30; trades on the first day of the window
		// are kept because only dates before it are dropped.
		int days = type.equals("1") ? 7 : type.equals("3") ? 90 : 30;
		LocalDate from = LocalDate.now().minusDays(days);
		List<Trade> inWindow = new ArrayList<>();
		for (Trade t : a.trades) {
			if (!t.time.toLocalDate().isBefore(from)) {
				inWindow.add(t);
			}
		}
		List<Trade> rows = page(inWindow, q, r);
		r.open("datas");
		for (Trade t : rows) {
			// The amount loses its sign here; the direction shows only in TXNTYPEDESC, while
			// AFTBAL is the stored balance after the trade.
			r.open("trade").add("TXNDATE", t.time.format(DateTimeFormatter.ofPattern("yyyyMMdd")))
					.add("TXNTIME", t.time.format(DateTimeFormatter.ofPattern("HHmmss"))).add("MCHNTNAME", t.merchant)
					.add("TXNTYPEDESC", t.typeDesc).add("TXNAMT", Math.abs(t.amount)).add("AFTBAL", t.after).close("trade");
		}
		r.close("datas");
	}

	/** 2017 checks only; 2016 also uses the card and credits the account. A repeat answers alike. */
	void recharge(Map<String, String> q, Reply r, boolean apply) {
		Account a = account(arg(q, "cardno"));
		RechargeCard c = rechargeCards.get(arg(q, "ggcardno"));
		if (c == null || !c.pwd.equals(arg(q, "ggcardpwd"))) {
			throw new Fail("1005", "充值卡卡号或密码错误");
		}
		// A repeat of 2016 by the same account returns the balance stored at first use, not the
		// current one; a repeat of 2017 on a used card fails as already used.
		if (apply && c.used && a.cardNo.equals(c.usedBy)) {
			r.retMsg = "充值成功";
			r.add("balance", c.balanceAfter);
			return;
		}
		if (c.used) {
			throw new Fail("1005", "该充值卡已使用");
		}
		if (a.lost) {
			throw new Fail("1006", "该卡已挂失");
		}
		// 100 yuan becomes 10000 fen; with a balance of 495000 that would reach 505000, over
		// MAX_BALANCE, so it is refused.
		int fen = c.yuan * 100;
		if (fen < MIN_RECHARGE) {
			throw new Fail("1007", "单笔充值金额不能低于" + MIN_RECHARGE / 100 + "元");
		}
		if (a.balance + fen > MAX_BALANCE) {
			throw new Fail("1007", "充值后帐户余额超过" + MAX_BALANCE / 100 + "元上限");
		}
		if (!apply) {
			// The amount is written in yuan with two decimals, so 100 gives "100.00".
			r.add("customername", a.name).add("txnamt", String.format(Locale.ROOT, "%.2f", c.yuan * 1.0));
			return;
		}
		a.balance += fen;
		c.used = true;
		c.usedBy = a.cardNo;
		c.balanceAfter = a.balance;
		Trade t = new Trade();
		// Whole seconds, matching the HHmmss the trade list prints.
		t.time = LocalDateTime.now().withNano(0);
		t.merchant = "市民卡充值卡";
		t.typeDesc = "充值卡充值";
		t.amount = fen;
		t.after = a.balance;
		a.trades.add(0, t);
		r.retMsg = "充值成功";
		r.add("balance", a.balance);
	}

	/** Marks the card lost; a card already lost is refused. */
	void reportLoss(Map<String, String> q, Reply r) {
		// Nothing here clears lost again, so a card stays lost until the server restarts.
		Account a = checked(arg(q, "cardnumber"), arg(q, "qrypwd"));
		if (a.lost) {
			throw new Fail("1006", "该卡已挂失");
		}
		a.lost = true;
		r.retMsg = "挂失成功";
	}

	void cardsOfId(Map<String, String> q, Reply r) {
		StringBuilder cards = new StringBuilder();
		for (Account a : accounts.values()) {
			// Lost cards are left out; with no match the reply has no carnumber element at all and
			// still returns 9000.
			if (!a.lost && sameId(a, arg(q, "idtype"), arg(q, "idcard"))) {
				cards.append(cards.length() > 0 ? "," : "").append(a.cardNo);
			}
		}
		if (cards.length() > 0) {
			r.add("carnumber", cards);
		}
	}

	void application(Map<String, String> q, Reply r) {
		for (String[] f : applications) {
			// Columns are ID type, ID number, name and status; the first matching row wins.
			if (idTypeCode(f[0]).equals(idTypeCode(arg(q, "idtype"))) && f[1].equalsIgnoreCase(arg(q, "idcard"))
					&& f[2].equals(arg(q, "username"))) {
				r.add("appstatus", f[3]);
				return;
			}
		}
		throw new Fail("1008", "未查询到申领记录");
	}

	void feedback(Map<String, String> q, Reply r) {
		// The entry is built before the empty check; a second identical entry from the same card
		// and phone is not stored again but still answers success.
		String entry = arg(q, "cardno") + "\t" + arg(q, "phone") + "\t" + arg(q, "suggest");
		if (arg(q, "suggest").length() == 0) {
			throw new Fail("1004", "意见不能为空");
		}
		if (!feedback.contains(entry)) {
			feedback.add(entry);
		}
		r.retMsg = "提交成功，感谢您的宝贵意见！";
	}

	// ---------------------------------------------------------------- news

	void notices(Map<String, String> q, Reply r) {
		// Every bulletin gets the same page address; the app adds ?id=, which get serves from the
		// notices list.
		String url = getBaseUrl() + "/web_hzsmk/notice";
		List<String[]> rows = page(notices, q, r);
		r.open("datas");
		for (String[] f : rows) {
			r.open("bulletin").add("Title", f[2]).add("Jspurl", url).add("Id", f[0]).close("bulletin");
		}
		r.close("datas");
	}

	void activities(Map<String, String> q, Reply r) {
		String base = getBaseUrl();
		List<String[]> rows = page(activities, q, r);
		r.open("datas");
		for (String[] f : rows) {
			r.open("onsale").add("Title", f[3]).add("ViceTitle", f[4]).add("Type", f[2])
					.add("Iconurl", base + "/files/images/" + f[5]);
			if (f[6].length() > 0) {
				// Sent Base64-encoded and only when column 6 has a path.
				r.add("OnSaleUrl", Base64.getEncoder().encodeToString((base + f[6]).getBytes(StandardCharsets.UTF_8)));
			}
			r.add("Jspurl", base + "/web_hzsmk/activity").add("Id", f[0]).close("onsale");
		}
		r.close("datas");
	}

	// ---------------------------------------------------------------- finders

	void categories(Reply r, String set) {
		r.open("datas");
		for (String[] f : categories) {
			if (f[0].equals(set)) {
				// Unlike the other image URLs, ImageUrl is a path without the server's base
				// address.
				r.open("category").add("Name", f[2]).add("Type", set).add("Id", f[1])
						.add("ImageUrl", "/files/images/" + f[3]).close("category");
			}
		}
		r.close("datas");
	}

	/**
	 * Searches every set, so the first row with this id wins; an unknown id gives an empty name.
	 */
	String categoryName(String id) {
		for (String[] f : categories) {
			if (f[1].equals(id)) {
				return f[2];
			}
		}
		return "";
	}

	/** Filters a set by category and keyword (Name or Address), adds distances, sorts when nearby. */
	void places(Map<String, String> q, Reply r, String set, String tag, String categoryField, boolean nearby) {
		// An empty category or "0" keeps every category; the keyword matches a case-sensitive
		// substring of Name or Address.
		String category = arg(q, categoryField);
		String keyword = arg(q, "keyword");
		double[] here = coordinates(q);
		List<Place> found = new ArrayList<>();
		Map<Place, Double> distance = new HashMap<>();
		for (Place p : places) {
			if (p.set.equals(set) && (category.length() == 0 || category.equals("0") || category.equals(p.category))
					&& (keyword.length() == 0 || p.name.contains(keyword) || p.address.contains(keyword))) {
				found.add(p);
				// Without a position every distance is -1.0, which is sent as "-1.0".
				distance.put(p, here == null ? -1.0 : metres(here[0], here[1], p.lat, p.lon));
			}
		}
		if (nearby && here != null) {
			// Only a nearby search that has a position is sorted, nearest first; otherwise rows
			// keep file order.
			found.sort(Comparator.comparing(distance::get));
		}
		String base = getBaseUrl();
		List<Place> rows = page(found, q, r);
		r.open("datas");
		for (Place p : rows) {
			r.open(tag).add("Name", p.name).add("Address", p.address);
			// Hospitals get neither ServiceTime nor SupportNFC, but get Content instead.
			if (!set.equals("hospital")) {
				r.add("ServiceTime", p.serviceTime);
			}
			r.add(set.startsWith("shop") ? "ShopType" : "Type", categoryName(p.category));
			r.add("Latitude", String.format(Locale.ROOT, "%.6f", p.lat)).add("Longitude", String.format(Locale.ROOT, "%.6f", p.lon));
			r.add("Distance", String.format(Locale.ROOT, "%.1f", distance.get(p)));
			if (!set.equals("hospital")) {
				r.add("SupportNFC", p.nfc);
			}
			if (set.startsWith("shop")) {
				r.add("BagOrAccount", p.bag);
			}
			r.add("Id", p.id);
			if (set.equals("hospital")) {
				r.add("Content", Base64.getEncoder().encodeToString(
						(base + "/web_app/hospital?id=" + p.id).getBytes(StandardCharsets.UTF_8)));
			}
			r.close(tag);
		}
		r.close("datas");
	}

	/** {latitude, longitude}, or null when the request carries no valid position. */
	static double[] coordinates(Map<String, String> q) {
		try {
			double lat = Double.parseDouble(arg(q, "latitude"));
			double lon = Double.parseDouble(arg(q, "longitude"));
			// A coordinate within 1e-6 of zero counts as missing, so 0,0 and a failed fix of
			// Double.MIN_VALUE in both give null, as do out-of-range values.
			if (Math.abs(lat) > 1e-6 && Math.abs(lat) <= 90 && Math.abs(lon) > 1e-6 && Math.abs(lon) <= 180) {
				return new double[] { lat, lon };
			}
		} catch (NumberFormatException e) {
			// no position
		}
		return null;
	}

	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Great-circle distance on a sphere of radius 6371000 m: two points 0.01 degree of
		// latitude apart give about 1112.0 m.
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	// ---------------------------------------------------------------- contactless card

	static String mac(String key, String data) {
		int h = 0x811C9DC5;
		for (byte b : (key + data).getBytes(StandardCharsets.UTF_8)) {
			// int multiplication wraps modulo 2^32, as the 32-bit hash needs, and b & 0xFF keeps
			// bytes above 127 from turning negative.
			h = (h ^ (b & 0xFF)) * 0x01000193;
		}
		// %08X writes a negative int as its unsigned 32-bit value, so the result always has 8
		// digits.
		return String.format("%08X", h);
	}

	/** Reverses the card's 0xEC encryption. */
	static String decrypt(String hex) {
		// Odd length, empty text or a non-hex digit fails with 2003.
		if (!hex.matches("([0-9A-Fa-f]{2})+")) {
			throw new Fail("2003", "数据解密失败");
		}
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// The key byte for position i is the last two hex digits of mac("HZT-ENC", i); XOR
			// with the same byte undoes the card's step.
			b[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16)
					^ Integer.parseInt(mac("HZT-ENC", String.valueOf(i)).substring(6), 16));
		}
		return new String(b, StandardCharsets.UTF_8);
	}

	static int fen(String s) {
		try {
			// Only whole fen in decimal are accepted, so "50.00" fails with 2002; a negative
			// number passes this check.
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new Fail("2002", "金额错误");
		}
	}

	void cardTypes(Map<String, String> q, Reply r) {
		// cardtypes is a comma list of type:monthAllow pairs; without that property this throws
		// and the request gets the generic 1000 reply.
		String[] types = config.getProperty("cardtypes").split(",");
		r.add("serverTime", LocalDateTime.now().format(STAMP)).add("cardTypeCount", types.length);
		for (String t : types) {
			String[] f = t.split(":");
			r.open("cardType").add("cardType", f[0]).add("monthAllow", f[1]).close("cardType");
		}
	}

	/** The card type's monthAllow from the 1500 table. */
	int monthAllow(String cardType) {
		for (String t : config.getProperty("cardtypes").split(",")) {
			String[] f = t.split(":");
			// Types are compared as integers, so "01" matches "1"; a non-numeric cardType never
			// matches and fails with 2001.
			if (cardType.matches("\\d+") && Integer.parseInt(f[0]) == Integer.parseInt(cardType)) {
				return Integer.parseInt(f[1]);
			}
		}
		throw new Fail("2001", "该卡类型不支持充值");
	}

	void allowPhone(Map<String, String> q, Reply r) {
		// Only the length is checked: any 20-character ICCID is allowed.
		if (arg(q, "ICCID").length() != 20) {
			throw new Fail("2008", "无法识别手机SIM卡，不能充值");
		}
		r.retMsg = "允许充值";
	}

	/** Checks the card's type and the limits of a load of fee fen and creates the pending order. */
	Order newOrder(Map<String, String> q, int fee, String type) {
		String monthType = arg(q, "monthType");
		String info = arg(q, "monthInfo");
		// The card type is checked first, so an unsupported type fails before a missing ICCID or
		// card number is reported.
		int allow = monthAllow(arg(q, "cardType"));
		int money = arg(q, "cardMoney").length() == 0 ? 0 : fen(arg(q, "cardMoney"));
		if (arg(q, "ICCID").length() != 20 || arg(q, "cardAsn").length() == 0) {
			throw new Fail("2008", "请将杭州通卡置于NFC手机背面");
		}
		if (monthType.equals("0")) {
			if (fee < MIN_CARD_LOAD) {
				throw new Fail("2002", "单笔充值金额不能低于" + MIN_CARD_LOAD / 100 + "元");
			}
			// With 60000 fen on the card a 50000 load would reach 110000, above MAX_CARD_BALANCE,
			// so it is refused.
			if (money + fee > MAX_CARD_BALANCE) {
				throw new Fail("2002", "充值后卡内余额超过" + MAX_CARD_BALANCE / 100 + "元上限");
			}
			info = "";
		} else if (monthType.matches("[1-4]")) {
			// monthType "1" and "2" are month tickets, "3" and "4" season tickets; the comparison
			// works on these single characters.
			boolean month = monthType.compareTo("2") <= 0;
			String name = month ? "月票" : "季票";
			if (allow != (month ? 1 : 2)) {
				throw new Fail("2001", "该卡不支持" + name);
			}
			// monthInfo is two six-digit halves; a month ticket needs them equal, as in
			// "123456123456", and a season ticket needs them different.
			if (!info.matches("\\d{12}") || info.substring(0, 6).equals(info.substring(6)) != month) {
				throw new Fail("2002", name + "充值月份错误");
			}
			int min = month ? 5000 : 15000;
			// The fee must be a positive multiple of 500; types 1 and 3 also need at least min, so
			// type 2 accepts 500 while type 1 refuses it.
			if (fee % 500 != 0 || fee <= 0 || (monthType.equals("1") || monthType.equals("3")) && fee < min) {
				throw new Fail("2002", name + min / 100 + "元起充，以5元的倍数加充");
			}
			if (money + fee > MAX_TICKET_BALANCE) {
				throw new Fail("2002", "充值后" + name + "余额超过上限");
			}
		} else {
			throw new Fail("2002", "充值类型错误");
		}
		Order o = new Order();
		o.time = LocalDateTime.now().withNano(0);
		// %04d sets a minimum width, so after 9999 orders the suffix grows to five digits.
		o.no = o.time.format(STAMP) + String.format(Locale.ROOT, "%04d", ++orderSeq);
		o.iccid = arg(q, "ICCID");
		o.asn = arg(q, "cardAsn");
		o.type = type;
		o.monthType = monthType;
		o.monthInfo = info;
		o.fee = fee;
		o.state = "0";
		// Index 0 keeps the list newest first, as load left it.
		orders.add(0, o);
		return o;
	}

	/** 2001: pays the load with a voucher. */
	void voucherOrder(Map<String, String> q, Reply r) {
		Voucher v = vouchers.get(arg(q, "GGCARD"));
		if (v == null || !v.pwd.equalsIgnoreCase(arg(q, "GGPWD"))) {
			throw new Fail("2004", "充值券号或密码错误");
		}
		if (v.used) {
			throw new Fail("2004", "该充值券已使用");
		}
		// Anything other than "0", "1" or "2" counts as season here; newOrder then rejects types
		// that are not 0 to 4.
		String kind = arg(q, "monthType").equals("0") ? "wallet" : arg(q, "monthType").matches("[12]") ? "month" : "season";
		if (!v.kind.equals(kind)) {
			throw new Fail("2004", "该充值券不能用于" + (kind.equals("wallet") ? "电子钱包" : kind.equals("month") ? "月票" : "季票") + "充值");
		}
		Order o = newOrder(q, v.yuan * 100, "0");
		// The voucher is marked used only after newOrder succeeds, so a refused load leaves it
		// usable.
		v.used = true;
		r.add("OrderNO", o.no).add("cardFee", o.fee);
	}

	/** 2004 (hznfc): an SMS code for the citizen account's mobile, bound to the card and amount. */
	void smsCode(Map<String, String> q, Reply r) {
		// CCARD is plain text here, while 2002 sends it encrypted.
		Account a = account(arg(q, "CCARD"));
		if (a.lost) {
			throw new Fail("1006", "该卡已挂失");
		}
		if (a.mobile.length() == 0) {
			throw new Fail("2005", "该帐户未登记手机号码");
		}
		int fee = fen(arg(q, "cardFee"));
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		// The code is tied to cardAsn and fee, so 2002 accepts it only for that card and amount.
		smsCodes.put(a.cardNo, new String[] { code, arg(q, "cardAsn"), String.valueOf(fee) });
		lastSmsCode = code;
		lastSms = "您正在为杭州通卡" + arg(q, "cardAsn") + "充值" + String.format(Locale.ROOT, "%.2f", fee / 100.0)
				+ "元，动态校验码：" + code + "，请勿泄露。";
		System.out.println("SMS to " + a.mobile + ": " + lastSms);
		r.add("prekey", "动态校验码");
		r.retMsg = "校验码已发送至手机" + a.mobile.substring(0, 3) + "****" + a.mobile.substring(a.mobile.length() - 4);
	}

	/** 2002: pays the load from the citizen account (account and trade password encrypted by the card). */
	void accountOrder(Map<String, String> q, Reply r) {
		// Both CCARD and CPWD must decrypt; a bad hex string fails with 2003 before any account
		// check.
		Account a = account(decrypt(arg(q, "CCARD")));
		if (a.lost) {
			throw new Fail("1006", "该卡已挂失");
		}
		if (!a.txnPwd.equals(decrypt(arg(q, "CPWD")))) {
			throw new Fail("1002", "交易密码错误");
		}
		int fee = fen(arg(q, "cardFee"));
		String[] sms = smsCodes.get(a.cardNo);
		if (sms == null || !sms[0].equals(arg(q, "validateCode")) || !sms[1].equals(arg(q, "cardAsn"))
				|| !sms[2].equals(String.valueOf(fee))) {
			throw new Fail("2005", "短信校验码错误");
		}
		if (a.balance < fee) {
			throw new Fail("2006", "市民卡帐户余额不足");
		}
		Order o = newOrder(q, fee, "1");
		// The code is removed only once the order exists, so a load refused by newOrder can be
		// retried with the same code.
		smsCodes.remove(a.cardNo);
		a.balance -= fee;
		Trade t = new Trade();
		// The debit shares the order's time, so the trade list and order list show the same
		// moment.
		t.time = o.time;
		t.merchant = "杭州通卡充值";
		t.typeDesc = "消费";
		t.amount = -fee;
		t.after = a.balance;
		a.trades.add(0, t);
		r.add("OrderNO", o.no);
	}

	/** The order of this card, not yet done, with the request's amount. */
	Order order(Map<String, String> q, String no) {
		for (Order o : orders) {
			if (o.no.equals(no)) {
				// The order number must exist and belong to the request's card; a finished order
				// is refused with 3004.
				if (!o.asn.equals(arg(q, "cardAsn"))) {
					throw new Fail("3003", "该订单不属于当前卡片");
				}
				if (o.state.equals("2")) {
					throw new Fail("3004", "该订单已完成");
				}
				// cardFee is compared only when the field is present; a field holding "null" reads
				// as empty and so fails the comparison.
				if (q.containsKey("cardFee") && !arg(q, "cardFee").equals(String.valueOf(o.fee))) {
					throw new Fail("3005", "充值金额与订单不符");
				}
				return o;
			}
		}
		throw new Fail("3002", "订单不存在");
	}

	/** Checks the card's initData and MAC1 for the order; kind "00" wallet, "1" ticket. */
	static void checkInit(Order o, String init, String mac1, String kind) {
		// initData holds the key version at 0-2, kind at 2-4, sequence at 4-6, balance before at
		// 6-14, amount at 14-22 and random at 22-30. kind "1" matches both "10" and "11". A fee of
		// 5000 needs amount "00001388".
		if (!init.matches("[0-9A-F]{30}") || !init.substring(2).startsWith(kind)
				|| Long.parseLong(init.substring(14, 22), 16) != o.fee) {
			throw new Fail("3006", "卡片数据错误");
		}
		if (!mac("HZT-MAC1", o.asn + init).equals(mac1)) {
			throw new Fail("3006", "MAC1校验失败");
		}
	}

	/**
	 * True when the MAC2 issued before reached the card: its counter moved on by one and its balance
	 * by the order's amount since. The order may then be finished without a new load.
	 */
	static boolean loadedBefore(Order o, String init) {
		// Compared with the initData stored by issue: stored sequence 05 and balance 00002710
		// (10000) with fee 5000 must now read 06 and 00003A98 (15000). Sequence FF wraps to 00. A
		// mismatch also resets loaded to false.
		o.loaded = o.state.equals("1")
				&& Integer.parseInt(init.substring(4, 6), 16) == (Integer.parseInt(o.initData.substring(4, 6), 16) + 1) % 256
				&& Long.parseLong(init.substring(6, 14), 16) == Long.parseLong(o.initData.substring(6, 14), 16) + o.fee;
		return o.loaded;
	}

	/** Issues the MAC2 (under tag) for the card's initData. */
	static void issue(Order o, String init, String tag, Reply r) {
		// Each call overwrites initData and tradeTime, so only a TAC for the latest MAC2 is
		// accepted.
		o.initData = init;
		o.tradeTime = LocalDateTime.now().format(STAMP);
		o.state = "1";
		r.add("tradeTime", o.tradeTime).add(tag, mac("HZT-MAC2", o.asn + init + o.tradeTime));
	}

	void walletLoad(Map<String, String> q, Reply r) {
		Order o = order(q, arg(q, "OrderNo"));
		if (!o.monthType.equals("0")) {
			throw new Fail("3001", "该订单不是电子钱包充值");
		}
		checkInit(o, arg(q, "APDU"), arg(q, "comMac"), "00");
		if (loadedBefore(o, arg(q, "APDU"))) {
			// 9002 lies in the success range; the order keeps state "1" with loaded set, so finish
			// accepts it without a TAC.
			r.retCode = "9002";
			r.retMsg = "该订单已写入卡片";
			return;
		}
		issue(o, arg(q, "APDU"), "mac2", r);
	}

	/** 3011: 01/03 sign the card's base/period write, 02 answers MAC1 with MAC2. */
	void ticketLoad(Map<String, String> q, Reply r) {
		Order o = order(q, arg(q, "OrderNo"));
		if (o.monthType.equals("0")) {
			throw new Fail("3001", "该订单不是月票/季票充值");
		}
		String type = arg(q, "tradeType");
		String data = arg(q, "cardData");
		// Only type 02 issues a MAC2 and moves the order to state "1"; types 01 and 03 just sign
		// the data and leave the order unchanged.
		if (type.equals("02")) {
			checkInit(o, data, arg(q, "comMac"), "1");
			if (loadedBefore(o, data)) {
				r.retCode = "9002";
				r.retMsg = "该订单已写入卡片";
				return;
			}
			issue(o, data, "cardData", r);
			return;
		}
		// Type 03 data is "0", slot 0 or 1, and twelve digits; type 01 data is "0", the slot and
		// four upper-case hex digits. The MAC covers the card number, type and data.
		if (!(type.equals("03") && data.matches("0[01]\\d{12}") || type.equals("01") && data.matches("0[01][0-9A-F]{4}"))
				|| !mac("HZT-MAC1", o.asn + type + data).equals(arg(q, "comMac"))) {
			throw new Fail("3006", "MAC校验失败");
		}
		// The period written must be the one the order was paid for.
		if (type.equals("03") && !data.substring(2).equals(o.monthInfo)) {
			throw new Fail("3007", "充值月份与订单不符");
		}
		r.add("cardData", data + mac("HZT-MAC2", o.asn + type + data));
	}

	/** 3002 / 3012: the card's TAC proves the load; an order found loaded before needs none. */
	static void finish(Order o, String tac, Reply r) {
		// A MAC2 must have been issued (state "1"); the TAC is checked against the initData and
		// tradeTime stored by issue unless loaded is set.
		if (!o.state.equals("1") || !o.loaded && !tac.equals(mac("HZT-TAC", o.asn + o.initData + o.tradeTime))) {
			throw new Fail("3008", "TAC校验失败");
		}
		// From now on order refuses this order with 3004; a repeat with the same tradeNum is still
		// answered from the sent cache.
		o.state = "2";
		r.retMsg = "充值成功";
	}

	/** 2006 (hznfc): this phone's orders, newest first, the page after the cursor order. */
	void phoneOrders(Map<String, String> q, Reply r) {
		List<Order> mine = new ArrayList<>();
		for (Order o : orders) {
			if (o.iccid.equals(arg(q, "ICCID"))) {
				mine.add(o);
			}
		}
		// An empty or "0" cursor starts at the newest order; an unknown cursor starts past the end
		// and gives an empty page. With 25 orders and the tenth one's number as cursor, orders 11
		// to 20 are returned.
		int from = 0;
		String cursor = arg(q, "orderNo");
		if (cursor.length() > 0 && !cursor.equals("0")) {
			from = mine.size();
			for (int i = 0; i < mine.size(); i++) {
				if (mine.get(i).no.equals(cursor)) {
					from = i + 1;
				}
			}
		}
		List<Order> rows = mine.subList(from, Math.min(mine.size(), from + PAGE_SIZE));
		// The count of this page only, not of all the phone's orders.
		r.add("OrderCount", rows.size());
		for (Order o : rows) {
			r.open("Order").add("OrderNo", o.no).add("OrderMoney", o.fee).add("OrderTime", o.time.format(STAMP))
					.add("OrderType", o.type).add("OrderState", o.state).add("cardAsn", o.asn).close("Order");
		}
	}

	/** 2007 (nfc): one order of this phone. */
	void orderInfo(Map<String, String> q, Reply r) {
		for (Order o : orders) {
			// Number and ICCID must both match, or the order is reported missing; cardAsn is
			// checked only when sent.
			if (o.no.equals(arg(q, "orderNo")) && o.iccid.equals(arg(q, "ICCID"))) {
				if (arg(q, "cardAsn").length() > 0 && !arg(q, "cardAsn").equals(o.asn)) {
					throw new Fail("3003", "该订单不属于当前卡片");
				}
				r.add("OrderTime", o.time.format(STAMP)).add("OrderMoney", o.fee).add("OrderState", o.state)
						.add("OrderType", o.type).add("MonthType", o.monthType).add("MonthInfo", o.monthInfo).add("cardAsn", o.asn);
				return;
			}
		}
		throw new Fail("3002", "订单不存在");
	}

	// ---------------------------------------------------------------- files and pages

	void get(HttpExchange ex, String path, String query) throws IOException {
		// Only a query that starts with "id=" gives an id, and everything after it is kept, so
		// "id=5&x=1" gives "5&x=1".
		String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
		if (path.startsWith("/files/")) {
			Path root = data.resolve("files").normalize();
			Path file = root.resolve(path.substring(7)).normalize();
			// A path whose normalized form leaves the files folder, such as
			// /files/../config.properties, is not served and ends in the 404 below.
			if (file.startsWith(root) && Files.isRegularFile(file)) {
				String name = file.getFileName().toString();
				// Only .png, .apk and .html get their own types; any other file is sent as
				// octet-stream.
				String type = name.endsWith(".png") ? "image/png"
						: name.endsWith(".apk") ? "application/vnd.android.package-archive"
								: name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
				send(ex, 200, type, Files.readAllBytes(file));
				return;
			}
		} else if (path.equals("/web_app/adservlet")) {
			for (String[] f : adverts) {
				if (f[0].equals(id)) {
					html(ex, f[2], f[3]);
					return;
				}
			}
		} else if (path.equals("/web_hzsmk/notice")) {
			for (String[] f : notices) {
				if (f[0].equals(id)) {
					html(ex, f[2], f[1] + "\n" + f[3]);
					return;
				}
			}
		} else if (path.equals("/web_hzsmk/activity")) {
			for (String[] f : activities) {
				if (f[0].equals(id)) {
					html(ex, f[3], f[4] + "\n" + f[7]);
					return;
				}
			}
		} else if (path.equals("/web_app/hospital")) {
			for (Place p : places) {
				if (p.set.equals("hospital") && p.id.equals(id)) {
					html(ex, p.name, p.address + "\n" + p.text);
					return;
				}
			}
		}
		// Any unknown path, id or file gets an empty 404.
		send(ex, 404, "text/plain", new byte[0]);
	}

	static void html(HttpExchange ex, String title, String text) throws IOException {
		// Text is escaped before newlines are turned into paragraph breaks, so the inserted tags
		// stay markup while the data's own angle brackets do not.
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h3>"
				+ esc(title) + "</h3><p>" + esc(text).replace("\n", "</p><p>") + "</p></body></html>";
		send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
