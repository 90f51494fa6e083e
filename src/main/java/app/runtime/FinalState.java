package app.runtime;

/** The state of a store that reads no more. */
public interface FinalState {}
