/*
 * Stand-in for the program's update server, for running the update check on this machine.
 * Serves /timerupdate.dat as the three Integers (major minor bugfix) given on its command line,
 * written with an ObjectOutputStream, on 127.0.0.1 at the given port.
 * Usage: java stubs/UpdateServer.java PORT MAJOR MINOR BUGFIX
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

class UpdateServer
{
	public static void main(String args[]) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bytes);
		for(int i = 1; i <= 3; i++)
		{
			oos.writeObject(Integer.valueOf(args[i]));
		}
		oos.close();
		byte[] body = bytes.toByteArray();

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/timerupdate.dat", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("Update server listening on port " + args[0]);
	}
}
