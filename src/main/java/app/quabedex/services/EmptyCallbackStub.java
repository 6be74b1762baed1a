package app.quabedex.services;

// Carries no state or behaviour of its own.
public final class EmptyCallbackStub implements Z2.b_2 {
}
