// Stand-in backend, paths of the citizen card and votes (issue 13).
package com.miletra.citybaobase.stub;

class CardRoutes {

	void register(BackendServer server) {
	}
}
