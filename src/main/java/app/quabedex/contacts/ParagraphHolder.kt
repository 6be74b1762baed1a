package app.quabedex.contacts

/** What supplies the alert send reducer with its alert session (PagesViewModel). */
interface ParagraphHolder
