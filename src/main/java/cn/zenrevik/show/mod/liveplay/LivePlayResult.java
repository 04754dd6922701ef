/*
 * Turns the JSON body of a live-play response into a RoomInfo, choosing the path by status and,
 * for status 1, by the "cmd" field. The "enterroom" and "enterfamilyroom" parsers each build live
 * stream, chat server and user details, hand the RoomInfo to the RoomData singleton, and queue
 * ActivePageObserver notifications: an entry event as soon as the room object is found and, when
 * the data allows, a Singer built from the same JSON. Status 29 only fills type and value.
 * buildPlayUrl turns a parsed LiveInfo into the stream request URL. A JSONException ends parsing
 * in parseBody with a printed trace, leaving roomInfo partly filled.
 */
package cn.zenrevik.show.mod.liveplay;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.LiveInfo;
import cn.zenrevik.show.base.bean.MobileLiveInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.netrunner.NetRequestBaseResult;
import cn.zenrevik.show.core.observers.ActivePageObserver;
import cn.zenrevik.show.mod.room.RoomData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayResult extends NetRequestBaseResult
{
  /**
   * Stays null for other statuses or when status 1 carries an unknown cmd.
   */
  public RoomInfo roomInfo;
  /**
   * Keeps "0" unless a status 29 body is parsed.
   */
  public String type = "0";
  /**
   * Null unless a status 29 body is parsed, and then "" when the key is missing.
   */
  public String value;

  /**
   * Appends a query of op, tm, the uid from getUserInfoXCMgr(), room id and Md5 to the stream url,
   * inserted without URL encoding: url "u", op "a", tm "100", uid "7", id "55", md5 "x" give
   * u?opstr=a&tm=100&uid=7&roomid=55&Md5=x. A null part appears as the text null.
   */
  public static String buildPlayUrl(LiveInfo liveInfo)
  {
    String uid = ModMgr.getUserInfoXCMgr().getUid();
    String query = "opstr=" + liveInfo.getOp() + "&tm=" + liveInfo.getTm() + "&uid=" + uid + "&roomid=" + liveInfo.getId() + "&Md5=" + liveInfo.getMd5();
    return liveInfo.getUrl() + "?" + query;
  }

  /**
   * Family-room variant: marks the room private, takes live data from the first miclist entry and
   * singer data from that entry's "singer" object; every key read with getJSONObject or getString
   * must exist, or a JSONException stops parsing.
   */
  private void parseEnterFamilyRoom(JSONObject json) throws JSONException
  {
    this.roomInfo = new RoomInfo();
    this.roomInfo.setRawJson(json);
    this.roomInfo.setPrivateRoom(true);
    LiveInfo liveInfo = new LiveInfo();
    ChatInfo chatInfo = new ChatInfo();
    JSONObject room = json.getJSONObject("room");
    this.roomInfo.setSystemTime(this.systemTime);
    // Queued before the remaining required keys are checked, so observers get onEnterFamilyRoom
    // even if parsing then throws.
    MessageManager.getInstance().asyncNotify(new MessageManager.Caller<ActivePageObserver>()
    {
      @Override
      public void call()
      {
        this.ob.onEnterFamilyRoom();
      }
    });
    this.roomInfo.setCoverUrl(json.getString("role"));
    this.roomInfo.setRoomId(room.getString("id"));
    this.roomInfo.setShareUrl(room.getString("onlinecnt"));
    this.roomInfo.setPicUrl(room.optString("livestatus", ""));
    // If decodeUrl throws, the trace is printed and the fields after the failing one in this block
    // stay unset.
    try
    {
      this.roomInfo.setRoomDesc(StringUtils.decodeUrl(room.optString("priwelcome", ""), "utf-8"));
      this.roomInfo.setName(StringUtils.decodeUrl(room.optString("name", ""), "utf-8"));
      this.roomInfo.setAnnouncement(StringUtils.decodeUrl(room.optString("logo", ""), "utf-8"));
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    JSONObject singerJson = null;
    // Only the first mic entry is used; without miclist the room gets no LiveInfo, while an empty
    // list or an entry without "live" attaches an empty one.
    JSONArray micList = json.optJSONArray("miclist");
    if (micList != null)
    {
      JSONObject mic = micList.optJSONObject(0);
      if (mic != null)
      {
        singerJson = mic.optJSONObject("singer");
        JSONObject live = mic.optJSONObject("live");
        if (live != null)
        {
          // Inside a "live" object the url, md5, op and tm keys are all required.
          String url = live.getString("url");
          if (StringUtils.isNotEmpty(url))
          {
            // the live id is the last path segment of the stream url
            String[] parts = url.split("/");
            liveInfo.setId(parts[parts.length - 1]);
          }
          liveInfo.setMd5(live.getString("md5"));
          liveInfo.setOp(live.getString("op"));
          liveInfo.setTm(live.getString("tm"));
          liveInfo.setUrl(url);
          liveInfo.setLiveMethod(room.optString("livemethod"));
        }
      }
      this.roomInfo.setLiveInfo(liveInfo);
    }
    // Both room types require the chat block: chatroom with ip, port, tm and channel.login and
    // channel.join, each carrying id and sig.
    JSONObject chatRoom = json.getJSONObject("chatroom");
    chatInfo.setChatId(json.getString("chatid"));
    chatInfo.setDomain(chatRoom.optString("domain"));
    chatInfo.setIp(chatRoom.getString("ip"));
    chatInfo.setPort(chatRoom.getString("port"));
    chatInfo.setTm(chatRoom.getString("tm"));
    JSONObject channel = chatRoom.getJSONObject("channel");
    JSONObject login = channel.getJSONObject("login");
    chatInfo.setId(login.getString("id"));
    chatInfo.setSig(login.getString("sig"));
    // The one-argument URLEncoder.encode uses the platform default charset, so the stored chat
    // name is percent-encoded.
    chatInfo.setChatName(URLEncoder.encode(login.getString("chatname")));
    JSONObject join = channel.getJSONObject("join");
    chatInfo.setJoinId(join.getString("id"));
    chatInfo.setJoinSig(join.getString("sig"));
    this.roomInfo.setChatInfo(chatInfo);
    if (singerJson != null)
    {
      UserInfo userInfo = UserInfo.fromJson(singerJson);
      this.roomInfo.setUserInfo(userInfo);
    }
    // Published only after the chat data is parsed, so a JSONException above means RoomData never
    // receives this room.
    RoomData.getInstance().setRoomInfo(this.roomInfo);
    // Built only when the first mic entry had a singer object; the name comes from that object,
    // the other fields from room, and any exception inside is swallowed, so no onGetSingerData is
    // sent then.
    if (singerJson != null)
    {
      try
      {
        final Singer singer = new Singer();
        // The tag reuses the room description decoded from priwelcome above.
        singer.setTag(this.roomInfo.getRoomDesc());
        singer.setName(URLDecoder.decode(singerJson.optString("nickname"), "UTF-8"));
        try
        {
          String id = singerJson.optString("id");
          if (!TextUtils.isEmpty(id))
            singer.setId(Long.parseLong(id));
        }
        catch (Exception e)
        {
          // a malformed id leaves the singer without one
        }
        singer.setLogo(URLDecoder.decode(room.optString("logo"), "UTF-8"));
        singer.setArtPic(URLDecoder.decode(room.optString("artpic"), "UTF-8"));
        singer.setLiveMethod(room.optString("livemethod"));
        singer.setCategory(room.optString("livestatus"));
        singer.setOnlineCnt(room.optString("onlinecnt"));
        singer.setUid(room.optString("ownerid"));
        singer.setRid(room.optString("id"));
        // The final singer is captured by the anonymous caller that asyncNotify runs.
        MessageManager.getInstance().asyncNotify(new MessageManager.Caller<ActivePageObserver>()
        {
          @Override
          public void call()
          {
            this.ob.onGetSingerData(singer);
          }
        });
      }
      catch (Exception e)
      {
        // singer data is optional
      }
    }
  }

  /**
   * Public-room variant: clears the private flag, requires a top-level live object, falls back to
   * the room owner for the live id, and reads optional user, myenterinfo and mobilelive objects;
   * the Singer here is built from room fields alone.
   */
  private void parseEnterRoom(JSONObject json)
    throws JSONException
  {
    this.roomInfo = new RoomInfo();
    this.roomInfo.setRawJson(json);
    this.roomInfo.setPrivateRoom(false);
    LiveInfo liveInfo = new LiveInfo();
    MobileLiveInfo mobileLiveInfo = new MobileLiveInfo();
    ChatInfo chatInfo = new ChatInfo();
    JSONObject room = json.getJSONObject("room");
    this.roomInfo.setSystemTime(this.systemTime);
    // As in the family path, onEnterRoom is queued before the later required keys are checked.
    MessageManager.getInstance().asyncNotify(new MessageManager.Caller<ActivePageObserver>()
    {
      @Override
      public void call()
      {
        this.ob.onEnterRoom();
      }
    });
    this.roomInfo.setCoverUrl(getString(json, "role"));
    this.roomInfo.setRoomId(getString(room, "id"));
    this.roomInfo.setShareUrl(getString(room, "onlinecnt"));
    this.roomInfo.setPicUrl(getStringOrDefault(room, "livestatus", ""));
    try
    {
      this.roomInfo.setRoomDesc(StringUtils.decodeUrl(room.optString("priwelcome", ""), "utf-8"));
      this.roomInfo.setName(StringUtils.decodeUrl(room.optString("name", ""), "utf-8"));
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    this.roomInfo.setAnnouncement(getStringOrDefault(room, "logo", ""));
    // The integer singerflag becomes the room's live status.
    this.roomInfo.setLiveStatus(getIntFromJson(room, "singerflag"));
    JSONObject live = json.getJSONObject("live");
    String liveId = getString(live, "roomid");
    // When the live roomid fails StringUtils.isNotEmpty, the room owner id is used: roomid "" with
    // ownerid "8801" gives live id "8801".
    if (!StringUtils.isNotEmpty(liveId))
      liveId = getString(room, "ownerid");
    liveInfo.setId(liveId);
    liveInfo.setMd5(getString(live, "md5"));
    liveInfo.setOp(getString(live, "op"));
    liveInfo.setTm(getString(live, "tm"));
    liveInfo.setUrl(getString(live, "url"));
    liveInfo.setLiveMethod(getString(room, "livemethod"));
    this.roomInfo.setLiveInfo(liveInfo);
    JSONObject chatRoom = json.getJSONObject("chatroom");
    chatInfo.setChatId(getString(json, "chatid"));
    chatInfo.setDomain(chatRoom.optString("domain"));
    chatInfo.setIp(getString(chatRoom, "ip"));
    chatInfo.setPort(getString(chatRoom, "port"));
    chatInfo.setTm(getString(chatRoom, "tm"));
    JSONObject channel = chatRoom.getJSONObject("channel");
    JSONObject login = channel.getJSONObject("login");
    chatInfo.setId(getString(login, "id"));
    chatInfo.setSig(getString(login, "sig"));
    chatInfo.setChatName(URLEncoder.encode(getString(login, "chatname")));
    JSONObject join = channel.getJSONObject("join");
    chatInfo.setJoinId(getString(join, "id"));
    chatInfo.setJoinSig(getString(join, "sig"));
    this.roomInfo.setChatInfo(chatInfo);
    // User data is optional, but when myenterinfo is present its car key is required, so a missing
    // car aborts the whole parse with a JSONException before RoomData is updated.
    JSONObject userJson = json.optJSONObject("user");
    if (userJson != null)
    {
      UserInfo userInfo = UserInfo.fromJson(userJson);
      // A null from fromJson skips myenterinfo but is still stored on the room.
      if (userInfo != null)
      {
        JSONObject enterInfo = json.optJSONObject("myenterinfo");
        if (enterInfo != null)
        {
          // Missing remakingticket and remakingticketendtm default to 0.
          userInfo.setMode(enterInfo.optInt("remakingticket", 0));
          userInfo.setJoinTime(enterInfo.optLong("remakingticketendtm", 0L));
          userInfo.setCar(enterInfo.getString("car"));
        }
      }
      this.roomInfo.setUserInfo(userInfo);
    }
    // MobileLiveInfo is attached only when mobilelive exists; otherwise the room gets none.
    JSONObject mobileLive = json.optJSONObject("mobilelive");
    if (mobileLive != null)
    {
      mobileLiveInfo.setWish(getString(mobileLive, "wish"));
      mobileLiveInfo.setScreen(getString(mobileLive, "screen"));
      mobileLiveInfo.setWide(getString(mobileLive, "wide"));
      mobileLiveInfo.setHigh(getString(mobileLive, "high"));
      this.roomInfo.setMobileLiveInfo(mobileLiveInfo);
    }
    RoomData.getInstance().setRoomInfo(this.roomInfo);
    this.roomInfo.setLive(false);
    // Only UnsupportedEncodingException and IllegalArgumentException are caught here, so other
    // exceptions leave this method.
    try
    {
      final Singer singer = new Singer();
      singer.setTag(this.roomInfo.getRoomDesc());
      // URLDecoder.decode throws IllegalArgumentException on a bad escape such as "%G1", which the
      // catch below turns into no onGetSingerData call.
      singer.setName(URLDecoder.decode(getString(room, "name"), "UTF-8"));
      try
      {
        // Room id "1024" gives singer id 1024; a non-numeric id is swallowed by the inner catch.
        String id = getString(room, "id");
        if (!TextUtils.isEmpty(id))
          singer.setId(Long.parseLong(id));
      }
      catch (Exception e)
      {
        // a malformed id leaves the singer without one
      }
      singer.setLogo(URLDecoder.decode(getString(room, "logo"), "UTF-8"));
      singer.setArtPic(URLDecoder.decode(getString(room, "artpic"), "UTF-8"));
      singer.setLiveMethod(getString(room, "livemethod"));
      singer.setCategory(getString(room, "livestatus"));
      singer.setOnlineCnt(getString(room, "onlinecnt"));
      singer.setUid(getString(room, "ownerid"));
      singer.setRid(getString(room, "id"));
      singer.setLiveFlag(getIntFromJson(userJson, "audioshow"));
      MessageManager.getInstance().asyncNotify(new MessageManager.Caller<ActivePageObserver>()
      {
        @Override
        public void call()
        {
          this.ob.onGetSingerData(singer);
        }
      });
    }
    catch (UnsupportedEncodingException e)
    {
      // singer data is optional
    }
    catch (IllegalArgumentException e)
    {
      // singer data is optional
    }
  }

  /**
   * Status 1 dispatches on cmd, and any other cmd leaves roomInfo null; status 29 reads type and
   * value; other statuses change no field. The body is cast to JSONObject without a check.
   */
  @Override
  protected void parseBody(Object body)
  {
    JSONObject json = (JSONObject)body;
    try
    {
      if (this.status == 1)
      {
        String cmd = json.optString("cmd");
        if ("enterroom".equals(cmd))
          parseEnterRoom(json);
        else if ("enterfamilyroom".equals(cmd))
          parseEnterFamilyRoom(json);
      }
      else if (this.status == 29)
      {
        // optString defaults to "", so a missing type replaces the initial "0" with an empty
        // string.
        this.type = json.optString("type", "");
        this.value = json.optString("value", "");
      }
    }
    catch (JSONException e)
    {
      // Parse failures only print a trace; callers see whatever was set before the throw.
      e.printStackTrace();
    }
  }
}
