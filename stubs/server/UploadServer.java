/*
 * Stand-in for the server scripts php/download.php and php/upload.php that upaint's "サーバーから開く"
 * and "サーバーへ保存" talk to (sio29.upaint.Upload). Not the real server: a small HTTP server on this
 * machine that keeps the files in one folder.
 *   download.php?filename=NAME          the stored bytes of NAME, or 404 when there is none
 *   upload.php?filename=NAME&comment=C  (POST, body = the bytes) stores NAME and its comment (NAME.txt)
 * Text is URL-encoded in Windows-31J, as Upload sends it.
 * Start: java -cp target/classes server.UploadServer PORT FOLDER
 */
package server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UploadServer {
	static final Charset charset = Charset.forName("Windows-31J");
	public static void main(String[] args) throws IOException {
		Start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("UploadServer: http://127.0.0.1:" + args[0] + "/ " + args[1]);
	}
	public static HttpServer Start(int port, File folder) throws IOException {
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/php/download.php", ex -> {
			File f = GetFile(folder, GetQuery(ex));
			if(f == null || !f.isFile()){
				Send(ex, 404, "no file".getBytes(StandardCharsets.US_ASCII));
			}else{
				Send(ex, 200, Files.readAllBytes(f.toPath()));
			}
		});
		server.createContext("/php/upload.php", ex -> {
			Map<String, String> query = GetQuery(ex);
			File f = GetFile(folder, query);
			if(f == null || !"POST".equals(ex.getRequestMethod())){
				Send(ex, 400, "bad request".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			Files.write(f.toPath(), ex.getRequestBody().readAllBytes());
			String comment = query.get("comment");
			if(comment != null)Files.write(new File(folder, f.getName() + ".txt").toPath(), comment.getBytes(StandardCharsets.UTF_8));
			Send(ex, 200, "OK".getBytes(StandardCharsets.US_ASCII));
		});
		server.start();
		return server;
	}
	static Map<String, String> GetQuery(HttpExchange ex) {
		Map<String, String> map = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if(q == null)return map;
		for(String kv : q.split("&")){
			int i = kv.indexOf('=');
			if(i > 0)map.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), charset));
		}
		return map;
	}
	static File GetFile(File folder, Map<String, String> query) {
		String name = query.get("filename");
		if(name == null || name.isEmpty())return null;
		return new File(folder, new File(name).getName());
	}
	static void Send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		try(OutputStream out = ex.getResponseBody()){
			out.write(body);
		}
	}
}
