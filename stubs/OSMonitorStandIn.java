/*
 * Stand-in for the OS monitor that runs on the system under test (no registry serves it).
 * It listens on a loopback port and sends each client that connects the lines of a file the
 * user wrote, then closes that connection. One instance runs per stream (signals, throughput).
 *
 * Run: java stubs/OSMonitorStandIn.java <port> <file>
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class OSMonitorStandIn {
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Path file = Path.of(args[1]);
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("OS monitor stand-in serving " + file + " on port " + port);
			while (true) {
				try (Socket client = server.accept()) {
					OutputStream out = client.getOutputStream();
					for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
						out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
					}
					out.flush();
				} catch (IOException e) {
					System.out.println("Client dropped: " + e.getMessage());
				}
			}
		}
	}
}
