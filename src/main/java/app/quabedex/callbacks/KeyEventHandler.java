/*
 * Bundles many small callbacks into one single-argument function whose kind selects the behaviour
 * and whose first and second fields hold the captured objects. The key-event kinds clear a text
 * selection on the back key, move focus with D-pad keys, toggle on a select key, or reset state
 * once a popup hides; each returns a Boolean telling the caller whether the event was consumed.
 * Other kinds map an index to a list element through a mapper, report a member's check change,
 * remove a pending continuation from an awaiter list, or open a new mutable snapshot. The
 * constructors decide which objects land in first and second, so they must agree with the cast
 * each case makes.
 */
package app.quabedex.callbacks;

import android.view.InputDevice;
import android.view.KeyEvent;

import app.nortatro.text.TextFieldSelectionManager;
import app.quabedex.models.GroupMember;

import async.PendingContinuation;
import base.UnitValue;
import app.exit.KeySelectorMapper;
import focus.FocusManager;
import focus.FocusOwner;
import functions.BinaryFunction;
import functions.ComposableFunction;
import key.ComposeKeyEvent;
import key.KeyEventUtils;
import key.Keys;
import material.PopupState;
import R.RadioGroup;
import R.ToggleAction;
import platform.KeyboardController;
import platform.KeyboardControllerImpl;
import runtime.AwaiterList;
import runtime.MutableState;
import snapshots.MutableSnapshot;
import snapshots.SnapshotIdSet;
import snapshots.Snapshots;
import text.ItemMapper;

import java.util.ArrayList;
import java.util.List;

public final class KeyEventHandler implements ComposableFunction {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Builds kind 2: first is the toggle action and second the state that is reset after each key
     * event; flag is not stored.
     */
    public KeyEventHandler(ToggleAction toggleAction, boolean flag, MutableState mutableState) {
        this.kind = 2;
        this.first = toggleAction;
        this.second = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                KeyEvent keyEvent = ((ComposeKeyEvent) obj).nativeKeyEvent;
                boolean deselected;
                // back key released while a selection is shown
                if (((TextFieldState) this.first).getHandleState() == HandleState.Selection && keyEvent.getKeyCode() == 4) {
                    // Only event type 1 deselects and consumes the event; any other type of
                    // back-key event returns false and keeps the selection.
                    int type = KeyEventUtils.getType(keyEvent);
                    deselected = true;
                    if (type == 1) {
                        ((TextFieldSelectionManager) this.second).deselect(null);
                    } else {
                        deselected = false;
                    }
                } else {
                    deselected = false;
                }
                return deselected;
            case 1:
                KeyEvent keyEvent2 = ((ComposeKeyEvent) obj).nativeKeyEvent;
                InputDevice device = keyEvent2.getDevice();
                // Events that fail the device, source or type checks are never consumed.
                boolean handled = false;
                // D-pad keys from a physical device move focus; the centre key shows the keyboard
                if (device != null && (device.supportsSource(513) && ((!device.isVirtual()
                        || keyEvent2.getSource() == 33554433) && (KeyEventUtils.getType(keyEvent2) == 2 && keyEvent2.getSource() != 257)))) {
                    // Each of the four direction keys calls moveFocus with its own direction code
                    // and returns whether focus moved; an unmatched key leaves handled false.
                    boolean up = KeyCodes.matches(19, keyEvent2);
                    FocusManager focusManager = (FocusManager) this.second;
                    if (up) {
                        handled = ((FocusOwner) focusManager).moveFocus(5, true);
                    } else if (KeyCodes.matches(20, keyEvent2)) {
                        handled = ((FocusOwner) focusManager).moveFocus(6, true);
                    } else if (KeyCodes.matches(21, keyEvent2)) {
                        handled = ((FocusOwner) focusManager).moveFocus(3, true);
                    } else if (KeyCodes.matches(22, keyEvent2)) {
                        handled = ((FocusOwner) focusManager).moveFocus(4, true);
                    } else if (KeyCodes.matches(23, keyEvent2)) {
                        KeyboardController keyboardController = ((TextFieldState) this.first).keyboardController;
                        if (keyboardController != null) {
                            ((KeyboardControllerImpl) keyboardController).show();
                        }
                        // The centre key counts as handled even when no keyboard controller is
                        // attached.
                        handled = true;
                    }
                }
                return handled;
            case 2:
                KeyEvent keyEvent3 = ((ComposeKeyEvent) obj).nativeKeyEvent;
                // Type 1 together with a select or activation key fires the toggle.
                if (KeyEventUtils.getType(keyEvent3) == 1 && (RadioGroup.isSelectKey(keyEvent3) || Keys.areEqual(KeyEventUtils.keyOf(keyEvent3.getKeyCode()), Keys.activationKey))) {
                    ((ToggleAction) this.first).invoke();
                }
                // Every event, matched or not, resets the state to false, and false is returned so
                // the caller treats the event as not consumed.
                Boolean bool = Boolean.FALSE;
                ((MutableState) this.second).setValue(bool);
                return bool;
            case 3:
                KeyEvent keyEvent4 = ((ComposeKeyEvent) obj).nativeKeyEvent;
                // The state is reset only once the popup is no longer visible; the event is never
                // consumed.
                if (!((PopupState) this.first).isVisible()) {
                    Boolean bool2 = Boolean.FALSE;
                    ((MutableState) this.second).setValue(bool2);
                }
                return Boolean.FALSE;
            case 4:
                // The Throwable argument is not read, so the continuation is removed whatever it
                // holds.
                Throwable cause = (Throwable) obj;
                AwaiterList awaiterList = (AwaiterList) this.first;
                Object lock = awaiterList.lock;
                PendingContinuation continuation = (PendingContinuation) this.second;
                // The removal holds the list's own lock, so it cannot interleave with other code
                // that locks the same object around awaiters.
                synchronized (lock) {
                    ((ArrayList) awaiterList.awaiters).remove(continuation);
                }
                return UnitValue.INSTANCE;
            case 5:
                // Index lookup: obj is a Number index, and an index outside the list throws from
                // get before the mapper is called.
                return ((ItemMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 6:
                return ((ItemMapper) this.first).invoke(((ArrayList) this.second).get(((Number) obj).intValue()));
            case 7:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 8:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 9:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 10:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 11:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 12:
                return ((KeySelectorMapper) this.first).invoke(((ArrayList) this.second).get(((Number) obj).intValue()));
            case 13:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 14:
                // obj is the new checked flag; the callback receives the member's safe id first
                // and the flag second.
                boolean checked = ((Boolean) obj).booleanValue();
                String safeId = ((GroupMember) this.second).getSafeId();
                ((BinaryFunction) this.first).invoke(safeId, Boolean.valueOf(checked));
                return UnitValue.INSTANCE;
            case 15:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 16:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 17:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 18:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 19:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 20:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            case 21:
                return ((KeySelectorMapper) this.first).invoke(((List) this.second).get(((Number) obj).intValue()));
            default:
                SnapshotIdSet invalid = (SnapshotIdSet) obj;
                long id;
                // Reading and incrementing nextId under Snapshots.lock gives each snapshot a
                // distinct id: if nextId is 7, this snapshot gets 7 and the next caller sees 8.
                synchronized (Snapshots.lock) {
                    id = Snapshots.nextId;
                    Snapshots.nextId = 1 + id;
                }
                return new MutableSnapshot(id, invalid, (ComposableFunction) this.first, (ComposableFunction) this.second);
        }
    }

    /**
     * General constructor: kind comes last, and first and second must have the types that the
     * chosen case casts to.
     */
    public KeyEventHandler(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds kind 1, putting state into first and the focus manager into second to match the casts
     * in case 1.
     */
    public KeyEventHandler(FocusManager focusManager, TextFieldState state) {
        this.kind = 1;
        this.second = focusManager;
        this.first = state;
    }
}
