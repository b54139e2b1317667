/*
 * Drives StandardFormatter's static post_process and process_StandardFormat the way a driver does,
 * with every setting read from PropertyHashMap's shared value map. setUp builds a DatalogicScanner
 * so the property definitions exist, resets the identifier type to NONE and copies each defined
 * property's default into the value map; tests then override single properties through set. The
 * aim and id arrays are in/out holders: post_process may rewrite the AIM identifier and the code
 * ID, and tests assert on the rewritten values. Because the maps and the identifier type are
 * static, a test's changes stay until the next setUp.
 */
package com.talrezo.scannerserver;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** StandardFormatter's rules, with the settings at the service's defaults unless set here. */
@RunWith(RobolectricTestRunner.class)
public class StandardFormatterTest {
	/**
	 * One-element arrays let the formatter hand back a changed AIM identifier and code ID; format
	 * refills them before each call.
	 */
	private final String[] aim = new String[1];
	private final int[] id = new int[1];

	@Before
	public void setUp() {
		// As in the service: the driver defines its settings before the formatter first loads,
		// and the values are taken after that.
		new DatalogicScanner(RuntimeEnvironment.getApplication());
		// The identifier type is static, so without this reset an earlier test's choice would
		// carry over.
		StandardFormatter.setStandardFormatter(StandardFormatter.NONE);
		for (Map.Entry<Integer, Property> entry : PropertyHashMap.mPropertyHashMap.entrySet()) {
			Property property = entry.getValue();
			// Integer properties take their int value and all others their string value.
			PropertyHashMap.mPropertyValueHashMap.put(entry.getKey(),
					property.type == Property.INT_TYPE ? (Object) property.value : property.str_value);
		}
	}

	private static void set(int property, int value) {
		PropertyHashMap.mPropertyValueHashMap.put(property, value);
	}

	/** The label as a driver hands it on: post_process, then the identifier. */
	private String format(int codeid, String aimId, String text) {
		aim[0] = aimId;
		id[0] = codeid;
		// converted starts at 0 and the same array goes to both steps.
		int[] converted = { 0 };
		String result = StandardFormatter.post_process(text, aim, converted, id);
		// The identifier is built from aim[0] as post_process left it, so a converted label
		// carries its new identifier, e.g. ]X0 for ISBN.
		return StandardFormatter.process_StandardFormat(result, aim[0], converted, id);
	}

	@Test
	public void upcForms() {
		// With the defaults, the UPC-A 012345678905 loses its check digit 5, since (0+2+4+6+8+0)*3
		// + (1+3+5+7+9) = 85 and 90 - 85 = 5.
		assertEquals("01234567890", format(8, "]E0", "012345678905"));
		set(2051, 0);
		assertEquals("1234567890", format(8, "]E0", "012345678905"));
		set(2050, 1);
		assertEquals("12345678905" + "12", format(50, "]E3", "01234567890512"));
		set(2051, 1);
		set(2049, 1);
		set(2561, 1);
		// After these settings the check digit stays, a leading 0 widens the label to 13 digits,
		// and the code ID becomes 10.
		assertEquals("0012345678905", format(8, "]E0", "012345678905"));
		assertEquals(10, id[0]);
		set(2049, 0);
		StandardFormatter.setStandardFormatter(StandardFormatter.AIM_IDENTIFIER);
		assertEquals("]E00012345678905", format(8, "]E0", "012345678905"));

		StandardFormatter.setStandardFormatter(StandardFormatter.NONE);
		set(2050, 0);
		// Code ID 9 labels keep seven of the eight digits by default, dropping the final 7.
		assertEquals("0123450", format(9, "]E0", "01234507"));
		set(2307, 0);
		assertEquals("123450", format(9, "]E0", "01234507"));
		set(2305, 1);
		// The expansion of 123450, which ends in 0, is 12 000 00 345, giving 01200000345 with the
		// code ID changed to 8.
		assertEquals("01200000345", format(9, "]E0", "01234507"));
		assertEquals(8, id[0]);
	}

	@Test
	public void ean13ToIsbnAndIssnAndEan8ToEan13() {
		// EAN-13 check: 9+21+8+0+3+0+6+12+0+18+1+15 = 93, so the check digit is 7, which is
		// dropped by default.
		assertEquals("978030640615", format(10, "]E0", "9780306406157"));
		set(2561, 1);
		assertEquals("9780306406157", format(10, "]E0", "9780306406157"));
		set(2562, 1);
		StandardFormatter.setStandardFormatter(StandardFormatter.AIM_IDENTIFIER);
		// As ISBN-10, 030640615 weighted 10 down to 2 sums to 130, and 130 mod 11 = 9, so the new
		// check digit is 11 - 9 = 2.
		assertEquals("]X00306406152", format(10, "]E0", "9780306406157"));
		assertEquals(59, id[0]);
		assertEquals("]X003064061522995", format(56, "]E3", "978030640615752995"));
		StandardFormatter.setStandardFormatter(StandardFormatter.NONE);
		set(2563, 1);
		// As ISSN, 0317847 weighted 8 down to 2 sums to 120, and 120 mod 11 = 10, so the check
		// digit is 1; the code ID becomes 58.
		assertEquals("03178471", format(10, "]E0", "9770317847001"));
		assertEquals(58, id[0]);

		// EAN-8 check: 3+2+9+4+15+6+21 = 60, so the check digit is 0, which is dropped by default.
		assertEquals("1234567", format(11, "]E4", "12345670"));
		set(2817, 1);
		assertEquals("12345670", format(11, "]E4", "12345670"));
		set(2818, 1);
		set(2562, 0);
		set(2563, 0);
		// Five leading zeros widen the label to 13 digits, and the identifier changes from ]E4 to
		// ]E0.
		assertEquals("0000012345670", format(11, "]E4", "12345670"));
		assertEquals("]E0", aim[0]);
	}

	@Test
	public void code39CheckDigitAndFullAscii() {
		StandardFormatter.setStandardFormatter(StandardFormatter.AIM_IDENTIFIER);
		assertEquals("]A1ABC1", format(1, "]A1", "ABC1"));
		set(260, 1);
		// With 260 at 1 the last character goes and the AIM modifier changes from 1 to 3.
		assertEquals("]A3ABC", format(1, "]A1", "ABC1"));
		set(260, 0);
		set(262, 1);
		// Full ASCII pairs are decoded: +A gives a, +B gives b and $M gives a carriage return; the
		// modifier becomes 4 and the code ID 63.
		assertEquals("]A4ab\r%", format(1, "]A0", "+A+B$M%"));
		assertEquals(63, id[0]);
		StandardFormatter.setStandardFormatter(StandardFormatter.DATALOGIC_IDENTIFIER_BEFORE_LABEL);
		assertEquals("Cab", format(1, "]A0", "+A+B"));
	}

	@Test
	public void codabarStartStopCheckAndDelimiters() {
		// By default the start and stop characters A and B are removed.
		assertEquals("1239", format(5, "]F0", "A1239B"));
		set(1285, 1);
		assertEquals("A1239B", format(5, "]F0", "A1239B"));
		set(1284, 1);
		// Only a valid check digit is removed: with A=16 and B=17, A1239B sums to 48, which is 0
		// mod 16, while A1234B sums to 43.
		assertEquals("A123B", format(5, "]F0", "A1239B"));
		assertEquals("A1234B", format(5, "]F0", "A1234B"));
		set(1286, 1);
		set(1284, 0);
		// With 1286 at 1 the digits come out in space-separated groups 1, 2345, 67890 and 1234,
		// without the start and stop characters.
		assertEquals("1 2345 67890 1234", format(5, "]F0", "A12345678901234B"));
	}

	@Test
	public void interleaved25AndRoyalMailCheckDigits() {
		// For 1234567 the weights 3,1,3… from the right sum to 60, so the final 0 checks; with
		// 1028 at 1 it is dropped and the modifier becomes 3.
		assertEquals("12345670", format(4, "]I1", "12345670"));
		set(1028, 1);
		assertEquals("1234567", format(4, "]I1", "12345670"));
		assertEquals("]I3", aim[0]);
		assertEquals("SN34RD1A", format(27, "]X0", "SN34RD1A"));
		set(6913, 0);
		// With 6913 at 0 the final character of the code ID 27 label is removed.
		assertEquals("SN34RD1", format(27, "]X0", "SN34RD1A"));
	}

	@Test
	public void identifierTypes() {
		// The user ID for code ID 1 is u; it shows up in the types that put a user ID before or
		// after the label.
		StandardFormatter.setUserDefID(1, "u");
		String[] expected = { "X", "]A0X", "uX", "BX", "CX", "Xu", "XC" };
		// expected is indexed by type value, so the types must run 0 through 6 in the order of the
		// array.
		for (int type = StandardFormatter.NONE; type <= StandardFormatter.DATALOGIC_IDENTIFIER_AFTER_LABEL; type++) {
			StandardFormatter.setStandardFormatter(type);
			assertEquals(expected[type], format(1, "]A0", "X"));
		}
	}
}
