package bxm.omm.root;

/**
 * A message object. The marshallers read and write its fields by name through get and set.
 */
public interface IOmmObject {

	public Object get(String fieldName);

	public void set(String fieldName, Object value);
}
