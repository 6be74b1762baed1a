/*
 * Models one entry of the active-board listing, with snake-case properties matching the wire
 * fields.
 */
package app.quabedex.board

import app.quabedex.services.ApiNullable

/**
 * to_id is filled only for direct sessions, and group_id and group_name only for group sessions.
 * canvas_proto stays untyped here, and the counts and ts_a default to zero.
 */
data class BoardListActiveItem(
    val id: Long,
    val type: Int,
    val from: BoardUserInfo,
    @ApiNullable(
        contract = "docs/api.7.board.md §7.5 direct-only field",
    )
    val to_id: String? = null,
    @ApiNullable(
        contract = "docs/api.7.board.md §7.5 group-only field",
    )
    val group_id: Int? = null,
    @ApiNullable(
        contract = "docs/api.7.board.md §7.5 group-only field",
    )
    val group_name: String? = null,
    val joined_count: Int = 0,
    val members_count: Int = 0,
    val stroke_count: Int = 0,
    val ts_a: Long = 0,
    @ApiNullable(
        contract = "docs/api.7.board.md §7.0 item 7: canvas_proto strict-parsed by boardCanvasProtocol (#414)",
    )
    val canvas_proto: Any? = null,
)
