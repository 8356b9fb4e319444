/*
 * Keeps all state in memory: codes are held per JSESSIONID session, so a password change needs the
 * code sent in that same session, and each code works only once.
 */
package lawservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the law service's API server (http://api.lawservice.example/app_v1.0/), which can't
 * be had. It does the work of the three form POSTs the app sends (field por): 117 sends a
 * verification code (written to this log in place of a text message), 321 changes a password with
 * that code, 121 stores feedback. Run: java stubs/lawservice/ApiStandIn.java [port, default 80]
 */
public class ApiStandIn {
	private static final SecureRandom RANDOM = new SecureRandom();
	/** session id -> (phone -> code sent in that session) */
	private static final Map<String, Map<String, String>> CODES = new ConcurrentHashMap<>();
	/** phone -> MD5 of the password */
	private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/app_v1.0/", ApiStandIn::handle);
		server.start();
		log("listening on 127.0.0.1:" + port);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
		String session = cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1");
		// A missing or unknown session id starts a new, empty session and sends its cookie back.
		if (!CODES.containsKey(session)) {
			session = UUID.randomUUID().toString();
			CODES.put(session, new ConcurrentHashMap<>());
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		}
		String[] answer = answer(form, CODES.get(session));
		byte[] body = ("{\"code\":\"" + answer[0] + "\",\"message\":\"" + answer[1] + "\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		// Every reply is HTTP 200; success or failure is carried only in the JSON code field.
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	private static String[] answer(Map<String, String> form, Map<String, String> codes) {
		String phone = form.getOrDefault("username", "");
		switch (form.getOrDefault("por", "")) {
		case "117":
			if (!phone.matches("1[3-9]\\d{9}")) {
				return new String[] { "400", "手机号格式不正确" };
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			codes.put(phone, code);
			log("verification code for " + phone + ": " + code);
			return new String[] { "200", "验证码已发送" };
		case "321":
			String password = form.getOrDefault("password", "");
			if (!form.getOrDefault("code", "").equals(codes.get(phone)) || !password.matches("[0-9a-f]{32}")) {
				return new String[] { "401", "验证码错误" };
			}
			codes.remove(phone);
			PASSWORDS.put(phone, password);
			log("password changed for " + phone);
			return new String[] { "200", "密码修改成功" };
		case "121":
			String uid = form.getOrDefault("uid", "");
			String content = form.getOrDefault("content", "");
			if (uid.isEmpty() || content.isEmpty()) {
				return new String[] { "400", "用户或意见为空" };
			}
			log("feedback from " + uid + ": " + content);
			return new String[] { "200", "提交成功，感谢您的意见" };
		default:
			return new String[] { "404", "未知请求" };
		}
	}

	private static synchronized void log(String line) {
		System.out.println(line);
		System.out.flush();
	}
}
