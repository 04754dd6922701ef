/*
 * Keeps a logged-in user's song lists in step with a server. A sync is triggered when the list
 * manager finishes loading, and by onListChanged, which merges changes into a single delayed run
 * DELAY_MS later. sync builds a command text from every list and posts it on a network thread. It
 * then parses the reply into CloudListData blocks separated by blank lines and applies them
 * through a MessageManager runner. status prevents overlapping requests: a request made meanwhile
 * sets resync, and one more sync runs when the current one ends.
 */
package cn.zenrevik.mod.list;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ext.ListObserver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 登录用户的列表加载完成后及列表变化后(合并 3 秒内的变化)把用户歌单以 CloudHelp 的命令行发给云端，
 * 回复是以空行分隔的若干列表块(CloudListData 的 key=value 行)，按回复更新本地列表的云端 id、版本和歌曲。
 */
public class CloudMgrImpl implements ICloudMgr {
    private static final String TAG = "CloudMgrImpl";
    /** 同步地址，uid/sid 为登录用户，命令行放在 POST 内容里 */
    static final String SYNC_URL = "https://nplserver.zenrevik.cn/pl.svc?op=sync";
    private static final int DELAY_MS = 3000;
    private static final CloudMgrImpl INSTANCE = new CloudMgrImpl();

    /**
     * Only sync sets CLOUD_REQUEST and only the completion runner sets CLOUD_IDLE again, so status
     * stays busy for the whole round trip.
     */
    private volatile CloudStatus status = CloudStatus.CLOUD_IDLE;
    /**
     * pending marks a delayed sync already queued; resync marks a sync asked for while one was
     * running. Both are guarded by this object's lock.
     */
    private boolean pending = false;
    private boolean resync = false;

    // 登录、注销后 ListMgrImpl 重新加载列表，加载完成时同步
    private final IListObserver loadObserver = new ListObserver() {
        @Override
        public void IListObserver_loadComplete() {
            syncOrResync();
        }
    };

    private CloudMgrImpl() {
    }

    public static CloudMgrImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void init() {
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIST, loadObserver);
    }

    @Override
    public void release() {
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIST, loadObserver);
    }

    @Override
    public CloudStatus getStatus() {
        return status;
    }

    @Override
    public void onListChanged(MusicListInner list) {
        // Ignores lists outside the synced types, and changes made while logged out.
        if (list == null || !isSyncType(list.getType()) || !isLogin()) {
            return;
        }
        synchronized (this) {
            // A change inside the delay window finds pending set and queues no new runner. Changes
            // at 0 s and 2 s both go out with the run at 3 s.
            if (pending) {
                return;
            }
            pending = true;
        }
        MessageManager.getInstance().postDelayed(DELAY_MS, new MessageManager.Runner() {
            @Override
            public void call() {
                synchronized (CloudMgrImpl.this) {
                    // Cleared before syncing, so changes made during the sync schedule a new run.
                    pending = false;
                }
                syncOrResync();
            }
        });
    }

    /**
     * 正在同步时记下再同步一次，同步结束后补上
     */
    private void syncOrResync() {
        synchronized (this) {
            // While a sync is busy, the request is kept as resync instead of being dropped.
            if (status != CloudStatus.CLOUD_IDLE) {
                resync = true;
                return;
            }
        }
        sync();
    }

    static boolean isSyncType(ListType type) {
        return type == ListType.LIST_DEFAULT || type == ListType.LIST_PC_DEFAULT
                || type == ListType.LIST_USER_CREATE || type == ListType.LIST_MY_FAVORITE
                || type == ListType.LIST_RADIO;
    }

    private static boolean isLogin() {
        UserInfo info = ModMgr.getUserInfoMgr().getUserInfo();
        // Logged in means a login mode other than modeNone plus a positive uid.
        return ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.modeNone && info != null
                && info.getUid() > 0;
    }

    @Override
    public void sync() {
        // Also waits for the list manager to be ready. A call rejected here is not remembered as
        // resync.
        if (status != CloudStatus.CLOUD_IDLE || !isLogin() || !ModMgr.getListMgr().isReady()) {
            return;
        }
        UserInfo info = ModMgr.getUserInfoMgr().getUserInfo();
        // A null session id is sent as an empty sid.
        final String url = SYNC_URL + "&uid=" + info.getUid() + "&sid=" + (info.getSessionId() == null ? "" : info.getSessionId());
        // The commands are built before the network job starts, so that job only sends a finished
        // string.
        final String body = buildCommands();
        status = CloudStatus.CLOUD_REQUEST;
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = null;
                try {
                    result = new HttpSession().post(url, body.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    LogMgr.e(TAG, "sync: " + e.getMessage());
                }
                // An encoding error, no result or a non-OK result all give a null reply. Parsing
                // happens on the network thread.
                final List<CloudListData> reply = result != null && result.isOk() ? parseReply(result.dataToString()) : null;
                // Applying the reply and resetting status run in a runner posted through
                // MessageManager.postNow.
                MessageManager.getInstance().postNow(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        if (reply == null) {
                            LogMgr.e(TAG, "sync failed");
                        } else {
                            applyReply(reply);
                        }
                        // Reset even on failure, so a failed request does not block later syncs.
                        status = CloudStatus.CLOUD_IDLE;
                        boolean again;
                        synchronized (CloudMgrImpl.this) {
                            again = resync;
                            resync = false;
                        }
                        // At most one extra sync runs, however many requests arrived during the
                        // request.
                        if (again) {
                            sync();
                        }
                    }
                });
            }
        });
    }

    /**
     * 新建的自建列表发 ADD，已同步过的发 UPDATE，删除缓存里的列表发 DEL
     */
    static String buildCommands() {
        StringBuilder sb = new StringBuilder();
        Iterator<MusicListInner> it = ListMgrImpl.getInstance().iterator();
        while (it.hasNext()) {
            MusicListInner list = it.next();
            ListType type = list.getType();
            // appendAddCommand returning false is what selects UPDATE. Lists of any other type add
            // no command.
            if (type == ListType.LIST_DELETE_CACHE1 || type == ListType.LIST_DELETE_CACHE2) {
                CloudHelp.appendDeleteCommand(sb, list);
            } else if (isSyncType(type)) {
                if (!CloudHelp.appendAddCommand(sb, list)) {
                    CloudHelp.appendUpdateCommand(sb, list);
                }
            }
        }
        return sb.toString();
    }

    static List<CloudListData> parseReply(String text) {
        if (text == null) {
            return null;
        }
        List<CloudListData> lists = new ArrayList<>();
        CloudListData cur = null;
        // Accepts \n or \r\n line ends. A blank or whitespace-only line closes the current block,
        // so repeated blank lines create no empty blocks: "a=1\nb=2\n\nc=3" gives two blocks.
        for (String line : text.split("\r?\n")) {
            if (TextUtils.isEmpty(line.trim())) {
                cur = null;
                continue;
            }
            if (cur == null) {
                cur = new CloudListData();
                lists.add(cur);
            }
            cur.parseLine(line);
        }
        return lists;
    }

    /**
     * ADD 的回复按 tmpid 找回本地列表并记下云端 id；DEL 成功后去掉删除缓存；
     * 云端版本更新的列表取云端的名字，歌曲不同时换成云端的歌曲，云端新有的列表在本地建出来
     */
    static void applyReply(List<CloudListData> reply) {
        ListMgrImpl mgr = ListMgrImpl.getInstance();
        for (CloudListData data : reply) {
            // For DEL replies, only the matching delete-cache list is removed, found by type and
            // temp id; nothing else is applied.
            if ("DEL".equals(data.clientOp)) {
                MusicListInner del = CloudHelp.findListById(data.listType, data.tempId);
                if (del != null) {
                    mgr.deleteList(del.getName());
                }
                continue;
            }
            // Blocks with an unknown type or no name are skipped.
            if (data.listType == ListType.LIST_ERROR_TYPE || TextUtils.isEmpty(data.name)) {
                continue;
            }
            MusicListInner list = null;
            // Lookup order is the temp id for an ADD reply, then the server id, then the single
            // list of a unique type. If all of these fail, a new local list is created.
            if ("ADD".equals(data.clientOp)) {
                list = CloudHelp.findListById(data.listType, data.tempId);
            }
            if (list == null && data.listId > 0) {
                list = CloudHelp.findListByPid(data.listType, data.listId);
            }
            if (list == null && ListType.UNIQUE_TYPES.contains(data.listType)) {
                list = (MusicListInner) mgr.getListByType(data.listType);
            }
            // A newly created list counts as newer, so it takes the server's name and songs. An
            // existing list counts as newer only when the server version is greater: server 5 over
            // local 4 applies, 4 over 4 does not.
            boolean newer = true;
            if (list == null) {
                list = (MusicListInner) mgr.insertList(data.listType, data.name);
                if (list == null) {
                    continue;
                }
            } else {
                newer = data.version > list.getVersion();
            }
            list.setCloudId(data.listId);
            if (newer && !data.name.equals(list.getName())) {
                mgr.changeListName2(list.getName(), data.name);
            }
            // ADD replies leave the songs untouched. Otherwise differing songs are replaced as a
            // whole: all local songs are deleted, then the server's songs are inserted.
            if (newer && !"ADD".equals(data.clientOp) && !data.songs.equals(list.toList())) {
                if (list.size() > 0) {
                    mgr.deleteMusic(list.getName(), 0, list.size());
                }
                if (!data.songs.isEmpty()) {
                    mgr.insertMusic(list.getName(), data.songs);
                }
            }
            // The version is stored even when the reply was not newer, and the list is saved
            // asynchronously under the current user id and session.
            list.setVersion(data.version);
            list.saveAsync(mgr.userId, mgr.userSid);
        }
    }
}
