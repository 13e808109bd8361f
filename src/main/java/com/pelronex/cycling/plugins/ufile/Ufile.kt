/*
 * Connects a Flutter method channel to UCloud UFile object uploads. configure gives UfileClient a
 * global HTTP config that wraps a single-thread executor and adds interceptors. registerUFile
 * binds the channel to the engine's Dart executor. For "upload" calls, it reads string arguments
 * from the call's map and passes them to uploadAsync, which replies on the activity's UI thread.
 * upload sends the same request but blocks its thread, and getMimeType with getSuffix derives the
 * content type from the file's extension.
 */
package com.pelronex.cycling.plugins.ufile

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.MimeTypeMap

import cn.ucloud.ufile.UfileClient
import cn.ucloud.ufile.api.ApiError
import cn.ucloud.ufile.api.`object`.ObjectConfig
import cn.ucloud.ufile.auth.ObjectRemoteAuthorization
import cn.ucloud.ufile.auth.UfileObjectRemoteAuthorization
import cn.ucloud.ufile.bean.PutObjectResultBean
import cn.ucloud.ufile.bean.UfileErrorBean
import cn.ucloud.ufile.http.HttpClient
import cn.ucloud.ufile.http.ProgressConfig
import cn.ucloud.ufile.http.UfileCallback

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.Executors

import okhttp3.Request

object Ufile {
    /**
     * Channel name; it has to match the name the Dart side opens, or calls never reach this
     * handler.
     */
    private const val ufile = "com.pelronex.cycling/UFile"
    /**
     * Each registerUFile call replaces this channel with a new one bound to the given engine.
     */
    private var methodChannel: MethodChannel? = null
    fun configure(){
        var config = HttpClient.Config()
        // A single-thread executor runs the tasks given to it one at a time, in the order they
        // were submitted.
        var threadPool = Executors.newSingleThreadExecutor()
        config = config.setExecutorService(UFileExecutorService(threadPool))
                .addInterceptor(UFileInterceptor())
                .addNetInterceptor(UFileInterceptor())
        val clientConfig = UfileClient.Config(config)
        UfileClient.configure(clientConfig)
    }
    fun registerUFile(
        flutterEngine: FlutterEngine,
        activity: Activity
    ) {
        methodChannel = MethodChannel(flutterEngine.dartExecutor, ufile)
        // The handler captures the activity, so replies for this engine are posted to that
        // activity's UI thread.
        methodChannel!!.setMethodCallHandler { methodCall, result ->
            when (methodCall.method) {
                "upload" -> {
                    // The arguments must arrive as a map, and every key below is required. A
                    // missing key or a non-string value throws inside the handler before any
                    // upload starts.
                    val map = methodCall.arguments as HashMap<*, *>
                    val filePath: String? = map["filePath"] as String?
                    val uFileName: String? = map["uFileName"] as String?
                    val bucketName: String? = map["bucketName"] as String?
                    val bucketPublicKey: String? = map["bucketPublicKey"] as String?
                    val fileAddressEncryptServer: String? = map["fileAddressEncryptServer"] as String?
                    val fileOperateEncryptServer: String? = map["fileOperateEncryptServer"] as String?
                    val imageBaseUrl: String? = map["imageBaseUrl"] as String?
                    val proxySuffix: String? = map["proxySuffix"] as String?
                    val region: String? = map["region"] as String?
                    uploadAsync(filePath!!,
                        uFileName!!,
                        bucketName!!,bucketPublicKey!!,
                        fileAddressEncryptServer!!,
                        fileOperateEncryptServer!!,
                        imageBaseUrl!!,
                        proxySuffix!!,region!!,result,activity)
                }
                "upload2oss" -> {
                }
                else -> {}
            }
        }
    }

    /**
     * Runs the upload on the calling thread and blocks until it ends, so it must not be called
     * from the main thread. The reply is posted to the main thread, where Flutter takes it.
     */
    fun upload(
        pathName: String,
        uFileName: String,
        mBucketName: String,
        mBucketPublicKey: String,
        mFileAddressEncryptServer: String,
        mFileOperateEncryptServer: String,
        mImageBaseUrl: String,
        mProxySuffix: String,
        mRegion: String,
        result: MethodChannel.Result
    ) {
        val file = File(pathName)
        // The bucket public key travels with the two server addresses. ApiConfig takes the operate
        // server first and the address server second.
        val plainAuth = UfileObjectRemoteAuthorization(
            mBucketPublicKey,
            ObjectRemoteAuthorization.ApiConfig(
                mFileOperateEncryptServer,
                mFileAddressEncryptServer
            )
        )
        val config = ObjectConfig(mRegion, mProxySuffix)

        var putObjectResult: PutObjectResultBean? = null
        try {
            // MD5 verification is on, and progress is reported at every 1 percent. The listener is
            // empty, so progress is not passed on to Flutter.
            putObjectResult = UfileClient.`object`(plainAuth, config)
                .putObject(file, getMimeType(file))
                .nameAs(uFileName)
                .toBucket(mBucketName)
                .withVerifyMd5(true)
                .withProgressConfig(ProgressConfig.callbackWithPercent(1))
                .setOnProgressListener { bytesWritten, contentLength ->
                }
                .execute()
            // The reply is built only from the base URL and the object name, and the result bean
            // is not read. For example, base "cdn" and name "p.jpg" give "cdn/p.jpg".
            Handler(Looper.getMainLooper()).post { result.success(mImageBaseUrl + "/" + uFileName) }
        } catch (e: Exception) {
            e.printStackTrace()
            // putObjectResult is set only when execute() returns, so a failure inside execute()
            // reports "EXCEPTION" and the exception's own message.
            Handler(Looper.getMainLooper()).post { result.error(putObjectResult?.retCode?.toString() ?: "EXCEPTION", putObjectResult?.message ?: e.message, e) }
        }
    }

    /**
     * Returns at once and replies later from the library's callbacks. The file, authorization and
     * config are built exactly as in upload.
     */
    fun uploadAsync(
        filePath: String,
        uFileName: String,
        mBucketName: String,
        mBucketPublicKey: String,
        mFileAddressEncryptServer: String,
        mFileOperateEncryptServer: String,
        mImageBaseUrl: String,
        mProxySuffix: String,
        mRegion: String,
        result: MethodChannel.Result,
        activity: Activity
    ) {
        val file = File(filePath)
        val plainAuth = UfileObjectRemoteAuthorization(
            mBucketPublicKey,
            ObjectRemoteAuthorization.ApiConfig(
                mFileOperateEncryptServer,
                mFileAddressEncryptServer
            )
        )
        val config = ObjectConfig(mRegion, mProxySuffix)
        UfileClient.`object`(plainAuth, config)
            .putObject(file, getMimeType(file))
            .nameAs(uFileName)
            .toBucket(mBucketName)
            .withVerifyMd5(true)
            .withProgressConfig(ProgressConfig.callbackWithPercent(1))
            .executeAsync(object : UfileCallback<PutObjectResultBean>() {
                override fun onResponse(response: PutObjectResultBean) {
                    // Each reply is moved onto the UI thread because MethodChannel.Result is
                    // answered on the platform main thread.
                    activity.runOnUiThread {
                        result.success(mImageBaseUrl + "/" + uFileName)
                    }
                }
                override fun onProgress(bytesWritten: Long, contentLength: Long) {
                }

                override fun onError(
                    request: Request,
                    error: ApiError,
                    response: UfileErrorBean?
                ) {
                    activity.runOnUiThread {
                        // The error code is always "EXCEPTION". The details field carries the
                        // server's errMsg, or null when no error body came back.
                        result.error(
                        "EXCEPTION",
                        "上传失败，服务器返回错误",
                        response?.errMsg
                    )
                    }
                }
            })
    }
    /**
     * Returns null for a null file, a missing file, a directory, or a name ending in a dot.
     * Otherwise it returns the lowercased text after the last dot, so "Photo.JPG" gives "jpg",
     * "a.tar.gz" gives "gz" and "README" gives null.
     */
    private fun getSuffix(f: File?): String? {
        var suffix: String? = null
        if (f == null || !f.exists() || f.isDirectory) {
            return suffix
        }
        val fileName = f.name
        if (fileName == "" || fileName.endsWith(".")) return suffix
        val index = fileName.lastIndexOf(".")
        if (index != -1) {
            suffix = fileName.substring(index + 1).lowercase(Locale.ROOT)
        }
        return suffix
    }

    /**
     * 使用MIME规范的“type / subtype”格式。当无法推断出数据的MIME类型时，使用“file / *”。
     */
    private fun getMimeType(file: File): String {
        val suffix = getSuffix(file) ?: return "file/*"
        // MimeTypeMap expects a lowercase extension without the dot, which getSuffix supplies. An
        // unknown extension yields null, which the isEmpty check catches.
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix)
        if (!TextUtils.isEmpty(type)) {
            return type!!
        }
        return "file/*"
    }
}
