// Stand-in for the update server's tvapi/checkupdates.php (it can't be reached from here): a small HTTP
// server on 127.0.0.1 over a folder of update files, <folder>/<channel>/<version>. It checks the request's
// key, answers the newest version above currentVersion (or no rows) and serves the file.
package tvapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {
	private static final String PATH = "/tvapi/checkupdates.php";
	private final HttpServer mServer;
	private final File mDir;
	private final boolean bForce;
	public volatile int nChecks = 0;
	public volatile int nDownloads = 0;

	public UpdateServer(File dir, boolean force) throws IOException {
		mDir = dir;
		bForce = force;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				nChecks++;
				check(exchange);
			}
		});
		mServer.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				nDownloads++;
				File file = new File(mDir, exchange.getRequestURI().getPath().substring("/files/".length()));
				send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
			}
		});
		mServer.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATH;
	}

	public void stop() {
		mServer.stop(0);
	}

	private void check(HttpExchange exchange) throws IOException {
		String strQuery = exchange.getRequestURI().getRawQuery();
		int nKey = strQuery == null ? -1 : strQuery.lastIndexOf("&key=");
		if (nKey < 0) {
			send(exchange, 403, new byte[0]);
			return;
		}
		String strParams = strQuery.substring(0, nKey);
		String strKey = md5((md5(("127.0.0.1" + PATH).getBytes("UTF-8")) + strParams).getBytes("UTF-8"));
		if (!strKey.equalsIgnoreCase(strQuery.substring(nKey + "&key=".length()))) {
			send(exchange, 403, new byte[0]);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String strParam : strParams.split("&")) {
			String[] pair = strParam.split("=", 2);
			params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
		}
		int nCurrent = Integer.parseInt(params.get("currentVersion"));
		String strChannel = params.get("channel");
		int nNewest = nCurrent;
		File[] files = new File(mDir, strChannel).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().matches("\\d+")) {
				nNewest = Math.max(nNewest, Integer.parseInt(files[i].getName()));
			}
		}
		String strRows = "";
		if (nNewest > nCurrent) {
			String strFile = strChannel + "/" + nNewest;
			strRows = "{\"url\":\"http://127.0.0.1:" + mServer.getAddress().getPort() + "/files/" + strFile
					+ "\",\"md5\":\"" + md5(Files.readAllBytes(new File(mDir, strFile).toPath())).toUpperCase()
					+ "\",\"force\":\"" + (bForce ? 1 : 0) + "\",\"version\":\"" + nNewest + "\"}";
		}
		send(exchange, 200, ("{\"rows\":[" + strRows + "]}").getBytes("UTF-8"));
	}

	private static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
