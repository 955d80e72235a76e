/*
 * Turns objects into JSON with the shared Gson and AES-encodes the text; decoding AES-decodes
 * first, then parses into the given type.
 */
package com.miletra.citybaobase.base.codedecode;

import java.lang.reflect.Type;

public class ObjectAESCodeWrapper implements ObjectCodeWrapperInterface {

	@Override
	public String ObjectToJsonStringCode(Object mObject) {
		return AES.encode(gson.toJson(mObject));
	}

	@Override
	public Object DecodJsonStringToObject(String mString, Type mType) {
		Object mObject = null;
		// Any failure, in decryption or parsing, is printed and null is returned.
		try {
			mObject = gson.fromJson(AES.decode(mString), mType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mObject;

	}

}
