package com.miletra.citybaobase.base.view.chatbox;

/**
 * A picture face of the chat keyboard. The keyboard's panel offers emoji only, so no face is ever
 * selected; the type exists for OnOperationListener.selectedFace.
 */
public class Faceicon {
}
