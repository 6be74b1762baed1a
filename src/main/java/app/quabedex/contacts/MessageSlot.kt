package app.quabedex.contacts

/** The places of the contacts screen that show an error text (see MessageHost). */
enum class MessageSlot { ACCEPTANCE, PENDING, SEARCH }
