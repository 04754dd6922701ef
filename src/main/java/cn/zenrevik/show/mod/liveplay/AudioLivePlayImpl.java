/*
 * Runs the voice mic-link for the current room: a numeric joinState, a lazily created engine and a
 * list of at most four joined users. requestConnect fetches a channel key over HTTP and then joins
 * the engine channel. Engine callbacks drive startJoin and endJoin, which reset the engine, report
 * mic status to the server and notify the live-play manager. stopMicConnect stores a leave flag
 * and a room before leaving, and endJoin reads them once the leave completes. The apply, invite
 * and stop calls send requests and broadcast their results through SendNotice.
 */
package cn.zenrevik.show.mod.liveplay;

import android.text.TextUtils;

import cn.zenrevik.base.util.CollectionUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.jx.base.log.LogMgr;
import cn.zenrevik.jx.base.utils.KwThreadPool;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.show.base.bean.ChannelKeyResult;
import cn.zenrevik.show.base.bean.JoinUserInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.netrunner.HttpResultData;
import cn.zenrevik.show.base.netrunner.NetRequestDefaultResult;
import cn.zenrevik.show.base.netrunner.NetRequestRunner;
import cn.zenrevik.show.base.netrunner.NetRequestType;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.mod.JoinSDK.IEngine;
import cn.zenrevik.show.mod.JoinSDK.IEngineEventHandler;
import cn.zenrevik.show.mod.Zego.ZegoEngine;

import java.util.LinkedList;

/**
 * 语音连麦模块
 * 
 */
public class AudioLivePlayImpl implements IModuleBase {

	public String lastChannelId;
	
	private IEngine engine;
	/**
	 * Created in init and set to null in release. Entries are unique by userId and capped at four
	 * by addJoinUser.
	 */
	public LinkedList<JoinUserInfo> joinUserList ;
	
	/**
	 * Values assigned here: 0 reset, 1 applying, 2 inviting, 3 stopped, 4 host key request, 5
	 * joined, 8 ended. stopMicConnect acts only in state 5.
	 */
	public int joinState;
	/** 推送音量，0-100 */
	private int volume = 100;
	
	/**
	 * True from startJoin until endJoin; read only through isJoining.
	 */
	private boolean joining;
	/** 离开频道时保存的房间，结束连麦时使用 */
	private RoomInfo roomInfo;
	/** 时候离开SDK，显示需要给回调加个标记 */
	private boolean pendingLeave=false;
	
	/**
	 * The uid last passed to the engine by joinChannel. addJoinUser compares against it to send
	 * the apply-accepted notice.
	 */
	String joinUid;
	/** 音频流类型 */
	String streamType = "1";
	/** 连麦事件回调接口 */
	private IEngineEventHandler engineHandler = new IEngineEventHandler() {
		@Override
		public void onJoinLiveSucc() {
			LogMgr.info("AudioLivePlayImpl"," onJoinLiveSucc");
			startJoin();
		}

		@Override
		public void onLeaveLiveSucc() {
			LogMgr.info("AudioLivePlayImpl"," onLeaveLiveSucc");
			endJoin();
		}

		@Override
		public void onActError(int error) {
			endJoin();
		}

		@Override
		public void onExtraCallback(final int audioNetSpeed,final int audioNoiseFlag,final int firstAudioRecvTime,final int audioCaptureTime) {
		}

		@Override
		public void onMsgFromHostReceivedCallback(String msg) {
		}
		
	};
	
	/**
	 * 请求频道key进行登录直播
	 * 获取直播前，要创建一个直播间，或者已经建立了一个直播间
	 * @return 1
	 */
	public int requestConnect(String chanelName, final String channelUid){
		// State 4 is set before the request and stays 4 if there is no current room or the request
		// fails.
		joinState = 4;
		boolean joinNow = false;
		requestChannelKey(chanelName, channelUid, joinNow);
		// Always returns 1; the key request and the join finish asynchronously.
		return 1;
	}
	
	private void requestChannelKey(final String chanelName,
			final String channelUid, final boolean joinNow) {
		final String uid =  ModMgr.getUserInfoXCMgr().getUid();
		final String sid =  ModMgr.getUserInfoXCMgr().getSid();
		RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();// 使用当前房间
		// Without a current room nothing is sent and no toast is shown.
		if (roomInfo == null) {
			return;
		}
		
		// streamType holds the engine's value only after getEngine has created an engine; before
		// that the default "1" is sent.
		String reqUrl = XcUrlManagerUtils.getMicConnKeyUrl(uid, sid, roomInfo.getRoomId(), streamType);
		LogMgr.info("AudioLivePlayImpl","asynGetAudioChannelKey url:"+reqUrl);
		KwThreadPool.execute(new NetRequestRunner<ChannelKeyResult>(reqUrl, NetRequestType.GET, ChannelKeyResult.class, true) {

			@Override
			public void onRequestFailed(String desc, Throwable e) {
				ToastUtil.show(desc);
			}

			@Override
			public void onRequestSuccess(ChannelKeyResult result) {
				if (result.isSuccess()) {
					// With joinNow true the key renews the token on the existing engine instead of
					// joining again.
					if(joinNow)
						getEngine().renewToken(result.key);
					else
						joinChannel(result.key,chanelName,channelUid);
				} else {
					ToastUtil.show(result.getStatusDesc());
				}
			}
		});
	}
	
	/**
	 * Sends a status report and ignores success. An unsuccessful result is shown only while the
	 * anchor is online, so reports made after the broadcast ends stay silent.
	 */
	private void sendJoinRequest(String url){
		KwThreadPool.execute(new NetRequestRunner<NetRequestDefaultResult>(url, NetRequestType.GET, NetRequestDefaultResult.class) {

			@Override
			public void onRequestFailed(String desc, Throwable e) {
				ToastUtil.show(desc);
			}

			@Override
			public void onRequestSuccess(NetRequestDefaultResult result) {
				if (result != null&& !result.isSuccess()) {
					if(!isAnchorOffline()){
						ToastUtil.show(result.getStatusDesc());
					}
				}
			}
		});
	}
	/**
	 * 登录直播频道
	 * 
	 * @param key
	 *            频道key
	 * @param channelName
	 *            频道名称
	 * @param uid
	 *            用户标识，须为整数
	 * @return 引擎返回值，用户标识无效时返回-1
	 */
	final int joinChannel(String key, String channelName, String uid) {
		StringBuilder sb = new StringBuilder();
		sb.append("joinChannel");
		if (StringUtils.isNotEmpty(key)) {
			sb.append("channelKey:").append(key);
		}
		if (StringUtils.isNotEmpty(channelName)) {
			sb.append(",channelName:").append(channelName);
		}
		if (StringUtils.isNotEmpty(uid)) {
			sb.append(",channelUid:").append(uid);
		}
		LogMgr.debug("AudioLivePlayImpl", sb.toString());
		// uid must parse as an int: "10023" becomes 10023, while "abc" or an empty uid shows a
		// toast and returns -1 without touching the engine.
		if (!TextUtils.isEmpty(uid)) {
			int lUid = -1;
			try {
				lUid = Integer.parseInt(uid);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				ToastUtil.show("无效用户id,不可以连麦");
				return -1;
			}
			
			// Creates the engine on first use; the engine's return value is passed back unchanged.
			int success =  getEngine().joinChannel(key, channelName, null, lUid,true);
			// Recorded whatever value the engine returned.
			this.joinUid = uid;
			MessageManager.getInstance().postNow(new MessageManager.Runner() {

						@Override
						public void call() {
							LogMgr.debug("AudioLivePlayImpl", "joinChannel uid:" + joinUid);
						}
					});
			return success;
		} else {
			ToastUtil.show("无效用户id,不可以连麦");
			return -1;
		}
	}
	/** 获取连麦引擎，不存在时创建 */
	final IEngine getEngine() {
		// A new engine is built only after destroyEngine has cleared the old one, and streamType
		// is refreshed from each new engine.
		if(engine == null){
			engine= new ZegoEngine(engineHandler);
			streamType = engine.getStreamType();
		}
		return engine;
	}
	public void destroyEngine() {
		LogMgr.debug("AudioLivePlayImpl", "destroy");
		// Does nothing when no engine exists; clearing the field lets getEngine build a fresh one.
		if(engine!=null){
			engine.destroy();
			engine =null;
		}	
	}
	
	/**
	 * Counts as offline when there is no current room or when the room's getPicUrl value equals
	 * "1".
	 */
	final boolean isAnchorOffline() {
		RoomInfo curRoomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
		if (curRoomInfo == null) {
			return true;
		}
		String anchorApply = curRoomInfo.getPicUrl();
		if ("1".equals(anchorApply)) {// 主播已经下播
			return true;
		}
		return false;
	}
	

	public boolean isJoining() {
		return joining;
	}
	
	/**
	 * Reached from onJoinLiveSucc. State 5 is what lets stopMicConnect leave the channel later.
	 */
	final void startJoin() {
		joining = true;
		LogMgr.debug("AudioLivePlayImpl", "joining");
		getEngine().reset();
		joinState = 5;
		ModMgr.getLivePlayMgr().onJoinStart();
		String userId = ModMgr.getUserInfoXCMgr().getUid();
		 String sessionId = ModMgr.getUserInfoXCMgr().getSid();
		 RoomInfo curRoomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
		 // With no current room, joining and state 5 remain set but no status report is sent.
		 if(curRoomInfo ==null){
			 return;
		 }else{
			String reqUrl = XcUrlManagerUtils.setConnMicStatUrl(
					userId,sessionId, curRoomInfo.getRoomId(),
					1, null);
			 sendJoinRequest(reqUrl);
		 }
	}
	
	/**
	 * Reached from a completed leave or an engine error. The engine is destroyed, so the next
	 * engine call creates a new one.
	 */
	final void endJoin() {
		joining = false;
		LogMgr.debug("AudioLivePlayImpl", "endJoin");
		getEngine().reset();
		destroyEngine();
		 // onJoinEnd fires only when stopMicConnect asked for it; the flag is cleared so it fires
		 // once.
		 if(pendingLeave){
			 ModMgr.getLivePlayMgr().onJoinEnd();
			 pendingLeave = false;
		 }

		 String userId = ModMgr.getUserInfoXCMgr().getUid();
		 String sessionId = ModMgr.getUserInfoXCMgr().getSid();
		// roomInfo is set only by stopMicConnect, so an end caused by an engine error alone sends no
		// leave report or notice.
		if(roomInfo!=null){
			
			 // Reports status 2 (left), matching the status 1 sent by startJoin.
			 String reqUrl = XcUrlManagerUtils.setConnMicStatUrl(
					 userId,sessionId, roomInfo.getRoomId(),
					2, null);
			 sendJoinRequest(reqUrl);
			 
			 SendNotice.notifyLeaveJoin();//离开连麦的通知
			 // Cleared so a later error-driven endJoin does not repeat the report and notice.
			 roomInfo =null;
		}
		// State 8 is set on every path through endJoin, whether or not a report was sent.
		joinState = 8;
		
	}

	@Override
	public void init() {
		// Until init runs, addJoinUser returns -10 and removeJoinUser returns -6.
		joinUserList = new LinkedList<JoinUserInfo>();
		
	}

	@Override
	public void release() {
		 if(engine!=null){
			 destroyEngine();
			 
		 }
		 joinUserList = null;
	}

	/**
	 * 设置推送音量
	 * @param level
	 *            [0.0-1.0]
	 * @return 总是返回true
	 */
	public boolean setVolume(float level) {
		// Clamps and scales to 0-100, truncating: 0.5 gives 50, 0.999 gives 99, -0.2 gives 0 and
		// 1.3 gives 100. Creates the engine if none exists.
		volume = (level < 0) ? 0 : ((level > 1) ? 100 : (int) (level * 100));
		getEngine().setVolume(volume);
		return true;
	}

	public int inviteJoin(final String roomId,final String hostId,final String authedId) {
		// State 2 is set even when the anchor is offline and -11 is returned.
		joinState = 2;
		if(isAnchorOffline()){
			ToastUtil.show("主播已经下播，不能申请连麦");
			return -11;//主播不在线
		}
		// Same URL builder as applyJoin, but with flag 0 and a different argument order.
		String reqUrl = XcUrlManagerUtils.micConnectRequestUrl(roomId, hostId, authedId, 0,streamType);
		
		// Filled in by whichever callback runs. Success gives status 1; a failure or an
		// unsuccessful result gives -1102 with a description.
		final HttpResultData data = new HttpResultData();
		KwThreadPool.execute(new NetRequestRunner<NetRequestDefaultResult>(reqUrl, NetRequestType.GET, NetRequestDefaultResult.class) {
			@Override
			public void onRequestFailed(String desc, Throwable e) {
				data.status = -1102;
				data.desc  = desc;
				SendNotice.notifyInviteJoinResult(data);
			}
			@Override
			public void onRequestSuccess(NetRequestDefaultResult result) {
				if(result.isSuccess()){
					data.status = 1;
				}else{
					data.status = -1102;
					data.desc  = result.getStatusDesc();
				}
				SendNotice.notifyInviteJoinResult(data);
			}
		 });

		 return 1;
	}
	/**
	 * Checks the anchor before changing state, so joinState is left unchanged when -11 is
	 * returned.
	 */
	public int applyJoin(final String roomId,final String hostId,final String authedId) {
		//未获取房间信息或主播已下播
		if(isAnchorOffline()){
			return -11;
		}
		joinState = 1;
		String reqUrl = XcUrlManagerUtils.micConnectRequestUrl(authedId, ModMgr.getUserInfoXCMgr().getSid(), roomId, 1,streamType);
		
		final HttpResultData data = new HttpResultData();
		KwThreadPool.execute(new NetRequestRunner<NetRequestDefaultResult>(reqUrl, NetRequestType.GET, NetRequestDefaultResult.class) {
			@Override
			public void onRequestFailed(String desc, Throwable e) {
				data.status = -1102;
				data.desc  = desc;
				SendNotice.notifyApplyJoinResult(data);
			}
			@Override
			public void onRequestSuccess(NetRequestDefaultResult result) {
				if(result.isSuccess()){
					data.status = 1;
				}else{
					// Unlike inviteJoin, passes on the server's own status code.
					data.status = result.getStatus();
					data.desc  = result.getStatusDesc();
				}
				SendNotice.notifyApplyJoinResult(data);
			}
		 });

		 return 1;
	}
	/**
	 * Only changes state and sends a notice; the engine and server are not contacted.
	 */
	public int stopJoin() {
		joinState = 3;
		SendNotice.notifyStopJoin();
		return 1;
	}
	
	/**
	 * Returns -10 with no list, -1 for a missing user or id, -9 unless roleType is 5, -8 when four
	 * users are listed, -3 for a duplicate userId and 1 when the user is added.
	 */
	public int addJoinUser(JoinUserInfo userInfo) {
		LogMgr.debug("AudioLivePlayImpl", "addJoiningUserList");
		if (joinUserList == null) {
			return -10;
		}
		if (userInfo == null || TextUtils.isEmpty(userInfo.userId)) {
			return -1;
		}
		if (5 != userInfo.roleType) {
			return -9;
		}

		String uid = userInfo.userId;
		// Runs before the capacity and duplicate checks, so the accepted notice is sent even when
		// the call then returns -8 or -3.
		if(uid.equals(this.joinUid)){
			SendNotice.notifyApplyAccepted();//用户申请同意
		}
		int size = joinUserList.size();
		if (size == 4) {
			return -8;// 麦序满了
		}
		for (int i = 0; i < size; i++) {
			if (joinUserList.get(i).userId.equals(userInfo.userId)) {
				return -3; // 已经存在

			}
		}
		joinUserList.add(userInfo);
		SendNotice.notifyJoinListChanged();//麦序更新
		return 1;
	}

	/**
	 * Returns -1 for an empty uid, -6 for an empty list or no match, and 1 when the first matching
	 * entry is removed.
	 */
	public int removeJoinUser(String uid) {
		LogMgr.debug("AudioLivePlayImpl", "removeJoinUserList uid:" + uid);
		if (TextUtils.isEmpty(uid)) {
			return -1;
		}
		if (CollectionUtil.isEmpty(joinUserList)) {
			return -6;
		}
		JoinUserInfo removeInfo = null;
		int size = joinUserList.size();
		for (int i = 0; i < size; i++) {
			JoinUserInfo userInfo = joinUserList.get(i);
			if (userInfo.userId.equals(uid)) {
				removeInfo = userInfo;
				break;
			}
		}
		if (removeInfo != null) {
			joinUserList.remove(removeInfo);
			SendNotice.notifyJoinListChanged();//麦序更新
		} else {
			return -6;
		}
		return 1;
	}
	
	public void onLiveEnd() {
		// Sends the list-changed notice even when the list was already empty.
		if (joinUserList != null) {
			joinUserList.clear();
			SendNotice.notifyJoinListChanged();//麦序更新
		}
	}
	
	public int stopMicConnect(boolean pendingLeave,RoomInfo roomInfo) {
		LogMgr.debug("AudioLivePlayImpl", "leaveChannel");
		// Both values are stored even when state is not 5, so a later endJoin (for example from an
		// engine error) still uses them.
		this.pendingLeave = pendingLeave;
		this.roomInfo = roomInfo;
		if(joinState == 5){
			// Returns the engine's result; the onLeaveLiveSucc callback then runs endJoin.
			return getEngine().leaveChannel();
		}
		// Returned for every state other than 5.
		return -9;
		
	}
	
	public void pausePush(){
		LogMgr.debug("AudioLivePlayImpl", "pauseAudioLivePush");
		// Creates the engine if none exists, as does resumePush.
		getEngine().pausePush();
	}
	
	public void resumePush(){
		LogMgr.debug("AudioLivePlayImpl", "resumeAudioLivePush");
		getEngine().resumePush();
	}
	public void resetJoinState(){
		joinState = 0;
	}
}
