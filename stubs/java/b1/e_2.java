// Stand-in for kotlinx.coroutines' FlowCollector: takes each value of a flow.
package b1;

public interface e_2 { Object g(Object value, M0.c_2 continuation); }
