/*
 * Represents a polynomial over a finite field with coefficients stored from the highest degree
 * down, and implements its arithmetic: evaluation, addition, multiplication, monomial and scalar
 * products, negation and subtraction. Each newly built result goes through the constructor, which
 * strips leading zeros so that coefficients[0] is non-zero except in the zero polynomial {0};
 * degree, isZero and coefficient rely on that. Element arithmetic is delegated to FiniteField, and
 * the operations that take two polynomials or negate reject a polynomial from a different field.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

final class GfPoly {
    private final FiniteField field;
    private final int[] coefficients;

    /**
     * Throws on an empty array. For example, {0, 0, 3, 1} becomes {3, 1} and {0, 0} becomes {0};
     * an array with no leading zero is stored as given rather than copied.
     */
    GfPoly(final FiniteField field, final int[] coefficients) {
        if (coefficients.length == 0) throw new IllegalArgumentException();

        this.field = field;
        int coefficientsLength = coefficients.length;
        // Leading zero coefficients are dropped; an all-zero polynomial becomes {0}
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) firstNonZero++;
            if (firstNonZero == coefficientsLength) this.coefficients = new int[]{0};
            else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(
                        coefficients, firstNonZero,
                        this.coefficients, 0,
                        this.coefficients.length);
            }
        } else this.coefficients = coefficients;
    }

    int degree() {
        return coefficients.length - 1;
    }

    boolean isZero() {
        return coefficients[0] == 0;
    }

    /**
     * The index counts from the end because storage runs from the highest degree down, so for {3,
     * 1}, coefficient(0) is 1 and coefficient(1) is 3.
     */
    int coefficient(final int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    /**
     * At 0 only the constant term remains; at 1 every power equals 1, so the result is the field
     * sum of all coefficients.
     */
    int evaluate(final int a) {
        if (a == 0) return coefficient(0);
        if (a == 1) {
            int result = 0;
            for (int i = 0; i < coefficients.length; i++) result = field.add(result, coefficients[i]);
            return result;
        }
        // Horner's scheme
        int result = coefficients[0];
        int size = coefficients.length;
        for (int i = 1; i < size; i++)
            result = field.add(field.multiply(a, result), coefficients[i]);
        return result;
    }

    GfPoly addOrSubtract(final GfPoly other) {
        int index;

        if (!field.equals(other.field)) throw new IllegalArgumentException(StringDecoder.decode("").intern());
        // A zero operand returns the other polynomial object itself rather than a new one.
        if (isZero()) return other;
        if (other.isZero()) return this;

        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            final int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        // The shorter array is aligned to the low-degree end. The top lengthDiff coefficients are
        // copied from the larger array and the rest are field-added in pairs; for example, {1, 2,
        // 3} and {4, 5} give lengthDiff 1 and the result {1, 2+4, 3+5}.
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        index = lengthDiff;
        while (index < largerCoefficients.length) {
            sumDiff[index] = (field.add(smallerCoefficients[index - lengthDiff], largerCoefficients[index]));
            index++;
        }

        return new GfPoly(field, sumDiff);
    }

    GfPoly multiplyByMonomial(final int degree, final int coefficient) {
        if (degree < 0) throw new IllegalArgumentException();

        if (coefficient == 0) return field.getZero();

        int size = coefficients.length;
        // The extra degree slots stay zero at the low end, which shifts every term up by degree;
        // {3, 1} times 2x^2 becomes {3·2, 1·2, 0, 0}.
        int[] product = new int[size + degree];

        for (int i = 0; i < size; i++) product[i] = field.multiply(coefficients[i], coefficient);

        return new GfPoly(field, product);
    }

    GfPoly multiply(final GfPoly other) {
        if (!field.equals(other.field)) throw new IllegalArgumentException(StringDecoder.decode("").intern());

        if (isZero() || other.isZero()) return field.getZero();

        int[] aCoefficients = this.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Degrees add, so the product needs aLength + bLength - 1 slots, and term i of a times
        // term j of b accumulates into product[i + j].
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                product[i + j] = field.add(product[i + j], field.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new GfPoly(field, product);
    }

    GfPoly negation() {
        int size = coefficients.length;
        int[] negation = new int[size];
        // Each coefficient becomes 0 minus itself under the field's subtraction.
        for (int i = 0; i < size; i++) negation[i] = field.subtract(0, coefficients[i]);
        return new GfPoly(field, negation);
    }

    GfPoly subtract(final GfPoly other) {
        if (!field.equals(other.field)) throw new IllegalArgumentException(StringDecoder.decode("").intern());

        if (other.isZero()) return this;

        // Subtraction is addition of the negated polynomial.
        return addOrSubtract(other.negation());
    }

    GfPoly scalar(final int scalar) {
        // A scalar of 0 gives the field's zero polynomial, and 1 returns this unchanged.
        if (scalar == 0) return field.getZero();
        if (scalar == 1) return this;

        int size = coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++) product[i] = field.multiply(coefficients[i], scalar);
        return new GfPoly(field, product);
    }

    @Override
    public String toString() {
        int degree = degree();
        // Walks from the highest degree down and skips zero terms. A coefficient of 1 is printed
        // only for the constant term, and degree 1 is written as a bare x.
        StringBuilder result = new StringBuilder(degree * 8);
        for (int d = degree; d >= 0; d--) {
            int coefficient = coefficient(d);
            if (coefficient == 0) continue;
            if (coefficient < 0) {
                result.append(StringDecoder.decode("").intern());
                coefficient = -coefficient;
            } else if (result.length() > 0) result.append(StringDecoder.decode("").intern());

            if (d == 0 || coefficient != 1) result.append(coefficient);

            if (d != 0) {
                if (d == 1) result.append('x');
                else result.append(StringDecoder.decode("").intern()).append(d);
            }
        }
        return result.toString();
    }
}
