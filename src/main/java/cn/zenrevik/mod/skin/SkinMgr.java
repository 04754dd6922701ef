/*
 * Keeps the current skin pack and, when it is a downloaded package, a Resources object built from
 * that package, so that getColor2 and getDrawable2 can return the skin's version of an app
 * resource by entry name and fall back to the app's own. setSkin makes a pack current and calls
 * updateSkin. updateSkin loads the package from the skin directory, downloads it when it is
 * missing or does not parse, or clears the skin resources for the default pack (type 1), and
 * reports to observers as ChangeSkin(true or false). init must run first, because updateSkin uses
 * the stored context to read the package archive.
 */
package cn.zenrevik.mod.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.online.SkinSection;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpNotify;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.service.downloader.DownCacheMgr;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class SkinMgr {
    private static final String TAG = "SkinMgr";
    private static SkinMgr instance = new SkinMgr();
    /**
     * Null while the default pack is current; getColor2 and getDrawable2 then use only app
     * resources.
     */
    private Resources skinResources;
    private Context context = null;
    private String skinPath = null;
    private SkinPack defaultPack;
    private SkinPack currentPack;
    private boolean usingDefault = false;
    private String skinPackageName;

    private SkinMgr() {
    }

    /**
     * Builds a pack from the first section of the skin file at this path and applies it. Returns
     * false on any exception, including an empty section list. True means the pack became current,
     * either applied or with its download started.
     */
    private boolean applySkinFromPath(String skinPath) {
        try {
            String json = SkinParser.readSkinFile(skinPath);
            // Fields are mapped as read: maxVersion becomes the type, minVersion the flags, and
            // previewUrl the name, directory and file base; a previewUrl of blue gives dirName
            // blue and fileName blue.skin.
            SkinSection section = (SkinSection) SkinParser.parseCarSkin(json).getSections().get(0);
            SkinPack skinPack = new SkinPack();
            skinPack.setType(section.getMaxVersion());
            skinPack.setDownloadUrl(section.getPackageUrl());
            skinPack.setFlags(section.getMinVersion());
            skinPack.setId(section.getId());
            skinPack.setDefaultFlag(section.isSelected());
            skinPack.setSkinName(section.getPreviewUrl());
            skinPack.setFileName(section.getPreviewUrl() + ".skin");
            skinPack.setDirName(section.getPreviewUrl());
            setSkin(skinPack);
            // Identity, not equals: setSkin leaves out a pack equal to the current one and
            // restores the previous pack after a failed update, so both cases give false.
            return this.currentPack == skinPack;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static SkinMgr getInstance() {
        return instance;
    }

    private String getSkinPath(SkinPack sd) {
        if (sd == null || sd.getType() == 1) {
            return null;
        }
        // 13: skin directory
        String path = DirUtils.getDirectory(13) + currentPack.getDirName() + "/" + currentPack.getFileName();
        if (!isInsideSkinDir(path)) {
            return null;
        }
        return path;
    }

    private static boolean isInsideSkinDir(String path) {
        try {
            String base = new File(DirUtils.getDirectory(13)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps a sibling such as /sd/skin2/x from matching the base
            // /sd/skin; canonical paths resolve .. segments first, and the base itself does not
            // match.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns false when a download that was needed could not be started or the skin package could
     * not be loaded. True also covers a started download, whose finish callback calls this again.
     */
    final boolean updateSkin() {
        LogMgr.debug(TAG, "updateSkin");
        this.skinPath = this.getSkinPath(this.currentPack);
        if (this.skinPath != null && KwFileUtils.isExist(this.skinPath)) {
            LogMgr.debug(TAG, "皮肤文件本地存在");
            PackageInfo localPackageInfo = this.context.getPackageManager().getPackageArchiveInfo(this.skinPath, 1);
            if (localPackageInfo == null) {
                LogMgr.debug(TAG, "皮肤文件本地存在，但是已经损坏，重新下载");
                // A started download falls through to return true without notifying observers; the
                // download's finish callback runs updateSkin again.
                if (!this.downloadSkin(this.currentPack)) return false;
            } else {
                boolean loaded = false;
                // Load the skin package's resources through the hidden AssetManager.addAssetPath
                try {
                    // On a reflection failure skinResources and skinPackageName keep their
                    // previous values, and observers are told the change failed.
                    AssetManager assetManager = AssetManager.class.newInstance();
                    assetManager.getClass().getMethod("addAssetPath", String.class).invoke(assetManager, this.skinPath);
                    Resources r = this.getAppResources();
                    // The skin Resources reuse the app's display metrics and configuration, so
                    // density and locale qualifiers resolve as they do for the app.
                    this.skinResources = new Resources(assetManager, r.getDisplayMetrics(), r.getConfiguration());
                    // The package name comes from the archive and is used for every getIdentifier
                    // lookup.
                    this.skinPackageName = localPackageInfo.packageName;
                    loaded = true;
                } catch (IllegalAccessException e) {
                } catch (InstantiationException e) {
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                }
                if (!loaded) {
                    MessageManager.getInstance().postObservers(MessageID.OBSERVER_SKINMANAGER, new MessageManager.Caller<ISkinManagerObserver>() {

                        @Override
                        public void call() {
                            ob.ISkinManagerOb_ChangeSkin(false);
                        }
                    });
                    return false;
                }
                MessageManager.getInstance().postObservers(MessageID.OBSERVER_SKINMANAGER, new MessageManager.Caller<ISkinManagerObserver>() {

                    @Override
                    public void call() {
                        ob.ISkinManagerOb_ChangeSkin(true);
                    }
                });
            }
        } else {
            // For a non-default pack with no usable file, the download result becomes the result
            // here.
            if (this.currentPack.getType() != 1) {
                LogMgr.debug(TAG, "皮肤文件本地不存在，下载");
                return this.downloadSkin(this.currentPack);
            }
            // Default pack: dropping the skin resources makes lookups fall back to app resources;
            // skinPackageName is left as it is but goes unused.
            this.skinResources = null;
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_SKINMANAGER, new MessageManager.Caller<ISkinManagerObserver>() {

                @Override
                public void call() {
                    ob.ISkinManagerOb_ChangeSkin(true);
                }
            });
        }
        return true;
    }

    private Resources getSkinResources() {
        return this.skinResources;
    }

    private Resources getAppResources() {
        return this.context.getResources();
    }

    public int getColor2(int id) {
        if (this.context == null) {
            // Set lazily, so lookups work even before init.
            this.context = App.getInstance().getApplicationContext();
        }
        int color = this.getAppResources().getColor(id);
        if (this.getSkinResources() == null) {
            return color;
        }
        String resName = this.getAppResources().getResourceEntryName(id);
        // Looks up the same entry name as a color in the skin package. A name the skin lacks gives
        // id 0, getColor then throws NotFoundException, and the app color found above is returned.
        int resId = this.getSkinResources().getIdentifier(resName, "color", this.skinPackageName);
        try {
            color = this.getSkinResources().getColor(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return color;
    }

    public SkinPack getCurrentPack() {
        return this.currentPack;
    }

    public void init(Context context) {
        this.context = context;
        this.defaultPack = new SkinPack();
        this.defaultPack.setType(1);
        this.defaultPack.setSkinName("默认皮肤");
        this.usingDefault = true;
        String path = ConfMgr.getStringValue("skin", "key_skin_path", TextUtils.isEmpty("".trim()) ? "DEFULAT_SKIN_PATH" : "");
        // The marker that setSkin writes for the default pack, an empty value, or a stored skin
        // that fails to apply all lead to the default pack.
        if (!("DEFULAT_SKIN_PATH".equals(path) || TextUtils.isEmpty(path))
                && this.applySkinFromPath(path)) {
            return;
        }
        this.setSkin(this.defaultPack);
    }

    public boolean setSkin(final SkinPack skinPack) {
        SkinPack savedPack = this.currentPack;
        // An equal pack is not reloaded; observers are still told of success.
        if (this.currentPack != null && this.currentPack.equals(skinPack)) {
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_SKINMANAGER, new MessageManager.Caller<ISkinManagerObserver>() {

                @Override
                public void call() {
                    ob.ISkinManagerOb_ChangeSkin(true);
                }
            });
            return false;
        }
        // currentPack has to be set before updateSkin, which reads it.
        this.currentPack = skinPack;
        boolean updated = this.updateSkin();
        if (updated) {
            // A started download also counts as success, so the pack is saved before its file
            // arrives; the default pack saves the marker that init checks.
            ConfMgr.setStringValue("skin", "key_skin_path", skinPack.getType() == 1 ? "DEFULAT_SKIN_PATH" : this.currentPack.getDirName(), false);
            if (skinPack.getType() != 1) {
                SkinParser.writeSkinFile(skinPack);
            }
        } else {
            // On failure the previous pack becomes current again, and the skin resources loaded
            // for it are unchanged.
            this.currentPack = savedPack;
            return false;
        }
        return false;
    }

    public Drawable getDrawable2(int id) {
        Drawable drawable;
        if (this.context == null) {
            this.context = App.getInstance().getApplicationContext();
        }
        if (this.getSkinResources() == null) {
            return this.getAppResources().getDrawable(id);
        }
        String resName = this.getAppResources().getResourceEntryName(id);
        int resId = this.getSkinResources().getIdentifier(resName, "drawable", this.skinPackageName);
        try {
            // Below API 22 the one-argument getDrawable is used, and later levels pass a null
            // theme; a null result, a missing id or any exception falls back to the app drawable.
            if (Build.VERSION.SDK_INT < 22) {
                drawable = this.getSkinResources().getDrawable(resId);
                if (drawable != null) return drawable;
                return this.getAppResources().getDrawable(id);
            }
            drawable = this.getSkinResources().getDrawable(resId, null);
            if (drawable != null) return drawable;
            return this.getAppResources().getDrawable(id);
        }
        catch (NoSuchMethodError e) {
        }
        catch (Exception e) {
        }
        return this.getAppResources().getDrawable(id);
    }

    public boolean downloadSkin(SkinPack skinPack) {
        if (NetworkStateUtil.isAvaliable()) {
            final String url = skinPack.getDownloadUrl();
            // 13: skin directory
            final String folder = DirUtils.getDirectory(13) + skinPack.getDirName();
            final String localPath = folder + "/" + skinPack.getFileName();
            // The partial download sits beside the pack's folder: dirName blue gives the skin
            // directory plus blue.dat, which is later moved to blue/blue.skin.
            final String tempPath = folder + ".dat";
            // Both paths must resolve inside the skin directory, or observers are told the change
            // failed.
            if (!isInsideSkinDir(localPath) || !isInsideSkinDir(tempPath)) {
                MessageManager.getInstance().postObservers(MessageID.OBSERVER_SKINMANAGER, new MessageManager.Caller<ISkinManagerObserver>() {

                    @Override
                    public void call() {
                        ob.ISkinManagerOb_ChangeSkin(false);
                    }
                });
                return false;
            }
            HttpSession session = new HttpSession(10000L);
            // 0 when there is no cache file; otherwise the cached size is handed to asyncDownload
            // as its starting size.
            int localSize = 0;
            File file = DownCacheMgr.getCacheFile(tempPath);
            if (file != null) {
                localSize = DownCacheMgr.getFileSize(file);
                // A cached temp file whose size matches its recorded size is moved into place
                // and applied without sending a request.
                if (localSize > 0 && localSize == DownCacheMgr.getRecordedSize(tempPath)
                        && DownCacheMgr.finishDownload(tempPath, localPath)) {
                    return this.updateSkin();
                }
            }
            session.asyncDownload(url, localSize, tempPath, new HttpNotify() {

                @Override
                public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
                    // A failure leaves currentPack on the new pack that setSkin already saved;
                    // only a toast and the observers report it.
                    super.IHttpNotifyFailed(session, result);
                    ToastUtil.show("下载皮肤失败，请检查网络");
                    MessageManager.getInstance().postObservers(MessageID.OBSERVER_SKINMANAGER, new MessageManager.Caller<ISkinManagerObserver>() {

                        @Override
                        public void call() {
                            ob.ISkinManagerOb_ChangeSkin(false);
                        }
                    });
                }

                @Override
                public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
                    super.IHttpNotifyFinish(session, result);
                    // The move's result is not checked; updateSkin tests the file itself and
                    // starts another download if the file is still missing.
                    DownCacheMgr.finishDownload(tempPath, localPath);
                    SkinMgr.this.updateSkin();
                }
            });
            return true;
        } else {
            // With no network the caller gets false, so setSkin restores the previous pack.
            ToastUtil.show("下载皮肤失败，请检查网络");
            MessageManager.getInstance().postObservers(MessageID.OBSERVER_SKINMANAGER, new MessageManager.Caller<ISkinManagerObserver>() {

                @Override
                public void call() {
                    ob.ISkinManagerOb_ChangeSkin(false);
                }
            });
            return false;
        }
    }
}
