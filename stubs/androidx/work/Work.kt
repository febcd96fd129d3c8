// Stand-in for androidx.work (not served for plain Maven builds): the worker base classes with
// their Result, the parameters, and a WorkManager with nothing scheduled.
package androidx.work

import android.content.Context

class WorkerParameters

abstract class ListenableWorker(context: Context, @Suppress("UNUSED_PARAMETER") params: WorkerParameters) {
    val applicationContext: Context = context.applicationContext

    /** What a run ended with: success, or retry later. */
    sealed class Result {
        object Success : Result()
        object Retry : Result()

        companion object {
            fun success(): Result = Success
            fun retry(): Result = Retry
        }
    }
}

abstract class CoroutineWorker(context: Context, params: WorkerParameters) : ListenableWorker(context, params) {
    abstract suspend fun doWork(): Result
}

class WorkManager private constructor() {
    /** Nothing is scheduled here, so there is no work to cancel. */
    fun cancelUniqueWork(@Suppress("UNUSED_PARAMETER") name: String) {}

    companion object {
        private val instance = WorkManager()
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context): WorkManager = instance
    }
}
