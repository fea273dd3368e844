package app.billing

enum class ResultCode { SUCCESS, NO_NETWORK, NO_MEMBERSHIP, OTHER_ERROR }

/** The outcome of a billing call: its code, the data it produced and the billing message. */
data class ResultWrapper<T>(val code: ResultCode, val data: T? = null, val message: String? = null)
