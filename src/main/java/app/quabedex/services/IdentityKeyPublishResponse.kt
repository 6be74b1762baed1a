package app.quabedex.services

import app.quabedex.security.IdentityPublicKey

data class IdentityKeyPublishResponse(val _res: String, val key: IdentityPublicKey)
