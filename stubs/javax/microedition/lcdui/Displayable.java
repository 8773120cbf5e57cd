package javax.microedition.lcdui;

/** Stand-in for MIDP's Displayable: what Display can show. */
public abstract class Displayable {
}
