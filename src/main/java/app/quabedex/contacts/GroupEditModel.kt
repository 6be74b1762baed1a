package app.quabedex.contacts

/** What the group edit sheet's caller keeps for the sheet; the sheet reads no member of it. */
class GroupEditModel
