/*
 * Network request callback for a singer live picture result. A failure shows its description as a
 * toast. A non-null result sends a notice carrying true and the picture URL; the constructor
 * passes null for all three super arguments.
 */
package cn.zenrevik.show.mod.liveplay;

import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.show.base.bean.SingerLivePicResult;
import cn.zenrevik.show.base.netrunner.NetRequestRunner;

class AudioLivePlayImpl$7 extends NetRequestRunner<SingerLivePicResult> {
	@Override
	public void onRequestFailed(String desc, Throwable e) {
		ToastUtil.show(desc);
	}

	@Override
	public void onRequestSuccess(SingerLivePicResult result) {
		if (result != null) {
			cn.zenrevik.show.mod.room.SendNotice.notifySingerLivePic(true, result.picUrl);
		}
	}

	protected AudioLivePlayImpl$7() {
		super(null, null, null);
	}
}
