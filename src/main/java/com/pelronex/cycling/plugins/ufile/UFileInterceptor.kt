package com.pelronex.cycling.plugins.ufile

import co.evterix.app.record.utils.LogUtils

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Passes each UFile call on unchanged and logs its method, URL and response code.
 */
class UFileInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        LogUtils.logger("UFile", request.method() + " " + request.url() + " " + response.code())
        return response
    }
}
