/* Stand-in for the tool library's (com.mob) callback that reads a request's response. */
package com.mob.tools.network;

import java.io.IOException;

public interface HttpResponseCallback {
	void onResponse(HttpConnection conn) throws IOException;
}
