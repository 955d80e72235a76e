/*
 * Contract for encoding objects to strings and back; the Gson field is an implicit static constant
 * shared by all implementations.
 */
package com.miletra.citybaobase.base.codedecode;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public interface ObjectCodeWrapperInterface {
	Gson gson = new Gson();
	String ObjectToJsonStringCode(Object mObject);

	Object DecodJsonStringToObject(String mString, Type mType);

}
