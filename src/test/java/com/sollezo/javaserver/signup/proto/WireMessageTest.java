package com.sollezo.javaserver.signup.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.wire.Wire;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WireMessageTest {

	@Test
	public void foldedBuilderMessageRoundTripsThroughWire() throws Exception {
		UserConfig sent = new UserConfig.Builder().security("1").sound("0").build();
		// Wire parses the bytes back into an equal message. A field never set, like badge, comes
		// back null.
		UserConfig got = new Wire().parseFrom(sent.toByteArray(), UserConfig.class);
		assertEquals(sent, got);
		assertEquals("0", got.sound);
		assertNull(got.badge);
	}

	@Test
	public void messageGivenItsMissingBuilderParsesNestedMessage() throws Exception {
		// An empty nested profile must still round-trip to an equal message.
		UserProfile profile = new UserProfile.Builder().build();
		EditProfileResponse sent = new EditProfileResponse.Builder().userProfile(profile).build();
		EditProfileResponse got = new Wire().parseFrom(sent.toByteArray(), EditProfileResponse.class);
		assertEquals(sent, got);
	}
}
