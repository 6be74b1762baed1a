package app.quabedex.contacts

/** The sign-in screen's step: the id, the code sent to it, a number for a new account, done. */
enum class InputField { INPUT_ID, INPUT_CODE, SELECT_NUMBER, DONE }
