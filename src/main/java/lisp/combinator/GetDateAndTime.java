package lisp.combinator;

import java.time.LocalDateTime;

import lisp.List;
import lisp.Rational;
import lisp.Sexpression;
import lisp.environment.Environment;

/**
 * Aktuelles Datum und aktuelle Uhrzeit.
 */
public final class GetDateAndTime extends TypeCheckCombinator {

    /**
     * Einzige Instanz.
     */
    public GetDateAndTime() {
        super(0, 0);
    }

    /** {@inheritDoc} */
    @Override
    public Sexpression apply(Environment ignored, Sexpression[] argument) {
        // Local time as (year month day hour minute second), months and days counted from 1.
        LocalDateTime now = LocalDateTime.now();
        return List.list(new Rational(now.getYear()),
                         new Rational(now.getMonthValue()),
                         new Rational(now.getDayOfMonth()),
                         new Rational(now.getHour()),
                         new Rational(now.getMinute()),
                         new Rational(now.getSecond()));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "get-date-and-time";
    }
}
