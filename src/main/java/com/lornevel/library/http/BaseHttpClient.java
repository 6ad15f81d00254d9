/*
 * Builds one Retrofit instance from the host, converter, timeouts and interceptor that a subclass
 * supplies, and turns Rx observables of OriginalModel envelopes into callback calls on the Android
 * main thread. Each request method subscribes on the io scheduler. A status of 200 has its data
 * field parsed with fastjson into the requested type; any other status is first offered to
 * handleErrorCode, which decides whether the callback is told at all. Every subscription is kept
 * in a shared list so destroy can dispose the ones still running, and the terminal handlers prune
 * finished entries. installCertificates replaces the Retrofit instance, so services created before
 * it stay bound to the old one.
 */
package com.lornevel.library.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lornevel.library.LibraryConfig;
import com.lornevel.library.http.converter.FastJsonConverterFactory;
import com.lornevel.library.log.LogApplication;
import com.lornevel.library.util.FileUtils;
import com.lornevel.library.util.Logger2;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class BaseHttpClient {

    /**
     * Both values are in seconds and reach OkHttp only through getReadTimeout and
     * getConnectTimeout, which subclasses may override.
     */
    private static final int CONNECT_TIMEOUT = 10;
    private static final int READ_TIMEOUT = 10;

    /**
     * Holds the subscriptions returned by the request methods; the initial capacity of 5 only
     * sizes the backing array and is not a limit on concurrent requests.
     */
    private List<Disposable> disposables = new ArrayList<>(5);
    /**
     * Built in the constructor and replaced by installCertificates; createService always reads
     * whichever instance is current at the time of the call.
     */
    private Retrofit retrofit;

    public class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * This calls the abstract getHost, provideConverterFactory, isDebugMode and createInterceptor
     * before any subclass constructor body has run, so those overrides must not read subclass
     * instance fields. Retrofit's baseUrl rejects a null host.
     */
    protected BaseHttpClient() {
        retrofit = new Retrofit.Builder().baseUrl(getHost())
                .addConverterFactory(resolveConverterFactory())
                .client(createHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * A subclass may return null from provideConverterFactory to get the fastjson factory instead.
     */
    private Converter.Factory resolveConverterFactory() {
        Converter.Factory factory = provideConverterFactory();
        if (factory == null) {
            factory = FastJsonConverterFactory.create();
        }
        return factory;
    }

    /**
     * Both branches set the same timeouts and add the subclass interceptor before the optional
     * logging one, so the logging interceptor sees each request after the subclass interceptor has
     * changed it. The branches differ only in how TLS is set up, and the choice is made from
     * isDebugMode each time a client is built.
     */
    private OkHttpClient createHttpClient() {
        // Returns true only for the two literal host names, so a handshake with any other host
        // fails OkHttp's hostname check.
        final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return s.equals("api-one.example") || s.equals("api-two.example");
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        if (isDebugMode()) {
            builder.readTimeout(getReadTimeout(), TimeUnit.SECONDS);
            builder.connectTimeout(getConnectTimeout(), TimeUnit.SECONDS);
            // For a host without "https" none of the TLS settings below apply, and OkHttp keeps
            // its defaults.
            if (getHost().contains("https")) {
                builder.hostnameVerifier(hostnameVerifier);
                // createSslSocketFactory is called here with an empty stream array; a null result
                // leaves OkHttp's default socket factory in place.
                if (createSslSocketFactory() != null) {
                    builder.sslSocketFactory(createSslSocketFactory());
                }
            }
            Interceptor interceptor = createInterceptor();
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
            }
            // The same flag controls full body logging in both branches, and the logging
            // interceptor is always added last.
            if (LibraryConfig.enabled) {
                LorneVelLoggingInterceptor loggingInterceptor = new LorneVelLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(loggingInterceptor);
            }
        } else {
            builder.readTimeout(getReadTimeout(), TimeUnit.SECONDS);
            builder.connectTimeout(getConnectTimeout(), TimeUnit.SECONDS);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            });
            final TrustManager[] trustManagers = new TrustManager[1];
            // checkServerTrusted delegates to the platform default trust manager, which is looked
            // up again on every handshake. A lookup failure surfaces as CertificateException and
            // fails that handshake.
            TrustManager tm = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTrustManager().checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            trustManagers[0] = tm;
            SSLContext sc;
            // If the TLS context cannot be built, the error is only printed and OkHttp keeps its
            // default socket factory.
            try {
                sc = SSLContext.getInstance("TLS");
                sc.init(null, trustManagers, new SecureRandom());
                builder.sslSocketFactory(sc.getSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Interceptor interceptor = createInterceptor();
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
            }
            if (LibraryConfig.enabled) {
                LorneVelLoggingInterceptor loggingInterceptor = new LorneVelLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(loggingInterceptor);
            }
        }
        return builder.build();
    }

    /**
     * Initialising the default-algorithm factory with a null KeyStore selects the system trust
     * store, and the first manager it returns is used. Any failure, including a ClassCastException
     * if that entry is not an X509TrustManager, is rethrown as CertificateException so it fits the
     * checkServerTrusted signature.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }

    /**
     * A service is bound to the Retrofit instance that is current at this call; a later
     * installCertificates does not affect it.
     */
    protected <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    /**
     * Each stream is read as an X.509 certificate and stored under an alias built from its
     * position, so two streams become entries "0" and "1". Any failure stops the whole install and
     * only prints the stack trace, leaving the previous Retrofit instance in place. Each stream is
     * closed in the loop once it has been read, and every stream is passed to FileUtils.close
     * again in finally.
     */
    protected void installCertificates(InputStream... certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty keystore so entries can be added to it.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                    }
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            // The new Retrofit instance gets a fresh client from createHttpClient, built the same
            // way as in the constructor.
            retrofit = new Retrofit.Builder().baseUrl(getHost())
                    .addConverterFactory(resolveConverterFactory())
                    .client(createHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            for (InputStream certificate : certificates) {
                FileUtils.close(certificate);
            }
        }
    }

    /**
     * Disposes every subscription that is still active and empties the list; null or already
     * disposed entries are simply removed. Requests made afterwards are tracked again, so the
     * client stays usable after this.
     */
    public void destroy() {
        for (Iterator<Disposable> disposableIterator = disposables.iterator(); disposableIterator.hasNext(); ) {
            final Disposable disposable = disposableIterator.next();
            if (disposable != null && !disposable.isDisposed()) {
                Logger2.error("destroy:" + disposable.toString());
                disposable.dispose();
            }
            disposableIterator.remove();
        }
        // Logs the size of the list, which the loop above has just emptied.
        Logger2.error("剩余的dispose = " + disposables.size());
    }

    /**
     * Each terminal handler calls this. RxJava's LambdaObserver marks itself disposed before
     * invoking onError or onComplete, so the subscription that is finishing is removed as well.
     */
    private void removeDisposed() {
        for (Iterator<Disposable> iterator = disposables.iterator(); iterator.hasNext(); ) {
            final Disposable disposable = iterator.next();
            if (disposable != null && disposable.isDisposed()) {
                iterator.remove();
            }
        }
    }

    /**
     * Disposed entries are pruned first so that finished requests do not pile up. The new one is
     * stored only if it is non-null and still live, so a subscription that has already ended by
     * the time subscribe returns is not kept.
     */
    private void addDisposable(Disposable d) {
        //先移除已经deposed的
        for (Iterator<Disposable> iterator = disposables.iterator(); iterator.hasNext(); ) {
            final Disposable disposable = iterator.next();
            if (disposable != null && disposable.isDisposed()) {
                iterator.remove();
            }
        }
        //然后加入新的disposable
        if (d != null && !d.isDisposed()) {
            disposables.add(d);
        }

    }

    /**
     * On status 200, data is parsed into clazz and passed to onSuccess. Any other status goes to
     * handleErrorCode first and reaches onFailure with the server message only when that returns
     * false; for example, status 401 with handleErrorCode returning true produces no callback at
     * all. A ConnectException gets its own fixed message, and every other error shares one generic
     * message. An exception thrown while parsing, or from onSuccess itself, is routed by RxJava to
     * the error consumer, so the callback then gets the generic failure.
     */
    protected <T> Disposable request(Observable<OriginalModel> observable, final ResultCallback<T> callback, final Class<T> clazz) {
        // The network work and unsubscription run on the io scheduler, while handleErrorCode and
        // every callback run on the Android main thread.
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OriginalModel>() {
                    @Override
                    public void accept(OriginalModel originalModel) throws Exception {
                        handleModel(originalModel);
                    }

                    public void handleModel(OriginalModel originalModel) throws Exception {
                        if (originalModel.status == 200) {
                            if (callback != null) {
                                callback.onSuccess(JSON.parseObject(originalModel.data, clazz));
                            }
                        } else if (!handleErrorCode(originalModel.status, originalModel.message)) {
                            if (callback != null) {
                                callback.onFailure(originalModel.message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logError(throwable);
                        if (callback != null) {
                            if (throwable instanceof ConnectException) {
                                callback.onFailure("请检查网络情况");
                            } else {
                                callback.onFailure("请求失败");
                            }
                        }
                        removeDisposed();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        removeDisposed();
                    }
                });
        addDisposable(disposable);
        return disposable;
    }

    /**
     * Runs observable first and subscribes to fallback only after observable emits status 200. The
     * fallback results are then reported the way request reports its own, and the data from the
     * first response is discarded. A non-200 first response is turned into an exception in
     * doOnNext, so it reaches the error consumer as the generic message without handleErrorCode
     * being asked. Here UnknownHostException also counts as a network problem, alongside
     * ConnectException.
     */
    public <T> Disposable requestWithFallback(Observable<OriginalModel> observable, final Observable<OriginalModel> fallback, final ResultCallback<T> callback, final Class<T> clazz) {
        final Disposable disposable = observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<OriginalModel>() {
                    @Override
                    public void accept(OriginalModel originalModel) throws Exception {
                        handleModel(originalModel);
                    }

                    public void handleModel(OriginalModel originalModel) throws Exception {
                        if (originalModel.status != 200) {
                            throw new Exception(originalModel.status + ":" + originalModel.message);
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<OriginalModel, ObservableSource<OriginalModel>>() {
                    @Override
                    public ObservableSource<OriginalModel> apply(OriginalModel model) throws Exception {
                        return fallbackObservable(model);
                    }

                    public ObservableSource<OriginalModel> fallbackObservable(OriginalModel model) throws Exception {
                        return fallback;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OriginalModel>() {
                    @Override
                    public void accept(OriginalModel originalModel) throws Exception {
                        handleModel(originalModel);
                    }

                    public void handleModel(OriginalModel originalModel) throws Exception {
                        if (originalModel.status == 200) {
                            if (callback != null) {
                                callback.onSuccess(JSON.parseObject(originalModel.data, clazz));
                            }
                        } else if (!handleErrorCode(originalModel.status, originalModel.message)) {
                            if (callback != null) {
                                callback.onFailure(originalModel.message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logError(throwable);
                        if (callback != null) {
                            if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                                callback.onFailure("请检查网络情况");
                            } else {
                                callback.onFailure("请求失败");
                            }
                        }
                        removeDisposed();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        removeDisposed();
                    }
                });
        addDisposable(disposable);
        return disposable;
    }


    /**
     * Follows the same flow as request, but failures also carry a status: the server status for a
     * non-200 response, and -1 for transport or parse errors.
     */
    protected <T> Disposable requestWithStatusCallback(Observable<OriginalModel> observable, final StatusCallback<T> callback, final Class<T> clazz) {
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OriginalModel>() {
                    @Override
                    public void accept(OriginalModel originalModel) throws Exception {
                        handleModel(originalModel);
                    }

                    public void handleModel(OriginalModel originalModel) throws Exception {
                        if (originalModel.status == 200) {
                            if (callback != null) {
                                callback.onSuccess(JSON.parseObject(originalModel.data, clazz));
                            }
                        } else if (!handleErrorCode(originalModel.status, originalModel.message)) {
                            if (callback != null) {
                                callback.onError(originalModel.status, originalModel.message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logError(throwable);
                        if (callback != null) {
                            if (throwable instanceof ConnectException) {
                                callback.onError(-1, "请检查网络情况");
                            } else {
                                callback.onError(-1, "请求失败");
                            }
                        }
                        removeDisposed();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        removeDisposed();
                    }
                });
        addDisposable(disposable);
        return disposable;
    }

    /**
     * Works like requestWithStatusCallback, but a non-200 response still has its data parsed into
     * clazz and passed along with the error. Transport errors pass -1 and null data. If parsing
     * that error payload throws, RxJava routes the exception to the error consumer, so the
     * callback receives -1 and null instead.
     */
    protected <T> Disposable requestWithDataCallback(Observable<OriginalModel> observable, final DataCallback<T> callback, final Class<T> clazz) {
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OriginalModel>() {
                    @Override
                    public void accept(OriginalModel originalModel) throws Exception {
                        handleModel(originalModel);
                    }

                    public void handleModel(OriginalModel originalModel) throws Exception {
                        if (originalModel.status == 200) {
                            if (callback != null) {
                                callback.onSuccess(JSON.parseObject(originalModel.data, clazz));
                            }
                        } else if (!handleErrorCode(originalModel.status, originalModel.message)) {
                            if (callback != null) {
                                callback.onErrorWithData(originalModel.status, originalModel.message, JSON.parseObject(originalModel.data, clazz));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logError(throwable);
                        if (callback != null) {
                            if (throwable instanceof ConnectException) {
                                callback.onErrorWithData(-1, "请检查网络情况", null);
                            } else {
                                callback.onErrorWithData(-1, "请求失败", null);
                            }
                        }
                        removeDisposed();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        removeDisposed();
                    }
                });
        addDisposable(disposable);
        return disposable;
    }

    /**
     * Matches request except that the payload is parsed with a TypeReference, which keeps generic
     * arguments such as a List's element type that a Class cannot express.
     */
    protected <T> Disposable requestWithTypeReference(Observable<OriginalModel> observable, final ResultCallback<T> callback, final TypeReference<T> typeReference) {
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OriginalModel>() {
                    @Override
                    public void accept(OriginalModel originalModel) throws Exception {
                        handleModel(originalModel);
                    }

                    public void handleModel(OriginalModel originalModel) throws Exception {
                        if (originalModel.status == 200) {
                            if (callback != null) {
                                callback.onSuccess(JSON.parseObject(originalModel.data, typeReference));
                            }
                        } else if (!handleErrorCode(originalModel.status, originalModel.message)) {
                            if (callback != null) {
                                callback.onFailure(originalModel.message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logError(throwable);
                        if (callback != null) {
                            if (throwable instanceof ConnectException) {
                                callback.onFailure("请检查网络情况");
                            } else {
                                callback.onFailure("请求失败");
                            }
                        }
                        removeDisposed();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        removeDisposed();
                    }
                });
        addDisposable(disposable);
        return disposable;
    }

    /**
     * Logs only when a logger is registered; a null throwable is logged as the literal "NPE".
     */
    private void logError(Throwable e) {
        if (LogApplication.getLogger() != null) {
            LogApplication.getLogger().e(e == null ? "NPE" : e.getLocalizedMessage());
        }
    }

    /**
     * 返回true表示该状态已处理，不再通知回调
     */
    protected abstract boolean handleErrorCode(int errorCode, String message);

    // the child class can override the following two methods

    protected int getReadTimeout() {
        // Applied as OkHttp's read timeout in both build branches. It is called from the
        // constructor, so an override must not rely on subclass fields.
        return READ_TIMEOUT;
    }

    /**
     * Applied as OkHttp's connect timeout in both build branches, under the same constructor-time
     * rule as getReadTimeout.
     */
    protected int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    /**
     * May return null to use the fastjson converter. It is called during construction and again by
     * installCertificates.
     */
    protected abstract Converter.Factory provideConverterFactory();

    /**
     * May return null. It is called each time a client is built, and a non-null result is added
     * before the logging interceptor.
     */
    protected abstract Interceptor createInterceptor();

    /**
     * Used as the Retrofit base URL and, in debug mode, checked for the substring "https" to
     * decide whether the TLS settings apply.
     */
    protected abstract String getHost();

    /**
     * Chooses between the two TLS setups in createHttpClient. It is read only when a client is
     * built, so a later change takes effect only through installCertificates.
     */
    protected abstract boolean isDebugMode();

    /**
     * 实现对https的证书绑定
     */
    public abstract SSLSocketFactory createSslSocketFactory(InputStream... cers);

}
