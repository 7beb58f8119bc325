/*
 * Builds Spring RestTemplates that send requests through one process-wide Apache HttpClient with
 * TLS support. createRestTemplate asks createHttpClient for the client, and createHttpClient
 * delegates to SharedHttpClientHolder. The holder builds the client lazily, only once and under a
 * class lock, with a pooled thread-safe connection manager. DefaultTrustSocketFactory supplies the
 * TLS sockets from a JSSE context initialised with platform defaults. Every template gets its own
 * request factory and converter list, but all of them share that single client and its connection
 * pool.
 */
package com.daltalix.sdk.core.rest.client;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import com.daltalix.sdk.core.CoreConfig;
import com.daltalix.sdk.core.rest.RestMessageConverter;

public class HttpsRestTemplateFactory {

    static class SharedHttpClientHolder {

        /**
         * Read and written only inside the synchronized getHttpClient, so concurrent first calls
         * still build the client just once.
         */
        private static HttpClient sharedClient;

        private SharedHttpClientHolder(){}
        /**
         * 获取HTTPS链接客户端
         * @param port HTTPS端口
         */
        public synchronized static HttpClient getHttpClient(int port) {
            // The port matters only when the client is first built. Later calls get the same
            // client, whose https scheme keeps the first port whatever port they pass.
            if(sharedClient == null){
                try {
                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // Loading with a null stream and password yields an empty key store. That
                    // store only goes to the superclass constructor, because the sockets come from
                    // sslContext.
                    trustStore.load(null, null);
                    SSLSocketFactory sf = new DefaultTrustSocketFactory(trustStore);
                    sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                    BasicHttpParams params = new BasicHttpParams();
                    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                    HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
                    // Requests with a body send Expect: 100-continue and wait for the server's
                    // interim reply before sending the body.
                    HttpProtocolParams.setUseExpectContinue(params, true);
                    // 1000*60 = 60000 ms is how long a request waits for a free pooled connection.
                    ConnManagerParams.setTimeout(params, 1000*60);
                    HttpConnectionParams.setConnectionTimeout(params, CoreConfig.HTTP_CONN_TIMEOUT);
                    HttpConnectionParams.setSoTimeout(params, CoreConfig.HTTP_READ_TIMEOUT);
                    SchemeRegistry schemeRegistry = new SchemeRegistry();
                    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    // Plain http stays on port 80, and only https uses the caller's port.
                    schemeRegistry.register(new Scheme("https", sf, port));
                    ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
                    sharedClient = new DefaultHttpClient(ccm, params);
                } catch (Exception e) {
                    // On any setup failure a default client without this configuration is returned
                    // and not cached, so the next call tries the full setup again.
                    return  new DefaultHttpClient();
                }
            }

            return sharedClient;
        }

    }

    /**
     * HTTPS 使用系统默认证书校验的SSLSocketFactory
     */
    static class  DefaultTrustSocketFactory extends SSLSocketFactory {
        /**
         * Initialised with null key managers, trust managers and random source, so JSSE uses its
         * installed defaults for all three.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public DefaultTrustSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an already connected socket, then checks host against the
            // certificate with the configured verifier. The verifier throws IOException on a
            // mismatch, so no socket is returned in that case.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected TLS socket from the same context rather than from the
            // superclass's own factory.
            return sslContext.getSocketFactory().createSocket();
        }
    }


    /**
     * 构建使用HTTPS客户端连接的RestTemplate
     * @param context 应用程序上下文信息
     * @param port HTTPS端口
     */
    public static  RestTemplate createRestTemplate(Context context,int port){
        final RestTemplate restTemplate = new  RestTemplate();
        final HttpClient httpClient = createHttpClient(port);
        final HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(httpClient);
        restTemplate.setRequestFactory(requestFactory);
        // Converters are tried in list order, so RestMessageConverter gets the first chance at
        // every type and media type it accepts. The list replaces the template's default
        // converters.
        final List<HttpMessageConverter<?>> httpMessageConverters = createMessageConverters();
        // 设置用于消息转换的HttpMessageConverter列表
        restTemplate.setMessageConverters(httpMessageConverters);
        return restTemplate;
    }

    /**
     * 获取HttpClient
     * @param port HTTPS端口
     */
    public static HttpClient createHttpClient(int port){
     return SharedHttpClientHolder.getHttpClient(port);
    }


    /**
     * 构建HttpMessageConverter列表
     */
    private static List<HttpMessageConverter<?>> createMessageConverters(){

        List<HttpMessageConverter<?>> messageConverters = new ArrayList<>();
        messageConverters.add(new RestMessageConverter());
        final FormHttpMessageConverter formHttpMessageConverter = new FormHttpMessageConverter();
        messageConverters.add(formHttpMessageConverter);
        messageConverters.add(new ResourceHttpMessageConverter());
        // Last in the list, so strings reach it only when no earlier converter takes them, and it
        // uses UTF-8 when no charset is given.
        messageConverters.add(new StringHttpMessageConverter(Charset.forName("UTF-8")));
        return messageConverters;
    }

}
