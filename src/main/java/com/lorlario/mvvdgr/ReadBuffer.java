/*
 * Reads lines from a BufferedReader through one fixed char buffer. readLine returns each line as
 * an offset and a length into that buffer, not as a copy. The returned Info therefore holds only
 * until the next readLine, whose refill compacts the buffer. ok is false when no line break
 * follows in the buffered text, which includes a final line that has none.
 */
package com.lorlario.mvvdgr;

import java.io.BufferedReader;
import java.io.IOException;

public class ReadBuffer {
	BufferedReader br; char[] buffer; int off, cap;

	public static class Info {
		public int off, len; public char[] buffer;
		public boolean ok;
	}
	
	public ReadBuffer(BufferedReader br, int bufferCapacity) throws IOException {
		this.br = br;
		buffer = new char[bufferCapacity];
		off = cap = 0;
		
		refill();
	}

	public void eatLineChar() throws IOException {
		int i = -1;
		// Repeats until the buffer starts with a non-break char or is empty, so off is 0 on
		// return.
		while(i != 0) {
			for(i = off; i < cap; i++) {
				char c = buffer[i];
				if(c != '\n' && c != '\r') break;
			}
			// skip the line break characters found so far
			off = i;
			if(i > 0) refill();
		}
	}
	
	public void refill() throws IOException {
		int cache = cap - off;
		if(cache > 0) System.arraycopy(buffer, off, buffer, 0, cache); // keep that much
		off = 0; cap = cache;
		// At end of input read returns -1, which leaves cap unchanged.
		int rsize = br.read(buffer, cache, buffer.length-cache);
		if(rsize > 0) cap += rsize;
	}

	public Info readLine(Info spec) throws IOException {
		if(spec == null) spec = new Info();
		int i;
		eatLineChar();
		// Starts at off+1 because buffer[off] is known not to be a break.
		for(i = off+1; i < cap; i++) {
			char c = buffer[i];
			if(c == '\n' || c == '\r') {
				spec.buffer = buffer;
				spec.off = off;
				spec.len = i - off;
				spec.ok = true;
				off += spec.len + 1;
				return spec;
			}
		}
		spec.ok = false;
		return spec;
	}

	public char[] getBuffer() {
		return buffer;
	}

	public int getOff(){
		return 0;
	}
}
