// Stand-in backend, paths of government affairs (issue 9).
package com.miletra.citybaobase.stub;

class GovRoutes {

	void register(BackendServer server) {
	}
}
