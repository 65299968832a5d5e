import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.Test;

/** Help > Check for Updates against stubs/UpdateServer.java, reached through the JVM's HTTP proxy setting. */
public class UpdateCheckTest extends WindowDriver {

	/** Checks for updates with the stub serving the given version, or with no server when none is given. */
	String check(String... version) throws Exception {
		int port;
		try(ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		Process server = null;
		try {
			if(version.length > 0) {
				String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
				server = new ProcessBuilder(java, "stubs/UpdateServer.java", "" + port, version[0], version[1], version[2])
					.redirectErrorStream(true).start();
				new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();	//listening
			}
			menu("Help", "Check for Updates");
			return answer("OK");
		}
		finally {
			if(server != null) server.destroy();
		}
	}

	@Test
	public void newerSameAndNoServer() throws Exception {
		assertTrue(check("2", "3", "0").endsWith("Update Available! \nVersion 2.3.0 is available to download."));
		assertTrue(check("2", "2", "0").endsWith(" Program is up to date."));
		assertTrue(check().endsWith(" Program failed to connect to server."));
	}
}
