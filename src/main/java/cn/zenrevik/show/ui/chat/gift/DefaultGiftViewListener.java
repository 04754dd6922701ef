package cn.zenrevik.show.ui.chat.gift;

import cn.zenrevik.show.base.bean.GifInfo;

/**
 * Hears the gift panel send a gift; the default lets every send go ahead.
 */
public class DefaultGiftViewListener {

    /**
     * num is the count chosen in the panel.
     */
    public boolean onGiftSend(GifInfo gift, int num) {
        return true;
    }
}
