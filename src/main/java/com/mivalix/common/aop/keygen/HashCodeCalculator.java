package com.mivalix.common.aop.keygen;

/**
 * Calculates a hashcode and a checksum of a sequence of int values passed
 * to <code>append</code>.
 */
public final class HashCodeCalculator  {
	private static final int INITIAL_HASH = 17;
	private static final int MULTIPLIER = 37;

	private int hashCode;
	private long checkSum;
	private int count;

	/**
	 * Default constructor.
	 */
	public HashCodeCalculator() {
		hashCode = INITIAL_HASH;
	}

	/**
	 * Appends an integer to the params. This calculation affects both the
	 * hashcode and the checksum.
	 * 
	 * @param value
	 *            The value to append to the calculator.
	 */
	public void append( final int value ) {
		// The 1-based position weights each value, so order matters. Appending 5 then 7 gives v=5
		// and v=14 (checksum 19), while 7 then 5 gives 7 and 10 (checksum 17).
		int v = ++count * value;

		// Folds the high 16 bits into the low ones before mixing. Int overflow wraps silently
		// here.
		hashCode = MULTIPLIER * hashCode + ( v ^ (v >>> 16) );
		checkSum += v;
	}

	/**
	 * Obtains the checksum calculated by <code>append</code>.
	 * 
	 * @return The modified checksum.
	 */
	public long getCheckSum() {
		return checkSum;
	}

	/**
	 * Obtains the hash code calculated by <code>append</code>.
	 * 
	 * @return The modified hash code.
	 */
	public int getHashCode() {
		return hashCode;
	}
}
