/*
 * Wraps one lazily created ShowKwIjkPlayer behind synchronized methods and registers itself as
 * that player's callback on prepare. setPlayUrl, prepare, pause, start, getDuration and
 * getCurrentPosition all go through getPlayer. After stop, any of them builds a new, unconfigured
 * player. stop hands the current instance to a pool thread for onlyStop and release, then drops
 * the reference at once. release keeps the reference and releases the instance on a pool thread.
 */
package cn.zenrevik.show.mod.player;

import android.net.Uri;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;

public abstract class ShowKwPlayerBase implements IPlayerCallBack {
	
	
	IKwPlayer player = null;
	

	public ShowKwPlayerBase()
	{
		super();
	}
	
	/**
	 * The player is a parameter, so the job works on that instance even after the field is set to
	 * null.
	 */
	private void stopAsync(final IKwPlayer player)
	{
		Runnable run = new Runnable() {
			public void run() {
				player.onlyStop();
				player.release();
			}
		};

		KwThreadPool.runThread(run);
	}
	
	private synchronized IKwPlayer getPlayer()
	{
		if(player == null)
		{
			player = new ShowKwIjkPlayer();
		}
		
		return player;
	}
	
	protected String url = "";
	protected boolean isLive = false;
	
	public synchronized void setPlayUrl(String strUrl,boolean isLive)
	{
		LogMgr.info("ShowKwPlayerBase", "strUrl :" + strUrl);
		
		this.isLive = isLive;
		
		// Uri.parse keeps the string as given, so a live URL's space-separated key=value options
		// reach setLiveUri intact.
		Uri uri = Uri.parse(strUrl);
		try
		{
			if(isLive)
			{
				getPlayer().setLiveUri(uri);
			}
			else
			{
				getPlayer().setUri(uri);
			}
		}
		catch(Exception e)
		{
			// Failures are only logged, and the source stays unset. A later prepare then reports
			// onEncounteredError through the player's null-source check.
			LogMgr.e("ShowKwPlayerBase", "setUri, exception occurs");
			e.printStackTrace();
		}
	}
	
	public synchronized void prepare(boolean smallProbe)
	{
		// The callback is set before prepareAsync, so even the no-source error reaches this
		// object.
		getPlayer().setCallBack(this);
		
		getPlayer().prepareAsync(smallProbe);
	}

	public synchronized void stop()
	{
		LogMgr.info("ShowKwPlayerBase", "stop " + System.currentTimeMillis());
		
		if(player != null) {
            player.setStayAwake(false);
			
			LogMgr.info("ShowKwPlayerBase", "asynStop begin " + System.currentTimeMillis());
			stopAsync(player);
			LogMgr.info("ShowKwPlayerBase", "asynStop end " + System.currentTimeMillis());

			player = null;
			
			LogMgr.info("ShowKwPlayerBase", "stop over");
		}
	}
	
	public synchronized void release()
	{
		if(player != null) {
            player.setStayAwake(false);
		}
		
    	KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {

        		LogMgr.info("ShowKwPlayerBase", "mediaplayer release begin!!!!");
       
            	long start = System.currentTimeMillis();
    			// The field is read when the job runs. If stop cleared it first, p is null and
    			// stop's own job handles that instance.
    			IKwPlayer p = player;
    			if (p != null)
    				p.release();
    			long gap = System.currentTimeMillis() - start;

        		LogMgr.info("ShowKwPlayerBase", "mediaplayer release end!!!!," + gap);
            }
        });
	}

	public synchronized void pause()
	{
		getPlayer().pause();
	}
	
	public synchronized void start()
	{
		getPlayer().start();
	}
	
	public synchronized long getDuration()
	{
		return getPlayer().getDuration();
	}
	
	public synchronized long getCurrentPosition()
	{
		return getPlayer().getCurrentPosition();
	}
	
	public synchronized boolean isPlaying()
	{
		// Checked directly, so that asking for state never creates a player.
		if (player == null) {
			return false;
		} else {
			return getPlayer().isPlaying();
		}
	}
	
	@Override
	public void onSeekComplete() {
		
	}
}
