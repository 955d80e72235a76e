// Stand-in backend, paths of the 最美大理 photo contest (issue 11).
package com.miletra.citybaobase.stub;

class ContestRoutes {

	void register(BackendServer server) {
	}
}
