// The small working replacement of the venue's back-office server, written from the client's
// protocol needs: HTTP on loopback, POST / with the URL-encoded JSON envelope, GET of the pictures.
package backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class BackOfficeServer {

	/** 数据文件与图片所在目录, 相对于工作目录(仓库根目录) */
	static final Path BASE = Paths.get("stubs", "server", "backoffice");

	private final HttpServer mServer;
	private final Venue mVenue;
	private volatile int mRequestCount;

	private BackOfficeServer(int port) throws IOException {
		mVenue = new Venue(BASE.resolve("data.json"));
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** 启动服务, port 为 0 时取一个空闲端口; 每次启动都是数据文件里的初始状态 */
	public static BackOfficeServer start(int port) throws IOException {
		return new BackOfficeServer(port);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** 已收到的交易(POST)数 */
	public int getRequestCount() {
		return mRequestCount;
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		BackOfficeServer server = start(port);
		System.out.println("back-office server on http://127.0.0.1:" + server.getPort() + "/");
		Thread.currentThread().join();
	}

	// 100 Continue is sent by the JDK server itself when the request carries Expect: 100-continue.
	private void handle(HttpExchange ex) throws IOException {
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				servePicture(ex);
				return;
			}
			if (!"POST".equals(ex.getRequestMethod())) {
				reply(ex, 405, "text/plain", new byte[0]);
				return;
			}
			mRequestCount++;
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			JSONObject pkg;
			try {
				pkg = new JSONObject(URLDecoder.decode(body, "UTF-8"));
			} catch (Exception e) {
				reply(ex, 400, "text/plain", "bad envelope".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String sn = pkg.optString("SN");
			Object send = pkg.opt("SendStr");
			JSONObject sendStr;
			if (send instanceof JSONObject) {
				sendStr = (JSONObject) send;
			} else if (send instanceof String && !((String) send).trim().isEmpty()) {
				sendStr = new JSONObject((String) send);
			} else {
				sendStr = new JSONObject();
			}
			JSONObject result = mVenue.handle(sn, pkg.optString("UDID"), sendStr);

			// 包头: SN 加一, 回显 CsVersion/UDID/SoftWareID, 新的 Random
			JSONObject out = new JSONObject();
			out.put("CsVersion", pkg.optString("CsVersion"));
			out.put("SN", sn.matches("\\d+") ? String.valueOf(Integer.parseInt(sn) + 1) : sn);
			out.put("UDID", pkg.optString("UDID"));
			out.put("Random", new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date()));
			out.put("SoftWareID", pkg.optString("SoftWareID"));
			out.put("Status", result.getBoolean("Status"));
			out.put("Results", result.get("Results"));
			reply(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	/** 物品图片: GET /pics/1.png */
	private void servePicture(HttpExchange ex) throws IOException {
		Path dir = BASE.resolve("pics").toAbsolutePath().normalize();
		Path file = BASE.toAbsolutePath().resolve(ex.getRequestURI().getPath().substring(1)).normalize();
		if (file.startsWith(dir) && Files.isRegularFile(file)) {
			reply(ex, 200, "image/png", Files.readAllBytes(file));
		} else {
			reply(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream is = in) {
			return is.readAllBytes();
		}
	}
}
