/*
 * Lists the kinds of online request. Each constant supplies a request-type string and may override
 * four defaults: page size 12, cacheable, not filterable and not sortable. OnlineTask$OnlineThread
 * reads these flags to pick how a fetched page is delivered. Cacheable types are unpacked and
 * saved decoded; filterable or sortable ones are passed raw with a cache callback; the rest are
 * passed raw without one. The page size is what a callback passes to CacheMgr.cache.
 */
package cn.zenrevik.mod.quku;

public enum OnlineType {
    /**
     * RECOMMEND and PERSONAL_RECOMMEND differ only as constants: both send "recommend", use page
     * size 1 and keep the cacheable default.
     */
    RECOMMEND {
        @Override
        public String getRequestType() {
            return "recommend";
        }

        @Override
        public int getPageSize() {
            return 0x1;
        }
    },
    /**
     * Page size 1 but not cacheable, filterable or sortable, so its fetched body is delivered raw
     * and never saved by the thread's callbacks.
     */
    HOT_TAG {
        @Override
        public String getRequestType() {
            return "hot_tag";
        }

        @Override
        public int getPageSize() {
            return 0x1;
        }

        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    PERSONAL_RECOMMEND {
        @Override
        public String getRequestType() {
            return "recommend";
        }

        @Override
        public int getPageSize() {
            return 0x1;
        }
    },
    /**
     * Keeps all four defaults, so its responses go through OnlineTask.decodeResponse and are
     * cached decoded. LIBRARY_SUBLIST, TAG_Template and the four artist and album list constants
     * do the same.
     */
    MUSIC_LIBRARY {
        @Override
        public String getRequestType() {
            return "musiclib";
        }
    },
    LIBRARY_SUBLIST {
        @Override
        public String getRequestType() {
            return "sub_list";
        }
    },
    /**
     * Sends the same "sub_list" as LIBRARY_SUBLIST but turns caching off. Like TAG_LIST, it falls
     * to the raw, uncached branch, so the two sub_list constants are delivered differently for the
     * same request string.
     */
    LIBRARY_SONNGLIST {
        @Override
        public String getRequestType() {
            return "sub_list";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    TAG_LIST {
        @Override
        public String getRequestType() {
            return "taglist";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    TAG_Template {
        @Override
        public String getRequestType() {
            return "tagTemplate";
        }
    },
    /**
     * Shares "music_list" with LIBRARY_ALBUM_MUSIC_LIST, so the request string alone does not tell
     * the two apart.
     */
    LIBRARY_ARTIST_MUSIC_LIST {
        @Override
        public String getRequestType() {
            return "music_list";
        }
    },
    LIBRARY_ALBUM_MUSIC_LIST {
        @Override
        public String getRequestType() {
            return "music_list";
        }
    },
    LIBRARY_ARTIST_LIST {
        @Override
        public String getRequestType() {
            return "library_artist";
        }
    },
    LIBRARY_ARTIST_ALBUM_LIST {
        @Override
        public String getRequestType() {
            return "album_list";
        }
    },
    /**
     * Non-cacheable and filterable, like every SEARCH_ constant, SIMILAR_SONG, MUSIC_LIBRARY_PAY,
     * RADIO_LIVE, the FM_ constants and the skin and personal-zone ones. For all of these the raw
     * body is delivered with a callback that can cache it.
     */
    LIBRARY_DAILY_RECOMMEND_LIST {
        @Override
        public String getRequestType() {
            return "dailyrecommend_list";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    SEARCH_ALL {
        @Override
        public String getRequestType() {
            return "all";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    SEARCH_SONGNAME {
        @Override
        public String getRequestType() {
            return "songname";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    SEARCH_LRCCONTENT {
        @Override
        public String getRequestType() {
            return "lrccontent";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    /**
     * Sends "all" like SEARCH_ALL and has the same flags, so the two differ only as enum
     * constants.
     */
    SEARCH_THEME {
        @Override
        public String getRequestType() {
            return "all";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    SEARCH_ARTIST {
        @Override
        public String getRequestType() {
            return "artist";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    SEARCH_ALBUM {
        @Override
        public String getRequestType() {
            return "album";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    SEARCH_MV {
        @Override
        public String getRequestType() {
            return "mv";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    SEARCH_PLAYLIST {
        @Override
        public String getRequestType() {
            return "playlist";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    /**
     * PANCONTENT through LIBRARY_AUTO_TAG keep every default and take the decode-and-cache path.
     */
    PANCONTENT {
        @Override
        public String getRequestType() {
            return "fan_Home";
        }
    },
    PANCONTENT_SUBLIST {
        @Override
        public String getRequestType() {
            return "fan_List";
        }
    },
    LIBRARY_TEMPLATE_AREA {
        @Override
        public String getRequestType() {
            return "get_qz_data";
        }
    },
    LIBRARY_AUTO_TAG {
        @Override
        public String getRequestType() {
            return "get_autotag_data";
        }
    },
    SIMILAR_SONG {
        @Override
        public String getRequestType() {
            return "rcm_sim_pl";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    MUSIC_LIBRARY_PAY {
        @Override
        public String getRequestType() {
            return "music_pay_lib";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    RADIO_LIVE {
        @Override
        public String getRequestType() {
            return "radio_live";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    FM_LOCATION {
        @Override
        public String getRequestType() {
            return "fm_location";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    FM_CATEGORY_CONTENT {
        @Override
        public String getRequestType() {
            return "fm_category_content";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    FM_LOCAL_CONTENT {
        @Override
        public String getRequestType() {
            return "fm_local_content";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    FM_COLLECT_CONTENT {
        @Override
        public String getRequestType() {
            return "fm_collect_content";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    FM_CATEGROY {
        @Override
        public String getRequestType() {
            return "fm_category";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    FM_PROGRAM {
        @Override
        public String getRequestType() {
            return "fm_program";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }
    },
    /**
     * The only constant that is sortable but not filterable. Since the thread tests isFilterable()
     * || isSortable(), it still gets the raw body with a cache callback. Its request string is
     * Chinese text, as are those of the two skin constants.
     */
    RECOMMEND_SONG_LIST {
        @Override
        public String getRequestType() {
            return "推荐歌单";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSortable() {
            return true;
        }
    },
    SKIN_PICK {
        @Override
        public String getRequestType() {
            return "皮肤列表";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }

        // Restates the false default; SKIN_DETAIL and PERSONAL_ZONE_LIST do the same.
        @Override
        public boolean isSortable() {
            return false;
        }
    },
    /**
     * Same request string and flags as SKIN_PICK.
     */
    SKIN_DETAIL {
        @Override
        public String getRequestType() {
            return "皮肤列表";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }

        @Override
        public boolean isSortable() {
            return false;
        }
    },
    /**
     * Page size 1, like RECOMMEND, HOT_TAG and PERSONAL_RECOMMEND; every other constant uses 12.
     */
    PERSONAL_ZONE_LIST {
        @Override
        public String getRequestType() {
            return "personal_zone";
        }

        @Override
        public int getPageSize() {
            return 0x1;
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isFilterable() {
            return true;
        }

        @Override
        public boolean isSortable() {
            return false;
        }
    };
    /**
     * Required of every constant. Several constants share a value, so it does not identify the
     * constant.
     */
    public abstract String getRequestType();

    /**
     * Overridden to 1 only by RECOMMEND, HOT_TAG, PERSONAL_RECOMMEND and PERSONAL_ZONE_LIST. The
     * value reaches CacheMgr.cache through the saveToCache callbacks.
     */
    public int getPageSize() {
        return 0xc;
    }

    /**
     * When true, the thread decodes the response with OnlineTask.decodeResponse before delivering
     * it. This flag is checked ahead of the filter and sort flags, so a cacheable type never takes
     * the raw branch.
     */
    public boolean isCacheable() {
        return true;
    }

    /**
     * Together with isSortable, selects raw delivery with a cache callback for non-cacheable
     * types.
     */
    public boolean isFilterable() {
        return false;
    }

    public boolean isSortable() {
        return false;
    }
}
