/*
 * Uploads local files to OSS buckets for React Native, obtaining each request signature from a
 * remote URL. initWithSigner builds the shared oss client and must run before either upload
 * method, since both dereference that field. Both upload paths build a PutObjectRequest and share
 * putObject, which reports completion to JavaScript as the numeric SUCCESS or ERROR constant.
 */
package com.cyvitec.aliyunoss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@ReactModule(name = AliyunOssModule.NAME)
public class AliyunOssModule extends ReactContextBaseJavaModule {
    public static final String NAME = "AliyunOss";

    /**
     * These are the values the upload promise resolves with. The promise is never rejected, so
     * JavaScript checks which of the two it received.
     */
    private static final int SUCCESS = 100;
    private static final int ERROR = 101;

    /**
     * A single client is reused for every signing request.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private OSS oss;

    public AliyunOssModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("SUCCESS", SUCCESS);
        constants.put("ERROR", ERROR);
        return constants;
    }

    @ReactMethod
    public void initWithSigner(String endpoint, String signUrl) {
        // signContent returns the body of a GET to signUrl, with the content URL-encoded as the
        // content query parameter; for example, content "a b/c" is sent as content=a+b%2Fc. A
        // missing body or an IOException yields an empty string instead of an exception. execute()
        // blocks the calling thread until the signing server answers.
        final OSSCustomSignerCredentialProvider ossCredentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                try {
                    String signUrlWithContent = signUrl + "?content=" + URLEncoder.encode(content, "UTF-8");
                    Request request = new Request.Builder().url(signUrlWithContent).build();
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.body() == null) {
                        return "";
                    }
                    return response.body().string();
                } catch (IOException e) {
                    Log.e(NAME, "sign error：" + e.toString());
                    return "";
                }
            }
        };

        // Each call replaces the client, so later uploads use the newest endpoint and signer.
        oss = new OSSClient(
                getReactApplicationContext().getApplicationContext(),
                endpoint,
                ossCredentialProvider
        );
    }

    @ReactMethod
    public void asyncUpload(String bucketName, String objectKey, String uploadFilePath, Promise promise) {
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, uploadFilePath);

        putObject(request, promise);
    }

    @ReactMethod
    public void asyncUploadPublic(String bucketName, String objectKey, String uploadFilePath, Promise promise) {
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        ObjectMetadata metadata = new ObjectMetadata();
        // This header sets the object's ACL to public-read; asyncUpload sends no ACL header, which
        // is the only difference between the two methods.
        metadata.setHeader("x-oss-object-acl", "public-read");
        request.setMetadata(metadata);

        putObject(request, promise);
    }

    private void putObject(PutObjectRequest request, Promise promise) {
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                promise.resolve(SUCCESS);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The promise resolves before logging. Either exception may be null, and when both
                // are present both are logged.
                promise.resolve(ERROR);

                if (clientException != null) {
                    Log.e(NAME, "upload error：" + clientException.toString());
                }
                if (serviceException != null) {
                    Log.e(NAME, "upload error：" + serviceException.toString());
                }
            }
        });
    }

    @Override
    public String getName() {
        return NAME;
    }
}
