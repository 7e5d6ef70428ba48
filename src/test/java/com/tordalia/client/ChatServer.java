package com.tordalia.client;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Locale;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The chat server for tests and the start example: Debian's prosody with
 * stubs/prosody/prosody.cfg.lua on 127.0.0.1:5222 (domain "dinaim", the app's XMPP_SERVERNAME),
 * its data in a fresh temporary folder. start() runs it unless something listens there already;
 * the process ends with the JVM. Point the app at it with MyApplication.XMPP_CUSTOMSERVER = HOST.
 */
public final class ChatServer {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 5222;
	public static final String DOMAIN = "dinaim";

	private static Process process;
	private static File dataDir;

	private ChatServer() {
	}

	public static synchronized void start() throws IOException, InterruptedException {
		if (listening()) {
			return;
		}
		File data = Files.createTempDirectory("prosody").toFile();
		dataDir = data;
		ProcessBuilder builder = new ProcessBuilder("prosody", "--config", configFile().getAbsolutePath());
		builder.environment().put("PROSODY_DATA", data.getAbsolutePath());
		builder.redirectErrorStream(true);
		builder.redirectOutput(new File(data, "prosody.out"));
		process = builder.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				ChatServer.stop();
			}
		});
		for (int i = 0; i < 100 && !listening(); i++) {
			if (!process.isAlive()) {
				throw new IllegalStateException("prosody ended, see " + data + "/prosody.out and prosody.log");
			}
			Thread.sleep(100);
		}
		if (!listening()) {
			throw new IllegalStateException("prosody does not listen on " + HOST + ":" + PORT + ", see " + data);
		}
	}

	public static synchronized void stop() {
		if (process != null) {
			process.destroy();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			process = null;
			delete(dataDir);
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * Creates the chat account the app logs in with for this app user name (ChatConfiguration:
	 * node = escaped lower-case name, password = the lower-case name); an existing one is kept.
	 */
	public static void createAppUser(String appUserName) throws XMPPException {
		String name = appUserName.toLowerCase(Locale.US).trim();
		createUser(StringUtils.escapeNode(name), name);
	}

	/** In-band registration of user@DOMAIN; an existing account is kept. */
	public static void createUser(String user, String password) throws XMPPException {
		XMPPConnection connection = connect();
		try {
			new AccountManager(connection).createAccount(user, password);
		} catch (XMPPException e) {
			if (e.getXMPPError() == null || e.getXMPPError().getCode() != 409) {
				throw e;
			}
		} finally {
			connection.disconnect();
		}
	}

	/** A connected (not logged-in) client connection to the server, e.g. for a test's own peer. */
	public static XMPPConnection connect() throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(HOST, PORT, DOMAIN);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		return connection;
	}

	private static boolean listening() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(HOST, PORT), 300);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/** stubs/prosody/prosody.cfg.lua of the project (the working folder or one of its parents). */
	private static File configFile() {
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null) {
			File cfg = new File(dir, "stubs/prosody/prosody.cfg.lua");
			if (cfg.isFile()) {
				return cfg;
			}
			dir = dir.getParentFile();
		}
		throw new IllegalStateException("stubs/prosody/prosody.cfg.lua not found from " + System.getProperty("user.dir"));
	}
}
