package ir.dorravo.tasks

import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.task.PeriodicTaskAction
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.utils.common.Time

/**
 * The periodic fetch of the SDK config.
 */
object ConfigFetchTask {

    /**
     * Fetches the config from the server every [interval] and merges it into the stored config.
     */
    class ConfigFetchAction(interval: Time) : PeriodicTaskAction(interval) {
        override fun run(config: MetrixConfig, result: TaskResult) {
            config.fetchConfig(result)
        }
    }
}
