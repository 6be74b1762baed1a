/*
 * One-argument matcher built from three stored values whose meaning depends on kind. Kind 0 treats
 * them as a session, a page UUID and a label and tests an incoming page. Any other kind treats
 * them as a set, a linked set and a filter function and tests an author against the update filter.
 */
package app.quabedex.services;

import app.quabedex.models.Page;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import kotlin.jvm.functions.Function1;

public final class PageDeliveryFunction implements Function1 {
    public final Object context;
    public final Serializable key;
    public final Object label;
    public final int kind;

    @Override
    public final Object invoke(Object p) {
        switch (kind) {
            case 0:
                Page page = (Page) p;
                return PageIncomingDelivery.matchesPage(
                        (AuthSession) context,
                        (UUID) key,
                        (String) label,
                        page
                );
            default:
                String author2 = (String) p;
                return SecureStore.matchesUpdateFilter(
                        (Set) context,
                        (LinkedHashSet) key,
                        (Function1) label,
                        author2
                );
        }
    }

    /**
     * The key is typed Serializable so that both a UUID and a LinkedHashSet fit in the one field.
     */
    public PageDeliveryFunction(int kind, Serializable key, Object context, Object label) {
        this.kind = kind;
        this.context = context;
        this.key = key;
        this.label = label;
    }
}
