package app.quabedex.pages

/** The contact entries sender labels are resolved against. */
typealias ContactInfo = app.quabedex.models.Contact
