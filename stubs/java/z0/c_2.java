// Stand-in for Flutter's BinaryMessenger.BinaryReply: takes a reply.
package z0;

public interface c_2 { void l(Object reply); }
