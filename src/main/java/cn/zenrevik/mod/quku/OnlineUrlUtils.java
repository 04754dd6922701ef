/*
 * Turns an OnlineExtra request description into the request URL string for its content type.
 * getOnlineUrl is the single entry point. It switches on extra.getType() and either builds the URL
 * through a local helper or passes fields of extra to UrlManagerUtils. The page and size arguments
 * reach only the library, search, pan-content sublist, tag list and paid-list branches. The other
 * branches take any ids, offsets and paging from extra itself, and the FM branches need extra to
 * be the matching subclass.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.bean.quku.FmCategroyOnlineExtral;
import cn.zenrevik.base.bean.quku.FmContentOnlineExtral;
import cn.zenrevik.base.bean.quku.FmProgramOnlineExtra;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.modulemgr.ModMgr;

public class OnlineUrlUtils {

    /**
     * Builds the live-radio page address from a fixed server prefix, a page name and a version
     * flag, so the result never depends on the caller's request.
     */
    private static String getKsingUrl() {
        String KSING_SERVER = "http://sing.zenrevik.cn/ksingnew/";
        String newVersion = "3";
        String url = KSING_SERVER + "index_new2.htm?isnew=" + newVersion;
        return url;
    }

    /**
     * Returns null for any type without a case, so callers must treat null as no request
     * available. A null extra throws on getType() before any branch runs.
     */
    public static String getOnlineUrl(OnlineExtra extra, int page, int size) {
        String url = null;
        switch (extra.getType()) {
            case RECOMMEND:
            case MUSIC_LIBRARY:
            case LIBRARY_ARTIST_ALBUM_LIST:
            case LIBRARY_ARTIST_MUSIC_LIST:
            case LIBRARY_ALBUM_MUSIC_LIST:
            case LIBRARY_SUBLIST:
            case LIBRARY_AUTO_TAG:
            case LIBRARY_TEMPLATE_AREA:
            case PERSONAL_RECOMMEND:
                url = getQukuUrl(extra, page, size);
                break;
            case RADIO_LIVE:
                url = getKsingUrl();
                break;
            case SEARCH_ALBUM:
            case SEARCH_ALL:
            case SEARCH_ARTIST:
            case SEARCH_SONGNAME:
            case SEARCH_PLAYLIST:
            case SEARCH_MV:
            case SEARCH_LRCCONTENT:
            case SEARCH_THEME:
                url = getSearchUrl(extra, page, size);
                break;
            case PANCONTENT:
                url = UrlManagerUtils.getPanContentHomeRequest();
                break;
            case PANCONTENT_SUBLIST:
                url = getPanContentSubListUrl(extra, page, size);
                break;
            case SIMILAR_SONG:
                // Similar songs are paged by the offset and position carried in extra, not by page
                // and size.
                url = UrlManagerUtils.getSimilarSongUrl(
                        extra.getType().getRequestType(), extra.getId(), extra.getOffset(), extra.getPosition());
                break;
            case MUSIC_LIBRARY_PAY:
                url = getVipSongListUrl(extra, page, size);
                break;
            case LIBRARY_DAILY_RECOMMEND_LIST:
                url = UrlManagerUtils.getDailyRecommendUrl();
                break;
            case HOT_TAG:
                url = UrlManagerUtils.getHotTagUrl();
                break;
            case LIBRARY_ARTIST_LIST:
                String order = "hot";
                // Combines the current user's uid from the user-info module, the extra's id, a
                // fixed "hot" ordering and the fixed value 5000.
                url = UrlManagerUtils.getArtistBangUrl(order, ModMgr.getUserInfoMgr().getUserInfo().getUid(), extra.getId(), 5 * 1000);
                break;
            case FM_CATEGROY:
                // The cast throws ClassCastException if this type arrives on an extra that is not
                // an FmCategroyOnlineExtral; the FM branches below cast to their own subclasses in
                // the same way.
                FmCategroyOnlineExtral fmExtra = (FmCategroyOnlineExtral) extra;
                url = UrlManagerUtils.getFMCategoryUrl(fmExtra.getUid());
                break;
            case FM_LOCAL_CONTENT:
                FmContentOnlineExtral contentExtra = (FmContentOnlineExtral) extra;
                url = UrlManagerUtils.getFMContentByLocationUrl(contentExtra.getQueryId());
                break;
            case FM_CATEGORY_CONTENT:
                FmContentOnlineExtral categoryExtra = (FmContentOnlineExtral) extra;
                url = UrlManagerUtils.getFMContentByCategoryUrl(categoryExtra.getQueryId());
                break;
            case FM_COLLECT_CONTENT:
                FmContentOnlineExtral collectExtra = (FmContentOnlineExtral) extra;
                // Collected-FM paging comes from the extra's own page and page-size fields, not
                // from this method's page and size.
                url = UrlManagerUtils.getFavFmUrl(collectExtra.getParam(),
                        collectExtra.getUid(), collectExtra.getSid(), collectExtra.getOpType(), collectExtra.getPage(), collectExtra.getPageSize());
                break;
            case FM_PROGRAM:
                FmProgramOnlineExtra programExtra = (FmProgramOnlineExtra) extra;
                url = UrlManagerUtils.getFMProgramUrl(programExtra.getContentId());
                break;
            case FM_LOCATION:
                url = UrlManagerUtils.getFMLocationListUrl();
                break;
            case LIBRARY_SONNGLIST:
                url = UrlManagerUtils.getSonglistCategoryUrl();
                break;
            case TAG_LIST:
                url = UrlManagerUtils.getNewListUrl(extra, page, size);
                break;
            case TAG_Template:
                url = UrlManagerUtils.getTemplateAreaUrl(extra);
                break;
            case RECOMMEND_SONG_LIST:
                // Always requests with a zero argument, so this branch ignores both extra and the
                // paging values.
                url = UrlManagerUtils.getRecommendRefreshUrl(0L);
                break;
            case PERSONAL_ZONE_LIST:
                url = UrlManagerUtils.getPersonalZoneUrl(extra);
                break;
            case SKIN_PICK:
                url = UrlManagerUtils.getSkinUrl();
                break;
            case SKIN_DETAIL:
                url = UrlManagerUtils.getSkinDetailUrl(extra);
                break;
        }

        return url;
    }

    /**
     * Converts the zero-based page into an item offset: page 2 with size 30 gives offset 60, which
     * is passed with the size and the extra's subtitle, source name and order.
     */
    public static String getQukuUrl(OnlineExtra extra, int page, int size) {
        long id = extra.getId();
        String subtitle = extra.getSubtitle();

        String desc = extra.getSourceName();
        return UrlManagerUtils.getQukuRequestNew(extra.getType(), id, page * size, size, subtitle, desc, extra.getOrder());
    }

    /**
     * Unlike the library helper, this passes the page number itself rather than an offset, so page
     * 2 stays 2 instead of becoming 60.
     */
    public static String getSearchUrl(OnlineExtra extra, int page, int size) {
        String subtitle = extra.getSubtitle();
        return UrlManagerUtils.getSearchRequest(subtitle, extra.getType(), page, size);
    }

    /**
     * Uses the same offset rule as the library helper, page times size, and the extra's
     * description as the label.
     */
    public static String getPanContentSubListUrl(OnlineExtra extra, int page, int size) {
        long id = extra.getId();
        String desc = extra.getDescription();
        return UrlManagerUtils.getPanContentTagListRequest(id, page * size, size, desc);
    }

    /**
     * Converts the zero-based page to a one-based query value: page 0 with size 20 appends
     * "type=hot&page=1&pageSize=20" directly to the paid-list base, with no separator added before
     * "type".
     */
    private static String getVipSongListUrl(OnlineExtra extra, int page, int size) {
        String type = "hot";
        String pageStr = "&page=" + (page + 1);
        String pageSizeStr = "&pageSize=" + size;
        String vipGiftUrl = UrlManagerUtils.URL_MUSIC_LIB_PAY;
        return vipGiftUrl + "type=" + type + pageStr + pageSizeStr;
    }

}
