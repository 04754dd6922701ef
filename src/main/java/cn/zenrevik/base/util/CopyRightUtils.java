/*
 * Runs a repeated location check: check() sends an async GET when the network is available, and
 * IHttpNotifyFinish parses DOMAIN, IP and locationid from the JSON reply into fields that the
 * getters read. startCheck arms a timer whose onTimer calls check, and an observer registered in
 * the constructor also calls check on every network-state change.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;

import org.json.JSONObject;

/** 
 * @ClassName: CopyRightUtils.java
 * @Description: 版权工具类
 *
 */

public class CopyRightUtils implements IHttpNotify,KwTimer.Listener{
	private static final int INTERVEL_TIME=300000;
	private static final String TAG = "CopyRightUtils";
	private static final CopyRightUtils instance=new CopyRightUtils();
	private KwTimer kwTimer=null;
	/**
	 * Starts at 1, so inCopyRightLocation reports true until a reply says otherwise.
	 */
	private int locationid=1;
	private String domain;
	private String ip;
	private int time=0;
	private AppObserver appObserver=null;
	
	public static CopyRightUtils getInstance() {
		return instance;
	}
	/**
	 * Always returns true whether or not a request was sent; the result arrives later in
	 * IHttpNotifyFinish.
	 */
	public boolean check() {
		boolean isAvalible=NetworkStateUtil.isAvaliable();
		LogMgr.info("CopyRightUtils", "检查所在位置 isAvalible: "+ isAvalible);
		if(isAvalible){
			HttpSession httpSession = new HttpSession();
			String url = UrlManagerUtils.getCheckCopyrightRequest();
			httpSession.asyncGet(url,this);
		}
		return true;
	}
	@Override
	public void IHttpNotifyFailed(HttpSession reHttpSession, HttpResult httpResult) {
		LogMgr.info("CopyRightUtils", "IHttpNotifyFailed: "+ httpResult.code+" "+httpResult.errorMessage);
	}
	@Override
	public void IHttpNotifyFinish(HttpSession reHttpSession, HttpResult httpResult) {
		String content=httpResult.dataToString();
		LogMgr.info("CopyRightUtils", "IHttpNotifyFinish");
		try {
			// If the content is not valid JSON, the exception is swallowed before any field is
			// assigned, so the previous values stay.
			JSONObject jobj=new JSONObject(content);
			domain=jobj.optString("DOMAIN");
			ip=jobj.optString("IP");
			// optInt gives 0 when the key is absent, so such a reply makes inCopyRightLocation
			// false.
			locationid=jobj.optInt("locationid");
		} catch (Exception e1) {
		
		}
	}
	
	@Override
	public void IHttpNotifyProgress(HttpSession reHttpSession, int progress,
			int curBytes, byte[] data, int encode) {
		
	}
	
	@Override
	public void IHttpNotifyStart(HttpSession reHttpSession, int progress,
			HttpResult httpResult) {
	}
	
	public boolean inCopyRightLocation(){
		return locationid==1; 
	}
	
	public String getDomain() {
		return domain;
	}
	
	public int getLocationid() {
		return locationid;
	}
	
	public String getIp() {
		return ip;
	}
	@Override
	public void onTimer(KwTimer timer) {
		check();
	}
	 
	public void startCheck(){
		// Created lazily, so repeated startCheck calls reuse one timer.
		if(kwTimer==null){
			kwTimer=new KwTimer(this);
		}
		kwTimer.start(INTERVEL_TIME);
	}
	
	 
	public CopyRightUtils() {
		appObserver= new AppObserver() {
    		
            @Override
            public void IAppObserver_NetworkStateChanged(boolean isConnected,
            		boolean isM3G) {
            	//网络状态发生改变。
            	check();
            }
		};
		// Each construction registers its own observer; the eager static instance registers when
		// the class loads.
		MessageManager.getInstance().addObserver(MessageID.OBSERVER_APP, appObserver);
	}
	
}
