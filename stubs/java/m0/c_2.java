// Stand-in for the Flutter embedding's key event responder: told whether the framework handled the event.
package m0;

public interface c_2 { void a(boolean handled); }
