/* Stand-in for the tool library's (com.mob) name/value pair of a request's headers or form fields. */
package com.mob.tools.network;

public class KVPair<T> {
	public final String name;
	public final T value;

	public KVPair(String name, T value) {
		this.name = name;
		this.value = value;
	}
}
