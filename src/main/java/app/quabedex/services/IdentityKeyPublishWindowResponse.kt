package app.quabedex.services

data class IdentityKeyPublishWindowResponse(val _res: String, val publish_proto: Long, val publish_expires_at: Long)
