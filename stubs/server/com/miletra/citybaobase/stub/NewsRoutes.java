// Stand-in backend, paths of local news comments, news videos and activities (issue 10).
package com.miletra.citybaobase.stub;

class NewsRoutes {

	void register(BackendServer server) {
	}
}
