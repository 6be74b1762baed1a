package app.quabedex.ui

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.services.AuthMgr
import app.quabedex.services.GroupPageActions
import app.quabedex.services.PageDeepLinkMgr
import app.quabedex.security.IdentityKeyState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * The group screen's jobs from MainActivity against the stub server: member priority, live invites, the group security
 * route and the review of a changed member. A phone's height (as the start's 720 dp): the group's five buttons fill a 470 dp one.
 */
@Config(qualifiers = "w320dp-h720dp")
class GroupScreenJobsTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()
    private val groups = GroupsViewModel.EMPTY

    /** Bob (the app) owns the group Ops with alice, who has published her key; the app shows its screen (with [open] false, the first tab). */
    private fun openOps(open: Boolean = true): Pair<Map<String, String>, Int> {
        val alice = signIn("alice").also { publishKey(it) }
        val bob = signInApp("bob")
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY && server.state.accounts.getValue(bob.safeId).key != null }
        post("/contact/add", alice + ("target_id" to bob.safeId))
        post("/contact/accept", bob + ("target_id" to alice.safeId))
        val ops = appMakesOpsWith(alice)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        if (open) {
            tap("Groups")
            tap("Ops")
        }
        return alice to ops
    }

    private fun tap(text: String) {
        idleUntil { ui.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        ui.onAllNodesWithText(text).onFirst().performClick()
    }

    @Test
    fun adminSetsAMembersPriority() {
        val (alice, ops) = openOps()
        tap("Members (2)")
        tap("alice")
        tap("Set priority")
        idleUntil { ui.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // A priority that is not a number cannot be saved.
        ui.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("1a")
        ui.onNodeWithText("Save").assertIsNotEnabled()
        ui.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("3")
        tap("Save")
        idleUntil { groups.members.value.any { it.safeId == alice.safeId && it.priority == 3 } }
        val listed = (post("/group/members", alice + ("group_id" to ops))["members"] as List<*>).map { it as Map<*, *> }
        assertEquals(3.0, listed.single { it["safe_id"] == alice.safeId }["priority"])
    }

    @Test
    fun theOwnerIsAskedBeforeHandingTheGroupOver() {
        val (alice, ops) = openOps()
        tap("Members (2)")
        tap("alice")
        tap("Transfer ownership")
        // The transfer sheet lists the other members; the one picked is asked about first.
        idleUntil { ui.onAllNodesWithText("Select New Owner").fetchSemanticsNodes().isNotEmpty() }
        ui.onAllNodesWithText("alice").onLast().performClick()
        idleUntil { ui.onAllNodesWithText("You will become an admin and lose ownership rights.").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(AuthMgr.safeId, server.state.groups.groups.getValue(ops.toLong()).ownerId)
        tap("Transfer")
        idleUntil { server.state.groups.groups.getValue(ops.toLong()).ownerId == alice.safeId }
        idleUntil { ui.onAllNodesWithText("Select New Owner").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun anInviteArrivingOverTheSocketIsListedWithoutAReload() {
        val alice = signIn("alice")
        val bob = signInApp("bob")
        post("/contact/add", alice + ("target_id" to bob.safeId))
        post("/contact/accept", bob + ("target_id" to alice.safeId))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        tap("Groups")
        idleUntil { ui.onAllNodesWithText("No groups").fetchSemanticsNodes().isNotEmpty() }
        val field = (post("/group/create", alice + mapOf("name" to "Field", "mode" to 0))["group_id"] as Double).toInt()
        post("/group/add_member", alice + mapOf("group_id" to field, "target_id" to bob.safeId))
        idleUntil { ui.onAllNodesWithText("Invitations (1)").fetchSemanticsNodes().isNotEmpty() }
        tap("Accept")
        idleUntil { groups.groups.value.any { it.id == field } }
    }

    @Test
    fun aGroupSecurityRequestOpensTheGroupOnItsSecurityTab() {
        val (_, ops) = openOps(open = false)
        // A page's "Group security" button (ui/PageDetailParts.kt PageReadFailureView) asks for the group
        // while that page's detail is up; the detail closes and the group opens on its Security tab.
        PageDeepLinkMgr.INSTANCE.open(1)
        GroupPageActions.capture().security(ops.toLong())
        idleUntil { ui.onAllNodes(hasText("Security") and isSelected()).fetchSemanticsNodes().isNotEmpty() }
        assertNull(PageDeepLinkMgr.INSTANCE.pendingPageId.value)
        // Tapped again from the list, the group opens on its Pages tab: the request was spent.
        ui.onAllNodesWithContentDescription("Back").onFirst().performClick()
        tap("Ops")
        idleUntil { ui.onAllNodes(hasText("Pages") and isSelected()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theAdminReviewsAMemberWhoseKeyChangedAndSignsTheList() {
        val (alice, ops) = openOps()
        idleUntil { server.state.groups.groups.getValue(ops.toLong()).head != null }
        publishKey(alice)
        tap("Security")
        tap("Review member list")
        idleUntil { ui.onAllNodesWithText("Member changed").fetchSemanticsNodes().isNotEmpty() }
        // Scrolled as a finger does, past alice's change and her member row below it.
        repeat(10) {
            if (ui.onAllNodesWithText("Approve member list").fetchSemanticsNodes().isEmpty()) {
                ui.onAllNodes(hasScrollAction()).onFirst().performTouchInput { swipeUp() }
            }
        }
        tap("Approve member list")
        idleUntil { ui.onAllNodesWithText("The member list is verified.").fetchSemanticsNodes().isNotEmpty() }
    }
}
