/*
 * Builds and caches, keyed by class name, a MarshalInfo holding one FieldInfo per field that
 * OmmClassTypeReader finds in the IOmmObject class file, read with ASM. Field order is the
 * insertion order of the LinkedHashMap the reader fills. get builds on a miss; regist only fills
 * the cache ahead of time. Because the key is the name alone, same-named classes from different
 * loaders share one entry.
 */
package bxm.omm.marshaller.info;

import bxm.common.util.ClassUtils;
import bxm.common.util.StringUtils;
import bxm.omm.marshaller.util.OmmClassResourceReader;
import bxm.omm.marshaller.util.OmmClassTypeReader;
import bxm.omm.marshaller.util.OmmFieldInfo;
import bxm.omm.root.IOmmObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;

/**
 * IOmmObjectのクラス定義を解析し、それに基づく
 * 読み込み,書き込みを行うためのFieldInfoのリストを作成し、
 * キャッシュしておくクラス。
 * 
 *  @see bxm.omm.marshaller.info.FieldInfo
 *  
 */
public class FieldInfoCache {
	
	/**
	 * Hashtable locks each call separately, so the check and the put in regist and get are two
	 * steps; two threads missing together may both build, and the later put replaces the earlier.
	 */
	private Hashtable<String,MarshalInfo> infoCacheMap = new Hashtable<String,MarshalInfo>();
		
	/**
	 * キャッシュへMessageClassの名前をkeyとして
	 * その定義を保持する要素を登録する。
	 * キャッシュには "valueが存在しない場合" にだけ保持される。
	 */
	@SuppressWarnings("unchecked")
	public final void regist(Class<IOmmObject> omm) throws Exception{

		String qualifiedName = omm.getName();

		//キャッシュにまだこのIOmmObjectのサブクラスが
		//登録されていない場合、新規にキャッシュを行う		
		if(!infoCacheMap.containsKey(qualifiedName)){
			// Built only when no entry exists; an existing entry is never rebuilt here.
			MarshalInfo fldMarshalInfo =  makeFLDMarshalInfo(omm);
			infoCacheMap.put(qualifiedName,fldMarshalInfo);
		}
		
	}

	/**
	 * キャッシュからMessageClassの名前をkeyとして
	 * その定義を保持する要素を戻す。
	 * コールされたときキャッシュに存在しない場合は
	 * 必要な情報を作成、登録し、そのvalueを戻す。
	 */
	public final MarshalInfo get(Class<IOmmObject> omm) throws Exception{

		String qualifiedName = omm.getName();
		MarshalInfo info = infoCacheMap.get(qualifiedName);

		if(info == null){
			// Any exception from makeFLDMarshalInfo leaves the map without an entry, so the next
			// call tries again.
			infoCacheMap.put(qualifiedName,makeFLDMarshalInfo(omm));
			info = infoCacheMap.get(qualifiedName);
		}
		
		return info;
	
	}

	private final MarshalInfo makeFLDMarshalInfo(Class<IOmmObject> omm)throws Exception{
		// The class's own loader both reads its class-file bytes and loads List element classes
		// below.
		ClassLoader loaderToUse = omm.getClassLoader();
		
		Map<String, OmmFieldInfo> fieldInfos = new LinkedHashMap<String, OmmFieldInfo>();
		try {
			
			String resName = ClassUtils.convertClassNameToResourcePath(omm.getName()) + ".class";
			byte[] classbytes = OmmClassResourceReader.readClassResource(loaderToUse.getResourceAsStream(resName));
			ClassReader clsReader = new ClassReader(classbytes);
			
			// SKIP_CODE and SKIP_DEBUG make ASM skip method bodies and debug tables, visiting only
			// the structure OmmClassTypeReader needs to fill fieldInfos.
			clsReader.accept(new OmmClassTypeReader(loaderToUse,fieldInfos), ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG);
		} catch ( Exception e ) {
			// A class file that cannot be read fails here, before an empty or partial field map
			// is cached.
			throw e;
		}

		String qualifiedName = omm.getName();
		Field[] fields =	omm.getDeclaredFields();

		// getDeclaredFields returns only this class's own fields, so a class with only inherited
		// fields fails here.
		if (fields == null || fields.length == 0) {
			throw new Exception("There are no fields");
		}
	
		ArrayList<FieldInfo> fis = new ArrayList<FieldInfo>();
		
		for (Iterator<OmmFieldInfo> iterator = fieldInfos.values().iterator(); iterator.hasNext();) {
			
			OmmFieldInfo fieldInfo = iterator.next();
			
			String fieldName = fieldInfo.getName();
			// The field must be declared in this class itself; a name found only in a superclass
			// makes getDeclaredField throw NoSuchFieldException.
			Field field = omm.getDeclaredField(fieldName);
			
			if (field == null) {
				throw new IllegalStateException("'" + fieldName + "' is not declared.");
			}
			
			String arrayRefName = fieldInfo.getArrayReference();
			Class<?> typeArgument = fieldInfo.getFieldType();
			
			// A type given by the metadata takes precedence; otherwise the declared field type is
			// used.
			if (typeArgument == null) {
				typeArgument = field.getType();
			}
			
			// For a List field the argument class becomes its element class, loaded by name from
			// getComponentType, so a List of Foo records Foo.
			if ( ClassUtils.isAssignable( List.class , typeArgument ) ) {
				typeArgument = loaderToUse.loadClass( fieldInfo.getComponentType() );
			}

			FieldInfo fi = new FieldInfo();
			fi.setFieldName(fieldName);
			fi.setField(field);
			fi.setAlign("left".equals(fieldInfo.getAlign())?FieldInfo.ALIGN_LEFT:FieldInfo.ALIGN_RIGHT);
			fi.setArgumentClasses(new Class[]{ typeArgument });
			fi.setLength(fieldInfo.getLength());
			fi.setDecimal(fieldInfo.getDecimal());
			//未指定の場合、数値型は"0"、それ以外は" "で埋める
			String filler = null;
			// The test compares wrapper classes only, so a primitive int field with no fill gets "
			// ", while Integer gets "0".
			if(fieldInfo.getFill().length() == 0){
				if(typeArgument == BigDecimal.class || typeArgument == BigInteger.class ||
						typeArgument == Integer.class || typeArgument == Long.class ||
						typeArgument == Float.class || typeArgument == Double.class || typeArgument == Short.class){
					filler = "0";
				}else{
					filler = " ";
				}
			}else{
				filler = fieldInfo.getFill();
			}
			fi.setFill(filler);

			int formatType = FieldInfo.FORMAT_TYPE_NONE;
			String strFormatType = fieldInfo.getFormatType();
			// Any other value, null included, gives FORMAT_TYPE_NONE; the format text is still
			// trimmed and stored, so getFormat must not return null.
			if("currency".equals(strFormatType)){
				formatType = FieldInfo.FORMAT_TYPE_CURRENCY;
			}else if("date".equals(strFormatType)){
				formatType = FieldInfo.FORMAT_TYPE_DATE;
			}else if("ipAddress".equals(strFormatType)){
				formatType = FieldInfo.FORMAT_TYPE_IPADDRESS;
			}else{
				formatType = FieldInfo.FORMAT_TYPE_NONE;
			}
			
			fi.setFormat(fieldInfo.getFormat(), formatType);

			// A numeric reference such as "3" is a fixed element count with no method; any other
			// text names a property whose public getter is looked up, and NoSuchMethodException
			// from getMethod propagates.
			if(!StringUtils.isEmpty(arrayRefName)){
				if(isIntValue(arrayRefName)){
					fi.setArrayRefName(arrayRefName);
					fi.setArrayRefMethod(null);
				}else{
					// The getter prefix is chosen from this field's own type, not the referenced
					// property's; for a List field with reference "count" the method is getCount.
					Method arrayRefMethod = omm.getMethod(getMethodNameByFieldName(field.getType(),arrayRefName));		
					fi.setArrayRefName(arrayRefName);
					fi.setArrayRefMethod(arrayRefMethod);
				}
			}
			
			fis.add(fi);

		}
		

		MarshalInfo marshalInfo = new MarshalInfo();
		marshalInfo.setQualifiedName(qualifiedName);
		marshalInfo.setFis(fis);
		
		return marshalInfo;
		
	}

	/**
	 * For example "count" gives "getCount"; "xValue", whose second letter is upper case, gives
	 * "getxValue" unchanged; a boolean type uses "is".
	 */
	private static final String getMethodNameByFieldName(Class<?> c,String fieldName){
		String preFix = null;
		if(c == boolean.class || c == Boolean.class){
			preFix = "is";
		}else{
			preFix = "get";
		}
		if(fieldName.length() > 1 && Character.isUpperCase(fieldName.charAt(1))){
			return preFix + fieldName;
		}
		return preFix + fieldName.substring(0,1).toUpperCase() + fieldName.substring(1);
	}
	private static final String getMethodNameByFieldName(Field field){
		Class<?> c = field.getType();
		String fieldName = field.getName();
		return getMethodNameByFieldName(c,fieldName);
	}
		
	
	/**
	 * Any string Integer.parseInt accepts counts, so "-1" is true, while "3.0", "" and null are
	 * false.
	 */
	private static final boolean isIntValue(String value){
		try{
			Integer.parseInt(value);
			return true;
		}catch(Exception e){
			return false;
		}
	}


	/**
	 * Clearing forces each class to be rebuilt on its next get.
	 */
	public final void clear(){
		if(infoCacheMap != null){
			infoCacheMap.clear();
		}
	}


	
	/**
	 * Checks by class name only and never builds an entry.
	 */
	public final boolean exist(Class<IOmmObject> omm){
		return infoCacheMap.containsKey(omm.getName());
	}

}
