package app.feedback

/** The name outside code imports the groups view model under. */
typealias GroupViewModel = app.quabedex.contacts.GroupsViewModel
