/*
 * Mutable description of one field: the name and signature come from the constructor, and every
 * other value is set afterwards through plain setters that do no validation.
 */
package bxm.omm.marshaller.util;

/**
 * Field description filled by OmmClassTypeReader from a class file. The annotation values arrive
 * through the setters named after the BxmOmm_Field elements; values not written on the field keep
 * the defaults below.
 */
public class OmmFieldInfo {

	private String name;
	private String signature;
	private Class<?> fieldType;
	/**
	 * These hold the dotted class names of a generic field's outer type and first type argument,
	 * e.g. java.util.List and pkg.Item for List<Item>; they stay null until set.
	 */
	private String collectionType;
	private String componentType;
	/**
	 * length and decimal start at 0, matching the annotation defaults, so a value never written on
	 * the field reads as 0.
	 */
	private int length = 0;
	private int decimal = 0;
	/**
	 * align, formatType and arrayReference have no initial value and stay null until set, while
	 * fill and format start as empty strings; code reading them must allow for null.
	 */
	private String align;
	private String fill = "";
	private String format = "";
	private String formatType;
	private String arrayReference;

	public OmmFieldInfo(String name, String signature) {
		this.name = name;
		this.signature = signature;
	}

	public String getName() {
		return name;
	}

	public Class<?> getFieldType() {
		return fieldType;
	}

	public void setFieldType(Class<?> fieldType) {
		this.fieldType = fieldType;
	}

	public void setCollectionType(String collectionType) {
		this.collectionType = collectionType;
	}

	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getDecimal() {
		return decimal;
	}

	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getFill() {
		return fill;
	}

	public void setFill(String fill) {
		this.fill = fill;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormatType() {
		return formatType;
	}

	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}

	public String getArrayReference() {
		return arrayReference;
	}

	public void setArrayReference(String arrayReference) {
		this.arrayReference = arrayReference;
	}
}
