// Stand-in for the Flutter embedding's ActivityPluginBinding.
package w0;

public interface b_2 {}
