// A plain stand-in for the ad server, for the tests and the example: the ad service itself is not rebuilt here.
// It speaks HTTPS with the key of the JVM's keystore (-Djavax.net.ssl.keyStore=... -Djavax.net.ssl.keyStorePassword=...).
// It answers the delivery API, /opx/www/delivery/api.php?z=ZONE&..., with the ad file FOLDER/ZONE.json (404 when there
// is none), and serves any other path as a file of FOLDER, as application/octet-stream. It listens on loopback only.
// Run: java -Djavax.net.ssl.keyStore=KEYSTORE -Djavax.net.ssl.keyStorePassword=PASSWORD stubs/AdServer.java PORT FOLDER

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public class AdServer {

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		Path folder = Path.of(args[1]);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			String type = "application/octet-stream";
			if (name.equals("opx/www/delivery/api.php")) {
				for (String parameter : exchange.getRequestURI().getQuery().split("&")) {
					if (parameter.startsWith("z=")) {
						name = parameter.substring(2) + ".json";
					}
				}
				type = "application/json";
			}
			Path file = folder.resolve(name);
			if (!Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] body = Files.readAllBytes(file);
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Ad server on " + server.getAddress() + ", ads from " + folder);
	}
}
