/*
 * Fetches an image as an InputStream over HttpURLConnection for Glide. loadData opens the
 * connection from the GlideUrl, installs a custom SSL socket factory on HTTPS, connects, and
 * reports either the response stream or an exception to the callback. cancel only sets a flag that
 * the notify methods check, and cleanup closes the stream and disconnects. The stream and
 * connection are kept in fields so cleanup can release what loadData opened.
 */
package cn.zenrevik.base.imageloader.glide;

import android.support.annotation.NonNull;

import cn.zenrevik.base.http.KwSSLSocketFactory;
import cn.zenrevik.base.log.LogMgr;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class KwDataFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "KwDataFetcher";
    private GlideUrl url;
    private InputStream stream;
    private HttpURLConnection connection;
    /**
     * volatile so that a cancel call from another thread is seen by the notify methods.
     */
    private volatile boolean cancelled = false;
    private DataCallback<? super InputStream> callback;

    public KwDataFetcher(GlideUrl url) {
        this.url = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        // Stored before the null checks; when url or callback is null the method returns with no
        // callback at all, so Glide gets neither data nor a failure from this call.
        this.callback = callback;
        if (url == null) {
            LogMgr.info(TAG, "url is null 直接返回，不做任何处理");
            return;
        }
        if (callback == null) {
            LogMgr.info(TAG, "callback is null 直接返回，不做任何处理");
            return;
        }
        // Set to true only once openConnection returns; any exception leaves it false and the
        // saved exception is reported, e.g. a malformed URL reports its MalformedURLException.
        boolean isExceptionOccur = false;
        Exception exception = null;
        try {
            this.connection = (HttpURLConnection) this.url.toURL().openConnection();
            isExceptionOccur = true;
        } catch (MalformedURLException e) {
            exception = e;
            LogMgr.e(TAG, "url格式有误: "+e);
        } catch (IOException e) {
            exception = e;
            LogMgr.e(TAG, "IO异常: "+e);
        } catch (Throwable t) {
            LogMgr.e(TAG, "未知错误: "+t);
            exception = new RuntimeException("未知错误", t);
        }
        if (!isExceptionOccur) {
            notifyLoadFailed(exception);
            return;
        }
        // The custom factory applies only to HTTPS connections; when KwSSLSocketFactory returns
        // null the connection keeps its default factory.
        if(this.connection != null && this.connection instanceof HttpsURLConnection){
            SSLSocketFactory sslSocketFactory = KwSSLSocketFactory.getSocketFactory();
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) this.connection).setSSLSocketFactory(sslSocketFactory);
            } else {
                LogMgr.d(TAG, "设置SSLSocketFactory失败，null");
            }
        }
        try {
            this.connection.connect();
            int code = this.connection.getResponseCode();
            // Codes 200, 201 and 206 are accepted; any other, e.g. 404, is reported as a
            // RuntimeException with message "http code is 404" and the stream stays null.
            if (code == HttpURLConnection.HTTP_OK
                    || code == HttpURLConnection.HTTP_CREATED
                    || code == HttpURLConnection.HTTP_PARTIAL) {
                this.stream = this.connection.getInputStream();
            } else {
                LogMgr.e(TAG, "请求失败，请求码: " + code);
                notifyLoadFailed(new RuntimeException("http code is " + code));
            }
        } catch (IOException e) {
            LogMgr.e(TAG, "IO异常: "+e);
            notifyLoadFailed(e);
        } catch (Throwable t) {
            LogMgr.e(TAG, "未知错误2:" + t);
            notifyLoadFailed(new RuntimeException("未知错误2", t));
        }
        // Success is reported after the try block and only when an accepted code set the stream,
        // so the failure paths above do not also report data.
        if (this.stream != null) {
            notifyDataReady(this.stream);
        }
    }

    private void notifyDataReady(InputStream stream) {
        LogMgr.e(TAG, "onDataReady: " + this.url);

        // After cancel, both notifications are dropped. The connection itself is left for cleanup() to
        // release.
        if (this.cancelled) {
            return;
        }
        if (callback != null) {
            this.callback.onDataReady(stream);
        }
    }

    private void notifyLoadFailed(Exception e) {
        LogMgr.e(TAG, "onLoadFailed: " + this.url + e);

        if (this.cancelled) {
            return;
        }
        if (callback != null) {
            this.callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // Each resource is released only if it was created, and close errors are ignored so
        // disconnect still runs.
        if (null != this.stream) {
            try {
                this.stream.close();
            } catch (Exception e) {
            }
        }
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    @Override
    public void cancel() {
        // Only sets the flag; a connect or getResponseCode already running is not interrupted.
        this.cancelled = true;
        LogMgr.info(TAG, "cancel");
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE marks the data as fetched from the network, which Glide takes into account when
        // deciding what to write to its disk cache.
        return DataSource.REMOTE;
    }
}
