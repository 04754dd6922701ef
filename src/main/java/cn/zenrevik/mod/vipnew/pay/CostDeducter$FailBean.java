/*
 * Group of songs whose charge failed, with how many retryFailed rounds it has gone through.
 */
package cn.zenrevik.mod.vipnew.pay;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

class CostDeducter$FailBean {
    public int failCount = 0;
    public List<Music> musics = new ArrayList();
}
