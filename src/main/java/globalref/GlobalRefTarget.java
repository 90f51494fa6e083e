package globalref;

/** What a global ref points at. */
public interface GlobalRefTarget {}
