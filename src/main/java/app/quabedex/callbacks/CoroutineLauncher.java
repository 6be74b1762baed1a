package app.quabedex.callbacks;

import app.nortatro.text.TextSelectionHandle;

import coroutines.Continuation;

import intrinsics.CoroutineSingletons;

import continuations.SuspendLambdaBase;

import pointer.PointerInputScope;

import functions.BinaryFunction;

import v4.ContextUtils;
import v4.CoroutineScope;
import v4.CoroutineStartMode;

import util.ResultUtils;
import core.UnitValue;

/**
 * Suspend lambda that starts two undispatched child coroutines in its scope, one dispatching
 * events and one collecting pages. It returns without waiting for either.
 */
public final class CoroutineLauncher extends SuspendLambdaBase implements BinaryFunction {
    public Object receiver;
    public final PointerInputScope pointerInputScope;
    public final EventHandler eventHandler;
    public final TextSelectionHandle onFinish;

    public CoroutineLauncher(PointerInputScope pointerInputScope, EventHandler eventHandler, TextSelectionHandle textSelectionHandle, Continuation continuation) {
        super(2, continuation);
        this.pointerInputScope = pointerInputScope;
        this.eventHandler = eventHandler;
        this.onFinish = textSelectionHandle;
    }

    @Override // continuations.SuspendLambdaBase
    public final Continuation create(Object obj, Continuation continuation) {
        CoroutineLauncher coroutineLauncher = new CoroutineLauncher(this.pointerInputScope, this.eventHandler, this.onFinish, continuation);
        // The receiver is set only on the copy made by create, so it must be called through create
        // or invoke, not directly.
        coroutineLauncher.receiver = obj;
        return coroutineLauncher;
    }

    @Override // functions.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        CoroutineLauncher coroutineLauncher = (CoroutineLauncher) create((CoroutineScope) obj, (Continuation) obj2);
        UnitValue unitValue = UnitValue.INSTANCE;
        // The suspend body is run directly and Unit is returned, because the body only launches
        // work and never suspends.
        coroutineLauncher.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override // continuations.SuspendLambdaBase
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
        // UNDISPATCHED starts each child at once in the current frame, so both are running before
        // invokeSuspend returns.
        CoroutineStartMode coroutineStartMode = CoroutineStartMode.UNDISPATCHED;
        PointerInputScope pointerInputScope = this.pointerInputScope;
        ContextUtils.launch(coroutineScope, null, coroutineStartMode, new EventDispatchBlock(pointerInputScope, this.eventHandler, null), 1);
        ContextUtils.launch(coroutineScope, null, coroutineStartMode, new CollectPagesLambda(pointerInputScope, this.onFinish, null), 1);
        return UnitValue.INSTANCE;
    }
}
