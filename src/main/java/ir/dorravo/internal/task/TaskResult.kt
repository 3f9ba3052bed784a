package ir.dorravo.internal.task

/**
 * The outcome of one run of a task. The task calls [success] or [fail] when it is done.
 */
class TaskResult {

    /**
     * True after [success], false after [fail], null while the task has not reported.
     */
    @Volatile
    var succeeded: Boolean? = null
        private set

    @Volatile
    var error: Throwable? = null
        private set

    fun success() {
        succeeded = true
    }

    fun fail(error: Throwable) {
        this.error = error
        succeeded = false
    }
}
