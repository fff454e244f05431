/*
 * Holds a mutable start and end position, which toString prints together.
 */
package bxm.omm.marshaller.offset;

public class Offset {
	public int startPos = 0;
	public int endPos = 0;
	public Offset() {
	}
	@Override
	public String toString() {
		return "Offset [startPos=" + startPos + ", endPos=" + endPos + "]";
	}
}
