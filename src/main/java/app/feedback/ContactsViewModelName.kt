package app.feedback

/** The name outside code imports the contacts view model under. */
typealias ContactsViewModel = app.quabedex.contacts.ContactsViewModel
