/*
 * Abstract base joining GraphicsNode drawing with the Touchable touch-handling contract.
 */
package com.brisaro.blackjack.graphics;

public abstract class TouchNode extends GraphicsNode implements Touchable {

}
