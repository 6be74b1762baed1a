/*
 * One Function1 object stands in for two different callbacks, each holding eight captured values.
 * The constructor that is called fixes kind at 0 or 1. invoke then casts the stored fields back to
 * the types that constructor accepted and passes them, with the argument, to the matching target.
 * Because the Object-typed fields are shared by both shapes, the runtime type of members, options,
 * onDismiss and onCancel depends on kind.
 */
package app.quabedex.board;

/**
 * Coalesces one-argument lambdas that forward the captured states and callbacks to one
 * target. kind selects the target and is fixed by the constructor used.
 */
public final class BoardDialogDispatcher implements kotlin.jvm.functions.Function1 {
  public final int kind;
  public final V.Z0_2 titleStyle;
  public final V.Z0_2 bodyStyle;
  public final Object members;
  public final V.d0_2 header;
  public final Object options;
  public final V.d0_2 onSelect;
  public final Object onDismiss;
  public final Object onCancel;

  /**
   * Kind 0 stores members and options as lists and onDismiss and onCancel as Function1 values. A
   * V.c0_2 is kept in the V.d0_2-typed onSelect field, which compiles only because V.c0_2 is
   * assignable to V.d0_2; invoke casts it back.
   */
  public BoardDialogDispatcher(java.util.List members, java.util.List options, V.d0_2 header, V.c0_2 onSelect, V.Z0_2 titleStyle, V.Z0_2 bodyStyle, kotlin.jvm.functions.Function1 onDismiss, kotlin.jvm.functions.Function1 onCancel) {
    this.kind = 0;
    this.members = members;
    this.options = options;
    this.header = header;
    this.onSelect = onSelect;
    this.titleStyle = titleStyle;
    this.bodyStyle = bodyStyle;
    this.onDismiss = onDismiss;
    this.onCancel = onCancel;
  }

  /**
   * Kind 1 holds only V.Z0_2 and V.d0_2 values, and here members is a V.Z0_2 rather than a list.
   */
  public BoardDialogDispatcher(V.Z0_2 titleStyle, V.Z0_2 bodyStyle, V.Z0_2 members, V.d0_2 header, V.d0_2 options, V.d0_2 onSelect, V.d0_2 onDismiss, V.d0_2 onCancel) {
    this.kind = 1;
    this.titleStyle = titleStyle;
    this.bodyStyle = bodyStyle;
    this.members = members;
    this.header = header;
    this.options = options;
    this.onSelect = onSelect;
    this.onDismiss = onDismiss;
    this.onCancel = onCancel;
  }

  @Override
  public final Object invoke(Object p1) {
    // Any kind other than 0 goes to the second target. An argument that is not a v.p_2 for kind 0,
    // or not an r0.d_2 otherwise, throws ClassCastException.
    switch (this.kind) {
      case 0:
        return app.quabedex.board.BoardShareTargetDialogKt$BoardShareTargetDialog$3.targetItems((java.util.List) (this.members), (java.util.List) (this.options), this.header, (V.c0_2) (this.onSelect), this.titleStyle, this.bodyStyle, (kotlin.jvm.functions.Function1) (this.onDismiss), (kotlin.jvm.functions.Function1) (this.onCancel), (v.p_2) p1);
      default:
        return app.quabedex.board.BoardViewsKt$BoardSessionScreen$8$2$1$2$2$1.onPosition(this.titleStyle, this.bodyStyle, (V.Z0_2) (this.members), this.header, (V.d0_2) (this.options), this.onSelect, (V.d0_2) (this.onDismiss), (V.d0_2) (this.onCancel), (r0.d_2) p1);
    }
  }
}
