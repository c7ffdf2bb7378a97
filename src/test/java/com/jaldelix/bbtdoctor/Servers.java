package com.jaldelix.bbtdoctor;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts what the app talks to, for the tests: prosody (stubs/xmpp/prosody.cfg.lua, XMPP on 5222) and
 * the replacement HTTP server (stubs/server, a child JVM on 8293 and 8000), each only when its port is
 * not listening yet (the server it started, anew from its seed data at each call, so that each test
 * class starts from that data); waits for the ports and stops what it started when the JVM exits.
 * Call it from @BeforeClass.
 */
public class Servers {
	private static final List<Process> started = new ArrayList<Process>();
	private static Process server;
	/** the replacement server's log: each request it answered, with the answer */
	public static final File LOG = new File(System.getProperty("basedir", System.getProperty("user.dir")), "target/stubserver.log").getAbsoluteFile();

	public static synchronized void up() throws Exception {
		File base = new File(System.getProperty("basedir", System.getProperty("user.dir"))).getAbsoluteFile();
		File run = new File(base, "target/prosody");
		run.mkdirs();
		if (!listening(5222)) {
			start(base, run, new File(run, "prosody.out"), "prosody", "--config", new File(base, "stubs/xmpp/prosody.cfg.lua").getPath(), "-F");
		}
		await(5222);
		if (server != null) {
			// each test class starts from the seed data: the server of the class before goes
			server.destroy();
			server.waitFor();
			while (listening(8293) || listening(8000)) Thread.sleep(50);
		}
		if (!listening(8293)) {
			// the test class path holds target/test-classes (stubserver) and gson
			server = start(base, run, LOG, new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-cp", System.getProperty("java.class.path"), "stubserver.StubServer");
		}
		await(8293);
		await(8000);
	}

	/** what this log (the replacement server's LOG, or prosody's) holds from this byte offset on */
	public static String logSince(File file, long from) throws IOException {
		byte[] log = Files.readAllBytes(file.toPath());
		return new String(log, (int) from, log.length - (int) from, StandardCharsets.UTF_8);
	}

	private static Process start(File dir, File run, File log, String... command) throws IOException {
		ProcessBuilder pb = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(log));
		pb.environment().put("BBT_PROSODY_DIR", run.getPath());
		if (started.isEmpty()) {
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					for (Process p : started) p.destroy();
				}
			});
		}
		Process p = pb.start();
		started.add(p);
		return p;
	}

	private static boolean listening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void await(int port) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !listening(port); Thread.sleep(100)) {
			if (System.currentTimeMillis() > end) throw new IllegalStateException("nothing listens on 127.0.0.1:" + port + " (see target/*.log)");
		}
	}
}
