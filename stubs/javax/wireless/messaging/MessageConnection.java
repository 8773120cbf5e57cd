package javax.wireless.messaging;

/** Stand-in for WMA's MessageConnection: GameController only names the type. */
public interface MessageConnection {
}
