/*
 * Owns a single shared Smack TCP connection, which ImEngine builds through connect() and drops
 * through disconnect(). doConnect discards an old unconnected connection along with its listeners,
 * rotates through a cached host list, and configures the connection: TLS enabled, no automatic
 * reconnection, presence sent at login, no roster load, every incoming packet passed to the given
 * listener. It then connects. A failure advances hostIndex so the next attempt picks another host.
 * reportError turns Smack exception types into statistics labels that include the current host.
 */
package com.ixdevex.pengpeng.im;

import android.text.TextUtils;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

public class Xmpp {
	
	/**
	 * The host last picked; it is updated before each connect attempt and read by reportError.
	 */
	public static String host = "im.example";
	
	private static Xmpp instance;
	
	private XMPPConnection connection = null;
	
	private Xmpp(){
		
	}
	
	/**
	 * Connects only when no connection exists or the current one is disconnected; the returned
	 * connection may still be unconnected after a failure.
	 */
	public static XMPPConnection connect(ConnectionListener cl, PacketListener pl){
		
		if(instance==null){
			instance = new Xmpp();
		}
		
		if(instance.connection == null || !instance.connection.isConnected()){
			instance.doConnect(cl, pl);
		}		
		
		return instance.connection;
	}
	
	public static void disconnect() {
		if(instance!=null) {
			instance.disconnectConnection();
		}
	}
	
	/**
	 * Advanced on each failed connect and reset to 0 near Integer.MAX_VALUE, so it never overflows
	 * negative and makes the modulo index invalid.
	 */
	private int hostIndex = 0;
	
	private String pickHost() {
        // Example: three cached hosts with hostIndex 4 give list.get(1); otherwise the fixed
        // default is used.
        List<String> list = UserConfigs.getTagsCache().get("chatcn.pengpeng.la");
        return Utils.isNotEmpty(list) ? list.get(hostIndex % list.size()) : "im.example";
    }
	
	public static void reportError(Exception e){
		Map<String, String> values = new HashMap<String, String>();
		// A null exception or an empty uid is reported as unkown with the host.
		if(e!=null && !TextUtils.isEmpty(UserConfigs.getUid())) {
			 if(e instanceof SmackException.ResourceBindingNotOfferedException){
				values.put("k1", "ResourceBindingNotOffered,"+host);
			} else if(e instanceof SmackException.FeatureNotSupportedException) {
				values.put("k1", "FeatureNotSupporteds,"+host+","+((SmackException.FeatureNotSupportedException)e).getFeature());
			} else if(e instanceof SmackException.ConnectionException) {
				values.put("k1", "ConnectionAddresses,"+host);
			} else if(e instanceof SmackException.SecurityRequiredException) {
				values.put("k1", "SecurityRequired,"+host);
			} else if(e instanceof SmackException.IllegalStateChangeException) {
				values.put("k1", "IllegalStateChange,"+host);
			} else if(e instanceof SmackException.NotConnectedException) {
				values.put("k1", "NotConnected,"+host);
			} else if(e instanceof SmackException.AlreadyLoggedInException) {
				values.put("k1", "AlreadyLoggedIn,"+host);
			} else if(e instanceof SmackException.NotLoggedInException) {
				values.put("k1", "NotLoggedIn,"+host);
			} else if(e instanceof SmackException.NoResponseException) {
				values.put("k1", "NoResponse,"+host);
			} else {
				values.put("k1", "其他错误");
			}
		} else {
			values.put("k1", "unkown,"+host);
		}
		StatisticsManager.onEventHappenType(new StatisticsModel(PengpengApplication.getInstance(), "e_im_error", values));
	}
	
	/**
	 * Shares the instance lock with doConnect, so a disconnect never interleaves with building a
	 * connection.
	 */
	private synchronized void disconnectConnection() {
		if (instance != null && instance.connection != null) {
			try {
				instance.connection.disconnect();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private synchronized void doConnect(ConnectionListener cl, PacketListener pl){
		 
		try {
			if(instance!=null && instance.connection!=null){
				if(instance.connection.isConnected()){
					return;
				} else {
					// The listeners come off first, so closing the stale connection does not reach
					// the engine's callbacks.
					instance.connection.removeConnectionListener(cl);
					instance.connection.removePacketListener(pl);
					instance.connection.disconnect();
				}
			}
			
			//按hostIndex轮换主机
			host = pickHost();
			ConnectionConfiguration config = new ConnectionConfiguration(host, 5222);
			
			// Smack's own reconnection is off; ImEngine drives reconnects.
			config.setReconnectionAllowed(false);

			//是否使用安全传输
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			//登录后发送在线状态
			config.setSendPresence(true);
			//登录时不加载roster
			config.setRosterLoadedAtLogin(false);
			//是否开启压缩，建议不要压缩，消耗cpu
			config.setCompressionEnabled(false);
			config.setDebuggerEnabled(Debug.isDebug);

			instance.connection = new XMPPTCPConnection(config);
			instance.connection.addConnectionListener(cl);
			
			// Accepts every packet, so the engine's processPacket sees all incoming traffic.
			PacketFilter sendFilter = new PacketFilter(){
				public boolean accept(Packet packet) {
					return true;
				}				
			};
			
	        instance.connection.addPacketListener(pl, sendFilter);
	        instance.connection.createPacketCollector(sendFilter);
	        
	        // Replies automatically with delivery receipts when a received message requests one.
	        DeliveryReceiptManager.getInstanceFor(instance.connection).enableAutoReceipts();
	        
			// Blocks the calling thread, which is ImEngine's reconnect thread.
			instance.connection.connect();
		}  catch (Exception e) {
			// A failed connect advances hostIndex, so the next attempt uses the next cached host.
			hostIndex ++;
			if(hostIndex>(Integer.MAX_VALUE-10)){
				hostIndex = 0;
			}
			e.printStackTrace();
			reportError(e);
		}
	}

}
