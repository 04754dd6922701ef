/*
 * Static helpers that broadcast chat and room events through MessageManager. Each wraps one
 * argument in an anonymous Caller for an observer interface and posts it with postObserversNow
 * under a MessageID. The Caller's call() then passes that argument to a single callback on ob. The
 * chat-manager helpers all use OBSERVER_CHAT_MGR and differ only in the callback they invoke.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.Plume;
import cn.zenrevik.show.core.observers.IChatMgrObserver;
import cn.zenrevik.show.core.observers.IRoomMgrObserver;
import cn.zenrevik.show.core.observers.IRoomInputEventObserver;
import cn.zenrevik.show.core.observers.IUserInfoXCObserver;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SendNotice {


    public static void notifyChatCleared() {
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_CHAT_MGR, new MessageManager.Caller<IChatMgrObserver>() {
            @Override
            public void call() {
                ob.onChatCleared();
            }
        });
    }

    /**
     * 通知飘花到来
     *
     */
    public static void notifyPlumes(final ArrayList<Plume> plumes) {
        // The same list reference goes first to room-input observers and then to user-info
        // observers; a null list is passed along unchanged.
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM_INPUT_EVENT, new MessageManager.Caller<IRoomInputEventObserver>() {
            @Override
            public void call() {
                ob.onPlumesReceived(plumes);
            }
        });

        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new MessageManager.Caller<IUserInfoXCObserver>() {
            @Override
            public void call() {

                ob.onPlumesReceived(plumes);
            }
        });
    }

    /**
     * The Caller captures the parameter, which is why it is final, and every chat-manager observer
     * receives that same object.
     */
    public static void notifyChatMessage(final JSONObject object) {
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_CHAT_MGR, new MessageManager.Caller<IChatMgrObserver>() {
            @Override
            public void call() {
                ob.onChatMessage(object);
            }
        });
    }

    public static void notifyChatEvent(final JSONObject object) {
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_CHAT_MGR, new MessageManager.Caller<IChatMgrObserver>() {
            @Override
            public void call() {
                ob.onChatEvent(object);
            }
        });
    }

    public static void notifyChatUpdate(final JSONObject object) {
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_CHAT_MGR, new MessageManager.Caller<IChatMgrObserver>() {
            @Override
            public void call() {
                ob.onChatUpdate(object);
            }
        });
    }

    /**
     * 房间在线特效(星团)开关，发给房间观察者
     */
    public static void openStarTeamNotice(final boolean open) {
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM, new MessageManager.Caller<IRoomMgrObserver>() {
            @Override
            public void call() {
                ob.onRoomFlagUpdate(open);
            }
        });
    }
}
