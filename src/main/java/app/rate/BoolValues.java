/*
 * Holds shared boxed Boolean constants for true and false.
 */
package app.rate;

public final class BoolValues {

    public static final Boolean falseValue = Boolean.FALSE;

    public static final Boolean trueValue = Boolean.TRUE;
}
