// Stand-in for the Flutter embedding's FlutterPlugin.
package v0;

public interface b_2 {
    void onAttachedToEngine(a_2 binding);

    void onDetachedFromEngine(a_2 binding);
}
