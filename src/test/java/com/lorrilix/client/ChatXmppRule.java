package com.lorrilix.client;

import com.lorrilix.client.chat.XMPPConnectionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import org.junit.rules.ExternalResource;

/**
 * Runs Debian's prosody on loopback ports of its own for a test (the chat server the app's XMPP
 * code logs in to), with a certificate for the chat domain that the test run trusts, and points
 * the app (XMPPConnectionManager's host and port) and the campus server stand-in
 * (lorrilix.prosody: its accounts and the circle broadcast) at it.
 */
public class ChatXmppRule extends ExternalResource {

	public static final String DOMAIN = XMPPConnectionManager.SINGLE_DOMAIN.substring(1);
	/** One certificate for the whole test run: each Robolectric sandbox loads this class anew, while the JVM keeps the trust it first read. */
	private static final File certs = new File("target/prosody").getAbsoluteFile();
	private static final long RUN_START = java.lang.management.ManagementFactory.getRuntimeMXBean().getStartTime();
	private File dir;
	private Process prosody;

	@Override
	protected void before() throws Exception {
		if (new File(certs, "trust.p12").lastModified() < RUN_START) {
			certs.mkdirs();
			run(certs, "openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30",
					"-subj", "/CN=" + DOMAIN, "-addext", "subjectAltName=DNS:" + DOMAIN + ",DNS:broadcast." + DOMAIN,
					"-keyout", "key.pem", "-out", "cert.pem");
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, null);
			try (FileInputStream in = new FileInputStream(new File(certs, "cert.pem"))) {
				trust.setCertificateEntry("chat", CertificateFactory.getInstance("X.509").generateCertificate(in));
			}
			try (FileOutputStream out = new FileOutputStream(new File(certs, "trust.p12"))) {
				trust.store(out, "changeit".toCharArray());
			}
		}
		System.setProperty("javax.net.ssl.trustStore", new File(certs, "trust.p12").getPath());
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

		dir = Files.createTempDirectory(certs.toPath(), "run").toFile();
		new File(dir, "data").mkdir();
		int c2s = freePort();
		int component = freePort();
		String config = "run_as_root = true\npidfile = \"" + dir + "/prosody.pid\"\ndata_path = \"" + dir + "/data\"\n"
				+ "log = { info = \"" + dir + "/prosody.log\" }\ncertificates = \"" + certs + "\"\n"
				+ "c2s_ports = { " + c2s + " }\nc2s_interfaces = { \"127.0.0.1\" }\n"
				+ "component_ports = { " + component + " }\ncomponent_interfaces = { \"127.0.0.1\" }\n"
				+ "s2s_ports = {}\nc2s_direct_tls_ports = {}\nlegacy_ssl_ports = {}\nhttp_ports = {}\nhttps_ports = {}\n"
				+ "authentication = \"internal_plain\"\nc2s_require_encryption = true\n"
				+ "modules_enabled = { \"roster\", \"saslauth\", \"tls\", \"disco\", \"ping\", \"offline\" }\n"
				+ "modules_disabled = { \"s2s\" }\n"
				+ "ssl = { key = \"" + certs + "/key.pem\", certificate = \"" + certs + "/cert.pem\" }\n"
				+ "VirtualHost \"" + DOMAIN + "\"\n"
				+ "Component \"broadcast." + DOMAIN + "\"\n    component_secret = \"" + Long.toHexString(System.nanoTime()) + "\"\n";
		File file = new File(dir, "prosody.cfg.lua");
		Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
		prosody = new ProcessBuilder("prosody", "--config", file.getPath(), "-F").directory(dir)
				.redirectErrorStream(true).redirectOutput(new File(dir, "prosody.out")).start();
		long end = System.currentTimeMillis() + 10000;
		while (!listening(c2s) || !listening(component)) {
			if (!prosody.isAlive() || System.currentTimeMillis() > end) {
				throw new IOException("prosody did not start: "
						+ new String(Files.readAllBytes(new File(dir, "prosody.out").toPath()), StandardCharsets.UTF_8));
			}
			Thread.sleep(50);
		}
		XMPPConnectionManager.SERVER_HOST = "127.0.0.1";
		XMPPConnectionManager.SERVER_PORT = c2s;
		System.setProperty("lorrilix.prosody", file.getPath());
	}

	@Override
	protected void after() {
		XMPPConnectionManager.getInstance().closeConnection();
		System.clearProperty("lorrilix.prosody");
		prosody.destroy();
		try {
			prosody.waitFor();
		} catch (InterruptedException e) {
			prosody.destroyForcibly();
		}
	}

	private static void run(File dir, String... command) throws Exception {
		Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "openssl.out")).start();
		if (p.waitFor() != 0) {
			throw new IOException(String.join(" ", command) + " failed");
		}
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static boolean listening(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
