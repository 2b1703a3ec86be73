package com.lormeno.mobileapp.utilities.debug

import android.util.Log

/**
 * The app's log. Every call is written to logcat under one tag with the calling class and method;
 * arguments are joined, arrays shown by content. Java calls the @JvmStatic functions directly.
 */
object DebugLog {
    private const val TAG = "MobileApp"

    /** Start times of the open startPerformance calls, innermost last. */
    private val sPerformanceStarts = ArrayList<Long>()

    @JvmStatic
    fun isInDebugMode(): Boolean = Log.isLoggable(TAG, Log.DEBUG)

    @JvmStatic
    fun d(vararg msg: Any?) {
        Log.d(TAG, format(caller(), msg))
    }

    @JvmStatic
    fun v(vararg msg: Any?) {
        Log.v(TAG, format(caller(), msg))
    }

    @JvmStatic
    fun e(ex: Throwable?) {
        Log.e(TAG, caller(), ex)
    }

    @JvmStatic
    fun ex(ex: Throwable?) {
        Log.w(TAG, caller(), ex)
    }

    /** method() kinds: the method starts, the method ends (msg is its result), a trace inside it. */
    const val METHOD_START = 5
    const val METHOD_END = 6
    const val METHOD_TRACE = 7

    /** Logs the method that is running, as one of the kinds above, with its arguments or result. */
    @JvmStatic
    fun method(kind: Int = METHOD_TRACE, vararg msg: Any?) {
        val mark = when (kind) { METHOD_START -> " >>"; METHOD_END -> " <<"; else -> "" }
        Log.d(TAG, format(caller() + mark, msg))
    }

    @JvmStatic
    fun startPerformance() {
        synchronized(sPerformanceStarts) { sPerformanceStarts.add(System.currentTimeMillis()) }
    }

    @JvmStatic
    fun endPerformance() {
        val start = synchronized(sPerformanceStarts) {
            if (sPerformanceStarts.isEmpty()) null else sPerformanceStarts.removeAt(sPerformanceStarts.size - 1)
        } ?: return
        Log.d(TAG, caller() + " took " + (System.currentTimeMillis() - start) + " ms")
    }

    private fun caller(): String {
        val frame = Thread.currentThread().stackTrace.firstOrNull {
            it.className != DebugLog::class.java.name && !it.className.startsWith("java.lang.Thread")
                    && !it.className.startsWith("dalvik.")
        } ?: return ""
        return frame.className.substringAfterLast('.') + "." + frame.methodName
    }

    private fun format(where: String, msg: Array<out Any?>): String =
            where + ": " + msg.joinToString(", ") { if (it is Array<*>) it.contentToString() else it.toString() }
}
