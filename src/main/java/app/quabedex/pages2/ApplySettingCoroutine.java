/*
 * Copies the paused flag from a PauseSetting onto the scaffold state, then returns Unit without
 * ever suspending. invoke builds a fresh copy through create and runs it.
 */
package app.quabedex.pages2;

import app.feedback.AppScaffoldState;
import feedback.PauseSetting;
import app.feedback.PauseSource;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ApplySettingCoroutine extends SuspendLambda implements Function2 {
   public final PauseSource source;
   public final PauseSetting setting;

   public ApplySettingCoroutine(PauseSource var1, PauseSetting var2, Continuation var3) {
      super(2, var3);
      this.source = var1;
      this.setting = var2;
   }

   @Override
   public final Continuation create(Object var1, Continuation var2) {
      // The scope argument is ignored; only the source, the setting and the new continuation are
      // carried over.
      return new ApplySettingCoroutine(this.source, this.setting, var2);
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      ApplySettingCoroutine var3 = (ApplySettingCoroutine)this.create((CoroutineScope)var1, (Continuation)var2);
      Unit var4 = Unit.INSTANCE;
      var3.invokeSuspend(var4);
      return var4;
   }

   @Override
   public final Object invokeSuspend(Object var1) {
      CoroutineSingletons var2 = CoroutineSingletons.COROUTINE_SUSPENDED;
      O4.l_2.E(var1);
      PauseSetting var3 = this.setting;
      // The source is declared as a PauseSource but cast to AppScaffoldState on the next line. Any
      // other PauseSource implementation throws ClassCastException there.
      boolean var4 = var3.paused;
      ((AppScaffoldState)this.source).setPaused(var4);
      return Unit.INSTANCE;
   }
}
