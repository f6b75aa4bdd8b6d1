/*
 * Checks Rational as an exact fraction that the tests expect to keep in lowest terms with the sign
 * on the numerator. The tests cover the string constructor, arithmetic that changes the object in
 * place, inverses that are new objects, and equality, hashing and ordering by value.
 */
package lisp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class RationalTest {

    @Test
    void parsesEveryNumberTokenExactlyAndNormalized() {
        // 1.5 is 15/10, reduced to 3/2, and 1.5e-3 is 15/10000, reduced to 3/2000. A trailing
        // point and an exponent with no fraction digits are both accepted.
        assertEquals("3/2", new Rational("1.5").toString());
        assertEquals("1", new Rational("1.").toString());
        assertEquals("100000", new Rational("1.e5").toString());
        assertEquals("100000", new Rational("1E+5").toString());
        assertEquals("3/2000", new Rational("1.5e-3").toString());
        assertEquals("-7/2", new Rational("-7/2").toString());
        assertEquals("2/3", new Rational("4/6").toString());
        assertEquals("0", new Rational("-0/5").toString());
        assertEquals(BigInteger.valueOf(-3), new Rational("-3/4").getNumerator());
        assertEquals(BigInteger.valueOf(3), new Rational("4/6").getDenominator());
        // Rejected: a zero denominator, an exponent without digits, text with no digits, and a
        // decimal point inside a fraction.
        for (String bad : new String[] {"1/0", "1e+", "abc", "1.5/2", ""}) {
            assertThrows(NumberFormatException.class, () -> new Rational(bad), bad);
        }
    }

    @Test
    void addTimesAndTruncateChangeTheObjectInPlace() {
        Rational r = new Rational("7/2");
        // 7/2 + 1/3 = 21/6 + 2/6 = 23/6, stored in r itself. Multiplying by -6/23 then gives
        // -138/138 = -1.
        r.add(new Rational("1/3"));
        assertEquals("23/6", r.toString());
        r.times(new Rational("-6/23"));
        assertEquals(new Rational(-1), r);
        Rational t = new Rational("-7/2");
        // truncate cuts toward zero, so -7/2 = -3.5 becomes -3, not -4. bigIntegerValue and
        // intValue cut the same way.
        t.truncate();
        assertEquals(new Rational(-3), t);
        assertEquals(BigInteger.valueOf(-3), new Rational("-7/2").bigIntegerValue());
        assertEquals(3, new Rational("7/2").intValue());
    }

    @Test
    void inversesAreNewObjectsAndLeaveTheOriginal() {
        Rational r = new Rational("-2/3");
        // The inverse of -2/3 is -3/2, a new object. Multiplying it by r gives 1 in place, while r
        // itself stays -2/3.
        Rational inverse = r.multiplicativeInverse();
        assertEquals("-3/2", inverse.toString());
        inverse.times(r);
        assertEquals(new Rational(1), inverse);
        Rational negated = r.additiveInverse();
        assertNotSame(r, negated);
        negated.add(r);
        assertTrue(negated.isZero());
        assertEquals("-2/3", r.toString());
        assertThrows(ArithmeticException.class, () -> new Rational(0).multiplicativeInverse());
    }

    @Test
    void orderEqualityAndHashGoByValue() {
        assertEquals(new Rational("0.5"), new Rational("1/2"));
        // 0.5 and 2/4 both reduce to 1/2, so equal values must hash alike.
        assertEquals(new Rational("0.5").hashCode(), new Rational("2/4").hashCode());
        assertTrue(new Rational("-7/2").compareTo(new Rational(-3)) < 0);
        // 1/3 exceeds 0.33 = 33/100, because 1 × 100 > 33 × 3.
        assertTrue(new Rational("1/3").compareTo(new Rational("0.33")) > 0);
        assertEquals(0, new Rational("10/4").compareTo(new Rational("2.5")));
    }
}
