package com.pelronex.cycling.plugins.ufile

import java.util.concurrent.ExecutorService

/**
 * The UFile HTTP client's executor: every task and call goes on to the given pool.
 */
class UFileExecutorService(private val threadPool: ExecutorService) : ExecutorService by threadPool
