package app.quabedex.contacts

/** The group actions' name for the groups view model. */
typealias GroupController = GroupsViewModel
