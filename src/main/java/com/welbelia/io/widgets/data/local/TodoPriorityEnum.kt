/*
 * Pairs each to-do priority level, from 0 to 3, with a color resource.
 */
package com.welbelia.io.widgets.data.local

import com.welbelia.io.R

enum class TodoPriorityEnum (val value:Int ,val color:Int){
    HIGH(3, R.color.priority_high),
    MEDIUM(2, R.color.priority_medium),
    LOW(1, R.color.priority_low),
    WITHOUT_PRIORITY(0, R.color.without_priority)
}
