/*
 * Keeps one XMPP session alive over Smack and sends outgoing packs from a shared queue. The
 * constructor starts a Looper thread whose handler connects through Xmpp.connect when asked.
 * login() starts a daemon thread once, and that thread polls packQueue about every 100 ms: a type
 * 2 pack at the head authenticates the connection, and other packs are sent only once it is
 * authenticated. Smack listener callbacks, network callbacks and the daemon's idle watchdog all
 * write connState, and they report most changes to dataListener as a BasePack with a numeric type.
 * A received conflict packet stops the engine.
 */
package com.ixdevex.pengpeng.im;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.db.user.MyBlackDaoImpl;
import com.ixdevex.pengpeng.model.dao.MyBlack;
import com.ixdevex.pengpeng.model.event.CheckInEvent;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.utils.EventUtils;
import com.ixdevex.pplib.im.BasePack;
import com.ixdevex.pplib.im.LoginPack;
import com.ixdevex.pplib.im.PPIQ;
import com.ixdevex.pplib.im.PPIQProvider;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

/**
 * 
 * IM引擎,支持3G下自适应接入网络的状态,自己一个线程来处理包的发送和接收回调，不受UI线程阻塞的影响
 *
 */
public class ImEngine implements Runnable, ConnectionListener, PacketListener, PingFailedListener{
	
	/**
	 * The connState values; the Smack and network callbacks check for conflict before changing
	 * state or reconnecting.
	 */
	public static enum CONN_STATE {
		
		connecting, connected, closed, autherr, conflict;
	}
	
	/**
	 * Time of the last received packet; the daemon's 180 s and 30 s idle checks measure from it.
	 */
	private static long lastAckTime = System.currentTimeMillis();
	
	/**
	 * Zero means no sent pack is awaiting traffic back; it is set when a pack goes out and cleared
	 * by every received packet.
	 */
	private static long lastSendTime = System.currentTimeMillis();
	
	/**
	 * Created lazily by getInstance, which also starts the reconnect thread through the
	 * constructor.
	 */
	private static ImEngine instance;
	
	private ImEngine(){
		
		//注册回调
		// Smack keeps one provider per element: ppim's engine, which MainService runs, reads query replies as its own
		// PPIQ, so this engine (also built only to be stopped, in MainActivity.onDestroy) does not replace its provider
		if (ProviderManager.getIQProvider("query", "jabber:client") == null) {
			ProviderManager.addIQProvider("query", "jabber:client", new PPIQProvider());
		}
		// The receipt providers are registered on every construction; only the query IQ provider
		// is guarded.
		ProviderManager.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
		ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
		
		// The handler is assigned on the new thread, so a requestReconnect made before that thread
		// runs finds it null and does nothing.
		startReconnectThread();
	}
	
	public static ImEngine getInstance(){
		
		if(instance==null){
			instance = new ImEngine();
		}
		
		return instance;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	
	Handler handler = null;	
	
	/**
	 * The head at index 0 is what the daemon processes next; login packs are pushed to the front
	 * so authentication runs before queued sends.
	 */
	List<BasePack> packQueue = Collections.synchronizedList(new ArrayList<BasePack>());
	
	XMPPConnection connection;
	
	/**
	 * One reused instance: queueLoginPack overwrites its fields, so every reference to it already
	 * in the queue carries the newest credentials.
	 */
	LoginPack loginPack = new LoginPack();
	
	public static interface ImDataReceivedListener {
		
		void onBlackChanged(MyBlack black);
		
		void onUserInfo(Map<String, String> userStatus, Set<String> staticIds);
		
		void onPacket(Packet packet);
		
		void onPackReceived(BasePack pp);
	}
	
	ImDataReceivedListener dataListener;
	
	/**
	 * Volatile because Smack callback threads, the reconnect thread, the daemon and callers all
	 * read and write it.
	 */
	volatile CONN_STATE connState = CONN_STATE.connecting;
	
	/**
	 * Set by the first successful login() and cleared by stop(); the daemon loop exits when it is
	 * false.
	 */
	private volatile boolean running = false;
	
	/**
	 * 
	 * 把包提交到引擎队列中，由引擎负责发送该包
	 *
	 * @param pp
	 *
	 */
	public void enqueuePack(BasePack pp) {
		// Appended at the tail, so it waits behind any login pack at the head.
		packQueue.add(pp);
	}
	
	/**
	 * 从引擎的发送队列中根据包的唯一ID移除。<br/>
	 * 
	 * 但是：如果该包已经发送出去，是无法移除的。<br/>
	 * @param packId
	 */
	public void removePackById(String packId){
		
		// Iterating a synchronized list needs its own lock; the break right after remove avoids a
		// concurrent modification, so only the first matching pack is removed.
		synchronized(packQueue){
			for(BasePack bp:packQueue){
				
				if(bp.getPacketId()!=null && bp.getPacketId().equals(packId)){
					packQueue.remove(bp);
					break;
				}
				
			}
		}
	}
	
	/**
	 * 只要执行，都要进入引擎队列中。<br/>
	 * 
	 * 登录的包每次都调用，保证一旦连接断开，就就可以立即使用最新的TOKEN/PWD重新登录一下<br/>
	 * 
	 */	
	public void login(String name, String password){
		
		// The daemon starts only when this process's name equals the package name; in any other
		// process login() returns without queuing a login pack.
		if(!running){//一旦启动了就不允许再启动
			int pid = android.os.Process.myPid();
			ActivityManager manager = (ActivityManager) PengpengApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			boolean ok = false;
			if(manager!=null) {
				List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo info : infos) {
					if (info.pid == pid && info.processName.equalsIgnoreCase(PengpengApplication.getInstance().getPackageName())) {
						ok = true;
						break;
					}
				}
			}

			if(!ok){
				return;
			}
			
			running = true;
			lastAckTime = System.currentTimeMillis();
			// Zero disables the 30 s send watchdog until the first pack is sent.
			lastSendTime = 0;
			Thread daemon = new Thread(this);//启动守护线程
			daemon.setName("ImEngine.Daemon");
			daemon.start();
		}
		//置换掉旧的登录包，换上最新的tk或者pwd
		queueLoginPack(name, password);
	}
	
	/**
	 * Sets the state from current network availability, then pushes the shared login pack to the
	 * head of the queue.
	 */
	private void queueLoginPack(String name, String password){
		
		if(HttpUtils.isNetworkAvailable(PengpengApplication.getInstance())){
			this.connState = CONN_STATE.connecting;
		} else {
			this.connState = CONN_STATE.closed;
		}
		this.loginPack.setAccount(name);
		this.loginPack.setPassword(password);
		this.loginPack.setType(2);
		packQueue.add(0, loginPack);
	}
	
	public void setDataListener(ImDataReceivedListener imDataListener){
		
		this.dataListener = imDataListener;
	}
	
	public void notifyBlack(MyBlack data) {
		
		if(this.dataListener!=null) {
			this.dataListener.onBlackChanged(data);
		}
	}
	
	public void notifyUserInfo(Map<String, String> userStatus, Set<String> staticIds) {
		
		if(this.dataListener!=null) {
			this.dataListener.onUserInfo(userStatus, staticIds);
		}
	}
	
	/**
	 * Reports a type 3 pack and disconnects with an unavailable presence. Running is not cleared,
	 * so the daemon keeps looping and can request a reconnect later. Exceptions are only printed.
	 */
	private void logout(){
		
		try {
			LogInfo.info("SMACK", "logout.start");
			this.connState = CONN_STATE.closed;
			BasePack reply = new BasePack();
			reply.setType(3);
			if(this.dataListener!=null){
				this.dataListener.onPackReceived(reply);
			}
			if(connection != null && connection.isConnected()){
				Presence presence = new Presence(Presence.Type.unavailable);
				connection.disconnect(presence);
			}
			LogInfo.info("SMACK", "logout.end");
		} catch(Exception e){
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts consecutive auth failures; it is reset by a successful login and after the 20th
	 * failure.
	 */
	private int authFailCount = 0;
	
	/**
	 * Each failure is logged to statistics. Failures 1 to 19 set connecting and report type 3; the
	 * 20th reports type 18, resets the count and stops the engine.
	 */
	private void handleAuthError(){
		
		Map<String, String> values = new HashMap<String, String>();
		values.put("k1", "认证失败");
		StatisticsManager.onEventHappenType(new StatisticsModel(PengpengApplication.getInstance(), "e_im_error", values));
		authFailCount ++;
		if(authFailCount>=20){
			this.connState = CONN_STATE.autherr;
			//直接通知UI发生了认证异常导致无法登陆ImServer.
			BasePack reply = new BasePack();
			reply.setType(18);
			StatisticsManager.reportMessage(PengpengApplication.getInstance(), "auth_error,uid="+UserConfigs.getUid());
			if(this.dataListener!=null){
				this.dataListener.onPackReceived(reply);
			}
			
			authFailCount = 0;
			
			stop();
		} else {
			this.connState = CONN_STATE.connecting;
			//重新登录等待下一次的请求.
			BasePack reply = new BasePack();
			reply.setType(3);
			if(this.dataListener!=null){
				this.dataListener.onPackReceived(reply);
			}
		}
	}
	
	/**
	 * A Looper thread, so Xmpp.connect's blocking network work runs off the UI and daemon threads;
	 * handler messages run one at a time, so connects never overlap.
	 */
	private void startReconnectThread(){
		
		Thread thAlter = new Thread(new Runnable(){

			@Override
			public void run() {
				Looper.prepare();
				 handler = new Handler(Looper.myLooper()){
					
					@Override
					public void handleMessage(android.os.Message msg) {
						int code = msg.what;
						try {
							if(code==1) {
								LogInfo.debug("SMACK", "reconnecting...connecting.1");
								
								// An already connected session is left alone.
								if(connection!=null && connection.isConnected()) {
		 							LogInfo.debug("SMACK", "reconnecting...abort...");
		 							return;
								} else {
									ImEngine.this.connState = CONN_STATE.connecting;
									BasePack reply = new BasePack();
									reply.setType(17);
									if(ImEngine.this.dataListener!=null){
										ImEngine.this.dataListener.onPackReceived(reply);
									}
									
									// Returns the existing or newly built connection; if
									// connecting failed it may be unconnected.
									ImEngine.this.connection = Xmpp.connect(ImEngine.this, ImEngine.this);
									// On success the login pack goes to the head so the daemon
									// authenticates next.
									if(connection.isConnected()) {
										//调用登录包
										packQueue.add(0, loginPack);
										//触发一次检阅进行补救.
										EventUtils.post(new CheckInEvent());
									} else {
										ImEngine.this.connState = CONN_STATE.closed;
										BasePack reply2 = new BasePack();
										reply2.setType(3);
										if(ImEngine.this.dataListener!=null){
											ImEngine.this.dataListener.onPackReceived(reply2);
										}
									}
									LogInfo.debug("SMACK", "reconnecting...connecting.2");
								}
							}
						}catch (Exception e){
							StatisticsManager.reportError(PengpengApplication.getInstance(), e);
						}
						
					}
				};
				
				Looper.loop();
			}
			
		});
		thAlter.setName("ImEngine.reconnect"+thAlter.getId());
		thAlter.start();
	}
	
	public boolean isOnline(){
		
		// Online needs the connected state and also an authenticated connection.
		return this.connState==CONN_STATE.connected && this.connection!=null
				&& this.connection.isAuthenticated();
	}
	
	public CONN_STATE getConnState() {
		
		return this.connState;
	}
	
	public void stop(){
		LogInfo.debug("SMACK", "logOutOnAppExit");
		running = false;
		logout();
	}
	
	public void requestReconnect(){
		// Skipped without network, and when a reconnect message is already pending, so requests
		// never stack up.
		if(HttpUtils.isNetworkAvailable(PengpengApplication.getInstance())) {
			if(handler!=null && !handler.hasMessages(1)) {
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	/************************************************************************************/
	/**
	 * OS-连接成功
	 */
	public void onNetworkConnected(){
		LogInfo.debug("SMACK", "onOSConnectionSuccessful");
		if(running && this.connState!=CONN_STATE.conflict){
			requestReconnect();
		}
	}
	
	/**
	 * OS-连接失败
	 */
	public void onNetworkFailed(){
		LogInfo.debug("SMACK", "onOSConnectionFailed");
		// The shared connection is dropped even when the engine is not running.
		Xmpp.disconnect();
		if(running && this.connState!=CONN_STATE.conflict){
			this.connState = CONN_STATE.closed;
			BasePack reply2 = new BasePack();
			reply2.setType(3);
			if(this.dataListener!=null){
				this.dataListener.onPackReceived(reply2);
			}
		}
	}
	
	public void pingFailed(){
		LogInfo.debug("SMACK", "pingFailed");
	}
	
	/**
	 * Receives every incoming packet, because Xmpp registers it with an accept-all filter. Any
	 * packet resets both watchdog timers. For packets that are neither PPIQ nor Message, an AUTH
	 * error counts as an auth failure, and the packet id "conflict" reports type 19 and stops the
	 * engine. Every packet is then passed to onPacket.
	 */
	public void processPacket(Packet packet) {

		lastSendTime = 0;
		lastAckTime  = System.currentTimeMillis();
		if (!PPIQ.class.isInstance(packet) && !Message.class.isInstance(packet)) {
			if (packet.getError() != null) {
					if (packet.getError().getType() == XMPPError.Type.AUTH) {
						handleAuthError();
					}
			} else if (java.lang.String.valueOf("conflict").equals(packet.getPacketID())) {
				BasePack pp = new BasePack();
				pp.setType(19);
				pp.setPacketRef(packet);
				StatisticsManager.reportMessage(PengpengApplication.getInstance(), "auth_conflict,uid=" + UserConfigs.getUid());
				LogInfo.log("auth_conflict:" +packet.toXML());
				if (this.dataListener != null) {
					this.dataListener.onPackReceived(pp);
				}
				this.connState = CONN_STATE.conflict;
				stop();		
			}
		}
		if (this.dataListener != null) {
			this.dataListener.onPacket(packet);
		}
	}
	
	public void reconnectingIn(int seconds) {
		LogInfo.debug("SMACK", "reconnectingIn.seconds="+seconds);
	}

	public void reconnectionFailed(Exception e) {

		LogInfo.debug("SMACK", "reconnectionFailed.exception="+e.getMessage());
		if (this.connState != CONN_STATE.conflict) {
			this.connState = CONN_STATE.closed;
			BasePack reply2 = new BasePack();
			reply2.setType(3);
			if ( this.dataListener != null ) {
				this.dataListener.onPackReceived(reply2);
			}
		}
	}

	public void reconnectionSuccessful() {
		LogInfo.debug("SMACK", "reconnectionSuccessful");
		if ( this.connState != CONN_STATE.conflict ) {
			// The pack is re-queued unless in conflict, so a new session logs in again.
			packQueue.add(0, loginPack);
		}
	}

	public void authenticated(XMPPConnection connection) {
		
	}

	public void connected(XMPPConnection connection) {
		
	}

	/**
	 * Closing reports type 3 unless in conflict; connectionClosedOnError below does the same.
	 */
	public void connectionClosed() {
		LogInfo.debug("SMACK", "connectionClosed");
		if(this.connState!=CONN_STATE.conflict) {
			this.connState = CONN_STATE.closed;
			BasePack reply2 = new BasePack();
			reply2.setType(3);
			if(this.dataListener!=null){
				this.dataListener.onPackReceived(reply2);
			}
		}
	}

	public void connectionClosedOnError(Exception e) {
		LogInfo.debug("SMACK", "connectionClosedOnError");
		if(this.connState!=CONN_STATE.conflict) {
			this.connState = CONN_STATE.closed;
			BasePack reply2 = new BasePack();
			reply2.setType(3);
			if(this.dataListener!=null){
				this.dataListener.onPackReceived(reply2);
			}
		}
	}
	
	/**
	 * 守护线程，每100ms处理一次发送队列
	 */
	public void run() {
		//一旦线程启动，就先把本地保存的最后一份登录状态，加入到引擎中，已触发首次登陆
		notifyBlack((MyBlack) new MyBlackDaoImpl(PengpengApplication.getInstance()).findByUid(UserConfigs.getUid()));
		// Running is already true here, so this only queues the login pack. The type 2 branch
		// below logs in with UserConfigs values, not with the pack's fields.
		login(UserConfigs.getUserId(), UserConfigs.getUserPass());
		
		//再触发一次重连
		LogInfo.debug("SMACK", "ImEngine.run.connecting.1");
		// Asks for the first connect, then waits 3 s to give the reconnect thread time.
		requestReconnect();
		
		try {Thread.sleep(3000);} catch (Exception e) {e.printStackTrace();}
		
		LogInfo.debug("SMACK", "ImEngine.run.connecting.2");
		int loopCount = 0;//以100ms为一个循环.
		long pingclk = 0;
		
		while(running){
			try {
				// Nothing can be sent until the reconnect thread has created a connection.
				if(connection==null){
					Thread.sleep(300);
					continue;
				}
				
				//如果如果3分钟没任何数据，强行断开重连
				if(System.currentTimeMillis() - lastAckTime > 180000   
						|| (   lastSendTime>0 
							&& System.currentTimeMillis() - lastSendTime > 30000
							&& System.currentTimeMillis() - lastAckTime > 30000 )){
					
					// Fires after 180 s with nothing received, or when a send is pending and both
					// the send and the last receipt are over 30 s old. Example: a send at t=0 with
					// nothing received fires at t>30 s.
					LogInfo.debug("SMACK", "System.currentTimeMillis()="+System.currentTimeMillis()+",lastAckTime="+lastAckTime+",lastSendTime="+lastSendTime+",connState="+connState+",isAuthenticated="+connection.isAuthenticated()+",pingTime="+Utils.formatTime(pingclk));
					
					// In conflict the connection is not logged out again.
					if(this.connState!=CONN_STATE.conflict) {
						logout();
					}
					
					// Resetting the timers keeps the check from firing again on the next pass.
					lastAckTime = System.currentTimeMillis();
					lastSendTime = 0;
				}
				
				if(connection.isConnected()){
					if(packQueue.size()>0){
						//非登录，必须在登陆完成之后才去执行
						BasePack bp0 = packQueue.get(0);
						
						//分发TYPE，进行具体调度
						switch(bp0.getType()){
						
						// Logs in if needed. On success it resets the failure count, reports type
						// 1, enables 30 s pings and sets a 20 s reply timeout; on failure it logs
						// out. If login throws, the remove is skipped and the pack stays at the
						// head for a retry.
						case 2://登录包
							if(!connection.isAuthenticated()){
								connection.login(UserConfigs.getUid(), UserConfigs.getUserPass());
							}
							if(connection.isAuthenticated()){
								authFailCount = 0;
								this.connState = CONN_STATE.connected;
								BasePack reply = new BasePack();
								reply.setType(1);
								if(this.dataListener!=null){
									this.dataListener.onPackReceived(reply);
								}
						
								PingManager.getInstanceFor(connection).registerPingFailedListener(this);
								PingManager.getInstanceFor(connection).setPingInterval(30);
								//超过20秒没响应算未答复
								connection.setPacketReplyTimeout(20000);
								
							} else {
								//登录失败 		
								logout();
							}
							packQueue.remove(0);
							break;
							
						// The head pack blocks the queue until the connection is authenticated.
						default://未进入认证逻辑
							
							if(connection.isAuthenticated()){
								//距上次记录超过31秒才更新发送时间
								if(System.currentTimeMillis() - lastSendTime > 31000){
									lastSendTime = System.currentTimeMillis();
								}
								//直接发出去，不需要reply
								connection.sendPacket(bp0.getPacket());
								packQueue.remove(0);
								
								// Outgoing traffic also postpones the 60 s keepalive ping.
								pingclk = System.currentTimeMillis();
							}							
							break;
							
						}
					}
				}
				
				
				if(!connection.isAuthenticated()){
					// About every tenth pass, outside conflict and connecting, it backs off for
					// min(authFailCount, 5) seconds and then asks for a reconnect. Example: 3
					// failures wait 3 s.
					if(loopCount%10==9 
							&& 			   this.connState!=CONN_STATE.conflict 
							&& 		       this.connState!=CONN_STATE.connecting ){
						
						//重连之前，按认证失败次数等待一段时间
						if(authFailCount>0){
							if(authFailCount<5){
								Thread.sleep(authFailCount*1000);
							} else {
								Thread.sleep(5000);
							}
						}
						
						requestReconnect();
						loopCount = 0;
					}
					loopCount ++;
				} else {
					
					loopCount = 0 ;
					
					//60秒ping一下
					if(System.currentTimeMillis() - pingclk > 60000){						
						
						// When authenticated, it pings the server and posts a CheckInEvent once 60
						// s have passed since the last ping or send.
						pingclk = System.currentTimeMillis();
						LogInfo.debug("SMACK", "pingMyServer....MainActivity.instanse="+ 
								"");
						PingManager.getInstanceFor(connection).pingMyServer();
						
						EventUtils.post(new CheckInEvent());
					}
					
					loopCount = 0 ;
				}
				
				// Sets the loop's roughly 100 ms cadence.
				Thread.sleep(100);
			} catch(Exception e){
				
				e.printStackTrace();
				//如果是已经登陆状态，直接通知登录成功
				if(e.getMessage()!=null && e.getMessage().contains("logged")){
					
					// Any exception message containing "logged" reports type 1 (success), but
					// connState is left unchanged.
					BasePack reply2 = new BasePack();
					reply2.setType(1);
					if(this.dataListener!=null){
						this.dataListener.onPackReceived(reply2);
					}
					
				} else if(e!=null && (e instanceof SASLErrorException)) {
					SASLErrorException see = (SASLErrorException)e;
					// A SASL not-authorized counts as an auth failure, followed by a backoff of up
					// to 5 s; other SASL failures are reported and the session is logged out.
					if ( see.getSASLFailure() != null && "not-authorized".equalsIgnoreCase(see.getSASLFailure().getSASLErrorString()) ) {
						handleAuthError();
						//按认证失败次数等待一段时间再重新登录
						try {Thread.sleep(Math.min(authFailCount, 5)*1000L);} catch (InterruptedException ie) {ie.printStackTrace();}
					} else {
						Xmpp.reportError(e);
						logout();
					}
				} else {
					// Every other exception is reported to statistics, followed by a logout.
					Xmpp.reportError(e);
					logout();
				}
			}

		}
	}

}
