package app.quabedex.security

import app.quabedex.services.ApiResult

/** An API error thrown as an exception, with the error's code as its message. */
class SessionPreparationFailure(val failure: ApiResult.Error) : Exception(failure.code)
