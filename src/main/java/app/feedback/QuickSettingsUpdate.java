/*
 * Two-argument block that packs a GroupSettingsDraft and PageQuickSettings into PageCallbacks and
 * applies them to one group through GroupViewModel.applyGroupUpdate. All four inputs are captured
 * at construction, and create copies them into each new instance it makes.
 */
package app.feedback;

import app.quabedex.models.Group;
import app.quabedex.models.PageQuickSettings;
import app.quabedex.pages.PageCallbacks;

public final class QuickSettingsUpdate extends e4.i_2 implements m4.e_2 {
    public final GroupViewModel $repo;
    public final Group $base;
    public final GroupSettingsDraft $draft;
    public final PageQuickSettings $settings;

    public QuickSettingsUpdate(GroupViewModel groupViewModel, Group group, GroupSettingsDraft groupSettingsDraft, PageQuickSettings pageQuickSettings, c4.c_2 continuation) {
        super(2, continuation);
        this.$repo = groupViewModel;
        this.$base = group;
        this.$draft = groupSettingsDraft;
        this.$settings = pageQuickSettings;
    }

    @Override
    public final c4.c_2 create(Object value, c4.c_2 completion) {
        return new QuickSettingsUpdate(this.$repo, this.$base, this.$draft, this.$settings, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        QuickSettingsUpdate quickSettingsUpdate = (QuickSettingsUpdate) create((Y3.p_2) obj, (c4.c_2) obj2);
        Y3.p_2 unit = Y3.p_2.a;
        quickSettingsUpdate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        O4.l_2.E(obj);
        int id = this.$base.getId();
        // The draft and settings go into PageCallbacks together with the fixed argument 10, and
        // the group id is read from base.getId() on each run.
        PageCallbacks callbacks = new PageCallbacks(this.$draft, this.$settings, 10);
        GroupViewModel.applyGroupUpdate(this.$repo, id, callbacks);
        return Y3.p_2.a;
    }
}
