/*
 * Robolectric tests of the app's local SQLite helpers, NetWork's text fetch and ImageLoader's
 * memory and disk caches, against a local HttpServer started before each test. serve() answers
 * paths ending in .png with the launcher PNG and every other path with two lines of UTF-8 text,
 * and it cuts bodies under /cut to half. The shared request counter lets the image test prove that
 * later displays never reach the server. Some tests stop the server partway through so that they
 * can exercise failure paths.
 */
package com.example.com.example.lawpersonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.example.com.example.lawpersonal.network.NetWork;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip2;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip3;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip4;
import com.example.com.example.lawpersonal.sqllite.SqlToolsVip5;
import com.example.com.example.lawpersonal.viewpager.BitmapUtil;
import com.example.com.example.lawpersonal.viewpager.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local tables, NetWork and ImageLoader. */
@RunWith(RobolectricTestRunner.class)
public class LocalTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/**
	 * Counts every exchange the server handles during one test, cached or not.
	 */
	private final AtomicInteger requests = new AtomicInteger();

	/**
	 * Reads the arguments as key, value pairs, e.g. row("uid", "7", "id", "1") gives {uid=7,
	 * id=1}. An odd count throws on the last key, and a repeated key keeps its later value.
	 */
	private static Map<String, String> row(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	@Before
	public void serve() throws Exception {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		final byte[] png = Files.readAllBytes(Paths.get("res/drawable/ic_launcher.png"));
		// Port 0 lets the system choose a free port, which url() reads back, and backlog 0 asks
		// for the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? png
					: "第一行\n第二行".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				// Content-Length is still the full size, so for /cut the client receives only half
				// the announced bytes, e.g. 50 of 100.
				os.write(body, 0, exchange.getRequestURI().getPath().startsWith("/cut") ? body.length / 2 : body.length);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		// Zero means the server closes at once without waiting for open exchanges.
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void currentUser() {
		SqlToolsVip vip = new SqlToolsVip();
		vip.InsertVip(context, row("uid", "7", "id", "1", "nickname", "张律师", "pcimg", "a.png"));
		// The row goes in under the key uid but is read back as userid, and update then takes
		// userid.
		assertEquals("7", vip.QueryVip(context).get("userid"));
		assertEquals("张律师", vip.QueryVip(context).get("nickname"));
		vip.update(context, row("userid", "8"));
		assertEquals("8", vip.QueryVip(context).get("userid"));
		vip.delete(context);
		// After delete, QueryVip gives an empty map rather than null.
		assertTrue(vip.QueryVip(context).isEmpty());
	}

	@Test
	public void profile() {
		SqlToolsVip2 vip = new SqlToolsVip2();
		vip.InsertVip(context, row("username", "u", "name", "张三", "money", "10", "city", "北京"));
		assertEquals("张三", vip.QueryVip(context).get("name"));
		vip.update(context, row("username", "u", "name", "李四", "money", "10", "city", "北京"));
		assertEquals("李四", vip.QueryVip(context).get("name"));
		vip.updatemoney(context, row("money", "99"));
		assertEquals("99", vip.QueryVip(context).get("money"));
		// update2 carries only city and province, yet name must keep the value set by the full
		// update above.
		vip.update2(context, row("city", "上海", "province", "上海"));
		assertEquals("上海", vip.QueryVip(context).get("city"));
		assertEquals("李四", vip.QueryVip(context).get("name"));
		vip.delete(context);
		assertTrue(vip.QueryVip(context).isEmpty());
	}

	@Test
	public void perUserListsKeepOnlyTheCurrentUsersRows() {
		// Makes uid 7 the current user, and QueryVip2 is expected to keep only rows whose zid
		// equals it.
		new SqlToolsVip().InsertVip(context, row("uid", "7"));
		SqlToolsVip3 vip3 = new SqlToolsVip3();
		vip3.InsertVip(context, row("name", "mine", "uid", "a", "zid", "7"));
		vip3.InsertVip(context, row("name", "theirs", "uid", "b", "zid", "9"));
		assertEquals(2, vip3.QueryVip(context).size());
		List<HashMap<String, String>> mine = vip3.QueryVip2(context);
		assertEquals(1, mine.size());
		assertEquals("mine", mine.get(0).get("name"));
		vip3.update(context, row("name", "all", "uid", "a"));
		// The second row, inserted with uid b, is expected to read "all" after an update given uid
		// a.
		assertEquals("all", vip3.QueryVip(context).get(1).get("name"));
		// Given uid a, delete is still expected to leave the table empty, including the row with
		// uid b.
		vip3.delete(context, "a");
		assertTrue(vip3.QueryVip(context).isEmpty());

		SqlToolsVip4 vip4 = new SqlToolsVip4();
		vip4.InsertVip(context, row("name", "mine", "uid", "a", "zid", "7", "phone", "13800138000", "time", "1"));
		vip4.InsertVip(context, row("name", "theirs", "uid", "b", "zid", "9"));
		assertEquals(2, vip4.QueryVip(context).size());
		List<HashMap<String, String>> mine4 = vip4.QueryVip2(context);
		assertEquals(1, mine4.size());
		assertEquals("13800138000", mine4.get(0).get("phone"));
		vip4.update(context, row("name", "all", "uid", "c"));
		// No row has uid c, yet the table is expected empty afterwards.
		vip4.delete(context, "c");
		assertTrue(vip4.QueryVip(context).isEmpty());
	}

	@Test
	public void vip5MatchesBothIdAndUserid() {
		SqlToolsVip5 vip = new SqlToolsVip5();
		vip.InsertVip(context, row("id", "1", "userid", "a", "nickname", "for a"));
		vip.InsertVip(context, row("id", "1", "userid", "b", "nickname", "for b"));
		// Both rows share id 1, so only the userid tells the two lookups apart.
		assertEquals("for b", vip.QueryVip(context, "1", "b").get("nickname"));
		assertEquals("for a", vip.QueryVip(context, "1", "a").get("nickname"));
		assertTrue(vip.QueryVip(context, "2", "a").isEmpty());
		vip.update(context, row("userid", "c"));
		// update is given only a userid, and a row with id 1 and userid c is then expected.
		assertEquals("c", vip.QueryVip(context, "1", "c").get("userid"));
		vip.delete(context);
		assertTrue(vip.QueryVip(context, "1", "c").isEmpty());
	}

	@Test
	public void netWorkReadsTheTextAtAUrl() {
		// The newline between the two served lines is dropped in the returned text.
		assertEquals("第一行第二行", new NetWork().InputStream(url("/text")));
		server.stop(0);
		// Once the server is down, the fetch is expected to give null instead of throwing.
		assertNull(new NetWork().InputStream(url("/text")));
	}

	@Test
	public void imageLoaderShowsAndCachesImages_failureShowsTheLauncherIcon() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ImageView view = new ImageView(activity);
		String png = url("/a.png");
		ImageLoader loader = new ImageLoader();
		loader.displayImage(png, view);
		// The download finishes off the main thread, so the test waits for the bitmap to be posted
		// back to the view.
		Idle.until(() -> view.getDrawable() instanceof BitmapDrawable);
		assertTrue(BitmapUtil.getFile(png).exists());
		Drawable first = view.getDrawable();

		loader.displayImage(png, view);// 内存缓存
		// No idling happens here, so the same loader must answer from memory synchronously with
		// the very same Bitmap object.
		assertSame(((BitmapDrawable) first).getBitmap(), ((BitmapDrawable) view.getDrawable()).getBitmap());
		final ImageView fromDisk = new ImageView(activity);
		new ImageLoader().displayImage(png, fromDisk);
		Idle.until(() -> fromDisk.getDrawable() != null);
		// A new loader has an empty memory cache, so its image must come from the disk file, and
		// the server still saw only the first request.
		assertEquals(1, requests.get());

		server.stop(0);
		final ImageView failed = new ImageView(activity);
		// b.png was never downloaded, so with the server down nothing is cached and the loader
		// must fall back to the launcher icon.
		loader.displayImage(url("/b.png"), failed);
		Idle.until(() -> failed.getDrawable() != null);
		assertEquals(R.drawable.ic_launcher, shadowOf(failed.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void imageLoaderGivesUpOnCutOrStalledDownloads() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ImageView cut = new ImageView(activity);
		new ImageLoader().displayImage(url("/cut.png"), cut);
		Idle.until(() -> cut.getDrawable() != null);
		// The view still gets a drawable, but the truncated body must not be kept as a disk file.
		assertFalse(BitmapUtil.getFile(url("/cut.png")).exists());

		// The system completes connections through the socket's backlog although accept is never
		// called, so the loader must give up on its own within Idle's 15 s.
		try (ServerSocket stalled = new ServerSocket(0)) {// 接受连接却从不应答
			final ImageView waiting = new ImageView(activity);
			new ImageLoader().displayImage("http://127.0.0.1:" + stalled.getLocalPort() + "/c.png", waiting);
			Idle.until(() -> waiting.getDrawable() != null);
			assertEquals(R.drawable.ic_launcher, shadowOf(waiting.getDrawable()).getCreatedFromResId());
		}
	}
}
