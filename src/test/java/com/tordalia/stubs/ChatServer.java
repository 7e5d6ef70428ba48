package com.tordalia.stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The chat server for tests and the start example: Debian's prosody with
 * stubs/prosody/prosody.cfg.lua on 127.0.0.1:5222 (domain "dinaim", the app's XMPP_SERVERNAME),
 * its data in a fresh temporary folder; the process ends with the JVM. Point the app at it with
 * MyApplication.XMPP_CUSTOMSERVER = HOST. Port 5222 is the app's (ChatConfiguration), so another
 * server there (e.g. the system service the prosody package may start) must be stopped first.
 */
public final class ChatServer {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 5222;
	public static final String DOMAIN = "dinaim";
	/** resource of the connections made here (the app's is CheXingZhe) */
	public static final String RESOURCE = "peer";

	private static Process process;
	private static File dataDir;
	private static final List<XMPPConnection> connections = new ArrayList<XMPPConnection>();

	private ChatServer() {
	}

	/** Runs our prosody unless it runs already. */
	public static synchronized void start() {
		if (process != null && process.isAlive()) {
			return;
		}
		if (listening()) {
			throw new IllegalStateException("another server listens on " + HOST + ":" + PORT + " (" + probe()
					+ "); the chat tests need that port for their own prosody: stop it first"
					+ " (the prosody package's system service: `prosodyctl stop`)");
		}
		try {
			dataDir = Files.createTempDirectory("prosody").toFile();
			ProcessBuilder builder = new ProcessBuilder("prosody", "--config", configFile().getAbsolutePath());
			builder.environment().put("PROSODY_DATA", dataDir.getAbsolutePath());
			builder.redirectErrorStream(true);
			builder.redirectOutput(new File(dataDir, "prosody.out"));
			process = builder.start();
			for (int i = 0; i < 100 && !listening(); i++) {
				if (!process.isAlive()) {
					throw new IllegalStateException("prosody ended, see " + dataDir + "/prosody.out and prosody.log");
				}
				Thread.sleep(100);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot run prosody (apt-get install prosody)", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
		if (!listening()) {
			throw new IllegalStateException("prosody does not listen on " + HOST + ":" + PORT + ", see " + dataDir);
		}
	}

	/** A fresh, empty server: ends the connections made here and our prosody, and starts it anew. */
	public static synchronized void restart() {
		stop();
		start();
	}

	public static synchronized void stop() {
		disconnectAll();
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

	static {
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				ChatServer.stop();
			}
		});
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
	 * A card (vcard-temp XML) is stored as the account's vCard when not null.
	 */
	public static void createAppUser(String appUserName, String card) throws XMPPException {
		String name = appUserName.toLowerCase(Locale.US).trim();
		String node = StringUtils.escapeNode(name);
		XMPPConnection connection = connect();
		try {
			try {
				new AccountManager(connection).createAccount(node, name);
			} catch (XMPPException e) {
				if (e.getXMPPError() == null || e.getXMPPError().getCode() != 409) {
					throw e;
				}
			}
			if (card != null) {
				connection.login(node, name, RESOURCE);
				setCard(connection, card);
			}
		} finally {
			connection.disconnect();
			connections.remove(connection);
		}
	}

	/** The app user's account logged in from a second device (resource RESOURCE), e.g. a test's peer. */
	public static XMPPConnection login(String appUserName) throws XMPPException {
		String name = appUserName.toLowerCase(Locale.US).trim();
		XMPPConnection connection = connect();
		connection.login(StringUtils.escapeNode(name), name, RESOURCE);
		return connection;
	}

	/** Writes the logged-in user's vCard (vcard-temp XML). */
	public static void setCard(XMPPConnection connection, final String card) throws XMPPException {
		IQ set = new IQ() {
			@Override
			public String getChildElementXML() {
				return card;
			}
		};
		set.setType(IQ.Type.SET);
		ask(connection, set);
	}

	/** The vCard of user@DOMAIN as the server keeps it (XML of the answer). */
	public static String card(XMPPConnection connection, String user) {
		IQ get = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<vCard xmlns=\"vcard-temp\"/>";
			}
		};
		get.setTo(user + "@" + DOMAIN);
		try {
			return ask(connection, get).toXML();
		} catch (XMPPException e) {
			throw new IllegalStateException(e);
		}
	}

	private static IQ ask(XMPPConnection connection, IQ request) throws XMPPException {
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(request.getPacketID()));
		try {
			connection.sendPacket(request);
			IQ reply = (IQ) collector.nextResult(5000);
			if (reply == null || reply.getType() == IQ.Type.ERROR) {
				throw new XMPPException("no answer to " + request.getChildElementXML() + ": " + (reply == null ? "timeout" : reply.getError()));
			}
			return reply;
		} finally {
			collector.cancel();
		}
	}

	/** A connected (not logged-in) client connection to the server; ended by restart() and stop(). */
	public static synchronized XMPPConnection connect() throws XMPPException {
		start();
		ConnectionConfiguration config = new ConnectionConfiguration(HOST, PORT, DOMAIN);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connections.add(connection);
		return connection;
	}

	private static synchronized void disconnectAll() {
		for (XMPPConnection c : connections) {
			if (c.isConnected()) {
				c.disconnect();
			}
		}
		connections.clear();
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

	/** What the server on the port says to a stream for DOMAIN (e.g. host-unknown: it serves other domains). */
	private static String probe() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(HOST, PORT), 300);
			socket.setSoTimeout(1000);
			OutputStream out = socket.getOutputStream();
			out.write(("<?xml version='1.0'?><stream:stream to='" + DOMAIN + "' xmlns='jabber:client'"
					+ " xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>").getBytes(StandardCharsets.UTF_8));
			out.flush();
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[2048];
			int n = in.read(buf);
			String answer = n <= 0 ? "" : new String(buf, 0, n, StandardCharsets.UTF_8);
			return answer.contains("host-unknown") ? "it does not serve " + DOMAIN
					: answer.contains("stream") ? "an XMPP server for " + DOMAIN + ", not started by this run" : "not an XMPP server";
		} catch (IOException e) {
			return "no answer: " + e.getMessage();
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
