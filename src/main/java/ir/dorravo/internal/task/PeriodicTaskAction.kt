package ir.dorravo.internal.task

import ir.dorravo.internal.MetrixConfig
import ir.dorravo.utils.common.Time

/**
 * Work that [TaskScheduler] repeats every [interval]. Each run is given the SDK config and the
 * result to report to.
 */
abstract class PeriodicTaskAction(val interval: Time) {
    abstract fun run(config: MetrixConfig, result: TaskResult)
}
