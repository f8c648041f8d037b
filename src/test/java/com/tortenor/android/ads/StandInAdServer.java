package com.tortenor.android.ads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Starts stubs/AdServer.java on the host manifest's port, over HTTPS, serving the ads of a folder. */
public final class StandInAdServer {

	/**
	 * Blocks until the server prints its listening line; if it exits first, readLine gives null
	 * and this still returns. The caller owns the process and must destroy it.
	 */
	public static Process start(String folder) throws IOException {
		// its key is in the keystore that this JVM trusts
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djavax.net.ssl.keyStore=" + System.getProperty("javax.net.ssl.trustStore"),
				"-Djavax.net.ssl.keyStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword"), "stubs/AdServer.java", "8347", folder)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// it prints one line once it listens
		System.out.println(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
		return server;
	}
}
