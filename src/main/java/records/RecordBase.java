package records;

/**
 * Base of the hand-written record classes: like java.lang.Record, each subclass defines equality,
 * hashing and its string form from all of its components.
 */
public abstract class RecordBase {

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract int hashCode();

    @Override
    public abstract String toString();
}
