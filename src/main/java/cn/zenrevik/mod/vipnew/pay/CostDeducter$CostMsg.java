/*
 * Carries the songs to charge plus the uid, session id and account type for
 * CostDeducter.sendCostMessage.
 */
package cn.zenrevik.mod.vipnew.pay;

import cn.zenrevik.base.bean.Music;

import java.util.List;

class CostDeducter$CostMsg {
    public List<Music> musics;
    public String sessionId;
    public int uid;
    public boolean virtualUser;
}
