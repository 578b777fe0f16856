/* Stand-in for the tool library's (com.mob) raw request body, gathered from appended bytes. */
package com.mob.tools.network;

import java.io.ByteArrayOutputStream;

public class ByteArrayPart {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public ByteArrayPart append(byte[] data) {
		bytes.write(data, 0, data.length);
		return this;
	}

	byte[] toByteArray() {
		return bytes.toByteArray();
	}
}
