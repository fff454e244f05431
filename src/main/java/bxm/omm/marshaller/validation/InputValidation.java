/*
 * Guard checks for the marshal and unmarshal entry points. Each throws NullPointerException or
 * IllegalArgumentException before any work starts, and the field variants also demand the
 * IOmmObject type.
 */
package bxm.omm.marshaller.validation;

import bxm.omm.root.IOmmObject;

public class InputValidation {


	/**
	 * Checks run in order: source null, then source type, then target. So a null source is
	 * reported even if the target is also null.
	 */
	public static <TypeSource,TypeTarget> void fldMarshalArgValidation(TypeSource source, TypeTarget target) throws Exception{
		if(source == null){
			throw new NullPointerException("Source is null.");
		}else if(!(source instanceof IOmmObject)){
			throw new IllegalArgumentException(String.format(FLD_ARG_NOT_INSTANCEOF_IOMMOBJECT, source.getClass().getName()));
		}else if(target == null){
			throw new NullPointerException("Target is null.");
		}
	}

	/**
	 * The IOmmObject test applies to the requested class, not to the source instance.
	 */
	public static <TypeSource> void fldUnmarshalArgValidation(Class<?> classType, TypeSource source) throws Exception{
		if(source == null){
			throw new NullPointerException("Source is null.");
		}else if(classType == null){
			throw new NullPointerException("'classType' is null.");
		}else if(!IOmmObject.class.isAssignableFrom(classType)){
			throw new IllegalArgumentException(String.format(FLD_ARG_NOT_INSTANCEOF_IOMMOBJECT, classType.getName()));
		}
	}
	public static <TypeSource,TypeTarget> void marshalArgValidation(TypeSource source, TypeTarget target) throws Exception{
		if(source == null){
			throw new NullPointerException("Source is null.");
		}else if(target == null){
			throw new NullPointerException("Target is null.");
		}
	}
	public static <TypeClass,TypeSource> void unmarshalArgValidation(TypeClass clazz,TypeSource source) throws Exception{
		if(source == null){
			throw new NullPointerException("Source is null.");
		}else if(clazz == null){
			throw new NullPointerException("'class' is null.");
		}
	}

	/**
	 * %s receives the class name of the rejected source or requested type.
	 */
	private static final String FLD_ARG_NOT_INSTANCEOF_IOMMOBJECT = "Object to be marshalled is not IOmmObject."+
																	" input is '%s'";
}
