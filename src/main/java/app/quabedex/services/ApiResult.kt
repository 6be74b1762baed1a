/*
 * Models an outcome as either Success holding data or Error holding a code, a message and an
 * optional raw payload, with accessors that return null for the other case.
 */
package app.quabedex.services

sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    data class Error(
        val code: String,
        val message: String,
        val payload: Map<String, Any?>? = null
    ) : ApiResult<Nothing>()

    val isSuccess: Boolean get() = this is Success
    val isError: Boolean get() = this is Error

    fun getOrNull(): T? = (this as? Success)?.data
    fun errorOrNull(): Error? = this as? Error
}
