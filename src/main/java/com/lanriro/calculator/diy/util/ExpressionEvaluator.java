package com.lanriro.calculator.diy.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Evaluates a calculator expression exactly with BigDecimal, by recursive descent:
 * expr = term {(+|-) term}; term = factor {(×|*|÷|/) factor}; factor = (-|+|√) factor | postfix;
 * postfix = primary {%|²}; primary = number | Ans | ( expr ).
 * So -2² is -4, √9+1 is 4, 50% is 0.5. Division keeps 34 significant digits (DECIMAL128).
 * Throws ArithmeticException (its message fit to show) on division by zero or the root of a
 * negative number, and IllegalArgumentException on anything else it can't read (also Ans when no
 * answer is given).
 */
public class ExpressionEvaluator {
    private final String s;
    private final BigDecimal ans;
    private int pos;

    private ExpressionEvaluator(String s, BigDecimal ans) {
        this.s = s.replace(" ", "");
        this.ans = ans;
    }

    public static BigDecimal evaluate(String expression, BigDecimal ans) {
        ExpressionEvaluator e = new ExpressionEvaluator(expression, ans);
        BigDecimal value = e.expr();
        if (e.pos != e.s.length()) {
            throw new IllegalArgumentException("unexpected '" + e.s.charAt(e.pos) + "'");
        }
        return value;
    }

    /** The value as plain text without trailing zeros: 7, not 7.0 or 7E+0. */
    public static String format(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private boolean eat(char c) {
        if (pos < s.length() && s.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private BigDecimal expr() {
        BigDecimal value = term();
        while (true) {
            if (eat('+')) {
                value = value.add(term());
            } else if (eat('-')) {
                value = value.subtract(term());
            } else {
                return value;
            }
        }
    }

    private BigDecimal term() {
        BigDecimal value = factor();
        while (true) {
            if (eat('×') || eat('*')) {
                value = value.multiply(factor());
            } else if (eat('÷') || eat('/')) {
                BigDecimal divisor = factor();
                if (divisor.signum() == 0) {
                    throw new ArithmeticException("除数不能为0");
                }
                value = value.divide(divisor, MathContext.DECIMAL128);
            } else {
                return value;
            }
        }
    }

    private BigDecimal factor() {
        if (eat('-')) {
            return factor().negate();
        }
        if (eat('+')) {
            return factor();
        }
        if (eat('√')) {
            BigDecimal value = factor();
            if (value.signum() < 0) {
                throw new ArithmeticException("负数不能开平方");
            }
            return BigDecimal.valueOf(Math.sqrt(value.doubleValue()));
        }
        BigDecimal value = primary();
        while (true) {
            if (eat('%')) {
                value = value.movePointLeft(2);
            } else if (eat('²')) {
                value = value.multiply(value);
            } else {
                return value;
            }
        }
    }

    private BigDecimal primary() {
        if (eat('(')) {
            BigDecimal value = expr();
            if (!eat(')')) {
                throw new IllegalArgumentException("missing ')'");
            }
            return value;
        }
        if (ans != null && s.startsWith("Ans", pos)) {
            pos += 3;
            return ans;
        }
        int start = pos;
        while (pos < s.length() && (s.charAt(pos) >= '0' && s.charAt(pos) <= '9' || s.charAt(pos) == '.')) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("number expected at " + pos);
        }
        try {
            return new BigDecimal(s.substring(start, pos));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad number " + s.substring(start, pos));
        }
    }
}
