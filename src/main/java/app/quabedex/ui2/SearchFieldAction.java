/*
 * Runs one of two actions on a ContactsViewModel using text held in a MutableState2. Modes 0 and 1
 * search for the current text, and any other mode clears the text and resets the search.
 */
package app.quabedex.ui2;

public final class SearchFieldAction implements Function0 {
    public final int mode;
    public final ContactsViewModel input;
    public final MutableState2 textState;

    public SearchFieldAction(ContactsViewModel contactsViewModel, MutableState2 textState, int mode) {
        this.mode = mode;
        this.input = contactsViewModel;
        this.textState = textState;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Unit unit = Unit.a;
        ContactsViewModel contactsViewModel = this.input;
        MutableState2 text = this.textState;
        switch (mode) {
            case 0:
                int flags = SessionFlags.flags;
                // The value is cast to String, so a null in the state reaches searchContact as
                // null.
                contactsViewModel.searchContact((String) text.getValue());
                return unit;
            case 1:
                contactsViewModel.searchContact((String) text.getValue());
                return unit;
            default:
                // The text is cleared before resetSearch runs. For mode 2, the field already holds
                // "" when the view model resets, even if resetSearch throws.
                text.setValue("");
                contactsViewModel.resetSearch();
                return unit;
        }
    }
}
