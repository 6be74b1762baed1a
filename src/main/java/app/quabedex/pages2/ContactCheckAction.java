/*
 * A no-argument callback that acts only when contact is null. It then sets stateOne to true and
 * asks ContactChecks.checkContacts to run with stateTwo, stateThree and otherContact. When contact
 * is not null, it returns Unit and changes nothing.
 */
package app.quabedex.pages2;

import androidx.compose.runtime.MutableState;
import app.quabedex.models.Contact;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ContactCheckAction implements Function0 {
    public final int mode;
    public final Contact contact; public final Contact otherContact; public final MutableState stateOne;
    public final MutableState stateTwo; public final MutableState stateThree;

    /**
     * The mode is the last constructor argument.
     */
    public ContactCheckAction(Contact contact, Contact otherContact, MutableState stateOne, MutableState stateTwo, MutableState stateThree, int mode) { this.mode = mode;this.contact = contact;this.otherContact = otherContact;this.stateOne = stateOne;this.stateTwo = stateTwo;this.stateThree = stateThree; }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState stateTwo = this.stateTwo;
        Contact otherContact = this.otherContact;
        MutableState stateThree = this.stateThree;
        MutableState stateOne = this.stateOne;
        Contact contact = this.contact;
        // Mode 0 and every other mode run the same steps, so the mode does not change the outcome.
        // stateOne is always set before checkContacts runs.
        switch (mode) { case 0: { if (contact == null) { int maxCount = ContactChecks.maxCount;stateOne.setValue(true);ContactChecks.checkContacts(stateTwo, stateThree, otherContact); } return unit; } default: { if (contact == null) { int maxCount = ContactChecks.maxCount;stateOne.setValue(true);ContactChecks.checkContacts(stateTwo, stateThree, otherContact); } return unit; } }
    }
}
