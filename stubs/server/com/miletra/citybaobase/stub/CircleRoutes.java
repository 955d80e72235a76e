// Stand-in backend, paths of the circle (issue 8).
package com.miletra.citybaobase.stub;

class CircleRoutes {

	void register(BackendServer server) {
	}
}
