// Stand-in backend, paths of the home screen, settings, feedback and about (issue 7).
package com.miletra.citybaobase.stub;

class HomeRoutes {

	void register(BackendServer server) {
	}
}
