/*
 * Reads big-endian numbers from byte arrays: four bytes form an int and two form a short or char,
 * most significant byte first.
 */
package com.sylazo.tools;

public class Sylazo_Math
{
	public int bytes_to_int( byte[] convert_bits )
	{
		int int_bits;

		int_bits = 0;
		for (int i = 0; i < 4; i++) {
			// Masking with 0xff stops a negative byte from sign-extending into the higher bits
			// already shifted in.
			int_bits = (int_bits << 8) + (convert_bits[i] & 0xff);
		}

		return int_bits;
	}

	public int bytes_to_int( byte[] convert_bits, int offset)
	{
		int int_bits;

		int_bits = 0;
		for (int i = offset; i < offset+4; i++) {
			int_bits = (int_bits << 8) + (convert_bits[i] & 0xff);
		}
		return int_bits;
	}

	public short bytes_to_short( byte[] convert_bits, int offset)
	{
		// Only the low byte needs a mask, because the cast drops the high byte's sign bits; for
		// example, bytes 0xFF, 0x80 give 0xFF80.
		return (short) ((convert_bits[offset] <<8) + (convert_bits[offset + 1] & 0xff));
	}

	public char bytes_to_char( byte[] convert_bits, int offset )
	{
		return (char) ((convert_bits[offset]<<8) + (convert_bits[offset+1] & 0xff));
	}

}
