/*
 * Checks ObjectAESCodeWrapper's round trip: an object becomes an encoded string that differs from
 * its plain JSON and decodes back, through a Gson TypeToken type, to an equal map. Text that is no
 * encoding decodes to null instead of throwing.
 */
package com.miletra.citybaobase.base.codedecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ObjectAESCodeWrapperTest {

	private final ObjectAESCodeWrapper wrapper = new ObjectAESCodeWrapper();

	@Test
	public void objectGoesToAnEncodedStringAndBack() {
		Map<String, String> user = new HashMap<String, String>();
		user.put("nickName", "大理");
		String code = wrapper.ObjectToJsonStringCode(user);
		// Comparing with the plain JSON shows the output is encoded, not just serialised.
		assertNotEquals("{\"nickName\":\"大理\"}", code);
		Map<String, String> back = (Map<String, String>) wrapper.DecodJsonStringToObject(code,
				new TypeToken<Map<String, String>>() {}.getType());
		assertEquals(user, back);
	}

	@Test
	public void aStringThatIsNotAnEncodingGivesNull() {
		assertNull(wrapper.DecodJsonStringToObject("not an encoding", Map.class));
	}
}
