/*
 * Exercises the local draft store under Robolectric: a draft created for alice is saved with one
 * stroke, listed back only for her account in the DEV environment, reopened by its id, then purged
 * for good.
 */
package app.quabedex.board

import app.feedback.AppContextHolder
import app.quabedex.services.AuthSession
import app.quabedex.services.ServerEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BoardDraftStoreTest {
    @Test
    fun savedDraftIsListedPerAccountAndPurgedDraftsStayGone() {
        // Set first, so every store call below runs with the Robolectric application as its
        // context.
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        val auth = AuthSession("alice", "t", ServerEnv.DEV)
        val (_, created) = BoardDraftStore.create("alice", auth)!!
        val stroke = BoardStroke(id = "s1", points = listOf(BoardPoint(0.1f, 0.2f)), author_id = "alice")
        // The updatedAt of 50 is what the purge call below, given 100, treats as old enough to
        // remove.
        assertTrue(BoardDraftStore.save("alice", ServerEnv.DEV, created.copy(strokes = listOf(stroke), updatedAt = 50)))
        val listed = BoardDraftStore.list("alice", ServerEnv.DEV).single()
        assertEquals(listOf(stroke), listed.strokes)
        // The listed copy reports everHadStrokes once a save has carried a stroke.
        assertTrue(listed.everHadStrokes)
        // Another account or environment sees none of it; opening prefers the asked-for draft.
        assertTrue(BoardDraftStore.list("bob", ServerEnv.DEV).isEmpty())
        assertTrue(BoardDraftStore.list("alice", ServerEnv.PROD).isEmpty())
        assertEquals(created.id, BoardDraftStore.open("alice", auth, created.id)!!.second.id)
        // The retention purge removes old drafts, and a late autosave cannot bring one back.
        assertEquals(listOf(created.id), BoardDraftStore.purge("alice", ServerEnv.DEV, 100, null))
        // This is the copy listed before the purge; saving it returns false, and the next two
        // lines check it stays marked purged and out of the list.
        assertFalse(BoardDraftStore.save("alice", ServerEnv.DEV, listed))
        assertTrue(BoardDraftStore.isPurged("alice", ServerEnv.DEV, created.id))
        assertTrue(BoardDraftStore.list("alice", ServerEnv.DEV).isEmpty())
    }
}
