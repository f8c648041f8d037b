package com.tortenor.android.ads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Starts stubs/AdServer.java on the host manifest's port, serving the ads of a folder. */
public final class StandInAdServer {

	public static Process start(String folder) throws IOException {
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java", "8347", folder)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// it prints one line once it listens
		System.out.println(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
		return server;
	}
}
