// Stand-in for the Kotlin runtime's continuation of a suspending function (BaseContinuationImpl).
package M0;

public abstract class c_2 {
    public final c_2 completion;

    public c_2(c_2 completion) { this.completion = completion; }

    /** Runs the function's next step with the value it waited for. */
    public abstract Object k(Object result);

    /** Runs k and, unless it suspended again, resumes the completion with its outcome. */
    public void resume(Object value) {
        // k's exceptions escape here; Kotlin passes them to the completion instead.
        Object outcome = k(value);
        if (outcome != L0.a_2.COROUTINE_SUSPENDED && completion != null) completion.resume(outcome);
    }
}
