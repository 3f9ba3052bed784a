/*
 * Status tags that Resource.Success and Resource.Error expose through their fixed status fields.
 */
package com.welbelia.io.widgets.utils.api

enum class ResponseStatus { LOADING, SUCCESS, ERROR }
