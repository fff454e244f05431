package bxm.omm.marshaller.factory;

import bxm.omm.marshaller.IBxmMarshaller;
import bxm.omm.marshaller.csv.impl.OmmCsvMarshaller;
import bxm.omm.marshaller.delemeter.impl.OmmDelimiterMarshaller;
import bxm.omm.marshaller.fld.impl.OmmFldMarshaller;
import bxm.omm.marshaller.fld.impl.OmmFldMarshaller2;
import bxm.omm.marshaller.fld.impl.OmmFldMarshallerOld;
import bxm.omm.marshaller.jaxb.impl.JAXBMarshaller;
import bxm.omm.marshaller.string.impl.FieldToStringMarshaller;

/**
 * Marshaller Factory
 * 환경설정에 대한 조정이 필요할 때 해당 클래스에서 처리한다 
 */
public final class BxmMarshallerFactory {

	/**
	 * 지원하는 마샬러 종류를 나열한다
	 * <ul>
	 * 	<li>JAXB: JaxbMarshaller</li>
	 *  <li>OMM_FLD: OmmFldMarshaller</li>
	 * </ul>
	 */
	public enum Marshaller {
		/**
		 * JAXB 마샬러
		 */
		JAXB, 
		/**
		 * 전문 길이 고정형 마샬러
		 */
		OMM_FLD,
		/**
		 * 구분자 마샬러
		 */
		OMM_DELIMITER,
		/**
		 * CSV 마샬러
		 */
		OMM_CSV,
		/**
		 * 기존 전문 길이 고정형 마샬러
		 */
		OMM_FLD_OLD,
		/**
		 * 전문 길이 고정형 마샬러(OmmFldMarshaller2)
		 */
		OMM_FLD_NO_MANIPULATE,
		/**
		 * 구조체를 String 으로 Marshalling 하는 마샬러
		 */
		@Deprecated
		OMM_TO_STRING_L1
	}
	
	/**
	 * Marshaller Factory 생성을 위한 메소드
	 * @return 생성 된 Marshalller Factory
	 */
	public static BxmMarshallerFactory newInstance() {
		// Each call builds a new factory, so cached marshallers are per factory instance and are
		// not shared between factories.
		return new BxmMarshallerFactory();
	}
	
	/**
	 * Marshaller Factory 생성을 위한 생성자
	 */
	private BxmMarshallerFactory() {
		
	}
	
	/* Marshaller */
	private JAXBMarshaller jaxbMarshaller = null;
	/**
	 * Each field is filled on first request and reused after that. Repeated getMarshaller calls
	 * for a type return the same instance, so properties set on it carry over to later callers.
	 */
	private OmmFldMarshaller ommFldMarshaller = null;
	private OmmFldMarshallerOld ommFldMarshallerOld = null;
	private OmmDelimiterMarshaller ommDelimiterMarshaller = null;
	private OmmCsvMarshaller ommCsvMarshaller = null;
	private OmmFldMarshaller2 ommFldMarshaller2 = null;
	private FieldToStringMarshaller fieldToStringMarshaller = null;
	
	/**
	 * Marshaller Type 을 파라미터로 받아서 해당 마샬러 클래스에 대한 객체를 반환 한다
	 * @param marshaller 마샬러 종류
	 * @return IBxmMarshaller
	 */
	@SuppressWarnings("deprecation")
	public IBxmMarshaller getMarshaller(Marshaller marshaller) {
		
		IBxmMarshaller m = null;
		if (marshaller == Marshaller.JAXB) {
			m = this.getJAXBMarshaller();
		} else if (marshaller == Marshaller.OMM_FLD) {
			// If getProperty throws, for example a SecurityException, the error is swallowed and m
			// stays null, so the fallback below applies.
			try {
				// This is read on every OMM_FLD request. When it is "true" in any case, OMM_FLD
				// hands out the same instance as OMM_FLD_NO_MANIPULATE. A missing value or any
				// other value keeps OmmFldMarshaller.
				String value = System.getProperty("bxm.omm.marshaller.fld.nomanipulate", "false");
				if ("true".equalsIgnoreCase(value)) {
					m = this.getOmmFldMarshaller2();
				}
			} catch (Exception e) {
				// Pass
			}
			if (m == null) {
				m = this.getOmmFldMarshaller();
			}
		} else if (marshaller == Marshaller.OMM_DELIMITER) {
			m = this.getOmmDelimiterMarshaller();
		} else if (marshaller == Marshaller.OMM_CSV) {
			m = this.getOmmCsvMarshaller();
		} else if (marshaller == Marshaller.OMM_FLD_OLD) {
			m = this.getOmmFldMarshallerOld();
		} else if (marshaller == Marshaller.OMM_FLD_NO_MANIPULATE) {
			m = this.getOmmFldMarshaller2();
		} else if (marshaller == Marshaller.OMM_TO_STRING_L1) {
			m = this.getFieldToStringMarshaller();
		} else {
			// Every enum constant is handled above, so only a null argument reaches this branch.
			throw new IllegalArgumentException("Unknown type marshaller");
		}
		
		// Configuration Part: 마샬러 설정 부분
		this.configuration(m);
		
		return m;
	}
	
	//////////////////////////// PRIVATE METHOD

	/**
	 * JAXB 마샬러 반환
	 * @return JAXB 마샬러
	 */
	private JAXBMarshaller getJAXBMarshaller() {
		if (this.jaxbMarshaller == null) {
			this.jaxbMarshaller = new JAXBMarshaller();
		}
		return this.jaxbMarshaller;
	}
	
	/**
	 * 전문 길이 고정형 마샬러 반환
	 * @return 전문 길이 고정형 마샬러
	 */
	private OmmFldMarshaller getOmmFldMarshaller() {
		if (this.ommFldMarshaller == null) {
			this.ommFldMarshaller = new OmmFldMarshaller();
		}
		return this.ommFldMarshaller;
	}
	
	/**
	 * 기존 전문 길이 고정 형 마샬러 반환
	 * @return 기존 전문 길이 고정형 마샬러
	 */
	private OmmFldMarshallerOld getOmmFldMarshallerOld() {
		if (this.ommFldMarshallerOld == null) {
			this.ommFldMarshallerOld = new OmmFldMarshallerOld();
		}
		return this.ommFldMarshallerOld;
	}
	
	/**
	 * 구분자 마샬러 반환
	 * @return 구분자 마샬러
	 */
	private OmmDelimiterMarshaller getOmmDelimiterMarshaller() {
		if (this.ommDelimiterMarshaller == null) {
			this.ommDelimiterMarshaller = new OmmDelimiterMarshaller();
		}
		return this.ommDelimiterMarshaller;
	}
	
	/**
	 * CSV Marshaller 반환
	 * @return CSV Marshaller
	 */
	private OmmCsvMarshaller getOmmCsvMarshaller() {
		if (this.ommCsvMarshaller == null) {
			this.ommCsvMarshaller = new OmmCsvMarshaller();
		}
		return this.ommCsvMarshaller;
	}
	
	/**
	 * 전문 길이 고정형 마샬러 반환
	 * @return 전문 길이 고정형 마샬러
	 * 
	 * @see OmmFldMarshaller2
	 */
	private OmmFldMarshaller2 getOmmFldMarshaller2() {
		if (this.ommFldMarshaller2 == null) {
			this.ommFldMarshaller2 = new OmmFldMarshaller2();
		}
		return this.ommFldMarshaller2;
	}
	
	/**
	 * Struct to String Marshaller 반환
	 * @return Struct to String Marshaller
	 * 
	 * @see FieldToStringMarshaller
	 */
	private FieldToStringMarshaller getFieldToStringMarshaller() {
		if (this.fieldToStringMarshaller == null) {
			this.fieldToStringMarshaller = new FieldToStringMarshaller();
		}
		return this.fieldToStringMarshaller;
	}
	
	private void configuration(IBxmMarshaller m) {
	}
}
