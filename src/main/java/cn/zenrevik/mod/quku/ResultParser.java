package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.mod.search.SearchParse;
import cn.zenrevik.mod.skin.SkinParser;

public class ResultParser {
    /**
     * Any exception from a parser is printed and swallowed, including the one new String throws
     * when data is null. A null return therefore covers both missing data and bad data.
     */
    public static OnlineRootInfo parseResult(OnlineType type, byte[] data) {
        OnlineRootInfo info = null;
        try {
            // Search types receive the raw bytes unchanged; every other branch first decodes them
            // with the platform default charset through new String(data).
            if(type == OnlineType.SEARCH_ALL// 综合
                    || type == OnlineType.SEARCH_ARTIST // 歌手
                    || type == OnlineType.SEARCH_ALBUM // 专辑
                    || type == OnlineType.SEARCH_PLAYLIST // 歌单
                    || type == OnlineType.SEARCH_SONGNAME // 单曲
                    || type == OnlineType.SEARCH_LRCCONTENT // 歌词
                    || type == OnlineType.SEARCH_THEME // 主题
                    || type == OnlineType.SEARCH_MV) { // mv

                info = SearchParse.parseSearchResult(data, type);

            } else if(type == OnlineType.SIMILAR_SONG) {
                info = SimilarSongParser.parseSimilarSongs(new String(data));
            } else if(type == OnlineType.MUSIC_LIBRARY_PAY) {
                info = OnlinePayParser.parsePayList(new String(data));
            } else if(type == OnlineType.LIBRARY_DAILY_RECOMMEND_LIST) {
                info = DailyRecommendParser.parseDailyRecommend(new String(data));
            } else if(type == OnlineType.RADIO_LIVE) {
                info = OnlineRadioLiveParser.parseRadioList(new String(data));
            } else if(type == OnlineType.FM_CATEGROY) {
                info = FMRaidoParser.parseCategories(new String(data));
            } else if(type == OnlineType.FM_LOCAL_CONTENT || type == OnlineType.FM_CATEGORY_CONTENT || type == OnlineType.FM_COLLECT_CONTENT) {
                info = FMRaidoParser.parseChannels(new String(data));
            } else if(type == OnlineType.FM_LOCATION) {
                info = FMRaidoParser.parseLocations(new String(data));
            } else if(type == OnlineType.FM_PROGRAM) {
                info = FMRaidoParser.parsePrograms(new String(data));
            } else if(type == OnlineType.RECOMMEND_SONG_LIST) {
                info = RecommendSongListParser.parseRecommendSongList(new String(data));
            } else if(type == OnlineType.PERSONAL_ZONE_LIST) {
                info = PersonalZoneSongListParser.parsePersonalZoneSongList(new String(data));
            } else if(type == OnlineType.SKIN_PICK) {
                info = SkinParser.parseSkinList(new String(data));
            } else if(type == OnlineType.SKIN_DETAIL) {
                info = SkinParser.parseCarSkin(new String(data));
            } else if(data != null) {
                info = OnlineParser.parseOnlineRoot(new String(data));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return info;
    }
}
