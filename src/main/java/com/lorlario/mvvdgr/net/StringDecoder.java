/*
 * Expands strings written as count[text], such as "3[ab]c" into "abababc", with nesting allowed.
 * check scans once with a bracket counter and rejects input where digits are not followed by '['
 * or brackets do not balance. decode builds the result on a stack of counts, '[' markers and
 * partial strings. Characters other than letters, digits and brackets are passed over by both
 * methods.
 */
package com.lorlario.mvvdgr.net;

import java.util.ArrayList;

public class StringDecoder {

	/**
	 * Null or empty input counts as valid. Letters and other characters are passed over, a run of
	 * digits must end in '[' to open one level, and each ']' must close an open level, so "2[a]"
	 * passes while "2a" and "a]" fail.
	 */
	public static boolean check(CharSequence decodeString) {
		if (decodeString==null||decodeString.length()==0) {
			return true;
		}

		int bracketStack = 0;
		int i= 0;
		char tempChar;
		final int length = decodeString.length();
		while (i < length) {
			tempChar = decodeString.charAt(i);
			if (isLetterChar(tempChar)) {
				++i;
				continue;
			}
			if (isNumericChar(tempChar)) {
				for (;i <length;) {
					tempChar = decodeString.charAt(i);
					++i;
					if (!isNumericChar(tempChar)) {
						break;
					}
				}
				// The digit loop has already stepped past the character that follows the digits,
				// so on '[' scanning resumes just after it; digits at the very end fail.
				if (i != length&&tempChar== '[') {
					++bracketStack;
					continue;
				}

				return false;
			}
			if (tempChar == ']') {
				--bracketStack;
				if (bracketStack>=0) {
					++i;
					continue;
				}
				return false;
			}
			++i;
		}
		return bracketStack == 0;
	}

	private static boolean isLetterChar(char c) {
		return ((c >= 'a')&&(c <= 'z'))||((c >= 'A')&&(c <= 'Z'));
	}

	private static boolean isNumericChar(char c) {
		return (c >= '0')&&(c <= '9');
	}
	/**
	 * The result is the single string left at the bottom of the stack, and empty input throws
	 * IndexOutOfBoundsException from stack.get(0). Example "2[a3[b]]": the first ']' turns 3, '[',
	 * "b" into "bbb" joined to "a", and the second turns 2, '[', "abbb" into "abbbabbb".
	 */
	public static String decode(CharSequence code) {
		StringBuilder buffer = new StringBuilder();
		ArrayList<Object> stack = new ArrayList<Object>();
		int i = 0;

		final int length = code.length();
		while (i < length) {
			char tempChar = code.charAt(i);
			if (isNumericChar(tempChar)) {
				int repeat = tempChar - '0';
				while (++i < length) {//Use ++i to skip digital characters,
					tempChar = code.charAt(i);
					if (isNumericChar(tempChar)) {
						repeat = repeat * 10 + tempChar - '0';
					} else {
						break;
					}
				}
				// Counts are pushed as Integer, so the run "12" becomes 12, and i stops on the
				// first non-digit.
				stack.add(repeat);
			} else if (isLetterChar(tempChar)) {//connect String to upper StringBuilder,if possible.
				buffer.setLength(0);
				if (stack.size() > 0
						&& stack.get(stack.size() - 1) instanceof String) 
					buffer.append((String) stack.remove(stack.size() - 1));
				do {
					//add current String to StringBuilder
					buffer.append(tempChar);
					++i;
					if (i < length)	tempChar = code.charAt(i);
					else break;
				} while (isLetterChar(tempChar));
				stack.add(buffer.toString());
			} else if (tempChar == '['){
				// A Character marker, checked later with equals('[').
				stack.add('[');
				i++;
			} else if (tempChar == ']') {
				// A close needs a string, a marker and a count beneath it.
				if (stack.size() < 3) throw new IllegalArgumentException("not matched pair");
				String innerString = (String) stack.remove(stack.size() - 1);
				Object no_use_1 = stack.remove(stack.size() - 1);
				if (!no_use_1.equals('[')) {
					throw new IllegalArgumentException("bad char, no matched [");
				}
				int repeat = (Integer) stack.remove(stack.size() - 1);
				buffer.setLength(0);
				// The expanded text is appended to any string directly below the count, so "a2[b]"
				// yields "abb".
				if (stack.size() > 0
						&& stack.get(stack.size() - 1) instanceof String) 
					buffer.append((String) stack.remove(stack.size() - 1));
				for (int j = 0; j < repeat; j++) {
					buffer.append(innerString);
				}
				stack.add(buffer.toString());
				i++;
			} else {
				// any other character is skipped
				i++;
			}
		}
		return (String) stack.get(0);
	}
}
