package javax.wireless.messaging;

/** Stand-in for WMA's TextMessage: GameController only names the type. */
public interface TextMessage {
}
