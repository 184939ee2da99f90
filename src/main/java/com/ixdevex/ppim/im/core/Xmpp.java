/*
 * Keeps one lazily created Xmpp instance that owns a single Smack TCP connection. connect records
 * the domain, session and context, and picks the host list for that domain. It opens a new
 * connection only when none is connected, and returns the connection, which may still be
 * unconnected if the attempt failed. Each failed attempt raises failureCount, so the next attempt
 * uses the next host in the list.
 */
package com.ixdevex.ppim.im.core;

import android.content.Context;

import com.ixdevex.ppim.im.config.ImConfigs;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

/**
 * 封装XMPP连接
 */
public class Xmpp {

	/**
	 * Overwritten on every connect call and read by ImMsgUtils to build addresses.
	 */
	public static String domain;
	private String sessionId;
	private static Xmpp instance;

	private XMPPConnection connection;
	private int failureCount;
	private List<String> hosts;
	private Context context;

	private Xmpp() {
		this.connection = null;
		this.failureCount = 0;
	}

	public static XMPPConnection connect(ConnectionListener connectionListener, PacketListener packetListener, String domain, Map<String, List<String>> areaHost, String sessionId, Context context) {

		Xmpp.domain = domain;

		if (instance == null) {
			instance = new Xmpp();
		}

		instance.sessionId = sessionId;
		instance.context = context;

		// With no host list, currentHost falls back to the domain itself.
		if (null == areaHost) {
			instance.hosts = null;
		} else {
			instance.hosts = areaHost.get(domain);
		}

		// An already connected connection is returned as is; listeners passed in this call are not
		// attached to it.
		if (null == instance.connection || !instance.connection.isConnected()) {
			instance.doConnect(connectionListener, packetListener);
		}
		return instance.connection;
	}

	public static void disconnect() {
		if (instance != null) {
			instance.doDisconnect();
		}
	}

	private synchronized void doConnect(ConnectionListener connectionListener, PacketListener packetListener) {
		try {
			// The old, unconnected connection is detached from the listeners and closed before it
			// is replaced.
			if (instance != null && instance.connection != null) {
				if (instance.connection.isConnected()) {
					return;
				} else {
					instance.connection.removeConnectionListener(connectionListener);
					instance.connection.removePacketListener(packetListener);
					instance.connection.disconnect();
				}
			}

			String url = currentHost();
			ConnectionConfiguration config = new ConnectionConfiguration(url, 5222);
			// Automatic reconnection is off, so reconnecting means calling connect again.
			config.setReconnectionAllowed(false);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			config.setSendPresence(true);
			config.setRosterLoadedAtLogin(false);
			config.setCompressionEnabled(false);
			config.setDebuggerEnabled(ImConfigs.debug);

			connection = new XMPPTCPConnection(config);
			connection.addConnectionListener(connectionListener);

			// Accepts every packet, so the listener sees all incoming stanzas.
			PacketFilter packetFilter = new PacketFilter() {
				public boolean accept(Packet packet) {
					return true;
				}
			};

			connection.addPacketListener(packetListener, packetFilter);
			connection.createPacketCollector(packetFilter);

			// enable auto receipts.
			DeliveryReceiptManager.getInstanceFor(connection).enableAutoReceipts();

			// connect
			connection.connect();
		} catch (Exception e) {
			// Counting failures moves currentHost on to the next host. The reset near
			// Integer.MAX_VALUE keeps the count from overflowing to a negative value, which would
			// give a negative index.
			failureCount++;
			if (failureCount > Integer.MAX_VALUE - 10) {
				failureCount = 0;
			}
			e.printStackTrace();
		}
	}

	private synchronized void doDisconnect() {
		if (instance != null && instance.connection != null) {
			try {
				instance.connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 连接失败后轮换到下一个主机
	private String currentHost() {
		// With hosts [a, b, c] and failureCount 4, 4 % 3 = 1 selects b.
		return null != hosts && hosts.size() > 0 ? hosts.get(failureCount % hosts.size()) : domain;
	}

}
