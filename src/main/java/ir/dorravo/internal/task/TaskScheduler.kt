package ir.dorravo.internal.task

import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.log.Mlog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Runs periodic actions on one background thread.
 *
 * @param config Looked up on every run, so the scheduler can be built before the config that
 * uses it: `lateinit var config: MetrixConfig; val scheduler = TaskScheduler { config }`.
 */
class TaskScheduler(private val config: () -> MetrixConfig) {

    private val executor = Executors.newSingleThreadScheduledExecutor { runnable ->
        // A daemon thread, so a pending fetch never keeps the process alive.
        Thread(runnable, "sdk-tasks").apply { isDaemon = true }
    }

    private val scheduled = ConcurrentHashMap<Class<*>, ScheduledFuture<*>>()

    /**
     * Runs [action] every interval, the first time one interval from now. Scheduling an action
     * of the same class again replaces the earlier schedule.
     */
    fun schedulePeriodicTask(action: PeriodicTaskAction) {
        val intervalMillis = action.interval.toMillis()
        if (intervalMillis <= 0) {
            Mlog.warn("Task", "A periodic task was not scheduled: its interval is not positive",
                "task" to action.javaClass.simpleName, "interval" to action.interval)
            return
        }
        val future = executor.scheduleAtFixedRate(
            { runOnce(action) }, intervalMillis, intervalMillis, TimeUnit.MILLISECONDS
        )
        scheduled.put(action.javaClass, future)?.cancel(false)
    }

    private fun runOnce(action: PeriodicTaskAction) {
        val result = TaskResult()
        try {
            action.run(config(), result)
        } catch (e: Exception) {
            // Caught so that one failed run does not cancel the later ones.
            result.fail(e)
        }
        if (result.succeeded == false) {
            Mlog.warn("Task", "A periodic task failed; it runs again at its next interval",
                "task" to action.javaClass.simpleName, "error" to result.error)
        }
    }
}
