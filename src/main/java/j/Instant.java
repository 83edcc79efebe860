package j$.time;

import j$.time.format.DateTimeFormatter;
import j$.time.temporal.TemporalAccessor;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Objects;

public final class Instant implements j$.time.temporal.m_2, j$.time.temporal.n, Comparable, Serializable {
    private static final long serialVersionUID = -665713676816604388L;
    /**
     * The shared instance for 0 seconds and 0 nanos; s returns it for that input instead of
     * allocating.
     */
    public static final j$.time.Instant c = new j$.time.Instant(0L, 0);
    /**
     * Nanoseconds added to a_3. F and ofEpochMilli keep it between 0 and 999,999,999.
     */
    public final int b_3;
    /**
     * Whole seconds from the epoch, negative before it. s limits it to the bounds used in the
     * static block.
     */
    public final long a_3;

    static {
        // Builds instants at the lowest and highest seconds that s accepts; the upper one has
        // 999,999,999 nanos.
        j$.time.Instant.F(-31557014167219200L, 0L);
        j$.time.Instant.F(31556889864403199L, 999999999L);
    }

    /**
     * Stores both parts as given. Code in this class creates instances only through s, which
     * checks the seconds.
     */
    public Instant(long epochSecond, int nanos) {
        super();
        this.a_3 = epochSecond;
        this.b_3 = nanos;
    }

    /**
     * Adds floorDiv(nanoAdjustment, 1,000,000,000) to the seconds and keeps floorMod as the nanos,
     * so a negative adjustment borrows a second. For example, F(10, -1) gives 9 s and 999,999,999
     * ns. addExact throws ArithmeticException if the seconds overflow a long.
     */
    public static j$.time.Instant F(long epochSecond, long nanoAdjustment) {
        return j$.time.Instant.s(Math.addExact(epochSecond, Math.floorDiv(nanoAdjustment, 1000000000L)), ((int) Math.floorMod(nanoAdjustment, 1000000000L)));
    }

    public static j$.time.Instant ofEpochMilli(long epochMilli) {
        // Floor division keeps the millisecond remainder non-negative. For example, -1 ms gives -1
        // s and 999 ms, stored as 999,000,000 ns.
        return j$.time.Instant.s(Math.floorDiv(epochMilli, 1000L), ((int) Math.floorMod(epochMilli, ((long) 1000)))*1000000);
    }

    public static j$.time.Instant ofEpochSecond(long epochSecond) {
        return j$.time.Instant.s(epochSecond, 0);
    }

    public static j$.time.Instant s(long seconds, int nanoOfSecond) {
        // The OR is zero only when both parts are zero. Only the seconds are range-checked below.
        if((seconds | nanoOfSecond) == 0L) {
            return j$.time.Instant.c;
        }
        if(seconds < -31557014167219200L || seconds > 31556889864403199L) {
            throw new c_2("Instant exceeds minimum or maximum instant");
        }
        return new j$.time.Instant(seconds, nanoOfSecond);
    }

    @Override
    public final j$.time.Instant l(long amountToAdd, j$.time.temporal.s unit) {
        if((unit instanceof j$.time.temporal.b)) {
            switch((j$.time.temporal.b) unit) {
                case NANOS: {
                    return this.I(0L, amountToAdd);
                }
                case MICROS: {
                    // Truncating division splits the micros: 2,500,001 gives 2 s and 500,001,000
                    // ns. For negative amounts both parts come out negative, and F normalises
                    // them.
                    return this.I(amountToAdd / 1000000L, (amountToAdd % 1000000L) * 1000L);
                }
                case MILLIS: {
                    return this.I(amountToAdd / 1000L, (amountToAdd % 1000L) * 1000000L);
                }
                case SECONDS: {
                    return this.I(amountToAdd, 0L);
                }
                case MINUTES: {
                    // multiplyExact throws ArithmeticException instead of wrapping when the amount
                    // in seconds overflows.
                    return this.I(Math.multiplyExact(amountToAdd, 60L), 0L);
                }
                case HOURS: {
                    return this.I(Math.multiplyExact(amountToAdd, 3600L), 0L);
                }
                case HALF_DAYS: {
                    return this.I(Math.multiplyExact(amountToAdd, 43200L), 0L);
                }
                case DAYS: {
                    return this.I(Math.multiplyExact(amountToAdd, 86400L), 0L);
                }
                default: {
                    throw new j$.time.temporal.t("Unsupported unit: " + unit);
                }
            }
        }
        return (j$.time.Instant) unit.s(this, amountToAdd);
    }

    @Override
    public final int e(j$.time.temporal.q field) {
        if((field instanceof j$.time.temporal.a)) {
            switch((j$.time.temporal.a) field) {
                case NANO_OF_SECOND: {
                    return this.b_3;
                }
                case MICRO_OF_SECOND: {
                    return this.b_3 / 1000;
                }
                case MILLI_OF_SECOND: {
                    return this.b_3 / 1000000;
                }
                case INSTANT_SECONDS: {
                    j$.time.temporal.a.INSTANT_SECONDS.b_3.a(this.a_3, j$.time.temporal.a.INSTANT_SECONDS);
                    break;
                }
                default: {
                    break;
                }
            }
            throw new j$.time.temporal.t(d.a("Unsupported field: ", field));
        }
        return TemporalAccessor.super.k(field).a(field.P(this), field);
    }

    @Override
    public final long g(j$.time.temporal.q field) {
        if((field instanceof j$.time.temporal.a)) {
            switch((j$.time.temporal.a) field) {
                case NANO_OF_SECOND: {
                    return ((long) this.b_3);
                }
                case MICRO_OF_SECOND: {
                    return (long) (this.b_3 / 1000);
                }
                case MILLI_OF_SECOND: {
                    return (long) (this.b_3 / 1000000);
                }
                case INSTANT_SECONDS: {
                    return this.a_3;
                }
                default: {
                    throw new j$.time.temporal.t(d.a("Unsupported field: ", field));
                }
            }
        }
        return field.P(this);
    }

    @Override
    public final j$.time.temporal.m_2 i(long newValue, j$.time.temporal.q field) {
        if((field instanceof j$.time.temporal.a)) {
            j$.time.temporal.a f = ((j$.time.temporal.a) field);
            text.precomputed.X(newValue);
            switch(f) {
                case NANO_OF_SECOND: {
                    if(newValue != ((long) this.b_3)) {
                        return j$.time.Instant.s(this.a_3, ((int) newValue));
                    }
                    return this;
                }
                case MICRO_OF_SECOND: {
                    // The int cast happens before the multiply, so the product is computed in int.
                    int nval = ((int) newValue)*1000;
                    if(nval != this.b_3) {
                        return j$.time.Instant.s(this.a_3, nval);
                    }
                    return this;
                }
                case MILLI_OF_SECOND: {
                    int nval = ((int) newValue)*1000000;
                    if(nval != this.b_3) {
                        return j$.time.Instant.s(this.a_3, nval);
                    }
                    return this;
                }
                case INSTANT_SECONDS: {
                    if(newValue != this.a_3) {
                        return j$.time.Instant.s(newValue, this.b_3);
                    }
                    return this;
                }
                default: {
                    throw new j$.time.temporal.t(d.a("Unsupported field: ", field));
                }
            }
        }
        // Any non-a field applies the new value itself through its V.
        return ((j$.time.Instant) field.V(this, newValue));
    }

    public static j$.time.Instant A(TemporalAccessor temporal) {
        // An Instant argument is returned as is. Otherwise the method reads INSTANT_SECONDS
        // through g and NANO_OF_SECOND through e, joins them with F, and rethrows any c_2 with the
        // object and its class name in the message.
        if((temporal instanceof j$.time.Instant)) {
            return ((j$.time.Instant) temporal);
        }
        try {
            return j$.time.Instant.F(temporal.g(j$.time.temporal.a.INSTANT_SECONDS), ((long) temporal.e(j$.time.temporal.a.NANO_OF_SECOND)));
        }
        catch(c_2 ex) {
            throw new c_2("Unable to obtain Instant from TemporalAccessor: " + temporal + " of type " + temporal.getClass().getName(), ex);
        }
    }

    public static j$.time.Instant parse(CharSequence text) {
        DateTimeFormatter formatter = DateTimeFormatter.f;
        f_2 query = new f_2(0);
        // A null text throws NullPointerException with the message text.
        Objects.requireNonNull(text, "text");
        Object parsed;
        try {
            parsed = formatter.a(text).b(query);
        }
        catch(j$.time.format.q ex) {
            throw ex;
        }
        catch(RuntimeException ex) {
            // Text longer than 64 characters is cut to its first 64 plus three dots in the
            // message.
            String abbreviated = text.length() > 64 ? text.subSequence(0, 64).toString() + "..." : text.toString();
            j$.time.format.q parseException = new j$.time.format.q("Text '" + abbreviated + "' could not be parsed: " + ex.getMessage(), ex);
            text.toString();
            throw parseException;
        }
        return (j$.time.Instant) parsed;
    }

    public static j$.time.Instant now() {
        // Precision is the clock's milliseconds, so the nano part is always a multiple of
        // 1,000,000.
        return j$.time.Instant.ofEpochMilli(System.currentTimeMillis());
    }

    @Override
    public final boolean f(j$.time.temporal.q field) {
        // Of the a fields, only INSTANT_SECONDS and the nano, micro and milli fields are
        // supported. A null field gives false, and any other field decides for itself through its
        // s.
        return !(field instanceof j$.time.temporal.a)?field != null && field.s(this):field == j$.time.temporal.a.INSTANT_SECONDS || field == j$.time.temporal.a.NANO_OF_SECOND || field == j$.time.temporal.a.MICRO_OF_SECOND || field == j$.time.temporal.a.MILLI_OF_SECOND;
    }

    @Override
    public final Object b(f_2 query) {
        // r.c yields the unit NANOS and the six other r queries listed yield null. Any other query
        // computes its result from this through its j.
        if(query == j$.time.temporal.r.c) {
            return j$.time.temporal.b.NANOS;
        }
        if(query != j$.time.temporal.r.b && query != j$.time.temporal.r.a && query != j$.time.temporal.r.e && query != j$.time.temporal.r.d && query != j$.time.temporal.r.f && query != j$.time.temporal.r.g) {
            return query.j(this);
        }
        return null;
    }

    public boolean isAfter(j$.time.Instant otherInstant) {
        // Strictly later only; an equal instant gives false.
        return this.compareTo(otherInstant) > 0;
    }

    public long getEpochSecond() {
        return this.a_3;
    }

    @Override
    public final j$.time.temporal.m_2 j(i_2 adjuster) {
        return ((j$.time.Instant) adjuster.c(this));
    }

    public final j$.time.Instant I(long secondsToAdd, long nanosToAdd) {
        // Returns this when both amounts are zero. Otherwise nanos beyond a second are carried
        // into the seconds, and F normalises the rest. For example, (5 s, 800,000,000 ns) plus
        // 300,000,000 ns gives 1,100,000,000 ns, which becomes 6 s and 100,000,000 ns.
        if((secondsToAdd | nanosToAdd) == 0L) {
            return this;
        }
        return j$.time.Instant.F(Math.addExact(Math.addExact(this.a_3, secondsToAdd), nanosToAdd / 1000000000L), ((long) this.b_3) + nanosToAdd % 1000000000L);
    }

    @Override
    public final j$.time.temporal.m_2 c(j$.time.temporal.m_2 temporal) {
        // Sets the seconds first and then the nanos on the target, using its i.
        return temporal.i(this.a_3, j$.time.temporal.a.INSTANT_SECONDS).i(((long) this.b_3), j$.time.temporal.a.NANO_OF_SECOND);
    }

    @Override
    public final j$.time.temporal.m_2 a(long amountToSubtract, j$.time.temporal.s unit) {
        // Negating Long.MIN_VALUE would overflow back to itself, so that one case adds
        // Long.MAX_VALUE and then 1.
        return amountToSubtract != Long.MIN_VALUE ? this.l(-amountToSubtract, unit) : this.l(9223372036854775807L, unit).l(1L, unit);
    }

    public OffsetDateTime atOffset(ZoneOffset offset) {
        return OffsetDateTime.s(this, offset);
    }

    public final long V() {
        // Converts to milliseconds, rounding down. For negative seconds with a nano part it
        // multiplies seconds + 1 and subtracts the rest of that second, so results near the lowest
        // long are reached without overflowing the multiply. For example, -1 s and 500,000,000 ns
        // give 0 * 1000 + (500 - 1000) = -500.
        if(this.a_3 < 0L && this.b_3 > 0) {
            return Math.addExact(Math.multiplyExact(this.a_3 + 1L, 1000L), ((long) (this.b_3 / 1000000 - 1000)));
        }
        return Math.addExact(Math.multiplyExact(this.a_3, ((long) 1000)), ((long) this.b_3) / 1000000);
    }

    @Override
    public final int compareTo(Object otherInstant) {
        // Orders by seconds, then by nanos. A non-Instant argument fails with ClassCastException
        // from the cast.
        int cmp = Long.compare(this.a_3, ((j$.time.Instant) otherInstant).a_3);
        if(cmp != 0) {
            return cmp;
        }
        // With both nano parts between 0 and 999,999,999, this difference cannot overflow an int.
        return this.b_3 - ((j$.time.Instant) otherInstant).b_3;
    }

    @Override
    public final boolean equals(Object otherInstant) {
        if(this == otherInstant) {
            return true;
        }
        if((otherInstant instanceof j$.time.Instant)) {
            if(this.a_3 == ((j$.time.Instant) otherInstant).a_3) {
                if(this.b_3 == ((j$.time.Instant) otherInstant).b_3) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XORs the two halves of the seconds into 32 bits and adds the nanos times 51. It reads
        // the same two fields that equals compares.
        return ((int)(this.a_3 ^ (this.a_3 >>> 32))) + (this.b_3 * 51);
    }

    @Override
    public final String toString() {
        return j$.time.format.DateTimeFormatter.f.format(this);
    }

    private Object writeReplace() {
        // Java serialization writes this returned t, built from byte 2 and this instance, in place
        // of the instance.
        return new t(((byte)2), this);
    }

    private void readObject(ObjectInputStream s) throws InvalidObjectException {
        // Always throws, so a stream holding Instant's own fields cannot be read; only the
        // replacement object is.
        throw new InvalidObjectException("Deserialization via serialization delegate");
    }
}
