package bxm.omm.marshaller.exception;

/**
 * IBxmMarshaller 구현체 Marshaller 작업 중 발생 되는 Exception
 */
public class BxmMarshalException extends Exception {

	private static final long serialVersionUID = -4090725278210818429L;

	/**
	 * Wraps the given exception as the cause.
	 */
	public BxmMarshalException(Exception e) {
		super(e);
	}
	
	/**
	 * Takes a message only, with no cause.
	 */
	public BxmMarshalException(String e) {
		super(e);
	}

}
