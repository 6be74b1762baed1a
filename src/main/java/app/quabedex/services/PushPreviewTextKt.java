/*
 * Holds one constant: the push preview limit of 180 graphemes.
 */
package app.quabedex.services;

public final class PushPreviewTextKt {
   public static final int PUSH_PREVIEW_MAX_GRAPHEMES = 180;
}
